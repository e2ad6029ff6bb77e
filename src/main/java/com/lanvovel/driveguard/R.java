package com.lanvovel.driveguard;

/**
 *  Wrapper class for accessing package resources.
 */
public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int ic_driveguard = 0x7f040006;
        public static int ic_notification = 0x7f040007;
    }

    public static final class style {
        private style() {}
        public static int Theme_DriveGuard = 0x7f09000a;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 0x7f0b0000;
        public static int data_extraction_rules = 0x7f0b0001;
    }
}
