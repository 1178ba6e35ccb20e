package com.netease.nertc;

public final class R {
    private R() {}
}
