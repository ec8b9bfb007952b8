/*
 * Holds the constants and switches the app shares: string keys for passing values between
 * components, server hosts, ports and page addresses, and numeric codes for activities, events,
 * keys, media status and input modes. A set of public static flags picks the carrier, the game
 * build and optional features. Every static final field set from a literal or a constant
 * expression is a compile-time constant, so javac copies its value into each class that reads it.
 * A changed value takes effect only once those classes are recompiled. The non-final flags are
 * plain shared state: any code may reassign them at run time, and they are neither volatile nor
 * guarded by a lock.
 */
package com.draroren.spec;

/**
 * Declared final so it cannot be subclassed; every member is static, so it is reached only through
 * the class name.
 */
public final class Define {

	
	
	public static final String APPLICATION_NAME							= "\ufffd\uc1d7\ubf0f\ufffd\uc888\uc18f\u91ce\ubc27\ub136";
	/**
	 * The key's value equals its field name. Renaming the field leaves the key unchanged, but
	 * editing the string changes it for every side that uses it.
	 */
	public static final String APPLICATION_ID 							= "APPLICATION_ID";

	public static final String CHARGE_CODE 								= "CHARGE_CODE";
	/**
	 * The three per-carrier service numbers are held as decimal strings. Nothing in this class
	 * ties SERVICE_PROVIDER to one of them.
	 */
	public static final String KYUKTU_SKT_SERVICE_NO = "102130";
	public static final String KYUKTU_KT_SERVICE_NO = "102186";
	public static final String KYUKTU_LGT_SERVICE_NO = "102185";
	public static final String SKT_APPLICATION_ID								= "YOUR_SKT_APPLICATION_ID";
	
	public static final String BUILD_VERSION 							= "2";

	public static boolean NEW_ALPHA_PROCESS								= true;

	/**
	 * Starts at 1, which equals SERVICE_PROVIDER_SKT. It is non-final, so it can be reassigned at
	 * run time to any of the SERVICE_PROVIDER_ codes from 0 to 3.
	 */
	public static int SERVICE_PROVIDER = 1;
	public static  boolean	DRM_CHECKING_ON							= false;
	
	public static boolean PUSH_SERVICE_ON								= false;
	public static boolean SP_ALARM_ON									= true;
	public static int 		ALARM_TIME										= 43200;
	
	public static  boolean BLUETOOTH_ON								= false;
	

	public static  boolean ROOT_CHECKING_ON						= true;
	/**
	 * Of the seven IS_ build flags only IS_BLASTINFINITY starts true. They are independent
	 * booleans, so nothing here stops two of them from being true at once.
	 */
	public static  boolean IS_MUGETA										= false;
	public static  boolean IS_BLASTNEO									= false;
	public static  boolean IS_ALAGOSTOP								= false;
	public static  boolean IS_FISHING									= false;
	public static  boolean IS_BASEBALL2011						= false;
	public static  boolean IS_IRA                                   = false;
	public static  boolean IS_BLASTINFINITY                                   = true;

	

	
	/**
	 * A fixed constant that does not change with the IS_ flags above.
	 */
	public static final String SMARTPHONE_HEADER_APP_ID 		= "MUGETA_ANDROID";
	public static final String SMARTPHONE_HEADER_APP_VERSION= "1.0.0";
	/**
	 * Holds a bare host with no scheme or path, unlike URL_START, which carries both a scheme and
	 * a trailing slash.
	 */
	public static final String COOKIE_URL 								= "wr.gameportal.example";
	/**
	 * Each server host pairs with the port declared right after it. Because both are compile-time
	 * constants, moving a server means recompiling every class that reads them.
	 */
	public static final String NUGIS_SERVER_IP 						="203.0.113.1";
	public static final int NUGIS_SERVER_PORT 						= 12343;
	public static final String BP_SERVER_IP 	              = "203.0.113.2";
	public static final int BP_SERVER_PORT 	                  = 12348;
	
	public static final String URL_START 									= "http://wr.gameportal.example/";
	
	public static final String DRAROREN_LOGIN_SERVICE_NO			= "202001";
	public static final String DRAROREN_PUSH_SERVICE_NO			= "102004";
	/**
	 * Both the test and the real billing addresses are compiled in; nothing in this class chooses
	 * between them.
	 */
	public static final String URL_TEST_BILL 							= "http://203.0.113.3/bill.etz";
	public static final String URL_REAL_BILL 							= "http://bill.gameportal.example/bill.etz";
	                                                                                                                                                           
