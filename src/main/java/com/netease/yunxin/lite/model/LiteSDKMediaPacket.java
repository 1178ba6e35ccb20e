package com.netease.yunxin.lite.model;

/**
 * A media packet handed to {@link LiteSDKPacketObserver}.
 */
public class LiteSDKMediaPacket {
}
