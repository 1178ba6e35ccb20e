/*
 * Supplies the uni-app component that shows the local main stream or local substream in a
 * NERtcTextureView shared through the NERtcVideoViewStore singleton. The constructor reads the
 * mediaType, channel and viewID attributes and reduces mediaType to "video" or "subStreamVideo".
 * initComponentHostView reuses the view in the matching store slot or creates and stores one.
 * onHostViewInitialized stores the host view only if that slot has since emptied, and destroy
 * unbinds the SDK canvas and empties the slot.
 */
package com.netease.nertc;

import android.content.Context;

import com.netease.lava.nertc.sdk.NERtc;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.lava.nertc.sdk.video.NERtcTextureView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.dom.AbsAttr;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

public class NERtcLocalViewComponent extends UniComponent<NERtcTextureView> {

    /**
     * 如果是video就是主流，否则就是辅流
     * */
    String mediaType = "video";
    String channel = "";
    String TAG = "NERtcLocalViewComponent";

    public NERtcLocalViewComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);

        AbsAttr attrs = basicComponentData.getAttrs();
        NERtcLogger.i(TAG, "[uniapp] NERtcLocalViewComponent 构造函数 attrs: " + attrs);
        if (attrs.get("mediaType") != null) {
            this.mediaType = attrs.get("mediaType").toString();
        }

        if (attrs.get("channel") != null) {
            this.channel = attrs.get("channel").toString();
        }

        if (attrs.get("viewID") != null) {
            // The userID field initializer has already run when this body executes, so the viewID
            // attribute replaces the empty default.
            this.userID = attrs.get("viewID").toString();
        }

        // Any value other than "subStreamVideo", including a missing attribute, ends as "video";
        // for example mediaType="screen" is treated as the main stream.
        if (!mediaType.equals("subStreamVideo")) {
            mediaType = "video";
        }
        NERtcLogger.i(TAG, "[uniapp] NERtcLocalViewComponent 构造函数 mediaType: " + mediaType);
    }

    @Override
    protected NERtcTextureView initComponentHostView(Context context) {
        NERtcLogger.i(TAG, "[uniapp] NERtcLocalViewComponent initComponentHostView 初始化: " + mediaType);
        if (mediaType.equals("video")) {
            // Only one local main-stream view is kept, so a second local component created while
            // the first is alive gets the same NERtcTextureView instance.
            if (NERtcVideoViewStore.shareInstance().findLocalView() == null) {
                NERtcTextureView textureView = new NERtcTextureView(mUniSDKInstance.getContext());
                NERtcVideoViewStore.shareInstance().addLocalView(textureView);
                NERtcLogger.i(TAG, "[uniapp] NERtcLocalViewComponent initComponentHostView 初始化: 返回刚创建的video画布");
                return textureView;
            } else {
                NERtcLogger.i(TAG, "[uniapp] NERtcLocalViewComponent initComponentHostView 初始化: 返回刚之前的video画布");
                return NERtcVideoViewStore.shareInstance().findLocalView();
            }
        } else if (mediaType.equals("subStreamVideo")) {
            if (NERtcVideoViewStore.shareInstance().findLocalSubStreamView() == null) {
                NERtcTextureView textureView = new NERtcTextureView(mUniSDKInstance.getContext());
                NERtcVideoViewStore.shareInstance().addLocalSubStreamView(textureView);
                NERtcLogger.i(TAG, "[uniapp] NERtcLocalViewComponent initComponentHostView 初始化: 返回刚创建的subStream画布");
                return textureView;
            } else {
                NERtcLogger.i(TAG, "[uniapp] NERtcLocalViewComponent initComponentHostView 初始化: 返回刚之前的subStream画布");
                return NERtcVideoViewStore.shareInstance().findLocalSubStreamView();
            }
        } else {
            NERtcLogger.w(TAG, "[uniapp] NERtcLocalViewComponent initComponentHostView 初始化: 理论上不能出现的");
            return new NERtcTextureView(mUniSDKInstance.getContext());
        }
    }

    @Override
    protected void onHostViewInitialized(NERtcTextureView host) {
        super.onHostViewInitialized(host);
        NERtcLogger.i(TAG,  "[uniapp] NERtcLocalViewComponent onHostViewInitialized 初始化完成 mediaType: " + mediaType);
        if (mediaType.equals("video")) {
            NERtcTextureView hostView = this.getHostView();
            // initComponentHostView has normally filled this slot already, so this registers only
            // when the slot was emptied in between, for example by another component's destroy or
            // by clearAll.
            if (NERtcVideoViewStore.shareInstance().findLocalView() == null) {
                NERtcLogger.i(TAG,  "[uniapp] NERtcLocalViewComponent onHostViewInitialized 初始化完成 video 已经有了应该就不做这个流程了吧: " + hostView);
                NERtcVideoViewStore.shareInstance().addLocalView(hostView);
            }
        } else {
            if (mediaType.equals("subStreamVideo")) {
                NERtcTextureView hostView = this.getHostView();
                if (NERtcVideoViewStore.shareInstance().findLocalSubStreamView() == null) {
                    NERtcLogger.i(TAG,  "[uniapp] NERtcLocalViewComponent onHostViewInitialized 初始化完成 subStreamVideo 已经有了应该就不做这个流程了吧: " + hostView);
                    NERtcVideoViewStore.shareInstance().addLocalSubStreamView(hostView);
                }
            }
        }
    }


    @Override
    public void destroy() {
        super.destroy();
        NERtcLogger.i(TAG,  "[uniapp] NERtcLocalViewComponent destroy 销毁");
        if (mediaType.equals("video")) {
            // Passing null unbinds the local canvas from the engine before the slot is cleared, so
            // the next local component gets a newly created view.
            NERtc.getInstance().setupLocalVideoCanvas(null);
            NERtcVideoViewStore.shareInstance().removeLocalView();

        } else if (mediaType.equals("subStreamVideo")){
            NERtcEx.getInstance().setupLocalSubStreamVideoCanvas(null);
            NERtcVideoViewStore.shareInstance().removeLocalSubStreamView();
        }
    }

    /**
     * Filled from the viewID attribute or the userID property.
     */
    private String userID = "";
    public String getUserID() {
        return userID;
    }


    @UniComponentProp(name = "userID")
    public void setUserID(String userId) {
        userID = userId;
    }

    @UniComponentProp(name = "mediaType")
    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    @UniComponentProp(name = "channel")
    public void setChannel(String channel) {
        this.channel = channel;
    }

}
