/*
 * Hosts a full-screen WebView for a community site and exposes this activity to page JavaScript as
 * JavaScriptBridge, so scripts can close the app, toggle the keyboard, start a photo upload or
 * open a store page. The first load carries the device id, a fixed cafe number and a service code
 * chosen by provider. Photo upload runs as a chain of activity results: callCamera stores the
 * profile number and shows a chooser, camera or gallery results go to a 140x140 crop, and the crop
 * result starts SPNCImageUpload, which later calls refreshProfile through the static instance.
 * Back key presses are handed to the page.
 */
package com.draroren.spnc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draroren.spec.Define;

import java.io.File;

public class SPNCWebActivity extends Activity
{		
	private final String SPNC_URI = "http://oasis.example";
	private final String CAFENO = "2";
	private String SERVICE_CODE = null;

	private LinearLayout mRoot = null;
	private ProgressBar mProgBar = null;
    private ProgressDialog mProgDialog = null;
	private WebView m_webView = null;
	/**
	 * Set in onCreate and returned by getInstance, so code without a context can reach the most
	 * recently created activity.
	 */
	static SPNCWebActivity m_thisObj = null;

	  
	/**
	 * Static so the picture location and bitmap stay with the class rather than one activity
	 * instance while the camera and crop activities run.
	 */
	private static Uri mPictureUri = null;
	private static Bitmap mCapturedBitmap = null;
		
	/**
	 * onActivityResult forwards only these three request codes to onAction.
	 */
	final static public int REQUEST_TAKE_CAMERA   = 1;
	final static public int REQUEST_TAKE_GALLERY  = 2;
	final static public int REQUEST_CROP_PICTURE   = 3;
	
	private final String WEBLOADMSG = "\n격투무한대전 카페로 이동 중..\n\n잠시만 기다려주세요~";	
	
	/**
	 * Set by callCamera and read when the crop result arrives, so it must be set before the chain
	 * starts.
	 */
	private static String mProfileNo;
	
	/**
	 * showDialog maps indexes 0, 1 and 2 to camera, gallery and cancel, so the order here matters.
	 */
	final CharSequence[] items = { "카메라로 찍기", "사진 선택", "취소" };	
	
	public static SPNCWebActivity getInstance() {
		return m_thisObj;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_thisObj = SPNCWebActivity.this;
		
		// Must precede the layout code, which adds m_webView to mRoot; the first page load starts
		// inside this call.
		initWebView();		
		
		mRoot = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 0);		
		
		mProgBar = new ProgressBar(this);
		mProgBar.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams Progressparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		mProgBar.setLayoutParams(Progressparams);
		mProgBar.setBackgroundColor(Color.TRANSPARENT);
		
		LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		
		TextView textview = new TextView(this);
		textview.setText(WEBLOADMSG);
		textview.setTextColor(Color.WHITE);
		textview.setTextSize(20);
		textview.setLayoutParams(textparams);
		
		mRoot.setLayoutParams(params);
		mRoot.setGravity(Gravity.CENTER);
		mRoot.setOrientation(LinearLayout.VERTICAL);
		// In the vertical layout, the WebView comes first, then the spinner, then the loading
		// message.
		mRoot.addView(m_webView);
		mRoot.addView(mProgBar);
		mRoot.addView(textview);
		
