package com.sec.print.mes.clone;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020023;
    }
    public static final class id {
        public static final int exportCloningFile_button=0x7f0a0057;
        public static final int getCloningCategories_button=0x7f0a0056;
        public static final int importCloningFile_button=0x7f0a0058;
    }
    public static final class layout {
        public static final int test_activity=0x7f030017;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
    }
}
