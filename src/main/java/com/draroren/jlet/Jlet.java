/*
 * Hosts a natively implemented game runtime in one activity and supplies its platform services as
 * Java methods: sockets, timers, asset and file access, image decoding, text drawing, media,
 * system properties, input boxes, web, store and purchase screens. Lifecycle changes, keys and
 * touches reach the runtime through the native entry points. Socket callbacks and most posted
 * events pass through grpPostEvent and the handler, so they run on the main thread and are dropped
 * while paused or before startClet(). The screen geometry from InitDisplay is shared by the layout
 * and by touch scaling, and onDestroy tears everything down in a fixed order.
 */
package com.draroren.jlet;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draroren.alarm.AlarmActivity;
import com.draroren.alarm.AlarmService;
import com.draroren.global.Singleton_Gloval;
import com.draroren.lcd.ScreenView;
import com.draroren.media.IJletMedia;
import com.draroren.media.JletMediaSoundPool;
import com.draroren.network.DrarorenSocket;
import com.draroren.network.EzAndroidPurchase;
import com.draroren.network.EzHttpRequest;
import com.draroren.network.ISocket;
import com.draroren.push.SharedPreference;
import com.draroren.spec.Define;
import com.draroren.spnc.SPNCWebActivity;
import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.DGCSettings;
import com.talvetro.gamecenter.payment.PayableProduct;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.payment.PaymentDelegate;
import com.talvetro.gamecenter.payment.PaymentError;
import com.ixleto.serak.web.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Listens to touches on its own ScreenView, which onCreate registers, so touches on the game
 * surface reach onTouch. The native methods below are bound by JNI through their class and method
 * names, so renaming them, moving them or changing their signatures breaks linking.
 */
public class Jlet extends Activity implements View.OnTouchListener {
	/****************************************************************************/
	/********************************* Variable Area ****************************/
	/****************************************************************************/
    private static final boolean D = true;
	public static final String DEVICE_NAME = "device_name";
    /**
     * Bundle key from which the handler reads the text of a MESSAGE_TOAST message.
     */
    public static final String TOAST = "toast";
    /**
     * Log tag used when the handler logs a MESSAGE_READ key packet.
     */
    private static final String TAG = "BluetoothFight";
    /**
     * Upper bound checked in knlGetResourceObjectID. The check runs before the counter is
     * incremented, so IDs 0 through MAX_RESOURCE_KEY + 1 are handed out before -12 is returned.
     */
    public static final int MAX_RESOURCE_KEY = 1024;
    
    /**
     * Launch intent captured in onCreate. startClet() reads its URL extra to choose the native
     * start mode.
     */
    public Intent mIntent = null;

	public int m_nDrarorenAppID;
	/**
	 * Raw display size from InitDisplay. It is swapped into landscape order when the game size is
	 * landscape.
	 */
	public int m_nSystemWidth, m_nSystemHeight;
	/**
	 * Size of the scaled game area, which keeps the game's aspect ratio inside the system size.
	 */
	public int m_nDisplayWidth, m_nDisplayHeight;
	/**
	 * Logical resolution chosen by the Define flags. Touch coordinates are scaled back into this
	 * space.
	 */
	public int m_nGameWidth, m_nGameHeight;
	/**
	 * Offsets that center the scaled game area. onTouch subtracts them from raw touch coordinates
	 * before scaling.
	 */
	public int m_nDisplayStartX, m_nDisplayStartY;
	/**
	 * Set to 0 in InitDisplay and added to the ScreenView height in InitLayout.
	 */
	public int m_nGapKeypadDisplay;	
	
	static { System.loadLibrary("Draroren"); }
	// Dialog IDs
	private static final int DIALOG_LIMIT_TIME 	= 1;
	/**
	 * IDs passed to showDialog and matched in onCreateDialog. Only the notice, network and rooting
	 * dialogs are built there; any other ID yields a null dialog.
	 */
	private static final int DIALOG_NOTICE		= 2;
	private static final int DIALOG_EXIT 		= 3;
	private static final int DIALOG_SKT_DRM		= 4;
	private static final int DIALOG_KT_DRM 		= 5;
	private static final int DIALOG_LGT_DRM		= 6;
	private static final int DIALOG_NEED_NETWORK = 7;
	private static final int DIALOG_ROOTING		= 8;
	
	/**
	 * Set in onPause right after pauseClet and cleared right before resumeClet, so native pause
	 * and resume calls stay paired. While it is set, the handler drops every message.
	 */
	private boolean m_bPause = false;
	/**
	 * Starts true and is cleared only by startClet(), so the handler ignores all messages until
	 * the native runtime has started. onDestroy sets it back so late messages are ignored again.
	 */
	public boolean m_jletDestroyed = true;
	/**
	 * Game socket, created lazily by netSocket. Its callbacks are wired in InitNetwork.
	 */
	private ISocket	m_oSocket = null;	// Network Socket
	private ISocket	m_oBillSock = null;
	/**
	 * Root FrameLayout holding the game sub-layout and the notice banner; it is the content view.
	 */
	private FrameLayout m_oMainLayout = null;
	/**
	 * Vertical LinearLayout that contains the ScreenView.
	 */
	private LinearLayout m_oSubMainLayout = null;
	/**
	 * Intent for the InputBox activity. SetInputBoxData, SetInputBoxMode and SetInputBoxMaxLength
	 * add extras to it before ShowInputBox launches it.
	 */
	private Intent			m_oInputBoxIntent = null;
	/**
	 * Intent for the web activity. Jlet_SetURL returns it as this activity's result;
	 * ShowWebActivity starts it for the execute event.
	 */
	private Intent			mWebActivityIntent = null;
	/**
	 * File-system helper rooted at getFilesDir. All fs* methods delegate to it.
	 */
	private DrarorenFile		mFile = null;
	/**
	 * Created in onCreate and cancelled in onDestroy. Per-UID timers live in mTimerArray instead.
	 */
	private Timer mTimer = null;
	/**
	 * Parallel to mTimerArray: index i of both lists belongs to the same timer UID. Every insert
	 * or removal must touch both lists at the same index.
	 */
	private ArrayList <MyTimerTask>mTimerTask = null;
	private ArrayList <Timer> mTimerArray = 	null;
	/**
	 * The game surface. flushBitmap copies native frames into its screen bitmap.
	 */
	private ScreenView		mView = null;
	private View			m_oKeypadView = null;		// Keypad Layout VIew
	/**
	 * True for the IRA build from the start, and for other builds after hideWebView.
	 */
	private boolean			mBackKeyEnabled = false;
	/**
	 * Media backend. Every mda* wrapper checks it for null because onDestroy releases and clears
	 * it.
	 */
	private IJletMedia		mJletMedia = null;
	/**
	 * One-shot flag set just before the input box or purchase activity is launched. The next
	 * onPause consumes it and does not pause the native runtime.
	 */
	private boolean			m_BlockPause = false;
	
	/**
	 * Set by hideWebView. flushBitmap draws native frames only while this is true.
	 */
	private boolean 		m_webViewHidden = false;
	/**
	 * True while the input box is showing, so flushBitmap does not push frames behind it.
	 * onActivityResult clears it.
	 */
	private boolean			m_isShowInputBox = false;
	/**
	 * Touch coordinates in game space, one slot per pointer. onTouch fills at most three slots
	 * because it ignores events with four or more pointers.
	 */
	private int []			m_nTouchArrX = new int[7];
	private int []			m_nTouchArrY = new int[7];
	private boolean			mIsModel320480 = false;
	/**
	 * True for a fixed list of models. onTouch then treats input as single-touch and filters out
	 * small moves.
	 */
	private boolean			mNotMultiTouch = false;
	/**
	 * Set when the web activity is started for the execute event. onResume then tells the native
	 * side the web view has closed.
	 */
	private boolean			m_webViewClosed = false;
	private boolean			m_isStartWithBuddle = false;
    /**
     * Chunk buffer for knlGetResourceObject. It is shared by all calls, so reads must not overlap.
     */
    byte m_bTempBuf[] = new byte [1024];
	
    // Multi Touch
	static final int 		INVALID_POINTER_ID = -1;
	static final int 		MODE_TOUCH_PUSH = 0;
	static final int 		MODE_TOUCH_MOVE = 1;
	static final int 		MODE_TOUCH_POP = 2;
	static final int 		SIZE_TOUCH_PACKET = 20;
	private int				m_TouchIndex;
	
	/**
	 * Static, but onCreate resets it. onResume sets it right after starting the fetch, so the
	 * notice is requested once per activity creation.
	 */
	private static boolean m_ShowNotice = false;
	private View m_oNoticeView = null;
	private String m_strNoticetitle = null;
	private String m_strNoticeMessage = null;
	private String m_strNoticeResult = null;	// "0" : Ok, "1" : Nothing
	/**
	 * downloadURL from the notice JSON. CallTStore2 opens it when the notice dialog's move button
	 * is pressed.
	 */
	private String	m_strMoveURL = null;
	private static String m_strVenderAppID = null;
	private static String m_strIP = null;
	private static int m_nPort = 0;
	private static int m_nAuthorityKey = 0;
	
	/**
	 * Set when the notice JSON has directView_type 1. Together with a move URL, it gives the
	 * notice dialog a second button.
	 */
	private boolean m_bExpose = false;

	/**
	 * Press point used for the single-touch dead zone. It is set on ACTION_DOWN, reset to -1 on
	 * ACTION_UP, and never updated by moves.
	 */
	private int m_prevTouchX, m_prevTouchY;
	
	// Resource ID -> asset file name
	private HashMap<Integer, String> m_ResourceIDFilenameMap = null;
	/**
	 * Last resource ID handed out, or -1 when none has been. IDs are consecutive map keys starting
	 * at 0.
	 */
	private int m_nResourceIDKeyCnt = -1;
	/**
	 * Result of the last asset lookup or size query, reported as 1 or 0 by isAssetAvailable.
	 */
	private boolean bAssetAvailable;
	
	/**
	 * Payment API whose purchase results arrive through mPaymentDelegate.
	 */
	private PaymentAPI mAPI;
	
	String DGCKey = "YOUR_DGC_KEY";
	String DGCSecretKey = "YOUR_DGC_SECRET_KEY";
	