	public static final String ORDER_NUMBER 							= "ORDER_NUMBER";       
	/**
	 * The stored key is ORDER_STATE, not the field name, so any code that matches on the literal
	 * must use that string.
	 */
	public static final String ORDER_RESULT 							= "ORDER_STATE";    

	public static final String GET_ITEM_INFO                                       = "ITEM_INFO";
	public static final String ITEM_INFO_RESULT                                     = "ITEM_INFO_RESULT";
	/**
	 * Holds the same string as GET_ITEM_INFO, so as keys the two reach the same entry and are
	 * interchangeable.
	 */
	public static final String IS_ITEM_INFO                                         = "ITEM_INFO";
	public static final String ITEM_ERROR_CODE                                      = "ITEM_ERROR_CODE";
	
	public static final String USER_UNIQUEKEY_FILENAME			= "userid.etz";     
	public static final String CALLER_TYPE     							= "CALLER_TYPE";
	public static final String EVENT_TYPE   							= "EVENT_TYPE";
	public static final String USER_ID   									= "USER_ID";
	public static final String USER_NO   									= "USER_NO";      
	public static final String USER_NAME   								= "USER_NAME";      
	public static final String EXTERNAL_ID								= "EXTERNAL_ID";    
	public static final String RETURN_URL								= "RETURN_URL";
	public static final String SERVICE_NO									= "SERVICE_NO";   
	public static final String TEMP_DATA 									= "TEMP_DATA";                                      
	/**
	 * Each EXTRA_ key equals its own name. Together they name start-up settings: the app ids, the
	 * carrier, the server address, port and authority key, the screen orientation, the game width
	 * and height, sound, packet printing and notices.
	 */
	public static final String EXTRA_DRAROREN_APPID					= "EXTRA_DRAROREN_APPID";
	public static final String EXTRA_VENDER_APPID					= "EXTRA_VENDER_APPID";             
	public static final String EXTRA_SERVICE_PROVIDER	    = "EXTRA_SERVICE_PROVIDER";          
	public static final String EXTRA_NUGIS_SERVER_IP			= "EXTRA_NUGIS_SERVER_IP";           
	public static final String EXTRA_NUGIS_SERVER_PORT		= "EXTRA_NUGIS_SERVER_PORT";         
	public static final String EXTRA_NUGIS_AUTHORITY_KEY	= "EXTRA_NUGIS_AUTHORITY_KEY";       
	public static final String EXTRA_SCREEN_ORIENTATION		= "EXTRA_SCREEN_ORIENTATION";
	public static final String EXTRA_GAME_SIZE_W					= "EXTRA_GAME_SIZE_W";               
	public static final String EXTRA_GAME_SIZE_H					= "EXTRA_GAME_SIZE_H";               
	public static final String EXTRA_USE_SOUND						= "EXTRA_USE_SOUND";                 
	public static final String EXTRA_USE_PACKET_PRINT			= "EXTRA_USE_PACKET_PRINT";          
	
	public static final String EXTRA_USE_NOTICE						= "EXTRA_USE_NOTICE";
	

	/**
	 * Uses the file scheme with the android_asset path, so the page loads from the app's bundled
	 * assets with no network.
	 */
	public static final String URL_ERROR								  = "file:///android_asset/error.html";
	/**
	 * Has the same value as URL_START and ends in a slash. URL_HOME and URL_PURCHASE_FAIL are
	 * built by appending a page name and a query to it. Those concatenations are constant
	 * expressions, so the results are compile-time constants too.
	 */
	public static final String URL_EXECUTE_WEBVIEW 				= "http://wr.gameportal.example/";
	/**
	 * Unlike URL_HOME, this holds only a PAGEKEY query pair, with no host or page name.
	 */
	public static final String URL_REDIRECTED_HOME 				= "PAGEKEY=RhMK1ZMywhRXAukhqfFighmigrq1epMmljiN1ighMSSKLtigKmihWXamZYKbpYh2ua6Lra2sZCVVm3NGinjNDZr.2BVt%2FVn1p6S2eQ8RVpAh3seLkhhpj2gLVmLgVhoLIVnnfgi0anNmphqW6w7rFLiqYDigRfTUeMeihfS%3ASUpeigRWKzjpi4L%2BXLliFwCFCOSpep3sXCeLliiwPsFfri0i5cnQrhgjh0cjNprbmzrmM5ukfin0YgUmjpj%3A2e%3ArF2iqSDAS_vLFZYzjQFQLtGf8mfWksfuo_2IIeZlmlcZiUmimJI7ChOmhioJ4D";
	                                                                                                                                                                                                                         
