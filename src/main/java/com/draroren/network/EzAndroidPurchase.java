/*
 * Runs a server-backed in-app purchase as a short-lived Activity. onCreate copies the caller's
 * intent extras into an EzOrderInfo, and the first onResume sends three JSON requests to one URL
 * through EzHttpRequest: product info, then order, then bill certification. Each request stores
 * reply fields that a later request sends. The certification outcome becomes m_result, and finish
 * returns it through setResult with the order number, the item-info results and, for web callers,
 * a return URL, then releases the order info. m_purchaseDone and m_Pause keep the flow from
 * repeating across resumes.
 */
package com.draroren.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.widget.TextView;

import com.draroren.spec.Define;

import org.json.JSONException;
import org.json.JSONStringer;

public class EzAndroidPurchase extends Activity implements IInAppPurchase{


    // SharedPreferences key names
    private static final String DB_INITIALIZED = "db_initialized";

    // Dialog IDs
    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    
    /**
     * The one dialog id that onCreateDialog builds; showDialog with any other id gets no dialog.
     */
    private final int nDlgAlertErrorMessage = 101;

    private static final String TAG = "BillingService";

    private Handler mHandler;
    
    private static final CatalogEntry[] CATALOG = {};

    private enum Managed { MANAGED, UNMANAGED }


    // ===============================================================//
    private EzOrderInfo m_orderInfo;						// server에서 받은 정보를 저장하는 변수
    private EzHttpRequest m_httpRequest;				// server로 http를 요청하는 객체
    private String m_requestUrl;							// server requested url
	private int m_callerType;										// caller구분 1 그냥 자기폰, 2 Web 3 Web_Solution
	private int m_result;													// Purchase serivce 결과. 0===Success, 1===Failed, 2===Canceled
	private int m_serverErrorCode;								// Purchase server logic error code
	private int m_SKTErrorCode;										// SKT error code
	public int m_internalErrorCode;								// caller type 1 internal error. not use for server
	public String m_customLog;
	private boolean m_Pause;          										// onpause, onresume 연속적으로 들어오는 경우가 있어 Pause이면 onResume에 안들어 오도록 하는 제어 변수
	
    private TextView mLogTextView;
    private Context mContext;
	private String m_strAID;
	private String m_strChargeCode;
	private boolean bGetItemInfo;
	private int m_ItemInfoResult;
	private int m_ItemErrorCode;
    // ===============================================================//

