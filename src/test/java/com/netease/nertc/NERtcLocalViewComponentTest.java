/*
 * Checks how NERtcLocalViewComponent ties its host view to the singleton NERtcVideoViewStore. Main
 * and sub-stream components each hold a separate store entry. destroy() clears only the
 * component's own entry, together with the matching canvas on the NERtc engine.
 */
package com.netease.nertc;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.netease.lava.nertc.sdk.NERtc;
import com.netease.lava.nertc.sdk.NERtcEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.dom.AbsAttr;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

@RunWith(RobolectricTestRunner.class)
public class NERtcLocalViewComponentTest {
    private final NERtcVideoViewStore store = NERtcVideoViewStore.shareInstance();

    @Before
    public void clearStore() {
        // The store outlives each test, so views left by earlier components would otherwise still
        // be found.
        store.clearAll();
    }

    /**
     * A null mediaType leaves the attribute out, and the test expects that to be treated as main
     * video.
     */
    private NERtcLocalViewComponent create(String mediaType) {
        AbsAttr attrs = new AbsAttr();
        if (mediaType != null) {
            attrs.put("mediaType", mediaType);
        }
        UniSDKInstance instance = new UniSDKInstance(RuntimeEnvironment.getApplication());
        NERtcLocalViewComponent component = new NERtcLocalViewComponent(instance, null, new AbsComponentData(attrs));
        component.createView();
        return component;
    }

    @Test
    public void keepsMainAndSubStreamViewsApartUntilDestroyed() {
        NERtcLocalViewComponent main = create(null);
        NERtcLocalViewComponent sub = create("subStreamVideo");
        assertSame(main.getHostView(), store.findLocalView());
        assertSame(sub.getHostView(), store.findLocalSubStreamView());
        assertNotSame(main.getHostView(), sub.getHostView());
        // Any other media type counts as video, and a second component gets the store's view.
        assertSame(main.getHostView(), create("audio").getHostView());

        // Setting the canvas first lets the next assertions show destroy() clearing the engine's
        // canvas, not just the store entry. The sub-stream canvas is checked the same way below.
        NERtc.getInstance().setupLocalVideoCanvas(main.getHostView());
        main.destroy();
        assertNull(store.findLocalView());
        assertNull(NERtc.getInstance().getLocalVideoCanvas());
        assertSame(sub.getHostView(), store.findLocalSubStreamView());
        NERtcEx.getInstance().setupLocalSubStreamVideoCanvas(sub.getHostView());
        sub.destroy();
        assertNull(store.findLocalSubStreamView());
        assertNull(NERtcEx.getInstance().getLocalSubStreamVideoCanvas());
    }
}
