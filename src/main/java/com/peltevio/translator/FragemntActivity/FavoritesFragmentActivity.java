/*
 * Content activity of the favorites tab in MainTabActivity; its onCreate only calls the superclass
 * and sets no view.
 */
package com.peltevio.translator.FragemntActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 收藏夹
 */
public class FavoritesFragmentActivity  extends FragmentActivity{
	private Intent intent;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
