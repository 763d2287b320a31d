package com.dravelin.ivfacesdk;

public final class R {
    // jna相关ID
    public static final class string {
        public static int jna_library_appname = 0x7f0f0191;

        private string() {
        }
    }

    private R() {
    }
}
