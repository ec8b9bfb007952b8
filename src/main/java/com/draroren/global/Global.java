/*
 * Static helpers used across the app: a debug print, dip-to-pixel conversion from the activity's
 * display density, clearing the fixed files/v directory, copying a stream to a file, extracting
 * the bundled main.zip asset on first run, and ending the process. unzipMainZip uses copyFile to
 * stage the asset in the cache directory before ZipUtils.unzip extracts it into the files
 * directory. None of these methods keeps state of its own.
 */
package com.draroren.global;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Global {

	// 로그 찍기(디버그용)
	public static void printDebug(String a_str) {
		System.out.println(a_str);
	}
	
	// 현재 밀도에 맞게끔 픽셀을 변환한다.(인자값은 이미 dip형태)
	public static int convertDipToPixel(Activity a_activity, int aValue)
	{
		float scale = getDensity(a_activity);			
		// The product is truncated toward zero. At density 1.5, 3 dip gives 4.5 and returns 4,
		// while 10 dip returns 15.
		return (int)(aValue * scale);
	}	
	
	// 현재 디바이스의 밀도를 구해온다.(Density)
	public static float getDensity(Activity a_activity)
	{		
		WindowManager wm = (WindowManager)a_activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm.density;
	}
	
	// 앱 files/v 디렉토리에 있는 파일들을 모두 삭제한다.
	public static boolean removeSprFiles()
	{
		String filePath = "/data/data/com.draroren.mugeta/files/v/";
		File dir = new File(filePath);
		boolean nResult = false;
		try{
			// list() returns null when the directory is absent or unreadable. The loop is then
			// skipped and the method still returns true.
			String[] filenameList = dir.list();
			
			if(filenameList != null){  // 디렉토리가 있다면...
				for(int i=0; i<filenameList.length; i++)
				{
					String szFileName = filenameList[i];
					File libDir = new File(filePath + szFileName);
					
					if(libDir.exists()) //파일이 존재하는 경우...
					{
						libDir.delete(); //파일 삭제
					}
				}
			}
			// True means only that no exception escaped the listing or the loop. The result of
			// each delete call is not checked.
			nResult = true;
		} catch (Exception e) {
		}
		
		return nResult;
	}
	
	// 파일 복사 처리
	public static void copyFile(InputStream inputStream, String a_strOutPath)
	{
		byte[] buffer = new byte[1024];
        int length;
        try {
			FileOutputStream fileOutStream = new FileOutputStream(a_strOutPath);
			// Copies in 1024-byte chunks until read returns 0 or -1. On success both the output
			// and the passed-in input stream are closed, so the caller must not reuse inputStream.
			while ((length = inputStream.read(buffer)) > 0) {

				fileOutStream.write(buffer, 0, length);
			}
			fileOutStream.close();
			inputStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// 홈 디렉토리 압축해제 처리
	public static void unzipMainZip(Context a_context)
	{
		// 설치된 main.zip이 압축해제 되었는지 확인한다. 
		File mainFile = new File(a_context.getFilesDir().getAbsolutePath() + "/" + "main.bin");
		// A main.bin in the files directory marks extraction as done. Until one exists, every call
		// copies and unzips the asset again.
		if(!mainFile.exists())
		{
			// main.zip을 copy해온다.
			InputStream inputStream = null; //어셋 main.zip을 읽는다.
			try {
				inputStream = a_context.getAssets().open("main.zip");
			} catch (IOException e) {
				e.printStackTrace();
			}
						
			// 카피 error가 난다면 패스...				
			if(inputStream!=null)
			{
				// assets에서 캐쉬로 복사해온다.
				copyFile(inputStream, a_context.getCacheDir().getPath() + "/" + "main.zip");
				
				// A.압축을 해제한다.
				String strSrcPath = a_context.getCacheDir().getAbsolutePath() + "/" + "main.zip";
				String strOutPath = a_context.getFilesDir().getAbsolutePath();
				boolean bDeleteZip = false;
				try {
					// bDeleteZip is false, so the cached copy is removed by the explicit delete
					// below.
					ZipUtils.unzip(new File(strSrcPath), new File(strOutPath), bDeleteZip);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// B. 압축풀고 남은 쓰레기 파일(복사해온 main.zip)을 삭제한다.
				File source = new File(a_context.getCacheDir().getPath() + "/" + "main.zip");
				if(source.exists()) {
					source.delete();
				}				
			}
		}
	}
	   
    // 프로그램 종료
    public static void exit() {
    	try{
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());    		
    	} catch (Exception ex) { 
			ex.printStackTrace();
    		return;    		
    	}  
    }	
	
}
