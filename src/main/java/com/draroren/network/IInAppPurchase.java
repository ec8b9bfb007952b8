/*
 * Declares the in-app purchase operations an implementation provides; none takes arguments or
 * returns results.
 */
package com.draroren.network;

public interface IInAppPurchase {

	public void requestProductInfo();
	
	public void EzPurchase();
	
	public void requestBillCertification();
	
	public void initializeLibrary();
	
	public void requestOrder();
	
	public void finishPurchase();
}
