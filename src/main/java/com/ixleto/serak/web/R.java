package com.ixleto.serak.web;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class array {
		public static final int select_menu_take_picture=0x7f050000;
	}
	public static final class attr {
		/**  
            AD action 
         */
        public static final int action=0x7f010000;
        public static final int appcode=0x7f010001;
        /**  
            AD Type 
         */
        public static final int adtype=0x7f010002;
        /**  
            gender 
         */
        public static final int gender=0x7f010003;
        /**  
            age 
         */
        public static final int age=0x7f010004;
        /**  
            ReLoad Interval 
         */
        public static final int reloadInterval=0x7f010005;
        /**  
            GPS 
         */
        public static final int gps=0x7f010006;
        /**  
            effect 
         */
        public static final int effect=0x7f010007;
        /**  
            allowcall 
         */
        public static final int allowcall=0x7f010008;
	}
	public static final class color {
		public static final int Color_TitleBG=0x7f070000;
		public static final int Color_TitleText=0x7f070001;
	}
	public static final class drawable {
		public static final int ic_action_search=0x7f020000;
		public static final int ic_launcher=0x7f020001;
		public static final int login_bg_welcom=0x7f020002;
		public static final int notice=0x7f020003;
	}
	public static final class id {
		public static final int LayoutButtons=0x7f090009;
		public static final int LinearLayout01=0x7f090006;
		public static final int ScrollView01=0x7f090007;
		public static final int TableRow01=0x7f09000d;
		public static final int TextView01=0x7f090008;
		public static final int btnCancel=0x7f09000f;
		public static final int btnOK=0x7f09000e;
		public static final int button1=0x7f090000;
		public static final int button2=0x7f090001;
		public static final int button3=0x7f090002;
		public static final int button4=0x7f090003;
		public static final int imageNotice=0x7f090013;
		public static final int layoutNotice=0x7f090012;
		public static final int layoutRoot=0x7f090011;
		public static final int myCountView=0x7f09000c;
		public static final int myEditBox=0x7f090010;
		public static final int mySpaceView=0x7f09000a;
		public static final int myTitleView=0x7f09000b;
		public static final int textViewNotice=0x7f090014;
		public static final int title_left_text=0x7f090004;
		public static final int title_right_text=0x7f090005;
	}
	public static final class layout {
		public static final int activity_main=0x7f030000;
		public static final int alarmactivity=0x7f030001;
		public static final int custom_title=0x7f030002;
		public static final int device_name=0x7f030003;
		public static final int dialog=0x7f030004;
		public static final int gameui=0x7f030005;
		public static final int main=0x7f030006;
		public static final int mainbak=0x7f030007;
		public static final int message=0x7f030008;
		public static final int notice=0x7f030009;
		public static final int pollingactivity=0x7f03000a;
	}
	public static final class raw {
		public static final int opening_sound=0x7f040000;
		public static final int snd_0=0x7f040001;
		public static final int snd_1=0x7f040002;
		public static final int snd_10=0x7f040003;
		public static final int snd_11=0x7f040004;
		public static final int snd_12=0x7f040005;
		public static final int snd_13=0x7f040006;
		public static final int snd_14=0x7f040007;
		public static final int snd_2=0x7f040008;
		public static final int snd_20=0x7f040009;
		public static final int snd_21=0x7f04000a;
		public static final int snd_22=0x7f04000b;
		public static final int snd_3=0x7f04000c;
		public static final int snd_30=0x7f04000d;
		public static final int snd_33=0x7f04000e;
		public static final int snd_34=0x7f04000f;
		public static final int snd_35=0x7f040010;
		public static final int snd_36=0x7f040011;
		public static final int snd_37=0x7f040012;
		public static final int snd_38=0x7f040013;
		public static final int snd_4=0x7f040014;
		public static final int snd_41=0x7f040015;
		public static final int snd_42=0x7f040016;
		public static final int snd_44=0x7f040017;
		public static final int snd_46=0x7f040018;
		public static final int snd_47=0x7f040019;
		public static final int snd_5=0x7f04001a;
		public static final int snd_50=0x7f04001b;
		public static final int snd_51=0x7f04001c;
		public static final int snd_52=0x7f04001d;
		public static final int snd_53=0x7f04001e;
		public static final int snd_54=0x7f04001f;
		public static final int snd_55=0x7f040020;
		public static final int snd_56=0x7f040021;
		public static final int snd_57=0x7f040022;
		public static final int snd_6=0x7f040023;
		public static final int snd_60=0x7f040024;
		public static final int snd_61=0x7f040025;
		public static final int snd_62=0x7f040026;
		public static final int snd_63=0x7f040027;
		public static final int snd_64=0x7f040028;
		public static final int snd_65=0x7f040029;
		public static final int snd_7=0x7f04002a;
		public static final int snd_73=0x7f04002b;
		public static final int snd_74=0x7f04002c;
		public static final int snd_75=0x7f04002d;
		public static final int snd_76=0x7f04002e;
		public static final int snd_77=0x7f04002f;
		public static final int snd_78=0x7f040030;
		public static final int snd_79=0x7f040031;
		public static final int snd_8=0x7f040032;
		public static final int snd_80=0x7f040033;
		public static final int snd_81=0x7f040034;
		public static final int snd_82=0x7f040035;
		public static final int snd_83=0x7f040036;
		public static final int snd_84=0x7f040037;
		public static final int snd_88=0x7f040038;
		public static final int snd_9=0x7f040039;
	}
	public static final class string {
		public static final int IRA_notice=0x7f06003e;
		public static final int app_name=0x7f060039;
		public static final int gc_billing_check_network=0x7f060018;
		public static final int gc_billing_cmgc_game_tag=0x7f06001b;
		public static final int gc_billing_dialog_cancel=0x7f060038;
		public static final int gc_billing_dialog_charging=0x7f06001c;
		public static final int gc_billing_dialog_clear=0x7f060034;
		public static final int gc_billing_dialog_clear_space=0x7f06002f;
		public static final int gc_billing_dialog_continue=0x7f060030;
		public static final int gc_billing_dialog_exit=0x7f060031;
		public static final int gc_billing_dialog_information=0x7f060032;
		public static final int gc_billing_dialog_neutral=0x7f060037;
		public static final int gc_billing_dialog_positive=0x7f060036;
		public static final int gc_billing_dialog_reject=0x7f060035;
		public static final int gc_billing_dialog_sure=0x7f060033;
		public static final int gc_billing_dialog_sure_space=0x7f06002e;
		public static final int gc_billing_error_network=0x7f060011;
		public static final int gc_billing_fail=0x7f060014;
		public static final int gc_billing_fail_phone=0x7f06001e;
		public static final int gc_billing_fail_vericode=0x7f06001f;
		public static final int gc_billing_info_sms_1=0x7f060008;
		public static final int gc_billing_info_sms_2=0x7f060009;
		public static final int gc_billing_info_sms_3=0x7f06000a;
		public static final int gc_billing_info_sms_4=0x7f06000b;
		public static final int gc_billing_info_sms_6=0x7f06000c;
		public static final int gc_billing_info_sms_7=0x7f06000d;
		public static final int gc_billing_info_sms_8=0x7f06000e;
		public static final int gc_billing_info_sms_9=0x7f06000f;
		public static final int gc_billing_info_sms_a=0x7f060010;
		public static final int gc_billing_info_title=0x7f060023;
		public static final int gc_billing_info_title_2=0x7f060024;
		public static final int gc_billing_invalid_china_mobile_card=0x7f06001d;
		public static final int gc_billing_is_no_sound=0x7f060004;
		public static final int gc_billing_islow_version=0x7f060003;
		public static final int gc_billing_more_time_error=0x7f06002b;
		public static final int gc_billing_net_contacts=0x7f06002c;
		public static final int gc_billing_net_contacts_error=0x7f06002d;
		public static final int gc_billing_net_info=0x7f060025;
		public static final int gc_billing_net_phone=0x7f060029;
		public static final int gc_billing_net_phone_2=0x7f06002a;
		public static final int gc_billing_net_verifycode=0x7f060026;
		public static final int gc_billing_net_verifycode_1=0x7f060027;
		public static final int gc_billing_net_verifycode_2=0x7f060028;
		public static final int gc_billing_network_airplane=0x7f060019;
		public static final int gc_billing_network_multi=0x7f06001a;
		public static final int gc_billing_no_charge=0x7f060020;
		public static final int gc_billing_no_phone_number=0x7f060022;
		public static final int gc_billing_no_simcard=0x7f060016;
		public static final int gc_billing_no_vericode=0x7f060021;
		public static final int gc_billing_ok=0x7f060012;
		public static final int gc_billing_ok_history=0x7f060013;
		public static final int gc_billing_package_id=0x7f060001;
		public static final int gc_billing_package_name=0x7f060002;
		public static final int gc_billing_require=0x7f060015;
		public static final int gc_billing_sending=0x7f060007;
		public static final int gc_billing_simcard_unavailable=0x7f060017;
		public static final int gc_billing_title=0x7f060005;
		public static final int gc_billing_title_2=0x7f060006;
		public static final int g_class_name=0x7f060000;
		public static final int hello=0x7f06003c;
		public static final int hello_world=0x7f06003a;
		public static final int menu_settings=0x7f06003b;
		public static final int Error_Invalid_Message=0x7f06003d;
	}
	public static final class style {
        public static final int AppTheme=0x7f080000;
	}
	public static final class styleable {
		/**  
             Attributes definition of AdView 
         */
        public static final int[] com_cauly_android_ad_AdView={
				0x7f010000,0x7f010001,0x7f010002,0x7f010003,
				0x7f010004,0x7f010005,0x7f010006,0x7f010007,
				0x7f010008
				};
		public static final int com_cauly_android_ad_AdView_action=0;
		public static final int com_cauly_android_ad_AdView_adtype=2;
		public static final int com_cauly_android_ad_AdView_age=4;
		public static final int com_cauly_android_ad_AdView_allowcall=8;
		public static final int com_cauly_android_ad_AdView_appcode=1;
		public static final int com_cauly_android_ad_AdView_effect=7;
		public static final int com_cauly_android_ad_AdView_gender=3;
		public static final int com_cauly_android_ad_AdView_gps=6;
		public static final int com_cauly_android_ad_AdView_reloadInterval=5;
	}
}
