/*
 * Static helpers that each forward one argument set to a single platform call: registering
 * broadcast receivers with flags, building notifications and channel groups, setting an icon, and
 * attaching an insertion action mode callback. The m overloads are told apart only by parameter
 * types, and two methods take nothing and do nothing.
 */
package com.vivo.push.compat;

import android.app.Notification;
import android.app.NotificationChannelGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.os.Handler;
import android.view.ActionMode;

import androidx.appcompat.app.AppCompatActivity;

import com.xiaomi.push.fq;

import io.dcloud.common.core.ui.keyboard.DCEditText;

public final class f$$ExternalSyntheticApiModelOutline0 {
    public static Intent m(AppCompatActivity activity,
                           BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // The result is the first sticky broadcast matching the filter, or null when none exists.
        return activity.registerReceiver(receiver, filter, flags);
    }

    public static Intent m(AppCompatActivity activity,
                           BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler handler, int flags) {
        return activity.registerReceiver(receiver, filter, broadcastPermission, handler, flags);
    }

    public static void m() {
    }

    public static void m$1() {
    }

    public static Notification.Builder m(Context context, String channelId) {
        // Builders created this way post to the given notification channel.
        return new Notification.Builder(context, channelId);
    }

    public static Notification.Builder m(fq builder, Icon icon) {
        return builder.setSmallIcon(icon);
    }

    public static NotificationChannelGroup m(String id, CharSequence name) {
        return new NotificationChannelGroup(id, name);
    }

    public static void m(DCEditText editText, ActionMode.Callback callback) {
        // The callback governs the menu shown when the text insertion handle is tapped.
        editText.setCustomInsertionActionModeCallback(callback);
    }
}
