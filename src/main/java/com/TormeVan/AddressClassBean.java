/*
 * Pairs a Thread with a cancel flag so a caller can keep a worker and mark it cancelled later.
 * Setting the flag only changes the field; it neither stops nor interrupts the thread.
 */
package com.TormeVan;

public class AddressClassBean {
	
	private boolean isCanceled = false;
	private Thread thread;
	
	public AddressClassBean(Thread thread, boolean isCanceled){
		this.isCanceled = isCanceled;
		this.thread = thread;
	}

	

	
	public Thread getThread() {
		return thread;
	}

	public void setThread(Thread thread) {
		this.thread = thread;
	}



	public boolean isCanceled() {
		return isCanceled;
	}




	public void setCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}



}
