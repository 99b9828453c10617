/*
 * Shows the about screen. onCreate inflates the layout, initViews fills the version and
 * release-note texts from string resources and underlines the email and website labels, and
 * setOnClickListener sends the back, email and website clicks to onClick. onClick closes the
 * screen, opens a web page through Tools.webView, or starts an email through Tools.sysEmail.
 */
package com.peltevio.translator;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltevio.translator.activityManager.ActivityManger;
import com.peltevio.translator.utils.Tools;
import com.peltevio.translator_.R;

/**
 * 包名： 	com.peltevio.translator 
 * 项目名称：	Translator     
 * 类描述： 	关于 
 */
public class AboutActivity extends ActivityManger implements View.OnClickListener{

	private Button			back;					//返回键
	private TextView		version;				//版本号
	private TextView		releaseNote;			//说明
	private TextView		email;					//邮箱
	private TextView		webSites;				//网址
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about);
		initViews();
		// Must run after initViews, because the listeners are set on the fields that initViews
		// assigns; before that those fields are null.
		this.setOnClickListener();
	}

	/**
	 * 
	 * 方法描述: 初始化控件
	 * 参数：
	 * 返回类型： void 
	  */
	private void initViews() {
		this.back    		= (Button) findViewById(R.id.back);
		this.version		= (TextView) findViewById(R.id.version_tv);
		this.releaseNote	= (TextView) findViewById(R.id.relaseNote);
		this.email		= (TextView) findViewById(R.id.email);
		this.webSites		= (TextView) findViewById(R.id.webSites);
		this.version.setText(this.getString(R.string.version));
		this.releaseNote.setText(this.getString(R.string.releasenote));
		// setFlags replaces every paint flag with the underline flag alone, which is why the
		// anti-alias calls below switch anti-aliasing back on.
		this.email.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		this.webSites.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		this.webSites.getPaint().setAntiAlias(true);
		this.email.getPaint().setAntiAlias(true);
	}
	
	/**
	 * 
	 * 方法描述:设置监听
	 * 参数：
	 * 返回类型： void 
	  */
	private void setOnClickListener() {
		this.back.setOnClickListener(this);
		this.email.setOnClickListener(this);
		this.webSites.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			this.finish();
			break;
		case R.id.webSites:
			Tools.webView("http://www.sample-site.example", this);
			break;
		case R.id.email:
			Tools.sysEmail(this,"","");
			break;
		}
	}
}