	public static final String URL_HOME 								  = URL_EXECUTE_WEBVIEW+"hotkey.jsp?PAGEKEY=HOME";
	public static final String URL_KYUKTU_NOTICE					= "http://p.vendor.example/manage/notice.jsp?service_no=";
	public static final String URL_PURCHASE_FAIL 					= URL_EXECUTE_WEBVIEW+"form.jsp?PAGEKEY=xGJKlZMywhRXAukhqfFighmigrq1epMmljiN1ighMSSKLtigYoNhWXamZYKbpYh2ua6Lr92sZCVVm3QOJlighKSYXq_7Q2baXSfpZiPlKfQl8-YLpljkg7GHNpJ";
	/**
	 * Like URL_ERROR, this points into the bundled assets rather than a server.
	 */
	public static final String URL_TEST_REQUEST_PURCHASE	  = "file:///android_asset/purchase_test.html";
	
  
  public static final String URL_UPLOAD_IMAGE_TEST = "http://203.0.113.4/client/portal_v1_sss/web/user/smartup/proc.jsp";

	
	
	public final static int RETURN_TO_WEBVIEW 						= 0;               
	                                                                                    
	public final static int DRAROREN_SET_INPUTBOX_MODE   		= 12297;              
	public final static int DRAROREN_SET_INPUTBOX_MAXLENGTH	= 12304;              
                                                                                      
	/**
	 * Carrier codes run from 0 to 3, and SERVICE_PROVIDER above holds one of them.
	 */
	public final static int SERVICE_PROVIDER_KT   				= 0;      
	public final static int SERVICE_PROVIDER_SKT   				= 1;      
	public final static int SERVICE_PROVIDER_LGT   				= 2; 
	public final static int SERVICE_PROVIDER_GOOGLE   		= 3; 
	                                                                                                                                                                                                                   
	/**
	 * The activity and request codes from 12345 to 12352 are pairwise distinct, so a comparison
	 * against any one of them identifies exactly one source.
	 */
	public final static int INPUTBOX_ACTIVITY							= 12345;
	public final static int WEB_ACTIVITY									= 12347;                                               
	public final static int JLET_ACTIVITY									= 12348;                                               
	public final static int EZ_PURCHASE_ACTIVITY					= 12349;                                               
	public final static int REQUEST_CONNECT_DEVICE_SECURE	= 12350;                                               
	public final static int REQUEST_CONNECT_DEVICE_INSECURE	= 12351;                                               
	public final static int REQUEST_ENABLE_BT							= 12352;                                            
	public final static int GAME_KEYPAD_ACTIVITY					= 12346;                                               
	public static final int LAUNCHER_CALL_DOAUTOMATA 			= 10031;
	                                                                                            	                                                                                                                   

	public static  boolean MODIFY_MULTI_TOUCH_20110413		= true;
	
	public static  boolean USE_AUTH_ADULT         = false;
	
	public static  boolean	USE_NOTICE								= false;
	public static  boolean USE_SOUND_POOL							= true;
	
/**
 * The user event codes run consecutively from 12848 to 12852.
 */
public final static int USEREVENT_CALL_KEYPAD					= 12848;
public final static int USEREVENT_CALL_COMMUNITY			= 12849;

public final static int USEREVENT_OPEN_MENU								= 12850;
public final static int USEREVENT_CLOSE_MENU							= 12851;
public final static int USEREVENT_TOGGLE_KEYPAD						= 12852;

/**
 * Non-final and starting at 100, so any code may change the shared maximum at run time.
 */
public static int nMaxWipiVolume = 100;
	
	/**
	 * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which is three days. The product is computed in
	 * int arithmetic and only then widened to long. It fits below Integer.MAX_VALUE
	 * (2,147,483,647), but 30 days (2,592,000,000) would overflow unless a factor is written as a
	 * long, such as 1000L.
	 */
	public static final long COOKIE_EXPIRE_DATE 				= 3 * 24 * 60 * 60 * 1000;
	
