/*
 * Resizes a captured bitmap on a background thread into two square PNG images and posts both in
 * one HTTP upload keyed by the user profile number. The constructor stores the context, profile
 * number and bitmap, and rejects a null bitmap. onPreExecute must run first, because it creates
 * both the progress dialog and the request object whose progress listener feeds publishProgress.
 * onProgressUpdate moves the dialog and, at 100, asks the web activity to refresh its profile
 * page. onPostExecute dismisses the dialog.
 */
package com.draroren.spnc;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.draroren.network.EzHttpRequest;

import java.io.ByteArrayOutputStream;

public class SPNCImageUpload extends AsyncTask<Object, Object, Object> {

	private final String mUploadURL = "http://profileup.example/uploader.jsp?user_profile_no=";
	private Context mCtx = null;
	private String mUserProfileNo = null;
	ProgressDialog mProgress = null;
	private Bitmap mCapturedBitmap = null;
	
	private EzHttpRequest mRequest = null;
	
	/**
	 * Throwing here stops the task before it can run without a source image; urlParams is accepted
	 * but not stored.
	 */
	public SPNCImageUpload(Context ctx, String userProfileNo, String[] urlParams, Bitmap bitmap) throws Exception 
	{
		mCtx = ctx;
		mUserProfileNo = userProfileNo;
		mCapturedBitmap = bitmap;
		
		if (mCapturedBitmap == null) {
			throw new Exception("Not Exist Bitmap Image");
		}
	}
	
	private void executeInBackground()
	{
		if (mCapturedBitmap != null) {
			Bitmap bitmapSrc = mCapturedBitmap;
			Bitmap bitmapThumb = null;			
			// Index i lines up with sFileNames and sParamNames, so i = 1 yields an 80x80 image
			// named "<profileNo>_80_80.png" sent as user_thumb_image.
			int[][] arrImageSize = { {140, 140}, {80, 80} };
			String[] sFileNames = new String[2];
			String[] sParamNames = { "user_image", "user_thumb_image" };
			byte[][] imageRawData = new byte[2][];
			
			for (int i = 0; i < 2; i++) {
				int width = arrImageSize[i][0];
				int height = arrImageSize[i][1];				
				
				// createScaledBitmap can return the source itself when the size already matches,
				// which is why the recycle below checks identity first.
				bitmapThumb = Bitmap.createScaledBitmap(bitmapSrc, width, height, true);				
				
				try {
										
					ByteArrayOutputStream baos = new ByteArrayOutputStream();					
					// PNG is lossless, so the quality argument of 90 does not change the bytes.
					bitmapThumb.compress(Bitmap.CompressFormat.PNG, 90, baos);					
					imageRawData[i] = baos.toByteArray();
					baos.close();
					
				} catch (Exception e) {
					// When compression fails, imageRawData[i] stays null and the loop still goes
					// on to the upload.
					e.printStackTrace();
				}
				
				if (bitmapThumb != bitmapSrc) bitmapThumb.recycle();	
				sFileNames[i] = mUserProfileNo + "_" + width + "_" + height + ".png";
			}			
			
			try {
				
				// The profile number is sent in the query string as well as in each file name.
				String szUrl = mUploadURL + mUserProfileNo;				
				String strRet = mRequest.getWebResponseWithUpload(szUrl, imageRawData, sFileNames, sParamNames);
				strRet.equalsIgnoreCase("false");
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The caller's bitmap is recycled whatever the upload outcome, so it cannot be
				// drawn or reused afterwards.
				if (bitmapSrc != null) bitmapSrc.recycle();
				if (bitmapThumb != null) bitmapThumb.recycle();				
			}			
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// Params are ignored and null is always returned; catching here lets onPostExecute still
		// dismiss the dialog.
		try {
			executeInBackground();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		if (mProgress != null) mProgress.dismiss();
		super.onPostExecute(result);
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, which relies on mRequest being created
		// here.
		mProgress = new ProgressDialog(mCtx);
    	mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	mProgress.setTitle("이미지 업로드");
    	mProgress.setMessage("진행중...");
    	mProgress.setCancelable(false);
    	mProgress.setProgress(0);
    	mProgress.show();		

    	try {
    		
			mRequest = new EzHttpRequest();
			mRequest.setOnProgressListener(new EzHttpRequest.OnProgressListener() {
				@Override
				public void onProgressListener(int progress) {
					// publishProgress carries upload progress from the worker thread to
					// onProgressUpdate on the UI thread.
					publishProgress(progress);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
			
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate (Object... values)
	{
		if (mProgress != null) 
		{
			// values[0] is the Integer passed by the listener.
			mProgress.setProgress((Integer)values[0]);
			// Only an exact 100 triggers the refresh, through the static instance that getInstance
			// returns.
			if(((Integer)values[0]).intValue() == 100)
			{
				// 페이지 갱신
				SPNCWebActivity.getInstance().refreshProfile();
			}
		}
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void finalize() throws Throwable 
	{
		// Recycles the bitmap again when the task object is collected.
		if (mCapturedBitmap != null) {
			mCapturedBitmap.recycle();
		}
		super.finalize();
	}
}
