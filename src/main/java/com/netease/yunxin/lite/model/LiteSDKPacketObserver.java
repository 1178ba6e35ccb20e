package com.netease.yunxin.lite.model;

/**
 * Each callback runs once per media packet before it is sent or played; returning false drops that
 * packet, so implementations sit on the media path and must return quickly.
 */
public interface LiteSDKPacketObserver {
    /**
     * @description Called before the local audio stream is sent.
     * @param packet Media packet information.
     * @return Whether to send this packet.
     */
    boolean OnSendAudioPacket(LiteSDKMediaPacket packet);
    /**
     * @description Called before the remote audio stream is received.
     * @param packet Media packet information.
     * @return Whether to play this packet.
     */
    boolean OnReceiveAudioPacket(LiteSDKMediaPacket packet);
    /**
     * @description Called before the local video stream is sent.
     * @param packet Media packet information.
     * @return Whether to send this packet.
     */
    boolean OnSendVideoPacket(LiteSDKMediaPacket packet);
    /**
     * @description Callback of remote video stream packet receiver.
     * @param packet Media packet information.
     * @return Whether to play this packet.
     */
    boolean OnReceiveVideoPacket(LiteSDKMediaPacket packet);
}
