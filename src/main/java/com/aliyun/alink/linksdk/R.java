package com.aliyun.alink.linksdk;

public final class R {
    private R() {}

    public static final class mipmap {
        public static final int ic_launcher=0x7f0e0000;
        public static final int ic_launcher_round=0x7f0e0001;

        private mipmap() {}
    }

    public static final class raw {
        public static final int version=0x7f100008;

        private raw() {}
    }

    public static final class string {
        public static final int app_name=0x7f1101ad;

        private string() {}
    }
}
