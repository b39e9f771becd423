package com.peldalio.crystalball;

public final class R {
    public static final class anim {
        public static final int fadein=0x7f040000;
        public static final int fadein_slow=0x7f040001;
        public static final int fadein_slow_step=0x7f040002;
        public static final int fadeout=0x7f040003;
        public static final int fadeout_slow=0x7f040004;
        public static final int fadeout_slow_step=0x7f040005;
        public static final int flame=0x7f040006;
        public static final int flame2=0x7f040007;
        public static final int hover=0x7f040008;
        public static final int hover_part2=0x7f040009;
        public static final int shake=0x7f04000a;
        public static final int shake_cycle=0x7f04000b;
        public static final int smoke=0x7f04000c;
        public static final int smoke_hide=0x7f04000d;
    }
    public static final class array {
        public static final int PreferencesBgcolourItems=0x7f060002;
        public static final int PreferencesBgcolourValues=0x7f060003;
        public static final int PreferencesCustomItems=0x7f060000;
        public static final int PreferencesCustomValues=0x7f060001;
        public static final int PreferencesRevealItems=0x7f060004;
        public static final int PreferencesRevealValues=0x7f060005;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int add_btn=0x7f020000;
        public static final int add_normal=0x7f020001;
        public static final int add_pressed=0x7f020002;
        public static final int ball=0x7f020003;
        public static final int bg=0x7f020004;
        public static final int bg_old=0x7f020005;
        public static final int candles=0x7f020006;
        public static final int close=0x7f020007;
        public static final int close_btn=0x7f020008;
        public static final int crystal_ball=0x7f020009;
        public static final int crystal_ball_old=0x7f02000a;
        public static final int edit=0x7f02000b;
        public static final int edit_btn=0x7f02000c;
        public static final int final_logo=0x7f02000d;
        public static final int flame0=0x7f02000e;
        public static final int flame1=0x7f02000f;
        public static final int flame10=0x7f020010;
        public static final int flame11=0x7f020011;
        public static final int flame12=0x7f020012;
        public static final int flame13=0x7f020013;
        public static final int flame2=0x7f020014;
        public static final int flame3=0x7f020015;
        public static final int flame4=0x7f020016;
        public static final int flame5=0x7f020017;
        public static final int flame6=0x7f020018;
        public static final int flame7=0x7f020019;
        public static final int flame8=0x7f02001a;
        public static final int flame9=0x7f02001b;
        public static final int helpicon=0x7f02001c;
        public static final int icon=0x7f02001d;
        public static final int smoke=0x7f02001e;
        public static final int title=0x7f02001f;
    }
    public static final class id {
        public static final int about=0x7f080004;
        public static final int aboutLogo=0x7f080003;
        public static final int aboutTitle=0x7f080001;
        public static final int adView=0x7f08001b;
        public static final int addAnswer=0x7f08000a;
        public static final int addAnswerForm=0x7f080013;
        public static final int addAnswerTitle=0x7f080000;
        public static final int addAnswer_btn=0x7f080007;
        public static final int addeditAnswerForm=0x7f080009;
        public static final int answer=0x7f080016;
        public static final int answerId=0x7f08001e;
        public static final int answerItem=0x7f08001d;
        public static final int answerList=0x7f080012;
        public static final int answerWrap=0x7f08001c;
        public static final int answers=0x7f080011;
        public static final int ball=0x7f080015;
        public static final int bg=0x7f080014;
        public static final int close_btn=0x7f080008;
        public static final int copyright=0x7f080005;
        public static final int editAnswer=0x7f08000b;
        public static final int editAnswerId=0x7f08000c;
        public static final int editAnswer_btn=0x7f08000e;
        public static final int flame=0x7f080019;
        public static final int flame2=0x7f08001a;
        public static final int flame_wrap=0x7f080018;
        public static final int helpico=0x7f08000f;
        public static final int noAnswers=0x7f080010;
        public static final int preferences=0x7f08001f;
        public static final int saveAnswer_btn=0x7f08000d;
        public static final int smoke=0x7f080017;
        public static final int textWrap=0x7f080002;
        public static final int title=0x7f080006;
        public static final int view_answers=0x7f080020;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int answerlist=0x7f030001;
        public static final int copyanswerlist=0x7f030002;
        public static final int copyofmain=0x7f030003;
        public static final int list_item=0x7f030004;
        public static final int main=0x7f030005;
        public static final int preferences=0x7f030006;
    }
    public static final class menu {
        public static final int answerlist_menu=0x7f070000;
        public static final int main_menu=0x7f070001;
    }
    public static final class string {
        public static final int aboutapp=0x7f050008;
        public static final int addBtn=0x7f050002;
        public static final int add_answers=0x7f050007;
        public static final int app_name=0x7f050000;
        public static final int copyright=0x7f050009;
        public static final int initial_answer=0x7f050001;
        public static final int menu_about=0x7f050005;
        public static final int menu_preferences=0x7f050004;
        public static final int menu_viewanswers=0x7f050003;
        public static final int no_answers=0x7f050006;
    }
}
