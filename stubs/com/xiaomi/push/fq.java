// Stand-in for a class of Xiaomi's push SDK, which is not served: a Notification.Builder.
package com.xiaomi.push;

import android.app.Notification;
import android.content.Context;

public class fq extends Notification.Builder {
    public fq(Context context) {
        super(context);
    }
}
