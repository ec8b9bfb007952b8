/*
 * Holds process-wide run flags in one eagerly created instance that GetInstance always returns.
 * The flags are public fields, so they can be changed directly or through the Set/get pairs.
 * bStopService has no accessor.
 */
package com.draroren.global;

// 애플릿 실행 상태를 서로 주고 받기 위한 글로벌 선언
public class Singleton_Gloval {

	// Gloavl 객체
	private static final Singleton_Gloval SingletonGloval = new Singleton_Gloval();

	// 애플릿 실행(로딩) 유무 변수
	public boolean bIsRunApplet;
	
	// 백그라운드 상태로 알람 체크중인지 여부
	public boolean bInvisibleAlarm;
	
	// 서비스 중지 여부
	public boolean bStopService;
	
	public void Destroy()
	{
	}
	
	// 애플릿 실행 유무 얻기
	public boolean getRunApplet() {
		return bIsRunApplet;
	}
	
	// 애플릿 실행 유무 설정
	public void SetRunApplet(boolean a_bIsRun) {
		this.bIsRunApplet = a_bIsRun;
	}
	
	// 백그라운드 존재유무 얻기
	public boolean getInvisibleAlarm() {
		return bInvisibleAlarm;
	}
	
	// 백그라운드 존재유무 설정
	public void SetInvisibleAlarm(boolean a_bInVisible) {
		this.bInvisibleAlarm = a_bInVisible;
	}
	
	public static Singleton_Gloval GetInstance()
	{
		return SingletonGloval;
	}
	
	
}
