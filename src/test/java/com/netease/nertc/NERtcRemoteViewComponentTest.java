/*
 * Checks that NERtcRemoteViewComponent keeps its view in the singleton NERtcVideoViewStore under
 * the userID attribute, separately for main and sub-stream. destroy() removes only the component's
 * own entry. With no attributes, a component still has a host view but stores nothing.
 */
package com.netease.nertc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.dom.AbsAttr;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

@RunWith(RobolectricTestRunner.class)
public class NERtcRemoteViewComponentTest {
    private final NERtcVideoViewStore store = NERtcVideoViewStore.shareInstance();

    @Before
    public void clearStore() {
        // Without this, views kept by the other test in the same store would be found here.
        store.clearAll();
    }

    private NERtcRemoteViewComponent create(AbsAttr attrs) {
        UniSDKInstance instance = new UniSDKInstance(RuntimeEnvironment.getApplication());
        NERtcRemoteViewComponent component = new NERtcRemoteViewComponent(instance, null, new AbsComponentData(attrs));
        component.createView();
        return component;
    }

    private static AbsAttr attrs(String mediaType, String viewID, String userID) {
        AbsAttr attrs = new AbsAttr();
        attrs.put("mediaType", mediaType);
        attrs.put("viewID", viewID);
        attrs.put("userID", userID);
        return attrs;
    }

    @Test
    public void keepsViewsUnderTheUserIdUntilDestroyed() {
        NERtcRemoteViewComponent main = create(attrs("video", "7", "42"));
        NERtcRemoteViewComponent sub = create(attrs("subStreamVideo", null, "42"));
        assertSame(main.getHostView(), store.findRemoteView("42"));
        // The viewID 7 is not a key; only the userID 42 finds the view.
        assertNull(store.findRemoteView("7"));
        assertSame(sub.getHostView(), store.findRemoteSubStreamView("42"));
        assertNotSame(main.getHostView(), sub.getHostView());
        // A component with viewID 42 but no userID or mediaType is expected to get the view
        // already stored for 42.
        assertSame(main.getHostView(), create(attrs(null, "42", null)).getHostView());

        main.destroy();
        assertNull(store.findRemoteView("42"));
        assertSame(sub.getHostView(), store.findRemoteSubStreamView("42"));
        sub.destroy();
        assertNull(store.findRemoteSubStreamView("42"));
    }

    @Test
    public void keepsNothingWithoutAUserId() {
        // new AbsAttr() sets no userID at all, and destroy() must still return normally with no
        // entry to remove.
        NERtcRemoteViewComponent component = create(new AbsAttr());
        assertNotNull(component.getHostView());
        assertNull(store.findRemoteView(""));
        component.destroy();
    }
}
