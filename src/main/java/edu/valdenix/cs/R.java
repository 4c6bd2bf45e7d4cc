package edu.valdenix.cs;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int ic_menu_name=0x7f020001;
        public static final int ic_menu_rating=0x7f020002;
        public static final int ic_menu_refresh=0x7f020003;
    }
    public static final class id {
        public static final int ImageButton1=0x7f05000a;
        public static final int header=0x7f050005;
        public static final int header_time=0x7f050006;
        public static final int ibRefresh=0x7f050000;
        public static final int listView1=0x7f050001;
        public static final int pbLoading=0x7f050003;
        public static final int reviewItemDescription=0x7f05000b;
        public static final int reviewItemEntityName=0x7f050009;
        public static final int tableRow1=0x7f050004;
        public static final int textView1=0x7f050002;
        public static final int tvSummary=0x7f050007;
        public static final int tweet=0x7f050008;
        public static final int widget01=0x7f05000c;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int processdialog=0x7f030001;
        public static final int row=0x7f030002;
        public static final int test=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
