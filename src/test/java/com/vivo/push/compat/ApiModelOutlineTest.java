/*
 * Checks the visible results of calls to f$$ExternalSyntheticApiModelOutline0.m and
 * ApiHelperForN$$ExternalSyntheticApiModelOutline1.m. The first test makes two calls with an
 * activity, filters and RECEIVER_NOT_EXPORTED, then expects one receiver to get both actions in
 * the order sent. The second checks the channel id, the group's id and name, the small icon and
 * the insertion callback on what the calls return or change. It also expects the last two calls to
 * return normally.
 */
package com.vivo.push.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannelGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;

import androidx.appcompat.app.AppCompatActivity;
import androidx.webkit.internal.ApiHelperForN$$ExternalSyntheticApiModelOutline1;

import com.xiaomi.push.fq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.dcloud.common.core.ui.keyboard.DCEditText;

@RunWith(RobolectricTestRunner.class)
public class ApiModelOutlineTest {

    @Test
    public void registeredReceiversGetTheirBroadcasts() {
        // The activity is built but not created; under Robolectric it still serves as Context and
        // as the sender.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        // A single list records actions in delivery order, so the assertion checks their order as
        // well.
        List<String> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        };
        // RECEIVER_NOT_EXPORTED admits only broadcasts from this app, which the two sendBroadcast
        // calls are.
        f$$ExternalSyntheticApiModelOutline0.m(activity, receiver,
                new IntentFilter("com.galnozo.shop.ONE"), Context.RECEIVER_NOT_EXPORTED);
        f$$ExternalSyntheticApiModelOutline0.m(activity, receiver, new IntentFilter("com.galnozo.shop.TWO"),
                null, new Handler(Looper.getMainLooper()), Context.RECEIVER_NOT_EXPORTED);
        activity.sendBroadcast(new Intent("com.galnozo.shop.ONE"));
        activity.sendBroadcast(new Intent("com.galnozo.shop.TWO"));
        // Robolectric queues delivery on the paused main looper; without idle() the list would
        // still be empty at the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("com.galnozo.shop.ONE", "com.galnozo.shop.TWO"), received);
    }

    @Test
    public void buildsWhatTheOutlinesAreFor() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("orders", f$$ExternalSyntheticApiModelOutline0.m(context, "orders").build().getChannelId());
        NotificationChannelGroup group = f$$ExternalSyntheticApiModelOutline0.m("shop", "Shop");
        assertEquals("shop", group.getId());
        assertEquals("Shop", group.getName());

        fq builder = new fq(context);
        Icon icon = Icon.createWithBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        Notification notification = f$$ExternalSyntheticApiModelOutline0.m(builder, icon).build();
        // assertSame requires the very same icon object, not an equal one.
        assertSame(icon, notification.getSmallIcon());

        DCEditText editText = new DCEditText(context);
        // A dynamic proxy gives a Callback with no class of its own. Every call answers false, and
        // only identity is checked.
        ActionMode.Callback callback = (ActionMode.Callback) Proxy.newProxyInstance(ActionMode.Callback.class.getClassLoader(),
                new Class<?>[]{ActionMode.Callback.class}, (proxy, method, args) -> false);
        f$$ExternalSyntheticApiModelOutline0.m(editText, callback);
        assertSame(callback, editText.getCustomInsertionActionModeCallback());

        assertNotNull(ApiHelperForN$$ExternalSyntheticApiModelOutline1.m().build());
        f$$ExternalSyntheticApiModelOutline0.m();
        f$$ExternalSyntheticApiModelOutline0.m$1();
    }
}