    public static final int NUGIS_SERVER_AUTHKEY_FREE = 111444;
	
	public static final int MAX_INPUT_BOX_BUFFER_LENGTH 		= 4096;
	
	/**
	 * Show and hide come in pairs: the input box uses 4105 and 4112, and the activity uses 4128
	 * and 4129.
	 */
	public static final int DRAROREN_SHOW_INPUTBOX 						= 4105;
	public static final int DRAROREN_SHOW_ACTIVITY 						= 4128;
	public static final int DRAROREN_HIDE_INPUTBOX 						= 4112;
	public static final int DRAROREN_HIDE_ACTIVITY 						= 4129;
	public static final int DRAROREN_SET_INPUTBOX_DATA 				= 8201;
	public static final int DRAROREN_CALCEL_TEXTBOX 						= 28672;
	
	/**
	 * ANDROID_HMP_GET_URL shares the value 24577 with BUTTON_BROWSER_NAVI_BACK, so the two cannot
	 * be told apart by value alone.
	 */
	public static final int ANDROID_HMP_GET_FROM_INPUTBOX 	= 24576;
	public static final int ANDROID_HMP_GET_URL 						= 24577;
	public static final int ANDROID_HMP_SET_WRITE_CALLBACK	= 24596;
	public static final int ANDROID_HMP_SET_READ_CALLBACK		= 24597;
	public static final int EVENT_CHANGE_GAME_KEYPAD 				= 24592;
	public static final int EVENT_CHANGE_BROWSER_KEYPAD 		= 24593;
	
	/**
	 * The navigation buttons run from 24577 to 24580. A single switch listing both BACK and
	 * ANDROID_HMP_GET_URL as case labels would not compile, because duplicate labels are rejected.
	 */
	public static final int BUTTON_BROWSER_NAVI_BACK 				= 24577;
	public static final int BUTTON_BROWSER_NAVI_GAME 				= 24578;
	public static final int BUTTON_BROWSER_NAVI_HOME 				= 24579;
	public static final int BUTTON_BROWSER_NAVI_ME 					= 24580;
	
	public static final int ANDROID_HMP_ACTION_POINTER_1_UP 			= 0;
	public static final int ANDROID_HMP_ACTION_POINTER_2_UP 			= 1;
	public static final int ANDROID_HMP_ACTION_POINTER_2_DOWN 			= 2;
	
	/**
	 * This is in density-independent pixels, so turning it into pixels multiplies by the display
	 * density. For example, 25 × 1.5 = 37.5 px.
	 */
	public static final int ANDROID_STATUS_BAR_HEIGHT_DIP = 25;
	
	
	/**
	 * USE_BROWSER_TOOLBAR and USE_KEYPAD are final compile-time booleans, so javac drops any
	 * if-block that tests a false one. Changing them needs a rebuild, not a run-time assignment.
	 */
	public static final boolean USE_BROWSER_TOOLBAR = true;
	
	public static final boolean USE_KEYPAD = false;
	
	
	/**
	 * The event type codes are not contiguous: 0, 2, 3, 5, then 19 to 21 for pointer press,
	 * release and move.
	 */
	public static final int MH_KEY_INVALID 							= 0;     
	public static final int MV_KEY_PRESS_EVENT 						= 2;     
	public static final int MV_KEY_RELEASE_EVENT 					= 3;
	public static final int MV_TIMER_EVENT              	= 5;
	public static final int MV_POINTER_PRESS_EVENT 				= 19;     
	public static final int MV_POINTER_RELEASE_EVENT			= 20;  
	public static final int MV_POINTER_MOVE_EVENT 				= 21;     

	/**
	 * Navigation and soft keys use negative codes, so they never clash with the positive character
	 * codes below.
	 */
	public static final int MC_KEY_LEFT               	  = -3;
	public static final int MC_KEY_RIGHT              	  = -4;  
	public static final int MC_KEY_SELECT             	  = -5;

	public static final int MC_KEY_UP               	  = -1;
	public static final int MC_KEY_DOWN              	  = -2;

