/*
 * Small Android helpers that hide the keyboard or hand text, a link or an email to other apps
 * through intents.
 */
package com.peltevio.translator.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Tools {

	/**
	 * 隐藏当前焦点所在视图的软键盘
	 */
	public static void dismissKeyBoard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing happens.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 分享文本: a send intent with the text, offered through a chooser titled title.
	 */
	public static void share(Activity activity, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser lists every app that accepts plain text instead of going to a default app.
		activity.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * 用浏览器打开网址
	 */
	public static void webView(String url, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a context that is not an activity, such as the application, start the
		// browser.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 调用系统邮件: an email intent with the subject and body.
	 */
	public static void sysEmail(Activity activity, String subject, String body) {
		// ACTION_SENDTO with a bare mailto URI limits handlers to email apps; with none installed,
		// startActivity throws ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		activity.startActivity(intent);
	}
}
