package com.alsavo.videocompress.libffmpeg;

public final class R {
    public static final class string {
        public static final int shipped_ffmpeg_version = 2131691548;
    }
}
