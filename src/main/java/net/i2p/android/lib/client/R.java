package net.i2p.android.lib.client;

public final class R {

    public static final class string {

        public static final int app_name = 0x7f09007a;

        public static final int install_i2p_android = 0x7f090032;
        public static final int market_i2p_android = 0x7f0900f5;
        public static final int no = 0x7f090033;
        public static final int start_i2p_android = 0x7f090034;
        public static final int would_you_like_to_start_i2p_android = 0x7f090035;
        public static final int yes = 0x7f090036;
        public static final int you_must_have_i2p_android = 0x7f090037;

    }

}
