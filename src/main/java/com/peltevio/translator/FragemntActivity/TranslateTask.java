/*
 * Starts each translation request on a fresh thread. translate interrupts the previous thread if
 * its interrupt flag is not yet set, then starts a new TranslateThread holding the source flag,
 * target flag and word. TranslateCallBack declares a single method that takes a result string.
 */
package com.peltevio.translator.FragemntActivity;

import com.peltevio.translator.instance.FlagObj;

/**
 * 用于异步线程
 * 
 * 
 * 
 */
public abstract class TranslateTask {

	private TranslateThread mTranslateThread;

	public void translate(FlagObj sourceFlag, FlagObj targetFlag, String word) {
		// interrupt only sets the thread's flag, so the old thread keeps running unless its work
		// checks that flag.
		if (mTranslateThread != null && !mTranslateThread.isInterrupted()) {
			// 中断线程
			mTranslateThread.interrupt();
		}
		mTranslateThread = new TranslateThread(sourceFlag, targetFlag, word);
		mTranslateThread.start();
	}

	/**
	 * 用于异步线程
	 * 
	 * 
	 * 
	 */
	private class TranslateThread extends Thread {
		private FlagObj sourceFlag;
		private FlagObj targetFlag;
		private String word;

		public TranslateThread(FlagObj sourceFlag, FlagObj targetFlag,
				String word) {
			this.word = word;
			this.sourceFlag = sourceFlag;
			this.targetFlag = targetFlag;
		}

		@Override
		public void run() {
			super.run();
		}

	}

	public interface TranslateCallBack {
		void result(String result);
	}

	private void addHistory() {

	}

}