	/**
	 * Runs on the main thread, because the activity that creates it is built there. Every message
	 * is dropped while the runtime is not started, is destroyed or is paused, so network and timer
	 * events posted during a pause are lost rather than queued. Known codes go to dedicated native
	 * callbacks or UI actions; any other code reaches handleCletEvent with both arguments.
	 */
	public Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(m_jletDestroyed == false && m_bPause == false) {
				switch (msg.what) {
				case Define.MV_TIMER_EVENT:
					timerClet(msg.arg1);
					break;
				// Network callbacks
				case Define.DRAROREN_NETWORK_CONNECT_EVENT:
					ConnectCB(msg.arg1);
					break;
				case Define.DRAROREN_NETWORK_RECEIVE_EVENT:
					ReadCB(msg.arg1);
					break;
				case Define.DRAROREN_NETWORK_SEND_EVENT:
					SendCB(msg.arg1);
					break;
				case Define.DRAROREN_NETWORK_DISCONNECT_EVENT:
					// arg1 carries the timeout flag as 1 or 0, as encoded by the disconnect
					// callback in InitNetwork.
					DisconnectCB(msg.arg1 == 1);
					break;
				case Define.DRAROREN_SHOW_INPUTBOX:
					ShowInputBox();
					break;
				case Define.DRAROREN_HIDE_INPUTBOX:
					HideInputBox();
					break;
				case Define.DRAROREN_HIDE_ACTIVITY:
					HideActivity();
					break;
				case Define.DRAROREN_SET_INPUTBOX_DATA:
				// These codes are accepted but cause no action.
				case Define.DRAROREN_SET_INPUTBOX_MODE:
				case Define.MESSAGE_STATE_CHANGE:
				case Define.MESSAGE_WRITE:
				case Define.MESSAGE_DEVICE_NAME:
				case Define.USEREVENT_TOGGLE_KEYPAD:
					break;
				case Define.MESSAGE_READ: {
					// three 4-byte values: type, key value 1, key value 2
					byte[] readBuf = (byte[]) msg.obj;
					// The buffer must hold at least 12 bytes. The first value selects the event
					// and the other two pass to nativePostOrderResult unchanged; a type other than
					// 1, 2 or 10 is ignored.
					int value1 = byteArrayToInt(readBuf, 0, 4);
					int value2 = byteArrayToInt(readBuf, 4, 4);
					int value3 = byteArrayToInt(readBuf, 8, 4);
					if(value1 == 1) {
						nativePostOrderResult(Define.kSMART_POST_EVT_BT_MYREAD, value2, value3);
					}
					else if(value1 == 2) {
						nativePostOrderResult(Define.kSMART_POST_EVT_BT_READ, value2, value3);
						Log.i(TAG, "COM_KEY - KEY VALUE1: " + value2 + " KEY VALUE2: " + value3);
					}
					else if(value1 == 10) {
						nativePostOrderResult(Define.kSMART_POST_EVT_BT_FRAME, value2, value3);
					}
					break;
				}
				case Define.MESSAGE_TOAST:
					Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST),
							Toast.LENGTH_SHORT).show();
					break;
				case Define.EVENT_CHANGE_GAME_KEYPAD:
					ChangeKeypadLayout(Define.EVENT_CHANGE_GAME_KEYPAD);
					break;
				case Define.EVENT_CHANGE_BROWSER_KEYPAD:
					ChangeKeypadLayout(Define.EVENT_CHANGE_BROWSER_KEYPAD);
					break;
				case Define.ANDROID_HMP_SET_WRITE_CALLBACK:
					// The cast relies on m_oSocket having been created by netSocket as a
					// DrarorenSocket.
					if(m_oSocket != null) {
						((DrarorenSocket) m_oSocket).setWriteCallbackRegistered(true);
					}
					break;
				case Define.ANDROID_HMP_SET_READ_CALLBACK:
					if(m_oSocket != null) {
						Log.e("[Jlet.java][handle()]", "Event: ANDROID_HMP_SET_READ_CALLBACK");
						((DrarorenSocket) m_oSocket).setReadCallbackRegistered(true);
					}
					break;
				case Define.kSMART_POST_EVT_EXECUTE_WEBVIEW:
					ShowWebActivity(Define.kSMART_POST_EVT_EXECUTE_WEBVIEW);
					break;
				default:
					handleCletEvent(msg.what, msg.arg1, msg.arg2);
					break;
				}
				// Only reached when the message was processed, never while paused or destroyed.
				super.handleMessage(msg);
			}
		}
	};
	
	/**
	 * Maps each purchased product identifier to an item number from 1 to 10 and reports it as
	 * event 30001 with result 2. For example, web_item_booster20 gives (30001, 2, 9). Unknown
	 * identifiers, and all failure, consume and sync callbacks, send nothing to the native side.
	 */
	private PaymentDelegate mPaymentDelegate = new PaymentDelegate() {
		@Override
		public void onProductPurchased(PayableProduct item) {
			String id = item.identifier;
			if(id.equals("web_item_sp200")) {
				nativePostOrderResult(30001, 2, 1);
			} else if(id.equals("web_item_sp500")) {
				nativePostOrderResult(30001, 2, 2);
			} else if(id.equals("web_item_sp2000")) {
				nativePostOrderResult(30001, 2, 3);
			} else if(id.equals("web_item_jinseng50")) {
				nativePostOrderResult(30001, 2, 4);
			} else if(id.equals("web_item_jinseng100")) {
				nativePostOrderResult(30001, 2, 5);
			} else if(id.equals("web_item_jinseng500")) {
				nativePostOrderResult(30001, 2, 6);
			} else if(id.equals("web_item_jinseng4500")) {
				nativePostOrderResult(30001, 2, 7);
			} else if(id.equals("web_item_combo")) {
				nativePostOrderResult(30001, 2, 8);
			} else if(id.equals("web_item_booster20")) {
				nativePostOrderResult(30001, 2, 9);
			} else if(id.equals("web_item_booster50")) {
				nativePostOrderResult(30001, 2, 10);
			}
		}

		@Override
		public void onProductConsumeFailed(PayableProduct product, PaymentError error) {}

		@Override
		public void onProductConsumed(PayableProduct product) {}

		@Override
		public void onProductPurchaseFailed(PayableProduct product, PaymentError error) {}

		@Override
		public void onProductsSyncFailed(PaymentError error) {}

		@Override
		public void onProductsSynced(List<PayableProduct> products) {}
	};
	
	/**
	 * Answers the exit alert that grpPostEvent shows for event 50003. Confirming ends the process
	 * at once, so onDestroy does not run.
	 */
	private DGCDelegate mCallback = new DGCDelegate() {
		@Override
		public void onClickExitGameAlert(boolean bExit) {
			if(bExit) {
				System.exit(0);
			}
		}
	};
	
	/****************************************************************************/
	/********************************* Native Function **************************/
	/****************************************************************************/
	public synchronized native void resumeClet();
	/**
	 * Entry points implemented in the Draroren library. They are synchronized on this activity, so
	 * native calls from the main thread, timer threads or socket threads never run at the same
	 * time. They also share that lock with grpCreateImage.
	 */
	public synchronized native void pauseClet();
	public synchronized native void startClet(int _nType, String _strIP);	
	public synchronized native void destroyClet();
	public synchronized native void paintClet();	
	public synchronized native void mediaClet(int _eventType);	
	public synchronized native void timerClet(int _nEventCD);
	// for Network
	public synchronized native void EncryptBlowFishInitialize(int _size);
	public synchronized native void DecryptBlowFishInitialize(int _size);
	public synchronized native void BlowFishEncrypt(byte []_data, int _size);
	public synchronized native void BlowFishDecrypt(byte []_data, int _size);
	public synchronized native short EzChkSum(byte[] _data, int _size);
	// Network
	public synchronized native void UserDataCB(int _nResponseCode, byte [] _ucInput, int _nInputSize);
	/**
	 * Delivered on the handler's thread, from the messages that the socket callbacks in
	 * InitNetwork post.
	 */
	public synchronized native void ConnectCB(int _nError);
	public synchronized native void ReadCB(int _nRecvSize);
	public synchronized native void SendCB(int _nSendSize);
	public synchronized native void DisconnectCB(boolean _bTimeout);
	// For SKT
	public synchronized native void GetURL(int _nType, byte[] _urlString, int _urlLen);
	
    /**
     * Used for purchase results (30001 and 30011) and for the three MESSAGE_READ events.
     */
    public synchronized native void nativePostOrderResult(int _nPaymentEvent, int _nResult1, int _nResult2);
    
    /**
     * Native pixel passes used by grpDecodeImage and grpDecodeMaskImage. The arrays are read back
     * after each call, and a ConvertMask result of 1 makes grpDecodeMaskImage build a mask.
     */
    public synchronized native void Convert565(int [] _pixels);
	public synchronized native int ConvertMask(int [] _pixels);
	public synchronized native void handleCletEvent(int _nEvent, int _prm1, int _prm2);
	/**
	 * Receives the pointer count, an action code and the full coordinate arrays. Only the first
	 * _nCount entries hold current values.
	 */
	public synchronized native void nativePostTouchEvent(int _nCount, int _nAction, int [] _nBufX, int [] _nBufY);
	
	/**
	 * Only drops references when the object is collected. It releases no native or system
	 * resources.
	 */
	protected void finalize() throws Throwable{
		mIntent = null;
		 m_oSocket = null;
		 m_oBillSock = null;
		 m_oMainLayout = null;
		 m_oSubMainLayout = null;
		 m_oInputBoxIntent = null;
		 mWebActivityIntent = null;
		 mFile = null;
		 mTimer = null;
		 mTimerTask = null;
		 mView = null;
		 m_oKeypadView = null;
		 m_oNoticeView = null;
		 mJletMedia = null;
		 handle = null;
	}
	
    /**
     * Order matters here. InitDisplay must run before the ScreenView and InitLayout are built,
     * because the layout sizes come from it, and mView must exist before InitLayout adds it. The
     * native runtime is not started here: m_jletDestroyed stays true until startClet().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.d("[Jlet.java]", "[onCreate()] Start");
        super.onCreate(savedInstanceState);
        
        // Add DGC
        DGC.initialize(this, new DGCSettings(DGCKey, DGCSecretKey), mCallback);
		
        mAPI = PaymentAPI.getInstance(this);
        mAPI.setDelegate(mPaymentDelegate);
        
        Singleton_Gloval.GetInstance().SetRunApplet(true);
        
    	// The alarm service is started only when the alarm feature is switched on in Define.
    	if(Define.SP_ALARM_ON == true) {
    		Intent i=new Intent(this, AlarmService.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startService(i);		    	
    	}
    	
		mFile = new DrarorenFile(getFilesDir());
		
		mTimer = new Timer();
		mTimerTask = new ArrayList <MyTimerTask>();
		mTimerArray = new ArrayList<Timer>();
		
		// Check Applet Intent
		mIntent = getIntent();
		
		// Setting BackKey
		if(Define.IS_IRA == true) {
			mBackKeyEnabled = true;
		}
		else {
			mBackKeyEnabled = false;
		}
		Integer.parseInt(Define.BUILD_VERSION);
		
		// 기본적으로 SoundPool을 이용하도록 설정
		mJletMedia = new JletMediaSoundPool(this);
		
		// The media backend receives the audio and vibrator services and the cache directory path.
		if( mJletMedia != null ) {
			AudioManager aMgr	= (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
			
			mJletMedia.initJletMedia(aMgr, vibrator, getCacheDir().getPath());
		}			
		
		// Spaces in the model name become hyphens, so a model reported with spaces still matches
		// its hyphenated entry below. The comparison ignores case.
		String strModel = android.os.Build.MODEL.replace(' ', '-');
		if(strModel.equalsIgnoreCase("LG-KU3700") == true ||
				strModel.equalsIgnoreCase("HTC-Desire") == true ||
				strModel.equalsIgnoreCase("Nexus-One") == true  ||
				strModel.equalsIgnoreCase("LG-SU660") == true  ||
				strModel.equalsIgnoreCase("LU2300") == true  ||
				strModel.equalsIgnoreCase("LG-LU6800") == true 
					) {
			mNotMultiTouch = true; 	// All Single Touch
		}
		else {
			mNotMultiTouch = false; 	// device Touch Event
		}

		// Make Display
		InitDisplay();

		// Make ScreenView
		mView = new ScreenView(this, this);
		mView.setOnTouchListener(this);	

		// Make Main Layout + SubMain Layout ( LinearLayout )
		InitLayout();
		
		InitInputBox();
		mWebActivityIntent = new Intent(this, SPNCWebActivity.class);

		m_ResourceIDFilenameMap = new HashMap<Integer, String>();
		// Reset so that onResume fetches the notice again for this new activity instance.
		m_ShowNotice = false;
		
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d("Flow", "onStart");
		super.onSaveInstanceState(outState);

    }
    
    /**
     * Resumes the native runtime and clears m_bPause before onResume runs. onResume's own resume
     * branch is then skipped, so resumeClet runs once per return to the activity. The screen is
     * flushed both before and after the resume.
     */
    @Override
    protected void onRestart() {      
    	if (m_bPause) {
            m_bPause = false;
            mView.flushScreen();
            resumeClet();
            mView.flushScreen();
    	}
    	
        Log.d("Flow", "onRestart");
		super.onRestart();
    }
    
	@Override
	protected void onStart() {
        Log.d("Flow", "onStart");
		super.onStart();
	}
	/**
	 * On the first resume after onCreate, m_bPause is false and nothing is resumed. The
	 * close-webview event is sent here because ShowWebActivity set m_webViewClosed when it started
	 * the web activity.
	 */
	@Override
	protected void onResume() {
        Log.d("Flow", "onResume");
        if (m_bPause) {
            m_bPause = false;
            mView.flushScreen();
            resumeClet();
        }
        if(m_webViewClosed) {
        	m_webViewClosed = false;
        	handleCletEvent(Define.kSMART_POST_EVT_CLOSE_WEBVIEW, 0, 0);
        }
        Log.d("[Jlet.java]", "[onResume()][m_ShowNotice:"+m_ShowNotice+"]");
        
        if(Define.USE_NOTICE == true) {
        	// The HTTP request and JSON parse run on a new thread; only showing the banner goes
        	// back to the UI thread, and only when the server's rtn field is 0. m_ShowNotice is
        	// set without waiting for the thread, so a quick second resume does not start another
        	// fetch.
        	if(m_ShowNotice == false) {
        		// The notice is fetched off the UI thread and shown on it.
        		new Thread() { public void run() {
		            if(isNetConnected() == true) {
		        		getNoticeTitleMessage();
		        	}
		            runOnUiThread(new Runnable() { public void run() {
			            if(m_strNoticeResult != null && m_strNoticeResult.equalsIgnoreCase("0")) {
			            	ShowNotice();
			            }
		            }});
        		}}.start();
				m_ShowNotice = true;
			}
		}
		        
        super.onResume();
        DGC.setCurrentActivity(this);
   	}

	
	/**
	 * Skips pauseClet exactly once after ShowInputBox or startEzPurchaseActivity, so the game
	 * keeps running under those activities. m_bPause then stays false, so neither onRestart nor
	 * onResume resumes anything afterwards.
	 */
	@Override
	protected void onPause() {
		Log.d("[Jlet.java]", "[onPause()] Start");
		if(m_BlockPause) {
			m_BlockPause = false;
		}
		else {
            m_bPause = true;
            pauseClet();
		}
		
		super.onPause();
    }
	protected void onStop() {
		Log.d("[Jlet.java]", "[onStop()] Start");
		super.onStop();
    }
	
	/**
	 * Starts the native runtime only once; later calls do nothing until onDestroy sets
	 * m_jletDestroyed again. Mode 2 receives the launch URL, mode 1 a fixed placeholder string.
	 */
	public void startClet() {
		if(m_jletDestroyed == true) {
			m_jletDestroyed = false;
		    String strURL = mIntent.getStringExtra("URL");
		    
		    // Launch Event
		    if(Define.IS_MUGETA) {
				mView.startAnimation();
		    }
		    else if((Define.IS_BLASTNEO == true) ||
		    		(Define.IS_ALAGOSTOP == true) || 
		    		(Define.IS_BASEBALL2011 == true) ||
		    		(Define.IS_IRA == true) ||
		    		(Define.IS_BLASTINFINITY == true)) {
		    	hideWebView();
				showAnnunciatorArea(false);
		    }
		    else if(Define.IS_FISHING) {
		    	mView.startAnimation();
		    	showAnnunciatorArea(false);	
		    }
		    else {
				mView.startAnimation();		    	
		    }
	        
	        // When a URL is given, the native side also receives it as KSC5601 bytes through
	        // GetURL, after startClet(2, ...).
	        if(strURL != null && strURL.length() > 0) {
	        	Log.d("startClet","Start with URL: " +strURL);
	        	startClet(2, strURL);
				
				Charset charset = Charset.forName("KSC5601");	
				CharsetEncoder encoder = charset.newEncoder();
				CharBuffer oCharBuffer = CharBuffer.wrap(strURL);    
				try {
					ByteBuffer oByteBuffer = encoder.encode (oCharBuffer);
					// The encoder's backing array can be longer than the encoded text, so only
					// limit() bytes are copied. A 10-byte result held in a 16-byte array gives a
					// 10-byte copy.
					byte[] pBuffer = Arrays.copyOf(oByteBuffer.array(), oByteBuffer.limit());
		        	GetURL(Define.ANDROID_HMP_GET_URL, pBuffer, pBuffer.length);	
			    } catch ( CharacterCodingException e) {
					Log.d("[Jlet.java]", "[startClet()][Exception:"+e.toString()+"]");
                }
	        } else {
	        	Log.d("[Jlet.java]", "[startClet()][Error strURL==null!!]");
	        	startClet(1, "Hello");
	        }
		}
	} 
	
	/**
	 * Sets m_jletDestroyed first so the handler drops anything still queued. The socket's network
	 * flow ends before destroyClet, so no native network callbacks arrive after teardown. Timer
	 * tasks are killed and their timers cancelled index by index from the parallel lists. mView,
	 * mFile and handle are null afterwards, so no method that uses them may run after this.
	 */
	@Override
	protected void onDestroy() {	    
	    Log.d("Flow", "onDestory");  
		m_jletDestroyed = true;

		if(m_oSocket != null) {
			((DrarorenSocket) m_oSocket).finishNetworkFlow();
		}
		destroyClet();
		if(mTimerTask != null) {
			// Timer Task는 killRun을 호출해야 함.
			for(int j=0; j < mTimerTask.size(); j++) {
				MyTimerTask timerTask = mTimerTask.get(j);
				timerTask.killRun();
				// Relies on mTimerArray having the same length as mTimerTask.
				mTimerArray.get(j).cancel();
			}
			
			mTimerTask.clear();
			mTimerTask.removeAll(mTimerTask);		
			mTimerTask = null;    
        }
		if(mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;   
		}

		if (m_oBillSock != null)	
		{
			m_oBillSock.Disconnect();
			m_oBillSock = null;	
		}		
		if(m_oKeypadView != null) {
			m_oKeypadView = null;						
		}	
		if(m_oNoticeView != null) {
			m_oNoticeView = null;						
		}		
		
		mFile = null;

		if(mView != null) {
			mView.destroy();
			mView = null;
		}
		
		if(m_oSubMainLayout != null) {
			m_oSubMainLayout.removeAllViews();
			m_oSubMainLayout.destroyDrawingCache();
			m_oSubMainLayout = null;
		}
		
		if( mJletMedia != null ) {
			mJletMedia.release();
			mJletMedia = null;
		}
    	if(m_oSocket != null) {
    		((DrarorenSocket) m_oSocket).destroy();
    		m_oSocket = null;
    	}
		
		// for Garbage Collect
		if(mIntent != null) mIntent = null;
		if(m_oInputBoxIntent != null) m_oInputBoxIntent = null;
		if(mWebActivityIntent != null) mWebActivityIntent = null;
		
		if(m_oMainLayout != null ){
			// SubMain 은 MainLayout안에 addview되어 있어서 해제가 진행된다.
			m_oMainLayout.removeAllViews();
			m_oMainLayout.destroyDrawingCache();
			m_oMainLayout = null;
		}
		
		if(handle != null ) {
			handle = null;			
		}
		
		// Removes keys 0 to m_nResourceIDKeyCnt - 1 one by one; clear() then drops any that
		// remain.
		if(m_ResourceIDFilenameMap != null) {			
			for(int i=0; i<m_nResourceIDKeyCnt; i++) {
				m_ResourceIDFilenameMap.remove(i);
			}
			m_ResourceIDFilenameMap.clear();				
			m_ResourceIDFilenameMap = null;			
		}
		
		m_nTouchArrX = null;
		m_nTouchArrY = null;
		
		m_strNoticetitle = null;
		m_strNoticeMessage = null;
		m_strNoticeResult = null;	// "0" : Ok, "1" : Nothing
		m_strMoveURL = null;
		m_bExpose = false;
		finish();
		super.onDestroy();
		
    	// The DGC session is ended after the activity's own teardown.
    	DGC.endSession();
	}	

	public int GetDisplayWidth() {
		return m_nDisplayWidth;		
	}
	public int GetDisplayHeight() {
		return m_nDisplayHeight;
	}
	public int GetGameWidth() {
		return m_nGameWidth;
	}
	public int GetGameHeight() {
		return m_nGameHeight;
	}
    
    /**
     * Logs heap statistics tagged with the class, method and line of the first stack frame of t.
     * Passing a new Throwable() therefore reports the caller's own location.
     */
    public void checkMemorySize(Throwable t) {
        String TAG = "MEMORY";
        String className = t.getStackTrace()[0].getClassName();
        String methodName = t.getStackTrace()[0].getMethodName();
        int line = t.getStackTrace()[0].getLineNumber();
        boolean bPrintJavaMemoryInfo = true;
        if( bPrintJavaMemoryInfo ) {
            int allocCount = android.os.Debug.getGlobalAllocCount();
            int allocSize = android.os.Debug.getGlobalAllocSize();
            int freedCount = android.os.Debug.getGlobalFreedCount();
            int freedSize = android.os.Debug.getGlobalFreedSize();

            int exThreadAllocSize = android.os.Debug.getThreadExternalAllocSize();
            int exGlobalAllocSize = android.os.Debug.getGlobalExternalAllocSize();

            Log.d(TAG, "["+className+"]["+methodName+"]["+line+"] allocCount="+allocCount
                    +" allocSize="+allocSize
                    +" freedCount="+freedCount );
            Log.d(TAG, "["+className+"]["+methodName+"]["+line+"] freedSize="+freedSize
                    +" exThreadAllocSize="+exThreadAllocSize
                    +" exGlobalAllocSize="+exGlobalAllocSize );
        }
        long nativeHeapSize = android.os.Debug.getNativeHeapSize();
        long nativeHeapAllocatedSize = android.os.Debug.getNativeHeapAllocatedSize();
        long nativeHeapFreeSize = android.os.Debug.getNativeHeapFreeSize();
        
        Log.d(TAG, "["+className+"]["+methodName+"]["+line+"] [total: " + nativeHeapSize + "]"
                + "[free: " + nativeHeapFreeSize + "]"
                + "[alloc: " + nativeHeapAllocatedSize + "]" );
    }

    /*****************************************************************************/
	/********************************* Private Function Area ****************************/
	/*****************************************************************************/
    /* Get Actual Display Point */
	private void InitDisplay() {
        // Worked example for a 400x240 game on a device reporting 480x800: the sizes swap to
        // 800x480, and a display height of 480 gives a width of 480*400/240 = 800, which fits, so
        // both offsets stay 0. On a 1280x720 screen the width is 1200, which leaves startX = (1280
        // - 1200) / 2 = 40.
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
        // These give the size in the current orientation, which is why the landscape check below
        // may swap them.
        m_nSystemWidth 	= display.getWidth();
        m_nSystemHeight = display.getHeight();
	        
		// defined Game Size 
		if((Define.IS_MUGETA == true) || (Define.IS_FISHING == true)) {
			m_nGameWidth = 240;
			m_nGameHeight = 296;		
		}
		else if(Define.IS_BLASTNEO == true) {
			m_nGameWidth = 240;
			m_nGameHeight = 400;		
		}
		else if(Define.IS_IRA == true) {
			m_nGameWidth = 400;
			m_nGameHeight = 240;	
		}
		else if(Define.IS_ALAGOSTOP == true) {
			m_nGameWidth = 480;
			m_nGameHeight = 320;	
		}
		else if(Define.IS_BASEBALL2011 == true) {
			m_nGameWidth = 800;
			m_nGameHeight = 480;	
		}
		else if(Define.IS_BLASTINFINITY == true) {
			m_nGameWidth = 400;
			m_nGameHeight = 240;	
		}
		
		// 가로형 게임인데 System Width와 Height가 세로형으로 들어온 경우
		if(m_nGameWidth > m_nGameHeight) {
			
			if(m_nSystemWidth < m_nSystemHeight) {
				// Swap 필요
				int temp = m_nSystemWidth;
				m_nSystemWidth = m_nSystemHeight	;
				m_nSystemHeight = temp;
			}
		}

        m_nDisplayStartX = 0;
        m_nDisplayStartY = 0;
		m_nGapKeypadDisplay = 0;
        m_nDisplayHeight = m_nSystemHeight;
		// Fits by height first, using integer arithmetic. If the result is wider than the screen,
		// it refits by width and letterboxes vertically instead.
		m_nDisplayWidth = m_nDisplayHeight*m_nGameWidth/m_nGameHeight;
			
		// fit to width and adjust by height
		if(m_nDisplayWidth > m_nSystemWidth ) {
			m_nDisplayWidth = m_nSystemWidth ;
			m_nDisplayHeight = m_nDisplayWidth*m_nGameHeight/m_nGameWidth;
		}

		if(m_nSystemHeight > m_nDisplayHeight) {
			m_nDisplayStartY = (m_nSystemHeight - m_nDisplayHeight)/2;	
		}
		if(m_nSystemWidth > m_nDisplayWidth) {
			m_nDisplayStartX = (m_nSystemWidth - m_nDisplayWidth)/2;
		}
	}
	/**
	 * mView is sized to the offsets plus the scaled size, so the game area sits centered inside
	 * it, and the sub-layout fills the system size. The notice banner is added last so it draws
	 * above the game, and it stays invisible until ShowNotice.
	 */
	private void InitLayout() {
		
		m_oMainLayout = new FrameLayout(this);
		
		m_oSubMainLayout =  new LinearLayout(this);
		m_oSubMainLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(0, 0));
		m_oSubMainLayout.setOrientation(LinearLayout.VERTICAL);
		m_oSubMainLayout.addView(mView, m_nDisplayStartX+m_nDisplayWidth, m_nDisplayStartY+m_nDisplayHeight+m_nGapKeypadDisplay);
		
		m_oMainLayout.addView(m_oSubMainLayout, m_nSystemWidth, m_nSystemHeight);
		
		if(Define.USE_NOTICE == true) {
			m_oNoticeView = View.inflate(this, R.layout.notice, null);
			m_oNoticeView.setVisibility(View.INVISIBLE);
			m_oMainLayout.addView(m_oNoticeView);
		}
		
		setContentView(m_oMainLayout);	
	}

	/**
	 * Sets the image only when the view is an ImageButton; any other view is left unchanged.
	 */
	private void setImageResource(View v, int resId) {
		if( v instanceof ImageButton ) {
			ImageButton imgButton = (ImageButton) v;
			imgButton.setImageResource(resId);
		}		
	}
	
	/**
	 * Game keypad mode hides the status bar when the system height is below 810 pixels and shows
	 * it otherwise. Browser mode always shows it. Any other code does nothing.
	 */
	private void ChangeKeypadLayout(int a_flagKeyPadEvent) {
		switch (a_flagKeyPadEvent) {
		case Define.EVENT_CHANGE_GAME_KEYPAD:
			if(m_nSystemHeight < 810) {
				showAnnunciatorArea(false);
			}
			else {
				showAnnunciatorArea(true);
			}

			break;
		case Define.EVENT_CHANGE_BROWSER_KEYPAD:
			showAnnunciatorArea(true);
			break;
		}
	}
	/**
	 * setFlags changes only the bits inside the mask, which is FLAG_FULLSCREEN here. Showing
	 * therefore clears fullscreen and hiding sets it; FLAG_FORCE_NOT_FULLSCREEN lies outside the
	 * mask and is not applied.
	 */
	private void showAnnunciatorArea(boolean a_bShow) {
		
		if(a_bShow == true) {
			// Show Annunciator Area
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, 
	    			WindowManager.LayoutParams.FLAG_FULLSCREEN);			
		}
		else {
			// hide Annunciator Area
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    			WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		}
	}	
	/**
	 * Turns each socket callback into a message posted with id 0. ReadCB, SendCB, ConnectCB and
	 * DisconnectCB then run on the handler's thread in arrival order, and are dropped while paused
	 * or destroyed.
	 */
	private void InitNetwork(ISocket a_oSocket) {
		if( a_oSocket != null ) {
			ISocket.ReadCB	cbRead		= new ISocket.ReadCB()
			{
				public void OnCallback( int aNRecvSize){ grpPostEvent( 0, Define.DRAROREN_NETWORK_RECEIVE_EVENT, aNRecvSize, 0);	}
			};
			a_oSocket.setReadCB( cbRead);

			ISocket.WriteCB	cbWrite	= new ISocket.WriteCB()
			{
				public void OnCallback(int aNSendSize){ grpPostEvent( 0, Define.DRAROREN_NETWORK_SEND_EVENT, aNSendSize, 0); }
			};
			a_oSocket.setWriteCB( cbWrite);

			ISocket.ConnectCB	cbConnect		= new ISocket.ConnectCB()
			{
				public void OnCallback( int a_nResult){ grpPostEvent( 0, Define.DRAROREN_NETWORK_CONNECT_EVENT, a_nResult, 0);	}
			};
			a_oSocket.setConnectCB( cbConnect);

			ISocket.DisconnectCB	cbDisconnect	= new ISocket.DisconnectCB()
			{
				public void OnCallback(boolean a_bTimeout){ grpPostEvent( 0, Define.DRAROREN_NETWORK_DISCONNECT_EVENT, a_bTimeout ? 1 : 0, 0); }
			};
			a_oSocket.setDisconnectCB( cbDisconnect);

		}
	}
	/*****************************************************************************/
	/********************************* Public Function Area **********************/
	/*****************************************************************************/
	//-----------------------------------------------------------------------------------------------------
	// Network Fuctions
	//-----------------------------------------------------------------------------------------------------
	public int netSocket(int a_nDomain, int a_nType) {
		// Creates the single game socket on the first call and ignores domain and type. It always
		// returns 0, and later calls reuse the same socket and callbacks.
		if (m_oSocket == null) {
			m_oSocket = new DrarorenSocket(this);
			InitNetwork(m_oSocket);
		}
		return 0;
	}
	/**
	 * Returns -2 when netSocket has not been called, -1 when the socket throws
	 * IllegalStateException, and otherwise the socket's own result. The port arrives as a signed
	 * short, so masking restores 0..65535: 50000 arrives as -15536, and & 0xFFFF gives 50000
	 * again.
	 */
	public int netSocketConnect(String a_sHost, short a_nPort) {
		if (m_oSocket == null) {
			return -2;
		}
		try {
			return m_oSocket.Connect(a_sHost, a_nPort & 0xFFFF);
		}
		catch(IllegalStateException e) {
			return -1;
		}
	}
	/**
	 * Returns -2 when there is no socket; otherwise passes the buffer and its position straight to
	 * the socket.
	 */
	public int netSocketWrite(ByteBuffer a_oBuffer) {
		if (m_oSocket == null) {
			return -2;
		}
		return m_oSocket.Write(a_oBuffer);
	}
	public int netSocketRead(ByteBuffer a_oBuffer) {
		if (m_oSocket == null) {
			return -2;
		}
		return m_oSocket.Read(a_oBuffer);
	}
	/**
	 * Disconnects but keeps the socket object, so a later netSocketConnect reuses it with the same
	 * callbacks.
	 */
	public int netSocketClose() {
		if (m_oSocket == null) {
			return -2;
		}
		m_oSocket.Disconnect();
		return 0;	
	}					
	/**
	 * Same return codes as netSocketConnect, but for m_oBillSock.
	 */
	public int netBillSocketConnect(String a_sHost, short a_nPort) {
		if (m_oBillSock == null) {
			return -2;
		}
		try {
			return m_oBillSock.Connect(a_sHost, a_nPort);
		}
		catch(IllegalStateException e)
		{
			Log.e("netSocketConnect", e.toString());
			return -1;
		}
	}		
	public int netBillSocketWrite(ByteBuffer a_oBuffer) {
		if(m_oBillSock == null) {
			return -2;
		}
		return m_oBillSock.Write(a_oBuffer);
	}
	public int netBillSocketRead(ByteBuffer a_oBuffer) {
		if(m_oBillSock == null) {
			return -2;
		}
		return m_oBillSock.Read(a_oBuffer);
	}
	public int netBillSocketClose() {
		if(m_oBillSock == null) {
			return -2;
		}
		m_oBillSock.Disconnect();
		return 0;	
	}
	//-----------------------------------------------------------------------------------------------------
	// Event Handling Functions
	//-----------------------------------------------------------------------------------------------------
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is always consumed and posted as a press. EventTranslator already maps back to
		// MC_KEY_CLEAR, so both branches post the same key. Volume keys go to the media backend
		// and are consumed only when it reports handling them. Any other key is posted translated,
		// with unmapped keys as MH_KEY_INVALID, and still gets the framework's default handling.
		boolean retVal = false;
        
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
	        // IRA Back Key
	        if(Define.IS_IRA == true) {
				grpPostEvent(0, Define.MV_KEY_PRESS_EVENT, Define.MC_KEY_CLEAR, 0);
				retVal = true;
	        }
	        else {
	        	grpPostEvent(0, Define.MV_KEY_PRESS_EVENT, EventTranslator(keyCode), 0);
	        	retVal = true;
	        }
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			retVal = mJletMedia!=null?mJletMedia.volumeUp():false;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			retVal = mJletMedia!=null?mJletMedia.volumeDown():false;
			break;				
		default:			
    		grpPostEvent(0, Define.MV_KEY_PRESS_EVENT, EventTranslator(keyCode), 0);			
			retVal = super.onKeyDown(keyCode, event);				
		}
		return retVal;	
	}
	/**
	 * Mirrors onKeyDown for releases. Volume keys also post a release here, translated to
	 * MH_KEY_INVALID.
	 */
	public boolean onKeyUp (int keyCode, KeyEvent event)
	{
		boolean retVal = false;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
    		grpPostEvent(0, Define.MV_KEY_RELEASE_EVENT, EventTranslator(keyCode), 0);
        	retVal = true;
    		break;
		default:
    		grpPostEvent(0, Define.MV_KEY_RELEASE_EVENT, EventTranslator(keyCode), 0);
			retVal = super.onKeyUp(keyCode, event);
        
		}
		
		return retVal;
	}
	
	
	/**
	 * Events with four or more pointers are consumed without reaching the native side. Coordinates
	 * are shifted by the display offset, then both axes are scaled by game width over display
	 * width; that single factor works because the display keeps the game's aspect ratio. For a
	 * 400x240 game shown at 800x480 from (0,0), a touch at (400, 240) becomes (200, 120).
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int nNativeAction = 0;
		
		int nEventCount = event.getPointerCount();
		int nAction = event.getAction();
		
		// Send Action event in case of pressed and released
		int nDownPointerIndex = -1;
		int nUpPointerIndex = -1;
		
		// 터치 4개 이상은 전송 안됨.
		if(nEventCount < 4) {
			// Event In
			for(int i=0; i<nEventCount; i++) {
				m_nTouchArrX[i] = (int) event.getX(i);
				m_nTouchArrY[i] = (int) event.getY(i);
				
				// Subtracting the offset first maps the game area's top-left corner to (0, 0).
				// Touches in the letterbox margins give negative or out-of-range values.
				m_nTouchArrX[i] = (m_nTouchArrX[i] - m_nDisplayStartX)*m_nGameWidth/m_nDisplayWidth;
				m_nTouchArrY[i] = (m_nTouchArrY[i] - m_nDisplayStartY)*m_nGameWidth/m_nDisplayWidth;
			}
			
			// There are two dispatch schemes. This branch sends one press, move or release per
			// action; the other also passes every pointer to nativePostTouchEvent.
			if(Define.MODIFY_MULTI_TOUCH_20110413 == true) {

				switch(nAction) {
					
				case MotionEvent.ACTION_DOWN: // 첫번째
					if(mNotMultiTouch == true) {
						m_prevTouchX = m_nTouchArrX[0];
						m_prevTouchY = m_nTouchArrY[0];
					}
					// 터치 정보 전달
					handleCletEvent(Define.MV_POINTER_PRESS_EVENT, m_nTouchArrX[0], m_nTouchArrY[0]);
					return true;		
				case MotionEvent.ACTION_UP: // 첫번째 
					if(mNotMultiTouch == true) {
						m_prevTouchX = -1;
						m_prevTouchY = -1;			
					}
					// 터치 정보 전달
					handleCletEvent(Define.MV_POINTER_RELEASE_EVENT, m_nTouchArrX[0], m_nTouchArrY[0]);
					return true;		
				case MotionEvent.ACTION_MOVE:
					// Single-touch devices ignore moves strictly within 10 game units of the press
					// point on both axes. After a press at (100, 50), a move to (105, 55) returns
					// false, while a move to (110, 50) is sent. Moves do not update the press
					// point, so the dead zone stays where the finger went down.
					if(mNotMultiTouch == true) {
						// ignore small moves around the previous point
						if( (m_prevTouchX-10 < m_nTouchArrX[0]) &&
								(m_nTouchArrX[0] < m_prevTouchX+10) &&
								(m_prevTouchY-10 < m_nTouchArrY[0]) &&
								(m_nTouchArrY[0] < m_prevTouchY+10) ) {
							return false;
						}
						// 터치 정보 전달
						handleCletEvent(Define.MV_POINTER_MOVE_EVENT, m_nTouchArrX[0], m_nTouchArrY[0]);
					}
					else {
						// 터치 정보 전달
						for(int i=0; i<nEventCount; i++) {
							handleCletEvent(Define.MV_POINTER_MOVE_EVENT, m_nTouchArrX[i], m_nTouchArrY[i]);
						}
					}
					return true;
				// Each pointer action reports the slot matching its number; the second-pointer
				// actions, for example, use slot 1.
				case MotionEvent.ACTION_POINTER_1_DOWN:
					handleCletEvent(Define.MV_POINTER_PRESS_EVENT, m_nTouchArrX[0], m_nTouchArrY[0]);
					return true;
				case MotionEvent.ACTION_POINTER_1_UP:
					handleCletEvent(Define.MV_POINTER_RELEASE_EVENT, m_nTouchArrX[0], m_nTouchArrY[0]);
					return true;
				case MotionEvent.ACTION_POINTER_2_DOWN: // 두번째
					// 터치 정보 전달
					handleCletEvent(Define.MV_POINTER_PRESS_EVENT, m_nTouchArrX[1], m_nTouchArrY[1]);
					return true;					
				case MotionEvent.ACTION_POINTER_2_UP: // 두번째 
					// 터치 정보 전달
					handleCletEvent(Define.MV_POINTER_RELEASE_EVENT, m_nTouchArrX[1], m_nTouchArrY[1]);
					return true;				
				case MotionEvent.ACTION_POINTER_3_DOWN: // for 3rd
					// 터치 정보 전달
					handleCletEvent(Define.MV_POINTER_PRESS_EVENT, m_nTouchArrX[2], m_nTouchArrY[2]);
					return true;
				case MotionEvent.ACTION_POINTER_3_UP: // for 3rd
					// 터치 정보 전달
					handleCletEvent(Define.MV_POINTER_RELEASE_EVENT, m_nTouchArrX[2], m_nTouchArrY[2]);
					return true;				
				}
				// Any other action is consumed without sending an event.
				return true;
			}		
			else {
				// Each branch records which pointer slot changed and the native action code. The
				// press or release path below then sends the full pointer arrays and also a single
				// event for slot 0.
				if(nAction == MotionEvent.ACTION_DOWN) {
					nDownPointerIndex = 0;
					nNativeAction = Define.MV_POINTER_PRESS_EVENT;
				} else if( nAction == MotionEvent.ACTION_POINTER_1_DOWN) {
					nDownPointerIndex = 0;
					nNativeAction = Define.MV_POINTER_PRESS_EVENT;
				} else if(nAction == MotionEvent.ACTION_POINTER_2_DOWN) {
					nDownPointerIndex = 1;
					nNativeAction = Define.ANDROID_HMP_ACTION_POINTER_2_DOWN;
				} else if(nAction == MotionEvent.ACTION_POINTER_3_DOWN) {
					nDownPointerIndex = 2;
				} else if(nAction == MotionEvent.ACTION_UP) {
					nUpPointerIndex = 0;
					nNativeAction = Define.MV_POINTER_RELEASE_EVENT;
				}
				else if(nAction == MotionEvent.ACTION_POINTER_1_UP) {
					nUpPointerIndex = 0;
					nNativeAction = Define.ANDROID_HMP_ACTION_POINTER_1_UP;
				}
				else if(nAction == MotionEvent.ACTION_POINTER_2_UP) {
					nUpPointerIndex = 1;
					nNativeAction = Define.ANDROID_HMP_ACTION_POINTER_2_UP;
				}
				else if(nAction == MotionEvent.ACTION_POINTER_3_UP) {
					nUpPointerIndex = 2;
				}
				else if(nAction == MotionEvent.ACTION_MOVE) {
					// A move sends every pointer to the native side plus a single move for slot 0,
					// then returns at once.
					nNativeAction = Define.MV_POINTER_MOVE_EVENT;
					Log.d("Jlet.java", "onTouchEvent() ACTION_MOVE");
					nativePostTouchEvent(nEventCount, nNativeAction, m_nTouchArrX, m_nTouchArrY);
					handleCletEvent(Define.MV_POINTER_MOVE_EVENT, m_nTouchArrX[0], m_nTouchArrY[0]);
					return true;

				}
				
	            if(nDownPointerIndex >= 0) {
	            	Log.d("Jlet.java", "onTouchEvent() ACTION_DOWN");
	    			nativePostTouchEvent(nEventCount, nNativeAction, m_nTouchArrX, m_nTouchArrY);
					// 터치 정보 전달
					handleCletEvent(Define.MV_POINTER_PRESS_EVENT, m_nTouchArrX[0], m_nTouchArrY[0]);
	            	return true;		
	            }
	            else if(nUpPointerIndex >= 0) {
	            	Log.d("Jlet.java", "onTouchEvent() ACTION_UP");
	    			nativePostTouchEvent(nEventCount, nNativeAction, m_nTouchArrX, m_nTouchArrY);
					// 터치 정보 전달
					handleCletEvent(Define.MV_POINTER_RELEASE_EVENT, m_nTouchArrX[0], m_nTouchArrY[0]);
		            return true;
	            }
	            // Actions that matched nothing return false, so the view can handle them.
	            return false;
			}
		}
		return true;
	}
	/**
	 * Returns the existing ID when the name is already mapped, found by scanning keys 0 to size -
	 * 1; this works because IDs are consecutive from 0. A new name gets the next ID: the first
	 * call returns 0, the next new name 1. bAssetAvailable is set true without opening the asset.
	 */
	public int knlGetResourceObjectID(String _fileName) {
		if(m_ResourceIDFilenameMap.containsValue(_fileName) == true)
		{
			int len = m_ResourceIDFilenameMap.size();
			for(int i=0; i<len; i++) {
				String value = m_ResourceIDFilenameMap.get(i);
				if(_fileName.equals(value)) {
					return i;
				}
			}
		}
		
		if( m_nResourceIDKeyCnt > MAX_RESOURCE_KEY ) {
			bAssetAvailable = false;
			return -12;
		}
		
		// The counter is incremented before the put, so the map key always equals the returned ID.
		m_nResourceIDKeyCnt++;
		m_ResourceIDFilenameMap.put(m_nResourceIDKeyCnt, _fileName);
		bAssetAvailable = true;
		return m_nResourceIDKeyCnt;
	}
	
	/**
	 * Reports the asset's available() byte count as its size. An unknown ID gives -12, and so does
	 * a failed open, which also clears bAssetAvailable. The stream is closed in finally before the
	 * value reaches the caller.
	 */
	public int knlGetResourceObjectSize(int _nResourceIDKeyCnt) { 
		if(m_ResourceIDFilenameMap.containsKey(_nResourceIDKeyCnt) == false) {
			return -12;
		}

		String fileName = m_ResourceIDFilenameMap.get(_nResourceIDKeyCnt);
		InputStream is = null;
		try {    	    
			is	= getAssets().open(fileName );
			return	is.available();
		}
		catch( Exception e ) {
			bAssetAvailable = false;
			Log.e("[Jlet.java]", "[knlGetResourceObjectSize()] 1" + e.toString());    		       		
		}
		finally {
			try {
				if( is != null) 
					is.close();
			}
			catch(Exception e) {
		    	Log.e("[Jlet.java]", "[knlGetResourceObjectSize()] 2" + e.toString());    		       
		    	return -12;
			}
			        	
		}    	
		return -12;
	}
	
   	/**
   	 * Copies the asset into _ibuf through m_bTempBuf, up to 1024 bytes per read, until at least
   	 * _nBufSize bytes have been read, then returns 0. A 2500-byte asset with _nBufSize 2500
   	 * typically takes reads of 1024, 1024 and 452. An unknown ID gives -12; so does reaching the
   	 * end of the asset early, because the -1 from read() is thrown and caught, or a put() that
   	 * does not fit.
   	 */
   	public int knlGetResourceObject(int _nResourceIDKeyCnt, ByteBuffer _ibuf,int _nBufSize) {
   		
		if(m_ResourceIDFilenameMap.containsKey(_nResourceIDKeyCnt) == false) {
			return -12;
		}   
   		
		String fileName = m_ResourceIDFilenameMap.get(_nResourceIDKeyCnt);
		Log.d("[Jlet.java]","[knlGetResourceObject()][fileName:"+fileName+"]");	
		
		InputStream is = null;
    	try {    	    
			is =
				getAssets().open(fileName );
			int nRet;
			int curRead = 0;
			do {				
    			nRet = is.read(m_bTempBuf);
        		if(nRet < 0) {
        			throw new Exception("Bad read()");
        		}
        		curRead += nRet;
    			_ibuf.put(m_bTempBuf, 0, nRet);			
			} while(curRead<_nBufSize);
			
			return 0;
		}
		catch( Exception e ) {
        	Log.e("[Jlet.java]", "[knlGetResourceObject()] 1 ["+ e.toString()+ "]");
        	return -12;
    	} 
    	finally {
    		try {
	    		if( is != null )
	    			is.close();
    		}
        	catch( Exception e ){        	
            	Log.e("[Jlet.java]", "[knlGetResourceObject()] 2 ["+ e.toString()+ "]");
        	}
    	}
    }
    /**
     * 1 after the last successful lookup, 0 after a failure.
     */
    public int isAssetAvailable() {
		return bAssetAvailable ? 1 : 0;
    }
    
	/**
	 * Schedules a one-shot task for a timer UID after _nDelay ms. An existing UID keeps its list
	 * index: its task is killed and replaced, and its Timer is purged and reused if the old task
	 * had finished its run, or cancelled and replaced if it had not. A new UID appends a Timer and
	 * a task at matching indexes. Returns the new task, or null after onDestroy or on any
	 * exception.
	 */
	Object knlSetTimer(int _nUid, int _nDelay) {
		try {
			if(mTimerArray != null) {
				int nResult = -1;	
				boolean bNeedNewTimer = false;
				
				// Delays below 10 ms are raised to 10, so a request for 0 fires after about 10 ms.
				if(_nDelay < 10) _nDelay = 10;
				
				for(int i=0; i<mTimerArray.size(); i++) {
					MyTimerTask aTimerTask = mTimerTask.get(i);
					if(aTimerTask.getUid() == _nUid) {
						nResult = i;
						if(aTimerTask.getEndRun() == true) {
							bNeedNewTimer = false;
						}
						else {
							bNeedNewTimer = true;
						}
						aTimerTask.killRun();
						aTimerTask.cancel();					
						break;
					}
				}
				
				MyTimerTask newTimerTask = new MyTimerTask();
				newTimerTask.setUid(_nUid);
				newTimerTask.setHandler(handle);
				
				if(nResult != -1) {
					mTimerTask.set(nResult, newTimerTask);
					Timer aTimer =  mTimerArray.get(nResult);
					if(bNeedNewTimer == true) {
						aTimer.cancel();
						aTimer.purge();
						aTimer = new Timer();
						mTimerArray.set(nResult, aTimer);				
					}
					else {
						aTimer.purge();	
					}
					aTimer.schedule(newTimerTask, _nDelay);
					return newTimerTask;
				}
				
				Timer aTimer = new Timer();
				mTimerArray.add(aTimer);
				mTimerTask.add(newTimerTask);					
				aTimer.schedule(newTimerTask, _nDelay);
				return newTimerTask;
			}
		}
		catch( Exception e ) {
			Log.e("[Jlet.java][knlSetTimer()]", "[" + e.toString()+ "]");    		       		
		}    	
		return null;
	}
	
	/**
	 * Stops and forgets the timer with that UID. The same index is removed from both lists so they
	 * stay aligned; an unknown UID does nothing.
	 */
	void knlUnSetTimer(int _nUid) {		
		if(mTimerTask != null) {
			MyTimerTask timerTask; 
			int j;
			for(j=0; j<mTimerTask.size(); j++) {
				timerTask = mTimerTask.get(j);
				if(timerTask.getUid() == _nUid) {
					Log.d("[Jlet.java]", "[knlUnsetTimer] : " + j + "  : nUid : "+_nUid);
					timerTask.killRun();
					timerTask.cancel();
					mTimerArray.get(j).cancel();
					mTimerArray.get(j).purge();
					mTimerArray.remove(j);
					mTimerTask.remove(j); 
					return;
				}
			}
		}
	}

	/**
	 * Wall-clock milliseconds since the epoch, so the value jumps if the device clock is changed.
	 */
	public long knlCurrentTime() {
		return System.currentTimeMillis();
	}
	
    /**
     * Free bytes within the Java heap already allocated, not free memory on the device.
     */
    public long knlGetFreeMemory() {
	    return Runtime.getRuntime().freeMemory();
    }
	    
    /**
     * The current Java heap size, which can grow as the VM allocates more.
     */
    public long knlGetTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}
	
	/**
	 * Uses the SIM line number when it is non-blank. Otherwise it returns the first line of
	 * userid.etz when that file exists (fsIsExist returns 0), or the fixed eleven-digit
	 * placeholder when the file is missing or unreadable. The line read from the file is not
	 * trimmed.
	 */
	public String getPhoneNumber() {
       	TelephonyManager oTelephony = ((TelephonyManager)(getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)));
    	String strLine1Number = oTelephony.getLine1Number();
    	if( strLine1Number == null || strLine1Number.trim().equals(""))   { 
    		strLine1Number="01000000000";
    		
    		// Fall back to the user id saved in userid.etz
    		if(fsIsExist("userid.etz", 1) == 0) {
		        
				try {
					InputStream in = openFileInput("userid.etz");
		
					if (in != null) {
						InputStreamReader input = new InputStreamReader(in);
						BufferedReader reader = new BufferedReader(input);
		
						try {
							String str = reader.readLine();
							in.close();
							return str;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
    		}
    	}    
        return strLine1Number;
	}
	/**
	 * Writes the bytes of the requested property at the buffer's position, truncated to the
	 * buffer's capacity, so the buffer should start at position 0. Unknown property names only log
	 * and leave the buffer untouched.
	 */
	public void knlGetSystemProperty(String a_strPropertyType, ByteBuffer a_oReturnBuffer)
	{		
		if(a_strPropertyType.compareTo("WIPISTANDARDVERSION") == 0) {
			String strVersion = "WIPI1.2";
			int nCapacity = a_oReturnBuffer.capacity();
			int nByteLength = strVersion.getBytes().length;
			int nMinLength = (nCapacity > nByteLength)? nByteLength : nCapacity;
			a_oReturnBuffer.put(strVersion.getBytes(), 0, nMinLength);
		}		
		else if(a_strPropertyType.compareTo("PHONENUMBER") == 0) {
			String strLine1Number = getPhoneNumber();
			int nCapacity = a_oReturnBuffer.capacity();
			int nByteLength;
			int nMinLength;
			
	        if(strLine1Number == null || strLine1Number.trim().equals("")) {
	        	strLine1Number = "01000000000";
	        }
	        
	        strLine1Number = strLine1Number.trim();
			// Keeps the last 10 characters and prepends 0. The placeholder 01000000000 becomes 0 +
			// 1000000000, which is the same string again; a 5-character value such as 12345 keeps
			// all of it and becomes 012345.
			String strPhoneNumber = String.format("0%s", strLine1Number.substring(Math.max(0, strLine1Number.length()-10)));
	        nByteLength = strPhoneNumber.getBytes().length;
	        nMinLength = (nCapacity > nByteLength)? nByteLength : nCapacity;
	        
	        a_oReturnBuffer.put(strPhoneNumber.getBytes(), 0, nMinLength);
		}
		else if(a_strPropertyType.compareTo("PHONEDEVICEINFO") == 0) {
	        TelephonyManager oTelephony = ((TelephonyManager)(getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)));
			int nCapacity = a_oReturnBuffer.capacity();
	        int nByteLength, nMinLength;
	        String strUniqueNumber = "";
	        
	        // Prefers the device ID, falls back to the SIM serial, and writes nothing when both
	        // are blank.
	        String strDeviceID = oTelephony.getDeviceId();
	        if(strDeviceID == null || strDeviceID.trim().equals("")){
	        	String strSimSerialNumber = oTelephony.getSimSerialNumber();
	            if(strSimSerialNumber != null && !strSimSerialNumber.trim().equals("")){
	            	strUniqueNumber = strSimSerialNumber;
	            }        	
	        }
	        else {
	        	strUniqueNumber = strDeviceID;
	        }
	        
			// Longer values keep their last 20 characters; a 24-character ID keeps characters 4 to
			// 23.
			if( strUniqueNumber.length() > 20 ) {
				strUniqueNumber = String.format("%s", strUniqueNumber.trim().substring( strUniqueNumber.length() - 20) );
			}
	        
	        nByteLength = strUniqueNumber.getBytes().length;
	        nMinLength = (nCapacity > nByteLength)? nByteLength : nCapacity;
	        a_oReturnBuffer.put(strUniqueNumber.getBytes(), 0, nMinLength);               	
		}
		
		else if(a_strPropertyType.compareTo("PHONEMODEL") == 0){
			String strModelName = Build.MODEL;
			int nCapacity = a_oReturnBuffer.capacity();
			int nByteLength, nMinLength;
			
	        nByteLength = strModelName.getBytes().length;
	        nMinLength = (nCapacity > nByteLength)? nByteLength : nCapacity;
	        a_oReturnBuffer.put(strModelName.getBytes(), 0, nMinLength);    
		}				
		else if(a_strPropertyType.compareTo("CURRENTCH") == 0) {
			int nCapacity = a_oReturnBuffer.capacity();
	        int nByteLength, nMinLength;
	        
	        // N when neither Wi-Fi nor mobile is connected or connecting, W when either one is.
	        String strNetState = "N";	// Local
	        
	        // Wi-Fi or mobile, as isNetConnected checks them.
	        if (isNetConnected()) {
	        	strNetState = "W";
	        }	

	        nByteLength = strNetState.getBytes().length;
	        nMinLength = (nCapacity > nByteLength)? nByteLength : nCapacity;
	        a_oReturnBuffer.put(strNetState.getBytes(), 0, nMinLength);           		
		}
		else if(a_strPropertyType.compareTo("PLATFORMVERSION") == 0){
			// The SDK level as a decimal string, for example 8 for API level 8.
			String strSDKVersion = Build.VERSION.SDK;
			int nCapacity = a_oReturnBuffer.capacity();
			int nByteLength, nMinLength;
			
	        nByteLength = strSDKVersion.getBytes().length;
	        nMinLength = (nCapacity > nByteLength)? nByteLength : nCapacity;
	        a_oReturnBuffer.put(strSDKVersion.getBytes(), 0, nMinLength);    
		}
		else {
			Log.d("Jlet.java", "[knlGetSystemProperty] MC_knlGetSystemProperty not Yet, ["+a_strPropertyType+"]");
		}
	}
	public void knlExit() {
		System.exit(-1);
		android.os.Process.killProcess(android.os.Process.myPid());
	}	
	/**
	 * The fs* methods pass straight through to DrarorenFile and share its return codes. They must
	 * not be called after onDestroy, which clears mFile.
	 */
	public Object fsOpen(String name, int flag, int aMode) {
		return mFile.fsOpen(name, flag, aMode);
	}
	
	public int fsRead(Object fd, ByteBuffer buf, int len) {
		return mFile.fsRead(fd, buf, len);
	}	
	
	public int fsWrite(Object fd, ByteBuffer buf, int len) {
		return mFile.fsWrite(fd, buf, len);	
	}
	public int fsClose(Object fd) {
		return mFile.fsClose(fd);
	}
	
	public int fsSeek(Object fd, int pos, int where) {
		return mFile.fsSeek(fd, pos, where);
	}
	public int fsRemove(String name) {
		return mFile.fsRemove(name);
	}
	public int fsRename(String oldname, String newname, int aMode) {
		return mFile.fsRename(oldname, newname, aMode);
	}
	public int fsMkDir(String dirName) {
		return mFile.fsMkDir(dirName);	
	}
	public int fsRmDir(String dirName) {
		return mFile.fsRmDir(dirName);		
	}
	public int fsTotalSpace() {
		return mFile.fsTotalSpace();
	}					
	public boolean fsIsDirectory() {
		return mFile.fsIsDirectory();
	}
	public int fsFileSize() {
		return mFile.fsFileSize();
	}						
	public int fsFileAttri(String name, int aMode) {
		return mFile.fsFileAttri(name, aMode);
	}
	public int fsGetCounts(String dirName) {
		return mFile.fsGetCounts(dirName);		
	}
	public int fsIsExist(String name, int aMode) {
		return mFile.fsIsExist(name, aMode);
	}
	//-----------------------------------------------------------------------------------------------------
	// Graphics Functions
	//-----------------------------------------------------------------------------------------------------
	Object grpDecodeImage(ByteBuffer data, int offset, int length) {
		// Reads length bytes from the buffer's current position and decodes them as an image file.
		// With NEW_ALPHA_PROCESS, the ARGB_8888 bitmap is returned as decoded. Otherwise its
		// pixels pass through Convert565 and are written into a new RGB_565 bitmap of the same
		// size, and the decoded bitmap is recycled. Returns null when decoding fails or any
		// exception occurs.
		Bitmap bitmap565;
		
	    if( Define.NEW_ALPHA_PROCESS == true ) {
	        try {
	        	BitmapFactory.Options options = new BitmapFactory.Options();
	        	byte[] rawdata = new byte[length];
	        	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        	if( rawdata == null ) {
	        		Log.d("MEMORY","[grpDecodeImage] ALLOCATING rawdata " + length + " BYTES FAILED");
	            	bitmap565 = null;
	        	}
	        	else {
		    		data.get(rawdata, 0, length);
		    		bitmap565 = BitmapFactory.decodeByteArray(rawdata, 0, length, options);
		    		if(bitmap565 == null) {
		    			bitmap565 = null;
		    		}
	        	}
	        } catch (Exception e) {
	        	Log.d("[Jlet.java]", "[grpDecodeImage()][Exception:"+e.toString()+"]");	
				e.printStackTrace();
				bitmap565 = null;
	        }
	    } else
	    {
	        try {
	        	BitmapFactory.Options options = new BitmapFactory.Options();
	        	byte[] rawdata = new byte[length];
	        	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        	if( rawdata == null ) {
	        		Log.e("MEMORY","[grpDecodeImage] ALLOCATING rawdata " + length + " BYTES FAILED");
	        		return null;
	        	}
	        	data.get(rawdata, 0, length);
	        	Bitmap bitmap = BitmapFactory.decodeByteArray(rawdata, 0, length, options);
	        	if( bitmap == null ) {
		    		return null;
	        	}
	
	            // The ARGB bitmap, the RGB_565 bitmap and the int array all exist at once, which
	            // is about 4 + 2 + 4 bytes per pixel. A 200x100 image therefore needs about
	            // 200,000 bytes at the peak.
	            bitmap565 = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.RGB_565);
	            if( bitmap565 == null ) {
	            	Log.e("MEMORY","[grpDecodeImage] CREATING bitmap565 FAILED");
	            	bitmap.recycle();
	        		return null;
	            }
	        	int [] nPixels = new int[options.outWidth*options.outHeight];
	        	if( nPixels == null ) {
	        		Log.e("MEMORY","[grpDecodeImage] ALLOCATING nPixels " + options.outWidth*options.outHeight + " BYTES FAILED");
	            	bitmap.recycle();
	        		return null;
	        	}
	    		bitmap.getPixels(nPixels, 0, options.outWidth, 0, 0, options.outWidth, options.outHeight);
	    		// The array is read back after Convert565, so the native pass works on it in
	    		// place.
	    		this.Convert565(nPixels);
	
	    		bitmap565.setPixels(nPixels, 0, options.outWidth, 0, 0, options.outWidth, options.outHeight);
	            bitmap.recycle();
	        } catch (Exception e) {
	        	Log.e("[Jlet.java]", "[grpDecodeImage()][Exception:"+e.toString()+"]");	
				e.printStackTrace();
				bitmap565 = null;
	        }
	    }
		return bitmap565;
	}
	
	/**
	 * Decodes length bytes from the buffer's position and lets ConvertMask rewrite the pixels.
	 * When it returns 1, the low byte of each rewritten pixel becomes one mask byte in a new
	 * direct buffer, in row order, so a 4x2 image gives 8 bytes. Any other ConvertMask result, a
	 * decode failure or an exception gives null.
	 */
	Object grpDecodeMaskImage(ByteBuffer data, int offset, int length) {
    	try {
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	byte[] rawdata = new byte[length];
        	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        	
        	if( rawdata == null ) {
        		Log.e("[Jlet.java]", "[grpDecodeMaskImage()] ALLOCATING rawdata " + length + " BYTES FAILED");
        		return null;
        	}
        	data.get(rawdata, 0, length);
        	Bitmap bitmap = BitmapFactory.decodeByteArray(rawdata, 0, length, options);
      		if( bitmap == null ) {
        		Log.e("[Jlet.java]", "[grpDecodeMaskImage()] ALLOCATING nPixels " + options.outWidth*options.outHeight + " BYTES FAILED");
        		return null;
        	}
        	
        	int [] nPixels = new int[options.outWidth*options.outHeight];
        	if( nPixels == null ) {
        		Log.e("[Jlet.java]", "[grpDecodeMaskImage()] ALLOCATING nPixels " + options.outWidth*options.outHeight + " BYTES FAILED");
            	bitmap.recycle();
        		return null;
        	}
    		bitmap.getPixels(nPixels, 0, options.outWidth, 0, 0, options.outWidth, options.outHeight);
    		if( this.ConvertMask(nPixels) == 1 ) {
    			byte [] bMaskPixels = new byte[options.outWidth*options.outHeight];
            	if( bMaskPixels == null ) {
            		Log.e("[Jlet.java]", "[grpDecodeMaskImage()] ALLOCATING nPixels " + options.outWidth*options.outHeight + " BYTES FAILED");
                	bitmap.recycle();
            		return null;
            	}
            	for( int i = 0; i < bMaskPixels.length; i++ )
                	bMaskPixels[i] = (byte)nPixels[i];
            	ByteBuffer alphaBuffer = ByteBuffer.allocateDirect(bMaskPixels.length);
            	alphaBuffer.put(bMaskPixels);
            	bitmap.recycle();
                return alphaBuffer;
    		} 
        } catch (Exception e) {
        	Log.e("[Jlet.java]", "[grpDecodeMaskImage()][Exception:"+e.toString()+"]");           
			e.printStackTrace();
        }
		return null;
	}
	
	/**
	 * Copies the bitmap's pixels into a new direct little-endian buffer of height * rowBytes
	 * bytes, then recycles the bitmap, so the Bitmap must not be used afterwards. For an RGB_565
	 * bitmap 100 pixels wide and 50 high, rowBytes is 200 and the buffer holds 10000 bytes.
	 */
	synchronized Object grpCreateImage(Object obj) {
		Bitmap bitmap = (Bitmap) obj;
		ByteBuffer bb = ByteBuffer.allocateDirect(bitmap.getHeight() * bitmap.getRowBytes());
		if( bb == null ) {
    		Log.e("MEMORY","[grpCreateImage] ALLOCATING bb " + bitmap.getHeight() * bitmap.getRowBytes() + " BYTES FAILED");
			return null;
		}
		bb.order(ByteOrder.LITTLE_ENDIAN);
		// copyPixelsToBuffer fills from position 0 and leaves the position at the end of the
		// written pixels.
		bitmap.copyPixelsToBuffer(bb);
		bitmap.recycle();
		return bb;
	}

	/**
	 * 1 when the bitmap may contain transparent pixels, otherwise 0.
	 */
	int getHasAlpha(Object obj) {
		Bitmap bitmap = (Bitmap) obj;
		return ((bitmap.hasAlpha() == true) ? 1 : 0);
	}
	
	/**
	 * With id 0, ordinary events go through the handler, so they run on the main thread in order
	 * and are dropped while paused or destroyed; the push and alarm codes are handled directly
	 * here instead. With id 1, store, purchase, web and DGC requests are handled. Any other id
	 * does nothing.
	 */
	public void grpPostEvent(int id, int what, int arg1, int arg2) {
		if(id == 0) {
			// push / alarm events are handled here, everything else goes to the handler
			if(what != Define.kSMART_POST_EVT_PUSH_START && what != Define.kSMART_POST_EVT_PUSH_STOP && what != Define.kSMART_POST_EVT_PUSH_OFF && what != Define.kSMART_POST_EVT_PUSH_ON && what != Define.kSMART_POST_EVT_SET_ALARM 
					&& what != Define.kSMART_POST_EVT_START_ALARM && what != Define.kSMART_POST_EVT_RESET_ALARM && what != Define.kSMART_POST_EVT_INVISIBLE_ALARM && what != Define.kSMART_POST_EVT_VISIBLE_ALARM) {
				// The message is bound to the handler, so callers on any thread get delivery on
				// the main thread.
				Message msg = Message.obtain(handle, what, arg1, arg2);
				handle.sendMessage(msg);
			}
			else {
				// push.dat marks push as stopped: PUSH_STOP writes 1 into it, PUSH_START deletes
				// it, and START_ALARM does nothing while the file holds any bytes. PUSH_OFF,
				// PUSH_ON, RESET_ALARM and VISIBLE_ALARM are accepted but cause no action.
				String filename = "push.dat";
				if(what == Define.kSMART_POST_EVT_PUSH_STOP) {
					if(Define.PUSH_SERVICE_ON) {
						int bStop = 1;
						try {
							FileOutputStream fos = getApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE);
							fos.write(Integer.toString(bStop).getBytes());
							fos.close();
						} catch (Exception e) {
						}
					}
				}
				else if(what == Define.kSMART_POST_EVT_PUSH_START) {
					if(Define.PUSH_SERVICE_ON && fsIsExist(filename, 1) == 0) {
						fsRemove(filename);
					}
				}
				else if(what == Define.kSMART_POST_EVT_SET_ALARM) {
					// Stores the alarm's base time; START_ALARM adds ALARM_TIME seconds to it.
					SharedPreference.setLong(this, "START_TIME", System.currentTimeMillis());
				}
				else if(what == Define.kSMART_POST_EVT_START_ALARM) {
					// For a freshly opened small file, available() gives its length; only whether
					// that length is zero matters here.
					try {
						FileInputStream file = getApplicationContext().openFileInput(filename);
						byte[] data = new byte[file.available()];
						file.close();
						int dataLen = data.length;
						if(dataLen > 0) {
							return;
						}
					} catch (FileNotFoundException e) {
						Log.d("push.dat FileNotFoundException", e.toString());
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Schedules AlarmActivity at START_TIME plus ALARM_TIME seconds. With
					// ALARM_TIME 3600, the alarm fires one hour after the last SET_ALARM. Request
					// code 0 with FLAG_UPDATE_CURRENT gives an equal PendingIntent each time, so a
					// newer START_ALARM replaces the pending alarm.
					Intent intent = new Intent(this, AlarmActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					long firstTime = SharedPreference.getLong(this, "START_TIME");
					firstTime += (long) (Define.ALARM_TIME * 1000);
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC, firstTime, pendingIntent);
				}
				else if(what == Define.kSMART_POST_EVT_INVISIBLE_ALARM) {
					// Cancels the broadcast alarm whose intent targets AlarmService with the
					// restart action. The intent must match the one used to register the alarm for
					// the cancel to take effect.
					Log.d("AlarmService", "unregisterRestartAlarm");
					Intent intent = new Intent(this, AlarmService.class);
					intent.setAction("ACTION.RESTART.AlarmService");
					PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am.cancel(sender);
				}
			}
		}
		else if(id == 1) {
            // 30000 only checks the network and shows the network dialog when offline. 50000 opens
            // the DGC mall when online, and otherwise shows the same dialog.
            if(what == 30000)
            {
    			if(isNetConnected() == false ) {
    				showDialog(DIALOG_NEED_NETWORK);
    			}
            }
            else if (what == 30010) {
            	// arg1 is the item ID and id, which is 1 here, becomes the app ID. The purchase
            	// screen is asked for item info, and onActivityResult reports event 30011 when its
            	// result carries ITEM_INFO true.
            	startEzPurchaseActivity(id, arg1, true);
            }
            else if (what == 30009) {
            	// CLEAR_TOP brings back an existing web activity in the task and closes the
            	// activities above it.
            	Intent intent = new Intent(this, SPNCWebActivity.class);
            	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(intent);
            }
            else if(what == 50000) {
            	if(isNetConnected() == true)
            	{
            		DGC.showMall();
            	}
            	else
            	{
            		showDialog(DIALOG_NEED_NETWORK);
            	}
            }
            else if(what == 50003) {
            	// The user's answer arrives in mCallback, which exits on confirm.
            	DGC.showExitGameAlert();
            }
            else if(what == 50002) {
            	DGC.showOnlineDashboard();
            }
		}
	}
    
	/**
	 * Big-endian: the last array byte holds the lowest 8 bits. 0x01020304 with size 4 gives {1, 2,
	 * 3, 4}; with size 2 only the low bytes remain, giving {3, 4}.
	 */
	public static byte [] intToByteArray(int value, int sizeofbuff) {
	    byte[] b = new byte[sizeofbuff];
	    for ( int i = 0; i < sizeofbuff; i++) {
	        int offset = (b.length - 1 - i) * 8;
	        b[i] = (byte)((value >>> offset) & 0xFF);
	    }
	    return b;
	}
	
	/**
	 * With offset 0, the bytes are read big-endian and unsigned: {0, 0, 1, 2} gives 258, and {0,
	 * 0, 0, 0xFF} gives 255.
	 */
	public static int byteArrayToInt(byte [] b, final int offset, final int len) {
	    int value = 0;
	    for (int i = offset; i < offset+len; i++) {
	        int shift = (len - 1 - i) * 8;
	        value += (b[i] & 0x000000FF) << shift;
	    }
	    return value;
	}
	    		
	int getBitmapHeight(Object obj) {
		Bitmap bitmap = (Bitmap) obj;
		return bitmap.getHeight();
	}

	int getBitmapWidth(Object obj) {
		Bitmap bitmap = (Bitmap) obj;
		return bitmap.getWidth();
	}
	/**
	 * Copies a native frame into the screen bitmap and redraws, but only after hideWebView and
	 * never while the input box is open. The buffer must hold the frame in the screen bitmap's
	 * size and pixel format, starting at its current position.
	 */
	void flushBitmap(ByteBuffer _rawData) {
		
		if(m_isShowInputBox == true) {
			// 입력박스 표시중이면 막아준다.
		}
		else if(m_webViewHidden == true) {
			mView.getScreen().copyPixelsFromBuffer(_rawData);
			mView.flushScreen();
		}
	}

	/**
	 * Opens the URL in any app that handles ACTION_VIEW; startActivity throws when no such app
	 * exists.
	 */
	void CallWebBrowser(String strURL, int nLength) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri u = Uri.parse(strURL);
        i.setData(u);
        startActivity(i);	
	}
	
	/**
	 * Opens the product in the store app found by isTStroeInstalled, using strURL as the product
	 * ID for requestCollaboration. When the app is missing, it only logs.
	 */
	void CallTStore(String strURL, int nLength) {	
		// Go TStore
		if(isTStroeInstalled())
		{
			Log.d("[Jlet.java]", "[CallTStore()] Let's go TStore");
			startActivity(requestCollaboration(this, strURL));
			Log.d("[Jlet.java]", "[CallTStore()] OK, I'm in TStore");
		
		}
		else {
			Log.d("[Jlet.java]", "[CallTStore()] Tstore not installed");
		}
	}
	
	/**
	 * Acts on the notice's download URL. The store-scheme pattern requires exactly ten characters
	 * after a 00-prefixed product path, and the last ten characters are passed as the product ID,
	 * such as 0012345678. An http URL opens the browser instead, and anything else does nothing.
	 */
	void CallTStore2(int nIndex) {	
		// Go TStore
		if(m_strMoveURL.matches("tstore://PRODUCT_VIEW/00........"))
		{
			if(isTStroeInstalled()) {
				Log.e("[Jlet.java]", "[CallTStore()] Let's go TStore");
				startActivity(requestCollaboration(this, m_strMoveURL.substring(m_strMoveURL.length() - 10)));
				Log.d("[Jlet.java]", "[CallTStore()] OK, I'm in TStore");
			}
			else {
				Log.d("[Jlet.java]", "[CallTStore()] Tstore not installed");
			}	
		}
		else if(m_strMoveURL.startsWith("http://"))
		{		
			Uri uri = Uri.parse(m_strMoveURL);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	
	/**
	 * Scans every installed application and matches when the store's package name appears anywhere
	 * within a package name.
	 */
	Boolean isTStroeInstalled(){

		PackageManager pm = getPackageManager();		

		List<ApplicationInfo> appList = pm.getInstalledApplications(0);
		
		int nSize = appList.size();

		for (int i=0; i<nSize; i++) {

			ApplicationInfo app = appList.get(i);

			if (app.packageName.indexOf("com.skt.skaf.A000Z00040") != (-1)) return true;

		}
		return false;

	}	
	
	/**
	 * Prefers the preloaded store package, then the separately installed one, each only at
	 * versionCode 1102 or above. The URL goes out as data with a store-specific MIME type through
	 * startService, not startActivity. When neither package qualifies, only a log line results.
	 */
	void CallOllehMarket(String strURL, int nLength) {
	
		if(isPreloadOllehMarketInstalled()) {
			Log.d("[Jlet.java]", "[CallOllehMarket()] Let's go CallOllehMarket");
			Intent intent = new Intent();
			Uri uri = Uri.parse(strURL);
			intent.setDataAndType(uri, "vnd.olleh.app.store/vnd.contents.introduce");
			intent.setPackage("com.kt.olleh.storefront");
			startService(intent);
			Log.d("[Jlet.java]", "[CallOllehMarket()] OK, I'm in CallOllehMarket");
		} else {
			
			if(isInstalledOllehMarketInstalled()) {
				Intent intent = new Intent();
				Uri uri = Uri.parse(strURL);
				intent.setDataAndType(uri, "vnd.olleh.app.store/vnd.contents.introduce");
				intent.setPackage("com.kt.olleh.istore");
				startService(intent);
			} else {
				Log.d("[Jlet.java]", "[CallOllehMarket()] CallOllehMarket not installed");
			}
		}
	}	
	/**
	 * getPackageInfo throws when the package is absent, and the catch turns that into false. An
	 * older version also gives false.
	 */
	Boolean isPreloadOllehMarketInstalled(){
		try {
			 	PackageInfo packageInfo = getPackageManager().getPackageInfo("com.kt.olleh.storefront", 0);
				if (packageInfo.versionCode >= 1102) return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return false;
	}

	Boolean isInstalledOllehMarketInstalled(){
		try {
			 	PackageInfo packageInfo = getPackageManager().getPackageInfo("com.kt.olleh.istore", 0);
				if (packageInfo.versionCode >= 1102) return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return false;
	}
	
									
	/**
	 * Launches the store's entry activity in a new task, with the URL in the payload extra. Does
	 * nothing when isOZStoreInstalled finds no match.
	 */
	void CallOZStore(String strURL, int nLength) {
		if(isOZStoreInstalled()) {
			Log.d("[Jlet.java]", "[CallOZStore()] Let's go CallOllehMarket");
			Intent intent = new Intent();
			intent.setClassName("android.lgt.appstore", "android.lgt.appstore.Store");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("payload", strURL);
			startActivity(intent);
			Log.d("[Jlet.java]", "[CallOZStore()] OK, I'm in CallOllehMarket");
		}
	}
		
	/**
	 * Same substring scan over installed packages as isTStroeInstalled, but with this store's
	 * package name.
	 */
	Boolean isOZStoreInstalled(){
		PackageManager pm = getPackageManager();		
		List<ApplicationInfo> appList = pm.getInstalledApplications(0);	
		int nSize = appList.size();
		for (int i=0; i<nSize; i++) {
			ApplicationInfo app = appList.get(i);
			if (app.packageName.indexOf("android.lgt.appstore") != (-1) ) return true;
		}
		return false;
	}
	
	/*****************************************************************************************************/
	/********************************* onActivityResult Event Handling  **********************************/
	/******************************************************************************************************/
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	     // Input-box results are encoded to KSC5601 and passed to UserDataCB with the code chosen
	     // by the returned EVENT_TYPE; a cancel passes a null buffer of length 0. Both clear
	     // m_isShowInputBox so flushBitmap draws again. Purchase results (12349) become event
	     // 30011 with the info result and error code when ITEM_INFO is true, or else 30001 with
	     // the order state. This runs before onResume.
	     super.onActivityResult(requestCode, resultCode, data);
	      
	     switch(requestCode) {
	     case Define.INPUTBOX_ACTIVITY:	// Input box
	    	 
		     if( resultCode == RESULT_OK ) {        
			     String strBuffer = data.getExtras().getString("data");
			     int eventCode = data.getExtras().getInt("EVENT_TYPE");
			 	Charset charset = Charset.forName("KSC5601");	
				CharsetEncoder encoder = charset.newEncoder();
				CharBuffer oCharBuffer = CharBuffer.wrap(strBuffer);
				try {     
     				ByteBuffer oByteBuffer = encoder.encode(oCharBuffer);
     				// Copies only limit() bytes, as in startClet().
     				byte [] pBuffer = Arrays.copyOf(oByteBuffer.array(), oByteBuffer.limit());
     				if(eventCode == Define.EVT_ORIGINAL_INPUTBOX) {			
		            	this.UserDataCB(Define.ANDROID_HMP_GET_FROM_INPUTBOX, pBuffer, pBuffer.length);	
     				}
     				else if(eventCode == Define.kSMART_POST_EVT_CLOSE_AUTOMATA) {
		            	this.UserDataCB(Define.kSMART_POST_EVT_CLOSE_AUTOMATA, pBuffer, pBuffer.length);	
     				}
		     		m_isShowInputBox = false;
				} catch ( CharacterCodingException e) {
	     			Log.d("[Jlet.java]", "[onActivityResult()][Exception:"+e.toString()+"]");
				}
		     }
		     else if( resultCode == RESULT_CANCELED ) {
		     	// 리턴 데이터가 없을 경우
		     	this.UserDataCB(Define.DRAROREN_CALCEL_TEXTBOX, null, 0);	
		     	m_isShowInputBox = false;
		     }
	    break;				    
	     case Define.WEB_ACTIVITY:	// Web activity
		     if( resultCode == RESULT_OK ) {        
			     data.getExtras().getInt("EVENT_TYPE");
		     }
		     break;	     
	     case 12349:	// EzPurchase
	    	 
			int result = data.getExtras().getInt("ORDER_STATE");
			data.getExtras().getLong("ORDER_NUMBER");
			boolean isGetItemInfo = data.getExtras().getBoolean("ITEM_INFO");
			int itemInfoResult = data.getExtras().getInt("ITEM_INFO_RESULT");
			int errorCode = data.getExtras().getInt("ITEM_ERROR_CODE");
			
			if(isGetItemInfo == true) {
				this.nativePostOrderResult(30011, itemInfoResult, errorCode);
			}
			else {
				this.nativePostOrderResult(30001, result, 0);				
			}  	    					    	 
	     break;
	     }
	     
	}	
	
	/**
	 * Creates the input box intent once; executeAutomata later replaces it with a new one.
	 */
	private void InitInputBox() 
	{
		if( m_oInputBoxIntent == null ) 
			m_oInputBoxIntent = new Intent(this, InputBox.class);		
	}
	/**
	 * Decodes the buffer, from its position to its limit, as KSC5601 text, stores it with the
	 * original-input-box event type and shows the box. Setting m_isShowInputBox stops flushBitmap
	 * until the result arrives.
	 */
	public void SetInputBoxData(ByteBuffer a_oBuffer) {
		
		if(m_oInputBoxIntent != null) {
	     	Charset charset = Charset.forName("KSC5601");	
	    	CharsetDecoder decoder = charset.newDecoder();
		    try {     
	         	CharBuffer oCharBuffer = decoder.decode( a_oBuffer);
	        	String strBuffer = oCharBuffer.toString();	// Must decode to unicode String
	        	m_oInputBoxIntent.putExtra("EVENT_TYPE", Define.EVT_ORIGINAL_INPUTBOX);		
	        	m_oInputBoxIntent.putExtra("data",strBuffer);
	        	
	        	ShowInputBox();
		     }
		     catch ( CharacterCodingException e) {Log.e("[Jlet.java]", "[SetInputBoxData()][Exception:"+e.toString()+"]");}
		    
		     
		     m_isShowInputBox = true;
		}
		Log.v("SetInputBoxData", "end");
	}
	
	/**
	 * Starts from a fresh intent, so extras set earlier by SetInputBoxMode or SetInputBoxMaxLength
	 * do not carry over; every setting comes from the arguments. Any exception, including an
	 * undecodable buffer, is logged and nothing is shown.
	 */
	public void executeAutomata(ByteBuffer _textBuffer, int _maxLength, int _imeUsableMode, int _usePassword) {
		try {
			m_oInputBoxIntent = new Intent(this, InputBox.class);
			Charset charset = Charset.forName("KSC5601");	
	    	CharsetDecoder decoder = charset.newDecoder();
         	CharBuffer oCharBuffer = decoder.decode(_textBuffer);
        	String strBuffer = oCharBuffer.toString();	// Must decode to unicode String
        	m_oInputBoxIntent.putExtra("EVENT_TYPE", Define.kSMART_POST_EVT_EXECUTE_AUTOMATA);		
        	m_oInputBoxIntent.putExtra("data",strBuffer);
        	m_oInputBoxIntent.putExtra("max_length",_maxLength);		
        	m_oInputBoxIntent.putExtra("usable_mode",_imeUsableMode);		
        	m_oInputBoxIntent.putExtra("password_mode",_usePassword);		
        	
        	ShowInputBox();
		}
		catch ( Exception e) {Log.e("[Jlet.java]", "[executeAutomata] Exception: "+e.toString());}
	}
	/**
	 * Only updates extras, which take effect on the next ShowInputBox. Nothing happens before
	 * InitInputBox has created the intent.
	 */
	public void SetInputBoxMode(int a_nUsableMode, int a_nCurrentMode, int a_nPasswordMode) {
		if(m_oInputBoxIntent != null) {
            m_oInputBoxIntent.putExtra("usable_mode", a_nUsableMode);
            m_oInputBoxIntent.putExtra("current_mode", a_nCurrentMode);
            m_oInputBoxIntent.putExtra("password_mode", a_nPasswordMode);
		}
	}
	
	public void SetInputBoxMaxLength(int a_nMaxLength) {
		if(m_oInputBoxIntent != null)
			m_oInputBoxIntent.putExtra("max_length",a_nMaxLength);
	}
	
	/**
	 * Sets m_BlockPause so the onPause caused by the new activity does not pause the native
	 * runtime. CLEAR_TOP with SINGLE_TOP brings a running InputBox to the front instead of
	 * stacking a second one. The result comes back under INPUTBOX_ACTIVITY.
	 */
	public void ShowInputBox() {
		if(m_oInputBoxIntent != null) {
			// the input box activity must not pause the applet
			m_BlockPause = true;
			
			m_oInputBoxIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			m_oInputBoxIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(m_oInputBoxIntent, Define.INPUTBOX_ACTIVITY);
		}
	}
	/**
	 * Builds the purchase request: the item ID as a decimal string, then provider-specific extras.
	 * Setting m_BlockPause keeps the runtime running while the purchase screen is up, and the
	 * result returns under request code 12349.
	 */
	public void startEzPurchaseActivity(int _nDrarorenAppID, int _nDrarorenItemID, boolean bGetItemInfo) {
				Intent sendIntent = null;
				if(Define.SERVICE_PROVIDER == 3)
				{
					sendIntent = new Intent(this, EzAndroidPurchase.class);
				}
								
				sendIntent.putExtra("SERVICE_NO", (long) _nDrarorenAppID);
				sendIntent.putExtra("EXTERNAL_ID", String.format("%d", _nDrarorenItemID));
				
				String strPhoneNumber;
				String strLine1Number = getPhoneNumber();
				// Keeps the last 10 characters with a leading 0, so 01000000000 stays 01000000000;
				// numbers shorter than 10 characters become all zeros.
				if(strLine1Number != null && strLine1Number.length() >= 10) {
					strPhoneNumber = String.format("0%s", strLine1Number.trim().substring(strLine1Number.length()-10));
				}
				else {
					strPhoneNumber = "00000000000";
				}
				
				// Parsing drops the leading 0, so the USER_NO extra for 01000000000 is 1000000000.
				long lPhoneNumber = Long.parseLong(strPhoneNumber);
				sendIntent.putExtra("USER_NO", lPhoneNumber);		// Phone number
				sendIntent.putExtra("CALLER_TYPE", 1);				// Called Type
				sendIntent.putExtra("ITEM_INFO", bGetItemInfo);				// Item Info
				
				// Provider 2 adds the server, port, key and vendor extras; provider 0 adds only
				// the application ID.
				if( Define.SERVICE_PROVIDER == 2 ) {
					sendIntent.putExtra("SERVICE_NO", (long) _nDrarorenAppID);
					sendIntent.putExtra("EXTRA_VENDER_APPID", m_strVenderAppID);	
					sendIntent.putExtra("EXTRA_NUGIS_SERVER_IP", m_strIP);
					sendIntent.putExtra("EXTRA_NUGIS_SERVER_PORT", m_nPort);
					sendIntent.putExtra("EXTRA_NUGIS_AUTHORITY_KEY", m_nAuthorityKey);
				}
				else if( Define.SERVICE_PROVIDER == 0 ) {
					sendIntent.putExtra("APPLICATION_ID", m_strVenderAppID);
				}

				
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				m_BlockPause = true;
				this.startActivityForResult(sendIntent, 12349);		
	}	
	
	public void HideInputBox() {
	}

	
	public void HideActivity() {
		
	}
	
	/**
	 * Writes three little-endian ints, 12 bytes in all, at the buffer's position, so 12 bytes must
	 * remain. The buffer's byte order stays little-endian afterwards, and the first value appears
	 * as the bytes CA 00 00 00.
	 */
	public void GetIntentParam(ByteBuffer buf) {
		buf.order(ByteOrder.LITTLE_ENDIAN);		
		// Version
		buf.putInt(0x00CA);
		// Exe Type
		buf.putInt(0x0001);
		// intent length 
		buf.putInt(0x0024);
	}
	
	/**
	 * Maps Android key codes to the runtime's codes. Back and delete both become MC_KEY_CLEAR,
	 * center and enter both become MC_KEY_SELECT, and any unlisted key becomes MH_KEY_INVALID.
	 */
	private int EventTranslator(int a_nAndroidEvent)
	{
		int nDrarorenEvent = 0;
		switch (a_nAndroidEvent)
		{
		case KeyEvent.KEYCODE_BACK:
			nDrarorenEvent = Define.MC_KEY_CLEAR;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			nDrarorenEvent = Define.MC_KEY_UP;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			nDrarorenEvent = Define.MC_KEY_DOWN;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			nDrarorenEvent = Define.MC_KEY_LEFT;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			nDrarorenEvent = Define.MC_KEY_RIGHT;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			nDrarorenEvent = Define.MC_KEY_SELECT;
			break;
		case KeyEvent.KEYCODE_DEL:
			nDrarorenEvent = Define.MC_KEY_CLEAR;
			break;	
		case KeyEvent.KEYCODE_MENU:
			nDrarorenEvent = Define.MC_KEY_SOFT1;
			break;
		default:
			nDrarorenEvent = Define.MH_KEY_INVALID;
		}
		return nDrarorenEvent;
	}
	
	
	/**
	 * Returns the ScreenView's context, so it needs mView, which onDestroy clears.
	 */
	public final Context getContext() {        
		   return mView.getContext();    
		}  

		/**
		 * Asks the decoder for a single-channel ALPHA_8 bitmap. inScaled false keeps the stored
		 * pixel size whatever the screen density, and the padding rect receives any nine-patch
		 * padding.
		 */
		public Bitmap getBitmapResource(int id) {
			Rect outPadding = new Rect(0, 0, 0, 0);
			BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inPreferredConfig = Bitmap.Config.ALPHA_8;
		    options.inDensity = 120;		    
		    options.inScaled = false;
	    	return BitmapFactory.decodeStream( getContext().getResources().openRawResource(id), outPadding, options);
		}

		/**
		 * Decodes at one quarter of each dimension whatever highQuality is, so a 200x100 resource
		 * becomes 50x25. The result is wrapped in a drawable that uses the resources' density.
		 */
		public Drawable getDrawableResource(int id, boolean highQuality) {
			Rect outPadding = new Rect(0, 0, 0, 0);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ALPHA_8;
			if( highQuality ) {
				options.inSampleSize = 4;
			} else {
				options.inSampleSize = 4;
			}
			Bitmap bitmap =  BitmapFactory.decodeStream(getContext().getResources().openRawResource(id), outPadding, options);
			return new BitmapDrawable(getContext().getResources(), bitmap);
		}
		public void printByteBuffer(ByteBuffer a_oBuffer, int length) {
			String log = "";
			int enter = 0;
			int count = 8;
			char [] chLog = new char[count];
			int bufferSize = length;
			for (int i=0; i<bufferSize; i++) {
				String str = new String(Integer.toHexString(new Integer(a_oBuffer.get(i)).intValue()));
				if(str.length() == 1) {
				log += ("0" + str.toUpperCase() + " ");
				}
				else if(str.length() > 2) {
					log +=(str.substring(str.length() - 2).toUpperCase() + " ");
				}
				else {
					log +=(str.toUpperCase() + " ");
				}
				chLog[enter] = (char)a_oBuffer.get(i);
				
				// Make small buffer to convert numeric to character
				enter++;
				if((enter == count) || ((bufferSize-i)==1)) {
					for(int j=0; j<enter; j++) {
						log += chLog[j];
					}
					Log.d("[MEMORY]", String.format("%08d %s",i/8, log));
					
					log = "";
					enter = 0;
				}
			}
		}
		
		/**
		 * Dumps at most the first 1024 bytes.
		 */
		public void printByteArray(byte[] data, int length) {
			int nLength = (length > 1024) ? 1024 : length;
			ByteBuffer a_oBuffer = ByteBuffer.wrap(data);
			printByteBuffer(a_oBuffer, nLength);
		}
		/**
		 * Decodes the URL as KSC5601 and puts it on the web intent. ShowWebActivity(0) then
		 * returns it as this activity's result and finishes. A decode failure is logged and
		 * nothing else happens.
		 */
		public void Jlet_SetURL(ByteBuffer a_URLBuffer) {
			if( mWebActivityIntent != null ) {
			 	Charset charset = Charset.forName("KSC5601");	
				CharsetDecoder decoder = charset.newDecoder();
				try {     
					CharBuffer oCharBuffer = decoder.decode( a_URLBuffer);
					String strBuffer = oCharBuffer.toString();	// Must decode to unicode String
					mWebActivityIntent.putExtra("URL",strBuffer);
					
					ShowWebActivity(0);
				}
				catch ( CharacterCodingException e) {Log.e("[Jlet.java]", "[Jlet_SetURL()][Exception:"+e.toString()+"]");}
			}
		}
		
		/**
		 * Event 0 hands the intent back to the calling activity as RESULT_OK and finishes; the
		 * ALAGOSTOP build shows the status bar first. The execute-webview event starts the web
		 * activity instead and sets m_webViewClosed so onResume reports the close. NO_HISTORY
		 * keeps that activity from staying in the back stack once left.
		 */
		public void ShowWebActivity(int _eventType) {
			
			if(mWebActivityIntent != null) {
				if(_eventType == 0) {
					mWebActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mWebActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				    if( Define.IS_ALAGOSTOP == true)
					{
				    	showAnnunciatorArea(true);
				    	this.setResult(RESULT_OK, mWebActivityIntent);
				    	finish();
					}
				    else
				    {
						this.setResult(RESULT_OK, mWebActivityIntent);
						finish();
				    }
				}
				else if(_eventType == Define.kSMART_POST_EVT_EXECUTE_WEBVIEW) {
					m_webViewClosed = true;
					mWebActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					mWebActivityIntent.putExtra("EVENT_TYPE", _eventType);	
					startActivityForResult(mWebActivityIntent, Define.WEB_ACTIVITY);
				}
			}
		}	
		
		/**
		 * Returns 1 for a stream with bytes available, a file with a valid descriptor, a buffer
		 * with nonzero capacity or a non-empty string. Null, any other type, a stream at its end
		 * and an IOException all give 0.
		 */
		public int isObjectValid(Object obj) {
			int nRet = 0;
			
			try {
				if (obj instanceof InputStream) {
					InputStream is = (InputStream) obj;
					nRet = (is.available() > 0) ? 1 : 0;
				}
				else if (obj instanceof RandomAccessFile) {
					RandomAccessFile raf = (RandomAccessFile) obj;
					nRet = (raf.getFD().valid()) ? 1 : 0;
				}
				else if (obj instanceof ByteBuffer)//java.nio.DirectByteBuffer 
				{
					ByteBuffer bb = (ByteBuffer) obj;
					nRet = (bb.capacity() == 0) ? 0 : 1;
				}
				else if (obj instanceof String) { 
					String str = (String) obj;
					nRet = (str.length() <= 0) ? 0 : 1;
				}
			}
			catch(IOException e)
			{
			}
			return nRet;
		}
		
		/**
		 * Returns the short's bits as an unsigned value from 0 to 65535, the same as value &
		 * 0xFFFF. -1 gives 65535 and -15536 gives 50000.
		 */
		public int getValueOfUnsignedShort(short value) 
		{
		    int a_integer[] = new int[4];  
		    int u_short;
		    u_short = value;
		    a_integer[0] = 0 & (0xFF000000);
		    a_integer[1] = 0 & (0x00FF0000);
		    a_integer[2] = (u_short >> 8) & (0x000000FF);
		    a_integer[3] = (u_short) & (0x000000FF);
		    
		    //Note) assume we have 4 byte integer 
		    return ((a_integer[0]<<24)|(a_integer[1]<<16)|(a_integer[2]<<8)|(a_integer[3]<<0))&(0xFFFFFFFF);
		}
		/**
		 * Switches the display to native frames, and only once, since later calls do nothing. It
		 * stops the ScreenView animation, enables the back key and, for MUGETA, applies the game
		 * keypad layout.
		 */
		public void hideWebView() {
			if( m_webViewHidden == false ) {
				m_webViewHidden = true;
				if( Define.IS_MUGETA == true) {
					ChangeKeypadLayout(Define.EVENT_CHANGE_GAME_KEYPAD);
				}
								
				mView.stopAnimation();
								
				mBackKeyEnabled = true;
			}
		}
		
		/**
		 * Clears only the flag, which stops flushBitmap from drawing; the animation is not
		 * restarted.
		 */
		public void showWebView() {
			m_webViewHidden = false;
		}
		
		//-----------------------------------------------------------------------------------------------------
		// Media Functions
		//-----------------------------------------------------------------------------------------------------		
		Object mdaClipCreate(String mType, int bufSize) {
			// These wrappers forward to mJletMedia. Without a backend, the Object-returning ones
			// give Boolean.FALSE because false is autoboxed, the int ones give -1 and the void
			// ones do nothing. Callers must therefore check the type of a returned clip.
			return (mJletMedia==null)? false : mJletMedia.mdaClipCreate(mType,bufSize);
		}
		Object mdaClipCreateURL(String mType, String url) {
			return (mJletMedia==null)? false : mJletMedia.mdaClipCreateURL(mType,url);
		}
		Object mdaClipCreateFile(String mType, String clipFileName) {
			return (mJletMedia==null)? false : mJletMedia.mdaClipCreateFile(mType,clipFileName);
		}
		Object mdaClipCreateResourceID(String a_strType, int a_nResourceID) {
			return (mJletMedia==null)? false : mJletMedia.mdaClipCreateResourceID(a_strType, a_nResourceID);
		}
		int mdaClipFree(Object clip) {
			return (mJletMedia==null)? -1 : mJletMedia.mdaClipFree(clip);
		}
		int mdaClipPutData(Object clip, ByteBuffer a_oByteBuffer, int bufferId) {
			return (mJletMedia==null)? -1 : mJletMedia.mdaClipPutData(clip,a_oByteBuffer,bufferId);
		}
		int mdaClipGetData(Object clip, byte buf[], int size) {
			return (mJletMedia==null)? -1 : mJletMedia.mdaClipGetData(clip,buf,size);
		}
		int mdaClipAvailableDataSize(Object clip) {
			return (mJletMedia==null)? -1 : mJletMedia.mdaClipAvailableDataSize(clip);
		}
		int mdaClipClearData(Object clip)  {
			return (mJletMedia==null)? -1 : mJletMedia.mdaClipClearData(clip);
		}
		int mdaPlay(Object clip, boolean repeat) {
			return (mJletMedia==null)? -1 : mJletMedia.mdaPlay(clip, repeat);
		}
		int mdaPause(Object clip) {
			return (mJletMedia==null)? -1 : mJletMedia.mdaPause(clip);
		}
		int mdaResume(Object clip) {
			return (mJletMedia==null)? -1 : mJletMedia.mdaResume(clip);
		}
		int mdaStop(Object clip) {
			return (mJletMedia==null)? -1 : mJletMedia.mdaStop(clip);
		}
		int mdaRecord(Object clip){
			return (mJletMedia==null)? -1 : mJletMedia.mdaRecord(clip);
		}
		int mdaClipSetPosition(Object clip, int ms) {
			return (mJletMedia==null)? -1 : mJletMedia.mdaClipSetPosition(clip, ms);
		}					
		int mdaGetVolume() {
			return (mJletMedia==null)? -1 : mJletMedia.mdaGetVolume();
		}
		void mdaSetVolume(int wipiVolume) {
			if(mJletMedia != null) {
				mJletMedia.mdaSetVolume(wipiVolume);
			}
		}
		void mdaVibrator(int on_off, int timeout) {
			if(mJletMedia != null) {
				mJletMedia.mdaVibrator(on_off, timeout);
			}
		}
		int mdaSetMuteState(int cateID, boolean bmute) {
			return (mJletMedia==null)? -1 : mJletMedia.mdaSetMuteState(cateID, bmute);
		}
		boolean mdaGetMuteState(int cateID) {
			return (mJletMedia==null)? false : mJletMedia.mdaGetMuteState(cateID);
		}
		int mdaSetDefaultVolume(int cateID, int vol) {
			return (mJletMedia==null)? -1 : mJletMedia.mdaSetDefaultVolume(cateID,vol);
		}
		int mdaGetDefaultVolume(int cateID) {
			return (mJletMedia==null)? -1 : mJletMedia.mdaGetDefaultVolume(cateID);
		}
		void mdaSetWaterMark(Object clip, int percent) {
			if(mJletMedia != null) {
				mJletMedia.mdaSetWaterMark(clip, percent);
			}			
		}
		int mdaClipGetType(Object clip,byte a_oBuffer[], int bufSize) {
			return (mJletMedia==null)? -1 : mJletMedia.mdaClipGetType(clip,a_oBuffer,bufSize);
		}
		
		int mdaClipPutToneData(Object clip, int tone, int duration, int number) {
			return (mJletMedia==null)? -1 : mJletMedia.mdaClipPutToneData(clip, tone, duration, number);
		}
		
		int mdaClipPutFreqToneData(Object clip, int[] hiFreq, int[] lowFreq, int duration, int number) {
			return (mJletMedia==null)? -1 : mJletMedia.mdaClipPutFreqToneData(clip, hiFreq, lowFreq, duration, number);
		}
		
        int mdaClipGetVolume(Object clip) {
        	return (mJletMedia==null)? -1 : mJletMedia.mdaClipGetVolume(clip);
        }
        
        void mdaClipSetVolume(Object clip, int value) {
			if(mJletMedia != null) {
	        	mJletMedia.mdaClipSetVolume(clip, value);
			}
		}

        int mdaClipPutDataByFile(Object clip, String filename, int size, int aMode) {
			return (mJletMedia==null)? -1 : mJletMedia.mdaClipPutDataByFile(clip, filename, size, aMode);
		}	
        
    	public boolean IsModel_320_480() {
    		return mIsModel320480;
    	}
    	
        /**
         * Adds a checkable debug item only when USE_FOR_DEBUG_MENU is on.
         */
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
        	boolean result = super.onCreateOptionsMenu(menu);
        	
    		if( Define.USE_FOR_DEBUG_MENU ) {
	    		menu.add(0, 1, 0, "VM과금요청(39, 100)").setCheckable(true);	
		    }
    			
    		return result;
        }
        
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
        	if( Define.USE_FOR_DEBUG_MENU ) {
	    		switch (item.getItemId()) {
	    			case 1: 
	    				grpPostEvent(39, 30000, 100, 1);
	    				break;
	    		}
	        	
				return super.onOptionsItemSelected(item);	            
        	}
        	else {
        		return super.onOptionsItemSelected(item);
        	}
        }
		/**
		 * Decodes the number as KSC5601 and starts a direct call with ACTION_CALL, which needs the
		 * CALL_PHONE permission. Returns 0 when the activity starts and -1 on any exception,
		 * including a decode failure or a refused permission.
		 */
		public int phnCallPlace(ByteBuffer _oTelNumber) {
			String strTelNumber = null;
			Intent intent = null;

		 	Charset charset = Charset.forName("KSC5601");	
			CharsetDecoder decoder = charset.newDecoder();
			
			try {
				CharBuffer oCharBuffer = decoder.decode(_oTelNumber);
				strTelNumber = oCharBuffer.toString();
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strTelNumber));
				this.startActivity(intent);
				
				return 0;
			} catch (Exception e) {
				Log.e("[Jlet.java]", "[phnCallPlace()] Exception: "+ e.toString());
				return -1;
			}
		}

	    @Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	      super.onWindowFocusChanged(hasFocus);
	    }    
	    


		/**
		 * Shows the notice banner with the fetched title. A touch inside the band from x 15 to 785
		 * and y 0 to 75 opens DIALOG_NOTICE and hides the banner; other touches are not consumed.
		 * The first animation slides the banner 200 pixels down after 2 s over 1 s. When it ends,
		 * a second one with a 5 s start offset slides it back up over 1 s and then hides it.
		 */
		private void ShowNotice() {
			try {
					
				final View layoutNotice = this.findViewById(R.id.layoutNotice);
				
				m_oNoticeView.setVisibility(View.VISIBLE);
				
				m_oNoticeView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean result = false;
						Rect rt = new Rect(15, 0, 785, 75);
						
						float x= event.getX();
						float y= event.getY();
						// Coordinates are in the banner view's own pixels and are not scaled for
						// density.
						if(x>rt.left && x<rt.right && y>rt.top && y<rt.bottom){
							
							showDialog(DIALOG_NOTICE);
							m_oNoticeView.setVisibility(View.INVISIBLE);
							result = true;
						}
						return result;
					}});
				
				TextView textViewNotice = (TextView) findViewById(R.id.textViewNotice);
		        textViewNotice.setText("공지: " + m_strNoticetitle);
		        
				final Animation animationShowDown = new TranslateAnimation(0, 0, -200, 0);
				animationShowDown.setStartOffset(2000);
				animationShowDown.setDuration(1000);		

				final Animation animationFadeUp	= new TranslateAnimation(0, 0, 0, -200);
				animationFadeUp.setStartOffset(5000);
				animationFadeUp.setDuration(1000);
				
				layoutNotice.setAnimation(animationShowDown);

				animationShowDown.setAnimationListener(new Animation.AnimationListener(){
					public void onAnimationEnd(Animation animation) {
						Log.d("[Jlet.java]","[ShowNotice()][animationShowDown.setAnimationListener():onAnimationEnd()");	
						layoutNotice.setAnimation(animationFadeUp);
						
					}
					public void onAnimationRepeat(Animation animation) {
						Log.d("[Jlet.java]","[ShowNotice()][animationShowDown.setAnimationListener():onAnimationRepeat()");	
						
					}
					public void onAnimationStart(Animation animation) {
						Log.d("[Jlet.java]","[ShowNotice()][animationShowDown.setAnimationListener():onAnimationStart()");	
						
					}});

				animationFadeUp.setAnimationListener(new Animation.AnimationListener(){
					public void onAnimationEnd(Animation animation) {
						Log.d("[Jlet.java]","[ShowNotice()][animationFadeUp.setAnimationListener():onAnimationEnd()");	
						m_oNoticeView.setVisibility(View.INVISIBLE);
					}
					public void onAnimationRepeat(Animation animation) {
						Log.d("[Jlet.java]","[ShowNotice()][animationFadeUp.setAnimationListener():onAnimationRepeat()");	
						
					}
					public void onAnimationStart(Animation animation) {
						Log.d("[Jlet.java]","[ShowNotice()][animationFadeUp.setAnimationListener():onAnimationStart()");	
						
					}});
				
			}
			catch(Exception e) {
				Log.e("[Jlet.java]", "[ShowNotice()][Exception:"+e.toString()+"]");
				e.printStackTrace();
			}
	    } 
	    /**
	     * The managed dialog system builds each ID only once, so the notice dialog keeps the title
	     * and message it had when first shown. It gets a move button that calls CallTStore2 only
	     * when directView_type was 1 and a download URL exists. The rooting dialog cannot be
	     * cancelled: its button, and the search and menu keys, end the process.
	     */
	    protected Dialog onCreateDialog(int id) {
			Dialog dialog = null;
			String title, message, OK;
			switch (id) {
			case DIALOG_NOTICE:
				title = m_strNoticetitle;
				message = m_strNoticeMessage;
				OK = "OK";
				
				if(m_bExpose == true && m_strMoveURL != null) {
							dialog = new AlertDialog.Builder(this)
					        .setIcon(R.drawable.notice)
					        .setTitle(title)
					        .setMessage(message)
					        .setPositiveButton("이동", new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int whichButton) {
									CallTStore2(1);
						        }
					        })
					        .setNegativeButton("닫기", new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int whichButton) {
						        }
					        })
					        .create();	
				}
				else {
							
									dialog = new AlertDialog.Builder(this)
									.setIcon(R.drawable.notice)
									.setTitle(title) 
									.setMessage(message)
									.setPositiveButton(OK, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											
										}
									})
									.create();
				}
				
				break;
			case DIALOG_NEED_NETWORK:
				title = "\u7f51\u7edc\u5931\u8d25";
				message = "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\u3002";
				OK = "\u786e\u8ba4";
							
				dialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.notice)
				.setTitle(title) 
				.setMessage(message)
				.setPositiveButton(OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.create();
				
				break;
			
			case DIALOG_ROOTING:
				title = "error";
				message = "Root permission granted will not run in the phone.";
				OK = "OK";
							
				dialog = new AlertDialog.Builder(this)
		        .setTitle(title)
		        .setMessage(message)
		        .setCancelable(false)
		        .setOnKeyListener(new DialogInterface.OnKeyListener() {
		                @Override
		                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		                        switch (keyCode) {
		                        case KeyEvent.KEYCODE_SEARCH:
		                        case KeyEvent.KEYCODE_MENU:
		                                System.exit(0);
		                                return true;
		                        }
		                        return false;
		                }
		        })
		        .setNegativeButton(OK, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	System.exit(0);
		                }
		        })
		        .create();

				break;
			}	
			
			return dialog;	
	    }
	    
	
		/**
		 * Runs on the worker thread from onResume. It picks the notice URL by service provider,
		 * fetches it, and copies title, contents without carriage returns, rtn, downloadURL and
		 * the directView_type flag into fields that the UI thread reads later. If the fetch fails,
		 * the parse throws and is logged and the fields keep their earlier values, so on a first
		 * failure no notice is shown.
		 */
		private void getNoticeTitleMessage() {
			
			String urlString = null;
			if(Define.SERVICE_PROVIDER == Define.SERVICE_PROVIDER_SKT)
			{
				urlString = "http://notice.example/manage/notice.jsp?service_no=102130&version_no=2";
			}
			else if(Define.SERVICE_PROVIDER == Define.SERVICE_PROVIDER_LGT)
			{				
				urlString = "http://notice.example/manage/notice.jsp?service_no=102185&version_no=2";
			}
			else if(Define.SERVICE_PROVIDER == Define.SERVICE_PROVIDER_KT)
			{				
				urlString = "http://notice.example/manage/notice.jsp?service_no=102186&version_no=2";
			}
			else if(Define.SERVICE_PROVIDER == Define.SERVICE_PROVIDER_GOOGLE)
			{
				urlString = "http://notice.example/manage/notice.jsp?service_no=102130&version_no=2";
			}
			String receivedData = null;
			
			// A failure here leaves receivedData null, which the JSON step below turns into a
			// caught exception.
			try{receivedData = new EzHttpRequest().getWebResponse(urlString, "");} catch(Exception e){Log.e("[Jlet.java]", "[getNoticeTitleMessage()][Exception:"+e.toString()+"] 1");e.printStackTrace();} 
			
			try{
				JSONObject jsonResult = new JSONObject(receivedData);
				
				if(jsonResult.has("title"))
				{
					m_strNoticetitle = jsonResult.getString("title");
				}
				if(jsonResult.has("contents"))
				{
					m_strNoticeMessage = jsonResult.getString("contents");
					m_strNoticeMessage = m_strNoticeMessage.replace("\r", "");
				}
				if(jsonResult.has("rtn"))
				{
					m_strNoticeResult = jsonResult.getString("rtn");
				}
				if(jsonResult.has("downloadURL"))
				{
					m_strMoveURL = jsonResult.getString("downloadURL");
				}
				if(jsonResult.has("directView_type"))
				{
					if(jsonResult.getInt("directView_type") == 1)
					{
						m_bExpose = true;
					}
				}
				
				if(m_strNoticeResult.equalsIgnoreCase("0"))
				{
				}
					
				Log.d("[Jlet.java]", "[getNoticeTitleMessage()][m_strNoticetitle:"+m_strNoticetitle+", m_strNoticeMessage:"+m_strNoticeMessage+"]");	
				
				
			}catch(Exception e){Log.e("[Jlet.java]", "[getNoticeTitleMessage()][Exception:"+e.toString()+"] 2");} 
			
			return;
		}
		/**
		 * Checks only the Wi-Fi and mobile networks; a network that is still connecting counts as
		 * connected.
		 */
		public boolean isNetConnected()
		{
			ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo oWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    NetworkInfo oMobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		    if((oWifi != null && oWifi.isConnectedOrConnecting()) ||
		        (oMobile != null && oMobile.isConnectedOrConnecting()))
		    	return true;
		    else
		    	return false;
		}
		

		/**
		 * Builds the store's launch intent, aimed at its entry activity with the collaboration
		 * action and the product path as the bytes of PRODUCT_VIEW/<id>/0. Returns null when the
		 * package manager is missing or the store has no launch intent.
		 */
		private static Intent requestCollaboration(Context context, String strProductID) 
		{
		    PackageManager pm = context.getPackageManager();
		    Intent intent = null;

		    if (pm != null) {

		    	// Target TStore package name
		    	String odsPkgName = "com.skt.skaf.A000Z00040";

		    	// Launch TStore itself
		    	intent = pm.getLaunchIntentForPackage(odsPkgName);

		    	if (intent != null) {

		    		// Target TStore's entry Activity
		    		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    		intent.setClassName(odsPkgName, odsPkgName + ".A000Z00040");
		    		intent.setAction("COLLAB_ACTION");
		    		intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + strProductID + "/0").getBytes());
		    		intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");

		    	}
		    }
		    
		    return intent;
		}
	
		/**
		* 이미지 데이터
		* 글씨 String
		* 이미지 width
		* 이미지height
		* 그리려는 위치 X
		* 그리려는 위치 Y
		* font size
		* font color
		*/
		public Object grpDrawString(ByteBuffer _bbImgData, ByteBuffer _bbStrBuffer, int _nImgWdith, 
				int _nImgHeight, int _nStrX, int _nStrY, int _nFontSize, int _nColor) {
			// Draws UTF-8 text onto a copy of an RGB_565 image. _bbImgData must hold at least
			// width * height * 2 bytes from its position, and _nStrY is the text baseline, not its
			// top. The result is a new direct little-endian buffer of height * rowBytes bytes. It
			// is null when the text cannot be decoded or an exception occurs before that buffer
			// exists.
			Bitmap imgBitmap = null;
			ByteBuffer bbResult = null;
			String strBuffer = null;
			
			// String Byte Buffer Duplicated to byte array 
			ByteBuffer bb = ByteBuffer.allocate(_bbStrBuffer.capacity());
			bb.put(_bbStrBuffer);
			try {
				strBuffer =  new String(bb.array(), 0, bb.capacity(), "UTF-8");   
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			if(strBuffer != null) {
	            try {
	    			// Duplicate Image ByteBufferto Bitmap
	    			imgBitmap = Bitmap.createBitmap(_nImgWdith, _nImgHeight, Bitmap.Config.RGB_565);
	    			imgBitmap.copyPixelsFromBuffer(_bbImgData);
	                Canvas imgCanvas = new Canvas(imgBitmap); 
	    			Paint paint = new Paint();
	    			paint.setAntiAlias(true);
	    			// Forces the color opaque, so 0x00FF00 becomes 0xFF00FF00.
	    			paint.setColor(_nColor | 0xFF000000);
	    			paint.setTextSize(_nFontSize);
	    			paint.setTextAlign(Paint.Align.LEFT);
	    			imgCanvas.drawText(strBuffer, _nStrX, _nStrY, paint);
	    			
	    			// Finally Result to be saved to ByteBuffer from Bitmap
	    			bbResult = ByteBuffer.allocateDirect(imgBitmap.getHeight() * imgBitmap.getRowBytes());
	    			if(bbResult != null) {
	    				bbResult.order(ByteOrder.LITTLE_ENDIAN);
		    			imgBitmap.copyPixelsToBuffer(bbResult);
	    			}
	    			else {
	    	    		Log.e("MEMORY","[grpDrawString] ALLOCATING bbResult " + imgBitmap.getHeight() * imgBitmap.getRowBytes() + " BYTES FAILED");
	    	    		return null;
	    	    	}
	    			
	            } catch (Exception e) {
	    			e.printStackTrace();
	    		}
	            finally {
	            	imgBitmap.recycle();
	            }
			}
			return bbResult;
		}
		
		/**
		 * Ascent is negative above the baseline, so it is negated and rounded up: an ascent of
		 * -9.3 gives 10.
		 */
		public int grpGetFontAscent(int _nFontSize) {
			Paint paint = new Paint();
			paint.setTextSize(_nFontSize);
			return (int)Math.ceil(-paint.ascent());
		}
		
		/**
		 * Descent lies below the baseline and is rounded up: 2.4 gives 3.
		 */
		public int grpGetFontDescent(int _nFontSize) {
			Paint paint = new Paint();
			paint.setTextSize(_nFontSize);
			return (int)Math.ceil(paint.descent());
		}

		/**
		 * Ascent and descent are rounded separately, so the sum can exceed the rounded true height
		 * by one. 9.3 and 2.4 give 10 + 3 = 13, where ceil(11.7) would be 12.
		 */
		public int grpGetFontHeight(int _nFontSize) {
			Paint paint = new Paint();
			paint.setTextSize(_nFontSize);
			int nAscent = (int)Math.ceil(-paint.ascent());
			int nDescent = (int)Math.ceil(paint.descent());
			return (nAscent+nDescent);
		}

		/**
		 * Measures the decoded text at the given size with the default typeface and rounds up. The
		 * string buffer is decoded over its full capacity, as in grpDrawString.
		 */
		public int grpGetStringWidth(ByteBuffer _bbStrBuffer, int _nFontSize) {
			Paint paint = null;
			String strBuffer = null;
			
			int nStrWidth = 0;
			
			// String Byte Buffer Duplicated to byte array 
			ByteBuffer	bb	= ByteBuffer.allocate(_bbStrBuffer.capacity());
			bb.put(_bbStrBuffer);
			
			try {
				paint = new Paint();
				paint.setTextSize(_nFontSize);
				strBuffer =  new String(bb.array(), 0, bb.capacity(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				nStrWidth = (int)Math.ceil(paint.measureText(strBuffer));
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			return nStrWidth;
		}	    
}
