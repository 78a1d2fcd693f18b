/*
 * A Thread base that keeps a name built from its runtime class, optionally suffixed with the given
 * name, and logs it after the base run returns.
 */
package com.belvetra.android.common.myclass;

import android.util.Log;

import com.belvetra.android.common.util.Tools;

public class MyThread extends Thread {
	String threadName = "";

	public MyThread() {
		super();
		/* 线程命名 */
		this.threadName = Tools.getName(this.getClass());
	}

	public MyThread(String ThreadName) {
		super(ThreadName);
		/* 线程命名 */
		this.threadName = Tools.getName(this.getClass()) + " - " + ThreadName;
	}

	@Override
	public void run() {
		super.run();
		Log.i("MyThread", threadName + " run");
	}

	/**
	 * Hides Thread.sleep with a version that swallows InterruptedException and prints its stack
	 * trace instead.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
