/*
 * Supplies the uni-app component that displays one remote user's main or substream video in a
 * NERtcTextureView kept in NERtcVideoViewStore under that user's ID. The constructor takes
 * mediaType, channel and the ID attributes. initComponentHostView reuses the view already stored
 * for the user or creates one without storing it, and remembers it. onHostViewInitialized then
 * stores that view under the user ID, and destroy removes the entry. Nothing is stored or removed
 * while the user ID is empty.
 */
package com.netease.nertc;

import android.content.Context;
import android.text.TextUtils;

import com.netease.lava.nertc.sdk.video.NERtcTextureView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.dom.AbsAttr;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

public class NERtcRemoteViewComponent extends UniComponent<NERtcTextureView> {
    private static final String TAG = "NERtcRemoteViewComponent";
    /**
     * Remembers the view chosen in initComponentHostView so onHostViewInitialized stores that
     * exact instance; stays null for substream components.
     */
    private NERtcTextureView mCloudView = null;
    private NERtcTextureView mCloudSubStreamView = null;

    /**
     * 主流或者辅流
     */
    private String mediaType = "video";
    private String channel;

    public NERtcRemoteViewComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        AbsAttr attr = basicComponentData.getAttrs();
        NERtcLogger.i(TAG, "[uniapp] NERtcRemoteViewComponent 构造函数 attrs: " + attr);
        if (attr.get("mediaType") != null) {
            mediaType = attr.get("mediaType").toString();
        }


        if (attr.get("channel") != null) {
            this.channel = attr.get("channel").toString();
        }


        if (attr.get("viewID") != null) {
            this.viewID = attr.get("viewID").toString();
            // viewID seeds both IDs and a userID attribute then overrides only userID; for example
            // viewID="1001" with userID="2002" leaves viewID "1001" and userID "2002".
            this.userID = attr.get("viewID").toString();
        }

        if (attr.get("userID") != null) {
            this.userID = attr.get("userID").toString();
        }

        // Anything except "subStreamVideo", including a missing attribute, becomes "video".
        if (!mediaType.equals("subStreamVideo")) {
            mediaType = "video";
        }

        NERtcLogger.i(TAG, "[uniapp] NERtcRemoteViewComponent view is created. streamID: " + this.userID + ", mediaType: " + this.mediaType);
    }


    @Override
    protected NERtcTextureView initComponentHostView(Context context) {
        NERtcLogger.i(TAG, "[uniapp] NERtcRemoteViewComponent initComponentHostView 初始化: " + mediaType);
        if (mediaType.equals("video")) {
            NERtcTextureView view = NERtcVideoViewStore.shareInstance().findRemoteView(userID);
            // A view created here is not stored yet; that waits until onHostViewInitialized, where
            // the user ID is checked.
            if (view == null) {
                view = new NERtcTextureView(mUniSDKInstance.getContext());
            }
            this.mCloudView = view;
            return view;
        } else {
            if (mediaType.equals("subStreamVideo")) {
                NERtcTextureView view = NERtcVideoViewStore.shareInstance().findRemoteSubStreamView(userID);
                if (view == null) {
                    view = new NERtcTextureView(mUniSDKInstance.getContext());

                }
                this.mCloudSubStreamView = view;
                return view;
            } else {
                // Reached only if setMediaType stored a name other than the two handled ones
                // before the host view was built; this class does not store the returned view.
                NERtcLogger.i(TAG, "[uniapp] NERtcRemoteViewComponent initComponentHostView 初始化: 这里返回是不对的");
                return new NERtcTextureView(mUniSDKInstance.getContext());
            }
        }
    }

    @Override
    protected void onHostViewInitialized(NERtcTextureView host) {
        super.onHostViewInitialized(host);
        NERtcLogger.d(TAG,"[uniapp] NERtcRemoteViewComponent onHostViewInitialized" + " userID= "+ this.userID + ", mediaType= " + this.mediaType);
        if (mediaType.equals("video")) {
            NERtcTextureView view = mCloudView != null ? mCloudView : this.getHostView();
            if (!TextUtils.isEmpty(userID)) {
                NERtcLogger.i(TAG, "[uniapp] NERtcRemoteViewComponent onHostViewInitialized 添加远端videw: " + view);
                // put replaces any view already stored for this user, so the most recently
                // initialized component for a user ID is the one found later.
                NERtcVideoViewStore.shareInstance().addRemoteView(userID, view);
            }
        } else {
            if (mediaType.equals("subStreamVideo")) {
                NERtcTextureView view = mCloudSubStreamView != null ? mCloudSubStreamView : this.getHostView();
                if (!TextUtils.isEmpty(userID)) {
                    NERtcLogger.i(TAG, "[uniapp] NERtcRemoteViewComponent onHostViewInitialized 添加远端 subStreamvidew: " + view);
                    NERtcVideoViewStore.shareInstance().addRemoteSubStreamView(userID, view);
                }
            }

        }
    }

    @Override
    public void destroy() {
        super.destroy();
        NERtcLogger.d(TAG, "[uniapp] NERtcRemoteViewComponent destroy" + " userID= "+ this.userID + ", mediaType= " + this.mediaType);
        // An empty or null ID was not stored by onHostViewInitialized, so there is nothing to
        // remove.
        if (TextUtils.isEmpty(userID)) {
            return;
        }

        if (mediaType.equals("video")) {
            NERtcVideoViewStore.shareInstance().removeRemoteView(userID);
        } else if (mediaType.equals("subStreamVideo")) {
            NERtcVideoViewStore.shareInstance().removeRemoteSubStreamView(userID);
        }
    }

    private String userID = "";

    private String viewID = "";
    public String getUserID() {
        return userID;
    }

    /**
     * Bound to the property name "setMediaType", while the constructor reads the attribute
     * "mediaType"; the value is stored without reduction to the two handled names.
     */
    @UniComponentProp(name = "setMediaType")
    public void setMediaType(String mediaType) {
        NERtcLogger.d(TAG, "[uniapp] NERtcRemoteViewComponent setMediaType is called. mediaType: %d" + mediaType);
        this.mediaType = mediaType;
    }

    @UniComponentProp(name = "channel")
    public void setChannel(String channel) {
        NERtcLogger.d(TAG, "[uniapp] NERtcRemoteViewComponent setChannel is called. channel: " + channel);
        this.channel = channel;
    }

    @UniComponentProp(name = "userID")
    public void setUserID(String userId) {
        NERtcLogger.d(TAG, "[uniapp] NERtcRemoteViewComponent setUserID is called. userID: " + userId);
        this.userID = userId;
    }


}
