/*
 * Holds the texture views that the view components and other module code share: one slot each for
 * the local main stream and local substream, and two maps from remote user ID to view. The single
 * instance is created lazily on the first shareInstance call, and none of the accessors lock.
 */
package com.netease.nertc;

import android.text.TextUtils;

import com.netease.lava.nertc.sdk.video.NERtcTextureView;

import java.util.HashMap;
import java.util.Map;

public class NERtcVideoViewStore {
    private NERtcTextureView mLocalView;
    private NERtcTextureView mLocalSubStreamView;

    private final Map<String, NERtcTextureView> mRemoteSubStreamViewMap = new HashMap<>();
    private final Map<String, NERtcTextureView> mRemoteViewMap = new HashMap<>();
    private static NERtcVideoViewStore sInstance;

    public static NERtcVideoViewStore shareInstance() {
        if (sInstance == null) {
            synchronized (NERtcVideoViewStore.class) {
                if (sInstance == null) {
                    sInstance = new NERtcVideoViewStore();
                }
            }
        }
        return sInstance;
    }

    private NERtcVideoViewStore() {
    }

    public void addLocalView(NERtcTextureView view) {
        NERtcLogger.w("[uniapp] NERtc view管理器", "addLocalView view: " + view);
        // Replaces any view already held; the previous one is simply dropped.
        mLocalView = view;

    }

    public void removeLocalView() {
        NERtcLogger.w("[uniapp] NERtc view管理器", "removeLocalView mLocalView: " + mLocalView );
        mLocalView = null;
    }

    public NERtcTextureView findLocalView() {
        NERtcLogger.w("[uniapp] NERtc view管理器", "findLocalView view: " + mLocalView);
        return mLocalView;
    }

    public void addLocalSubStreamView(NERtcTextureView view) {

        mLocalSubStreamView = view;
    }

    public void removeLocalSubStreamView() {

        mLocalSubStreamView = null;
    }
    public NERtcTextureView findLocalSubStreamView() {
        return mLocalSubStreamView;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so neither becomes a key and
     * findRemoteView("") returns null; a second add for the same uid replaces the earlier view.
     */
    public void addRemoteView(String uid, NERtcTextureView view) {
        if (TextUtils.isEmpty(uid))
            return;
        mRemoteViewMap.put(uid, view);
    }

    public void removeRemoteView(String uid) {
        if (TextUtils.isEmpty(uid))
            return;
        mRemoteViewMap.remove(uid);

    }

    public NERtcTextureView findRemoteView(String uid) {
        return mRemoteViewMap.get(uid);
    }

    public void addRemoteSubStreamView(String uid, NERtcTextureView view) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        mRemoteSubStreamViewMap.put(uid, view);
    }

    public void removeRemoteSubStreamView(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        mRemoteSubStreamViewMap.remove(uid);
    }

    public NERtcTextureView findRemoteSubStreamView(String uid) {
        return mRemoteSubStreamViewMap.get(uid);
    }

    /**
     * Empties the slots and both maps only; unlike the local component's destroy, it unbinds no
     * canvas from the SDK.
     */
    public void clearAll() {
        NERtcLogger.w("[uniapp] NERtc view管理器", "clearAll" + " view: " + mLocalView);
        mLocalView = null;
        mLocalSubStreamView = null;
        mRemoteViewMap.clear();
        mRemoteSubStreamViewMap.clear();
    }
}