	/**
	 * The digit codes equal the ASCII codes of the characters '0' to '9', so the digit is the code
	 * minus MC_KEY_0. For example, MC_KEY_7 − 48 = 7.
	 */
	public static final int MC_KEY_0              	      = 48;
	public static final int MC_KEY_1              	      = 49;
	public static final int MC_KEY_2              	      = 50;
	public static final int MC_KEY_3              	      = 51;
	public static final int MC_KEY_4              	      = 52;
	public static final int MC_KEY_5              	      = 53;
	public static final int MC_KEY_6              	      = 54;
	public static final int MC_KEY_7              	      = 55;
	public static final int MC_KEY_8              	      = 56;
	public static final int MC_KEY_9              	      = 57;
	/**
	 * 42 and 35 are the ASCII codes of '*' and '#'.
	 */
	public static final int MC_KEY_ASTERISK             = 42;
	public static final int MC_KEY_POUND              	  = 35;
	public static final int MC_KEY_CLEAR                = -16;

	public static final int MC_KEY_SOFT1                = -6;
	public static final int MC_KEY_SOFT2                = -7;

	/**
	 * Error is −1 and the other statuses run from 1 to 8. No status uses 0.
	 */
	public static final int MC_MDA_STATUS_ERROR                  = -1;
	public static final int MC_MDA_STATUS_END_OF_DATA            = 1;
	public static final int MC_MDA_STATUS_STARTED                = 2;
	public static final int MC_MDA_STATUS_STOPPED                = 3;
	public static final int MC_MDA_STATUS_PAUSED                 = 4;
	public static final int MC_MDA_STATUS_RESUMED                = 5;
	public static final int MC_MDA_STATUS_RECORDED               = 6;
	public static final int MC_MDA_STATUS_FULL_OF_DATA           = 7;
	public static final int MC_MDA_STATUS_FILENOSPACE            = 8;
	
	public static final int TIMER_MAX_CNT 						= 32;

	/**
	 * Mode 0 means no input mode, and the remaining modes run contiguously from 1 to 6.
	 */
	public static final int IME_MODE_NONE 						= 0;
	public static final int IME_MODE_KOREAN 					= 1;
	public static final int IME_MODE_ENGLISH_UPPERCASE 			= 2;
	public static final int IME_MODE_ENGLISH_LOWERCASE 			= 3;
	public static final int IME_MODE_NUMBER 					= 4;
	public static final int IME_MODE_SPECIALCHAR 				= 5;
	public static final int IME_MODE_EMOTICON 					= 6;

	/**
	 * Mode 0 allows every input mode, and the restricted sets run from 1 to 9.
	 */
	public static final int IME_USABLE_MODE_ALL							= 0;
	public static final int IME_USABLE_MODE_KOREAN					= 1;
	public static final int IME_USABLE_MODE_ENGLISH					= 2;
	public static final int IME_USABLE_MODE_NUMBER					= 3;
	public static final int IME_USABLE_MODE_ENGLISH_UPPERCASE			= 4;
	public static final int IME_USABLE_MODE_ENGLISH_LOWERCASE			= 5;
	public static final int IME_USABLE_MODE_ENGLISH_NUMBER			= 6;
	public static final int IME_USABLE_MODE_KOREAN_ENGLISH			= 7;
	public static final int IME_USABLE_MODE_KOREAN_ENGLISH_NUMBER		= 8;
	public static final int IME_USABLE_MODE_KOREAN_ENGLISH_NUMBER_SPECIALCHAR =9;
	


	/**
	 * The call parameters run from 1 to 3, so 0 matches none of them.
	 */
	public final static int kSMART_POST_CALL_PARAM_VM				= 1;
	public final static int kSMART_POST_CALL_PARAM_WEB			= 2;
	public final static int kSMART_POST_CALL_PARAM_WEB_SOLUTION			= 3;

	/**
	 * Events in the 30000 block cover purchase requests and responses, opening and closing the web
	 * view, automata and the loading view, multi-touch, and item info, running 30000 to 30011.
	 */
	public final static int kSMART_POST_EVT_IAP_REQUEST					= 30000;
	public final static int kSMART_POST_EVT_IAP_RESPONSE				= 30001;
	public final static int kSMART_POST_EVT_EXECUTE_WEBVIEW			= 30002;
	public final static int kSMART_POST_EVT_CLOSE_WEBVIEW				= 30003;
	public final static int kSMART_POST_EVT_EXECUTE_AUTOMATA		= 30004;
	public final static int kSMART_POST_EVT_CLOSE_AUTOMATA			= 30005;
	public final static int aSMART_POST_EVT_MULTI_TOUCH					= 30006;
	public final static int iSMART_POST_EVT_EXECUTE_LOADINGVIEW			= 30007;
	public final static int iSMART_POST_EVT_CLOSE_LOADINGVIEW				= 30008;
    public final static int kSMART_POST_EVT_SPNC_CALL											= 30009;
    
