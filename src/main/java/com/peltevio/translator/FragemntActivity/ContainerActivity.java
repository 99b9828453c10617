/*
 * A FragmentActivity whose onCreate only calls the superclass, so it sets no content view of its
 * own.
 */
package com.peltevio.translator.FragemntActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class ContainerActivity extends FragmentActivity {
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