    public EzAndroidPurchase(){
        
        m_orderInfo = null;
        m_httpRequest = null;
        m_purchaseDone = false;
        // The debug flag picks the test or live billing URL once, and all three requests post to
        // it.
        m_requestUrl = Define.USE_PURCHASE_DEBUG ? Define.URL_TEST_BILL : Define.URL_REAL_BILL;
        m_callerType = 0;
        // Starts at 2 (Canceled), so an activity that finishes before EzPurchase sets a result
        // reports ORDER_STATE 2, as happens after the product-info error dialog.
        m_result = 2;
        m_serverErrorCode = 0;
        m_SKTErrorCode = 0;
        m_internalErrorCode = 0;
        m_customLog = "";
        m_Pause = false;   


        m_strAID = "";
        m_strChargeCode = "";
        bGetItemInfo = false;
        m_ItemInfoResult = 0;
        m_ItemErrorCode = 0;
        mPayloadContents = null;
    }  

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);                              
        
        mHandler = new Handler();  
        this.mContext = this;
        

        m_orderInfo = new EzOrderInfo();
        m_httpRequest = new EzHttpRequest();
        Intent m_intent = this.getIntent();
        // getExtras is used with no null check, so the launching intent must carry these extras.
        Bundle m_bundle = m_intent.getExtras();

        m_orderInfo.value_ServiceNo = m_bundle.getLong("SERVICE_NO");							// CS_서비스번호
        m_orderInfo.value_CS_ExternalId = m_bundle.getString("EXTERNAL_ID");			// CS_서비스ID
        m_orderInfo.value_CS_UserNo += m_bundle.getLong("USER_NO");						// CS_사용자번호
        m_orderInfo.value_tempData = m_bundle.getString("TEMP_DATA");					// Temp Data
    
        
        m_callerType = m_bundle.getInt("CALLER_TYPE");										// Caller Type 얻어오기. 1 자기폰, 2 Web, 3 Web_Solution
        m_strAID = m_bundle.getString("APPLICATION_ID");
        m_strChargeCode = m_bundle.getString("CHARGE_CODE");
        bGetItemInfo = m_bundle.getBoolean("ITEM_INFO");
        
		// Caller types 1, 2 and 3 map to the protocol strings sent as etzCallerType. Any other
		// value leaves that field as EzOrderInfo holds it.
		if(m_callerType == 1){												
			m_orderInfo.value_etzCallerType = "vm";
		}
		else if(m_callerType == 2){
			m_orderInfo.value_etzCallerType = "web";       
		}
		else if(m_callerType == 3){
			m_orderInfo.value_etzCallerType = "web_solution";
		}
    }

    @Override
    protected void onStart() {
        
        super.onStart();
    }
   

    @Override
    protected void onStop() {
        super.onStop();  
    }

    
    @Override
    protected void onDestroy() {
        
        super.onDestroy();  
    }
    
    @Override
    protected void onResume() {
        
    	// Only the first resume starts the purchase. The flag is set before the synchronous
    	// requests run, so a later resume can't repeat them.
    	if (!m_purchaseDone) {
    		
            m_purchaseDone = true;
            
            // ===============================================================================//
			// request server for receiving product key and app id
			requestProductInfo();
            // requestProductInfo sets the key to "0" only when the reply is neither resSuccess nor
            // resError. A resError reply or a null reply leaves whatever value the order info
            // already held.
            if(m_orderInfo.value_SC_ProductKey.equals("0")){
                m_customLog = "상품 정보 요청 실패";
                this.showDialog(nDlgAlertErrorMessage);
            }
			else{
				
				initializeLibrary();                
                EzPurchase();
			}
            // ===============================================================================//
		}        
        
        // A resume that follows any pause finishes the activity instead of resuming it, after
        // setting a fixed return URL.
        if(m_Pause){
        	
            m_orderInfo.value_SC_ReturnUrl = "http://purchase.example/form.jsp?PAGEKEY=YOUR_PAGE_KEY";
            finish();
        }
        else
        	super.onResume();
    }

    @Override
    protected void onPause() {
        
        // Marks that the activity left the foreground, so the next onResume finishes it.
        m_Pause = true;
        super.onPause();
    }

    /*==============================================================*/
	/** Called when the activity is finish()'ed */
    @Override
    public void finish(){

        // The result intent is built from m_orderInfo, so this call must come before the order
        // info is destroyed and nulled.
        finishPurchase();
        m_orderInfo.destroy();
        m_orderInfo = null;
        super.finish();
    }

	public void Destroy()        
	{

	}
    
    
    /*==============================================================*/
    /** finish process*/
    @Override
    public void finishPurchase(){
        //--5. [Custom] finish activity
    	Intent sendIntent = new Intent();			
    	// The only result passed to setResult is RESULT_OK; success, failure or cancel travels in
    	// ORDER_STATE, so callers must read the bundle.
    	Bundle sendBundle = new Bundle();	   
		// m_result, m_orderInfo.value_OrderNo
    	sendBundle.putInt("ORDER_STATE", m_result);						// Purchase Service 결과. 0 Success, 1 Failed, 2 Canceled
    	sendBundle.putLong("ORDER_NUMBER", m_orderInfo.value_OrderNo);			// Purchase 과정에서 server가 주는 Order 번호
    	sendBundle.putInt("CALLER_TYPE", m_callerType);	
    	
		sendBundle.putBoolean("ITEM_INFO", bGetItemInfo);
		sendBundle.putInt("ITEM_INFO_RESULT", m_ItemInfoResult);
		sendBundle.putInt("ITEM_ERROR_CODE", m_ItemErrorCode);
		
    	// Only web and web_solution callers receive RETURN_URL.
    	if(m_callerType == 2 || m_callerType == 3){
    		sendBundle.putString("RETURN_URL", m_orderInfo.value_SC_ReturnUrl);
    	}
  
    	sendIntent.putExtras(sendBundle);			//=== put이 끝남
			
		setResult(Activity.RESULT_OK, sendIntent);
    }

    /*==============================================================*/
    /** informs initilize handler*/
    @Override
    public void initializeLibrary(){

	}
    
    /*==============================================================*/
    /** request in_app_purchase*/
    @Override
    public void EzPurchase(){
        // The order request must come first, because requestOrder stores order_NO and the
        // certification request sends it.
        requestOrder();
        requestBillCertification();
        // the certified order state is the result: 0 Success, 1 Failed, 2 Canceled; a server error fails
        m_result = (m_serverErrorCode == 0) ? (int) m_orderInfo.value_SC_OrderState : 1;
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only the error-message dialog is built; returning null for other ids means showDialog
        // shows nothing.
        if(id != nDlgAlertErrorMessage) {
            return null;
        }
        // The message comes from m_customLog when the dialog is created. The dialog can't be
        // cancelled, so only OK closes it, and OK finishes the activity.
        return new AlertDialog.Builder(this)
            .setMessage(m_customLog)
            .setCancelable(false)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                }
            })
            .create();
    }

    /*==============================================================*/
    private static class CatalogEntry {
        
    	/**
    	 * A plain holder that pairs a product sku with a name resource id and whether the product
    	 * is managed.
    	 */
    	public String sku;        
        public int nameId;        
        public Managed managed;
        public CatalogEntry(String sku, int nameId, Managed managed) {
            this.sku = sku;
            this.nameId = nameId;
            this.managed = managed;
        }
    }

    private boolean m_purchaseDone;

    private String mPayloadContents;


    private void prependLogEntry(CharSequence cs) {
        
    	// Puts the new entry in front of the current log text, so the newest line shows at the
    	// top.
    	SpannableStringBuilder contents = new SpannableStringBuilder(cs);
        contents.append('\n');
        contents.append(mLogTextView.getText());
        mLogTextView.setText(contents);
    }

    private void logProductActivity(String product, String activity) {
        
    	SpannableStringBuilder contents = new SpannableStringBuilder();
        // Only the product name is bolded through HTML; the activity text is appended as plain
        // characters.
        contents.append(Html.fromHtml("<b>" + product + "</b>: "));
        contents.append(activity);
        prependLogEntry(contents);
    }

    private void restoreDatabase() {
    }

    
    @Override
    public void requestProductInfo(){  
    	
	    // The product-info request carries the service identifiers and the tester flag but no user
	    // data.
	    JSONStringer js = new JSONStringer();
	    try {

            js.object();
            	js.key("etzWebProtocol").value("multiDevice_JSON_IAP");       
            	js.key("etzRequest").value("reqProductInfo");
            	js.key("etzCallerType").value(m_orderInfo.value_etzCallerType);
            	js.key("service_NO").value(m_orderInfo.value_ServiceNo);
            	js.key("external_ID").value(m_orderInfo.value_CS_ExternalId);
            	js.key("tester").value(m_orderInfo.value_CS_Tester);
            js.endObject();
           
        } catch (JSONException e) {
        	
        	Log.e("[EzSKTPurcahse.java]", "[requestProductInfo] Exception=" + e.toString());
        }
	
	    String result = m_httpRequest.request(m_requestUrl, js.toString());
		
		// The item-info result starts as failed (1) and becomes 0 only on resSuccess. A null reply
		// leaves it at 1 and leaves every product field untouched.
		m_ItemInfoResult = 1;
		if(result != null){

			if((m_httpRequest.getStringValue(result, "etzResult")).trim().equals("resSuccess")){
				m_ItemInfoResult = 0;
				m_orderInfo.value_SC_ProductKey = m_httpRequest.getStringValue(result, "product_Key");			// 서버가 주는 상품코드
				m_orderInfo.value_SC_ProductAppId = m_httpRequest.getStringValue(result, "product_APP_ID");
			}
			else if((m_httpRequest.getStringValue(result, "etzResult")).trim().equals("resError")){				
		    	// The error message is parsed as a decimal code; a non-numeric message throws
		    	// NumberFormatException out of this method. The code is stored both as the server
		    	// error, which makes EzPurchase report 1, and as ITEM_ERROR_CODE.
		    	m_serverErrorCode = Integer.parseInt(m_httpRequest.getStringValue(result, "etzErrorMessage"));	
		    	m_ItemErrorCode = m_serverErrorCode;
			}
			else{
				m_orderInfo.value_SC_ProductKey = "0";
			}
		}
    }

    @Override
    public void requestOrder(){

	    // The order request adds the user number, id and name to the service fields.
	    JSONStringer js = new JSONStringer();
	    try {
            
        	js.object();
			js.key("etzWebProtocol").value("multiDevice_JSON_IAP");
			js.key("etzRequest").value("reqOrder");
			js.key("etzCallerType").value(m_orderInfo.value_etzCallerType);
			js.key("service_NO").value(m_orderInfo.value_ServiceNo);
			js.key("external_ID").value(m_orderInfo.value_CS_ExternalId);
			js.key("user_NO").value(m_orderInfo.value_CS_UserNo);
			js.key("user_ID").value(m_orderInfo.value_CS_UserId);
			js.key("user_Name").value(m_orderInfo.value_CS_UserName);
			js.key("tester").value(m_orderInfo.value_CS_Tester);
            js.endObject();
           
        } catch (JSONException e) {
        	
        	Log.e("[EzSKTPurcahse.java]", "[requestTransactionKey] Exception=" + e.toString());
        }
	    
	    String result = m_httpRequest.request(m_requestUrl, js.toString());
	    
	    // On success, the server's order_NO is kept for certification. A reply that is neither
	    // success nor error resets it to 0.
	    if((m_httpRequest.getStringValue(result, "etzResult")).trim().equals("resSuccess")){
        	m_orderInfo.value_OrderNo = m_httpRequest.getLongValue(result, "order_NO");			// server가 만든 Order 번호
	    }
		else if((m_httpRequest.getStringValue(result, "etzResult")).trim().equals("resError")){
        	// resError keeps the previous order number and records the code, which makes
        	// EzPurchase report failure.
        	m_serverErrorCode = Integer.parseInt(m_httpRequest.getStringValue(result, "etzErrorMessage"));
        }
	    else{
	    	m_orderInfo.value_OrderNo = 0;
	    }
    }

    @Override
    public void requestBillCertification(){
    	
	    // Certification sends the order number from requestOrder together with the receipt data,
	    // the temp data and the receipt-verification flag.
	    JSONStringer js = new JSONStringer();
	    try {
            js.object();
				js.key("etzWebProtocol").value("multiDevice_JSON_IAP");       		
				js.key("etzRequest").value("reqCertBill");                  		
				js.key("etzCallerType").value(m_orderInfo.value_etzCallerType);                  		
				js.key("user_NO").value(m_orderInfo.value_CS_UserNo);                  		
				js.key("service_NO").value(m_orderInfo.value_ServiceNo);                  		
				js.key("external_ID").value(m_orderInfo.value_CS_ExternalId);                  		
				js.key("order_NO").value(m_orderInfo.value_OrderNo);            
				js.key("reciept_Data").value(m_orderInfo.value_CS_recieptData);	                  		
				js.key("temp_Data").value(m_orderInfo.value_tempData);	                  		
				js.key("require_VerifyReciept").value(m_orderInfo.value_CS_requireVerifyReciept);			    		
				js.key("tester").value(m_orderInfo.value_CS_Tester);
            js.endObject();
           
        } catch (JSONException e) {
        	
        	Log.e("[EzSKTPurcahse.java]", "[requestPaymentCertification] Exception=" + e.toString());
        }
	    
	    String result = m_httpRequest.request(m_requestUrl, js.toString());
	
	    if((m_httpRequest.getStringValue(result, "etzResult")).trim().equals("resSuccess")){
	    	// order_State becomes the ORDER_STATE returned to the caller, and return_URL becomes
	    	// the RETURN_URL for web callers.
	    	m_orderInfo.value_SC_OrderState = m_httpRequest.getLongValue(result, "order_State");
	    	m_orderInfo.value_SC_AwardNo = m_httpRequest.getLongValue(result, "award_NO");
        	m_orderInfo.value_SC_SequenceNo = m_httpRequest.getLongValue(result, "seq_NO");
            m_orderInfo.value_SC_ReturnUrl = m_httpRequest.getStringValue(result, "return_URL");			
            m_orderInfo.value_SC_AwardState = m_httpRequest.getLongValue(result, "award_State");
	    }
	    else if((m_httpRequest.getStringValue(result, "etzResult")).trim().equals("resError")){
	    	m_serverErrorCode = Integer.parseInt(m_httpRequest.getStringValue(result, "etzErrorMessage"));                    
	    }
	    else{  
        	// An unrecognized reply counts as canceled: order state 2, with the sequence number
        	// and award state set to 0.
        	m_orderInfo.value_SC_SequenceNo = 0;
        	m_orderInfo.value_SC_OrderState  = 2;
        	m_orderInfo.value_SC_AwardState = 0;
	    }    
    }

    

}