    public final static int kSMART_POST_EVT_IAP_ITEMINFO								= 30010;
    public final static int kSMART_POST_EVT_IAP_ITEMRESPONSE						= 30011;

	/**
	 * The push, alarm and Bluetooth events use 40000 to 40008 and 40010 to 40018. The value 40009
	 * is not assigned.
	 */
	public final static int kSMART_POST_EVT_PUSH_STOP						= 40000;
	public final static int kSMART_POST_EVT_PUSH_START						= 40001;
	public final static int kSMART_POST_EVT_PUSH_OFF							= 40002;
	public final static int kSMART_POST_EVT_PUSH_ON								= 40003;
	public final static int kSMART_POST_EVT_SET_ALARM							= 40004;
	public final static int kSMART_POST_EVT_START_ALARM						= 40005;
	public final static int kSMART_POST_EVT_INVISIBLE_ALARM				= 40006;
	public final static int kSMART_POST_EVT_VISIBLE_ALARM					= 40007;
	public final static int kSMART_POST_EVT_RESET_ALARM					= 40008;
	public final static int kSMART_POST_EVT_BT_ON											= 40010;
	public final static int kSMART_POST_EVT_BT_CONNECT								= 40011;
	public final static int kSMART_POST_EVT_BT_SERVER									= 40012;
	public final static int kSMART_POST_EVT_BT_READ										= 40013;
	public final static int kSMART_POST_EVT_BT_WRITE									= 40014;
	public final static int kSMART_POST_EVT_BT_MYREAD									= 40015;
	public final static int kSMART_POST_EVT_BT_MYWRITE								= 40016;
	public final static int kSMART_POST_EVT_BT_FRAME									= 40017;
	public final static int kSMART_POST_EVT_BT_READY									= 40018;


	/**
	 * A separate 50000 block, from 50000 to 50003, holds the SKYNET events.
	 */
	public final static int kSMART_POST_EVT_SKYNET_SHOP								= 50000;
	public final static int kSMART_POST_EVT_SKYNET_DASHBOARD					= 50001;
	public final static int kSMART_POST_EVT_SKYNET_ONLINE							= 50002;
	public final static int kSMART_POST_EVT_SKYNET_EXIT								= 50003;

	/**
	 * These message codes run from 12353 to 12357, starting right after REQUEST_ENABLE_BT's 12352,
	 * so none of them equals a request code.
	 */
	public static final int MESSAGE_STATE_CHANGE 	  = 12353;
	public static final int MESSAGE_READ 	  					= 12354;
    public static final int MESSAGE_WRITE 	  				= 12355;
    public static final int MESSAGE_DEVICE_NAME 			= 12356;
    public static final int MESSAGE_TOAST 	  				= 12357;

    
    
    /**
     * The network events run from 4101 to 4104, just below DRAROREN_SHOW_INPUTBOX at 4105.
     */
    public static final int DRAROREN_NETWORK_CONNECT_EVENT =4101;
    public static final int DRAROREN_NETWORK_RECEIVE_EVENT =4102;
    public static final int DRAROREN_NETWORK_SEND_EVENT =4103;
    public static final int DRAROREN_NETWORK_DISCONNECT_EVENT =4104;
    
    public final static int EVT_ORIGINAL_INPUTBOX	 =	0;
    
    /**
     * The web view modes are −1, 0 and 1, with −1 marking the normal case.
     */
    public static final int WEBVIEW_NORMAL	= -1;
    public static final int WEBVIEW_GAME_START	= 0;
    public static final int WEBVIEW_JS_CALL	= 1;
    
		/**
		 * The purchase outcomes run from 1 to 3, so a zero-initialized int matches none of them.
		 */
		public static final int kPURCHASE_SUCESS = 1;
		public static final int kPURCHASE_FAILED = 2;
		public static final int kPURCHASE_CANCEL = 3;
		
    /**
     * Both debug flags are mutable and start false.
     */
    public static boolean	USE_PURCHASE_DEBUG = false;
    
		public static boolean	USE_FOR_DEBUG_MENU = false;
		
	    public static  boolean	IS_USE_ALPHA_IMAGE = true;
}