		setContentView(mRoot);
	}

	public void callApp() {
		this.finish();
	}
	
	public void showIMM() {
		InputMethodManager mgr = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);

		mgr.showSoftInput(m_webView, InputMethodManager.SHOW_FORCED);
	}
	
	public void hideIMM() {
		InputMethodManager mgr = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		mgr.hideSoftInputFromWindow(m_webView.getWindowToken(), 0);
	}
	
	public void callCamera(long ProfileNo) {

		// Converts the number to text, e.g. 1234 becomes "1234".
		mProfileNo = ProfileNo+"";
		showDialog(); 
		
	}

	public void refreshProfile() {
		// Runs the page function callFromApp with 'refreshProfile'; the upload task calls this
		// when progress reaches 100.
		m_webView.loadUrl("javascript:callFromApp('refreshProfile')");
	}
	
	public void goAppletStore(String szAppletID) {
		// requestCollaboration2 always returns an intent.
		Intent intent = requestCollaboration2(this, szAppletID);
		if(intent != null){
			startActivity(intent);
		}
	}
	
	
	public void onProgressBar(){
        mProgDialog = new ProgressDialog(this);	
		
        mProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);	
        mProgDialog.setMessage("Loading...");
        mProgDialog.show();
	}
	
	public void offProgressBar(){
		// mProgDialog is null until onProgressBar has run.
		mProgDialog.dismiss();
	}
	
	private void initWebView() {
		if (m_webView == null) {
			m_webView = new WebView(this);

			WebSettings setting = m_webView.getSettings();
			setting.setJavaScriptEnabled(true);
			// With no cache, every load is fetched from the network.
			setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
			setting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			
			// 스크롤바 형태
			m_webView.setVerticalScrollbarOverlay(true);
						
			// Every public method of this activity becomes callable from page scripts under this
			// name.
			m_webView.addJavascriptInterface(this, "JavaScriptBridge");
			
        	m_webView.setWebChromeClient(new WebChromeClient(){ 
                public void onProgressChanged(WebView view, int newProgress){ 
                	if(mProgBar!=null)
                		mProgBar.setProgress(newProgress);
                	// Shows the bar while a page is loading and hides it again at 100.
                	if(newProgress >= 100)
                		mProgBar.setVisibility(View.INVISIBLE);
                	else
                		mProgBar.setVisibility(View.VISIBLE);                		
                	}            
                }); 			
			m_webView.setWebViewClient(new WebViewClient() { 
					@Override 
					public boolean shouldOverrideUrlLoading(WebView view, String url) 
					{ 
						// Only the cafe's own pages load here, beside the bridge; others open in the browser.
						if (!Uri.parse(SPNC_URI).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
							// Hosts are compared case-insensitively; a URL with no host gives null
							// from getHost, equalsIgnoreCase(null) is false, and so the URL opens
							// externally.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							return true;
						}
						view.loadUrl(url); 
						return false; 
					} 
					
				}); 
			
			// The Google provider reuses the SKT code; if no branch matches, SERVICE_CODE stays
			// null and string concatenation sends "null".
			if(Define.SERVICE_PROVIDER == Define.SERVICE_PROVIDER_SKT){
				SERVICE_CODE = Define.KYUKTU_SKT_SERVICE_NO;
			}else if(Define.SERVICE_PROVIDER == Define.SERVICE_PROVIDER_LGT){
				SERVICE_CODE = Define.KYUKTU_LGT_SERVICE_NO;
			}else if(Define.SERVICE_PROVIDER == Define.SERVICE_PROVIDER_KT){
				SERVICE_CODE = Define.KYUKTU_KT_SERVICE_NO;
			}
			else if(Define.SERVICE_PROVIDER == Define.SERVICE_PROVIDER_GOOGLE){
				SERVICE_CODE = Define.KYUKTU_SKT_SERVICE_NO;
			}
			
			// The query becomes deviceid=<id>&cafeno=2&service_code=<code>.
			m_webView.loadUrl(SPNC_URI + "/?deviceid=" + getPhoneInfo()+"&cafeno="+CAFENO+"&service_code="+SERVICE_CODE);

			
			// 백버튼 제어
			m_webView.setOnKeyListener(new View.OnKeyListener() { 
			        public boolean onKey(View v, int keyCode, KeyEvent event) { 
			                boolean result = false; 
			                // Every back key event is consumed, so the activity only closes when
			                // the page calls callApp.
			                if (keyCode == KeyEvent.KEYCODE_BACK) { 
			                	m_webView.loadUrl("javascript:callFromApp('back')"); 
			                        result = true; 
			                } 
			                return result; 
			        } 

			}); 
		}
	}    

    private String getPhoneInfo() {
		TelephonyManager telePhoneManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission.
		return telePhoneManager.getDeviceId();
    }
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A cancelled step ends the chain here, and the super call is skipped.
		if (resultCode != Activity.RESULT_OK) return;
		
		switch (requestCode) {
		case REQUEST_TAKE_CAMERA:
		case REQUEST_TAKE_GALLERY:
		case REQUEST_CROP_PICTURE:
			onAction(requestCode, resultCode, data);
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);	
	} 	
 
	public void showDialog()
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("업로드할 이미지 선택");
		adb.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					takePictureFromCamera();
					break;
				case 1:
					takePictureFromGallery();
					break;
				case 2:
					dialog.dismiss();
					break;
				}
			}
		});
		adb.show();
	}
	

	/**
	 * Camera leads to crop using the file URI set in takePictureFromCamera; gallery stores the
	 * picked URI and then crops; crop leads to upload.
	 */
	public void onAction(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_TAKE_CAMERA:
			cropPicture();
			break;
		case REQUEST_CROP_PICTURE:
			// Because cropPicture asks for return-data, the cropped bitmap comes back in the
			// "data" extra.
			Bundle extras = data.getExtras();
			if(extras != null) {
				
				// Frees the previous upload's bitmap before it is replaced.
				if (mCapturedBitmap != null) 
					mCapturedBitmap.recycle();
				
				mCapturedBitmap = extras.getParcelable("data");
				
				try {
					
					SPNCImageUpload uli = new SPNCImageUpload(this, mProfileNo, null, mCapturedBitmap);
					uli.execute();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
			
			// Runs whether or not extras were present, removing the camera output file once
			// cropping is done.
			deleteTempFile();
			
			break;
		case REQUEST_TAKE_GALLERY:
			mPictureUri = data.getData();
			cropPicture();
			break;
		}
	}	

	
	public void takePictureFromCamera()
	{
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The current time in milliseconds keeps each capture file name unique on external
		// storage.
		String PicPath = Environment.getExternalStorageDirectory() + "/spnc_" + String.valueOf(System.currentTimeMillis()) +".jpg";
		mPictureUri = Uri.fromFile(new File(PicPath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mPictureUri);
		startActivityForResult(intent, REQUEST_TAKE_CAMERA);
	}  	
		
	
	public void takePictureFromGallery()
	{
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, REQUEST_TAKE_GALLERY);
	}
	
	public void cropPicture()
	{
		// Asks for a square 1:1 crop scaled to 140x140, the same as the larger upload size.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mPictureUri, "image/*");
		intent.putExtra("outputX", 140);
		intent.putExtra("outputY", 140);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP_PICTURE);
	}	
	
	private void deleteTempFile()
	{
		try {
			 File f = new File(mPictureUri.getPath());  
			// The exists check covers a path that names no file, such as one taken from a gallery
			// content URI.
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override 
	protected void onDestroy() {
		mRoot = null;
		// The WebView is destroyed before its reference is dropped.
		m_webView.destroy(); 
		m_webView = null;
		mProgBar = null;
		super.onDestroy();
	} 
	
	/**
	 * Builds an explicit intent for an external store app, with the product id inside a URI sent
	 * as bytes; for example, "X1" becomes "PRODUCT_VIEW/X1/0". startActivity throws
	 * ActivityNotFoundException if that app is not installed.
	 */
	public static Intent requestCollaboration2(Context context, String strProductID)
	{	
		
		// Intent 생성
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// 장터에서 서비스하는 컴포넌트에 대한 정보를 설정한다.
		intent.setClassName("com.skt.skaf.A000Z00040",
							"com.skt.skaf.A000Z00040.A000Z00040");

		intent.setAction("COLLAB_ACTION");
		// URI 포맷은 "PRODUCT_VIEW/상품아이디/0" 이다.
		String strURI = "PRODUCT_VIEW/" + strProductID + "/0";

		// 장터에 전달할 파라미터는 COL_URI로 byte[] 값으로 전달한다.
		intent.putExtra("com.skt.skaf.COL.URI", strURI.getBytes());
		intent.putExtra("com.skt.COL.REQUESTER", "A000Z00040");
		return intent;
	}

}
