/*
 * Captures a region of a camera frame or of a gallery image, sends it to an OCR service,
 * translates the recognized text, and shows the result in a scroll view. In scan mode the live
 * preview is focused and photographed. In pick mode a chosen image is shown in showPic and can be
 * rotated. Both paths crop to mView's rectangle, store the crop as a file and start a
 * TranslateThread. That thread leaves its result in childView and posts addChildView to mHandler,
 * which attaches the result on the UI thread. The camera is opened and released on short-lived
 * threads, and language choices are kept as indices into flags.
 */
package com.peltevio.translator;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.peltevio.translator.activityManager.ActivityManger;
import com.peltevio.translator.adapter.FlagSpinnerAdapter;
import com.peltevio.translator.bitmaputils.BitmapUtil;
import com.peltevio.translator.builder.URLBuilder;
import com.peltevio.translator.constants.StaticInstance;
import com.peltevio.translator.file.FileStore;
import com.peltevio.translator.instance.Dict;
import com.peltevio.translator.instance.FlagObj;
import com.peltevio.translator.instance.Sentences;
import com.peltevio.translator.instance.WordObject;
import com.peltevio.translator.myviews.MulitPointTouchListener;
import com.peltevio.translator.myviews.MyView;
import com.peltevio.translator.myviews.Spinner;
import com.peltevio.translator.net.Net;
import com.peltevio.translator.ocr.OCRServiceAPI;
import com.peltevio.translator.voice.Voice;
import com.peltevio.translator_.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * mCamera and childView are written off the UI thread, by the camera threads and by
 * TranslateThread, and are read on it.
 */
public class OCRActivity extends ActivityManger {
	
	/**
	 * Displays the picked image in pick mode; its drawing cache, not the decoded bitmap, is what
	 * gets cropped for translation.
	 */
	private ImageView showPic;
	
	
	/**
	 * Panel that follows the selection rectangle; it stays invisible until initRect first places
	 * it.
	 */
	private RelativeLayout ocrbg;
	
	/**
	 * The three panels are always toggled together through setBgVisibility, so bg1's visibility
	 * stands for all of them.
	 */
	private LinearLayout bg1;
	private LinearLayout bg2;
	private LinearLayout bg3;
	/**
	 * 语言消息弹窗
	 */
	private Spinner sourceLanguageSpinner;
	private Spinner targetLanguageSpinner;
	/**
	 * 语言消息弹窗适配器
	 */
	private FlagSpinnerAdapter sourceLanguageSpinnerAdapter;
	private FlagSpinnerAdapter targetLanguageSpinnerAdapter;
	/**
	 * 语言按钮
	 */
	private LinearLayout sourceLanguageButton;
	private LinearLayout targetLanguageButton;
	/**
	 * 语言更换按钮
	 */
	private Button change;
	/**
	 * 图片旋转与翻译按钮
	 */
	private Button left;
	private Button right;
	private Button tran;
	/**
	 * 翻译模式
	 */
	private Button scan;
	private Button pic;
	/**
	 * 相机预览
	 */
	private SurfaceView mSurfaceView;
	/**
	 * 显示翻译数据的滚动框
	 */
	private ScrollView mScrollView;
	/**
	 * 加载动画 灯
	 */
	private ProgressBar pb;
	/**
	 * 布局加载器 
	 */
	private LayoutInflater inflater;
	/**
	 * 滚动条视图
	 */
	private View childView;
	/**
	 * 解析工具
	 */
	private Gson gson = new Gson();
	/**
	 * 当前使用的语言的位置
	 */
	public int sourceLanguageSpinner_pos = 3;
	/**
	 * Both defaults must be valid indices into flags, because initView passes them straight to
	 * flags.get.
	 */
	public int targetLanguageSpinner_pos = 9;
	/**
	 * 自定义画板
	 */
	private MyView mView;
	private SurfaceHolder mSurfaceHolder;
	private Camera mCamera;
	/**
	 * Holds the picked gallery image; it is recycled when a new one is picked and in onDestroy.
	 */
	private Bitmap bitmap;
	
	/**
	 * 截取的图片的文本
	 */
	public String ocrtext;
	
	/**
	 * OCR的服务的密钥
	 */
	private final String ocrKey="YOUR_OCR_API_KEY";
	/**
	 * 预览界面是否已创建
	 */
	private boolean surfaceViewCreated = false;
	/**
	 * 当前是扫描模式
	 */
	private final int cur_scan=1;
	/**
	 * 当前是选择模式
	 */
	private final int cur_pick=2;
	/**
	 * 默认是扫描模式
	 */
	private int curTranslateMode = cur_scan;
	/**
	 * 1,得到file存储空间的单例
	 */
	private FileStore mFileStore = FileStore.getInstance();
	/**
	 * 2,得到网络链接的单例
	 */
	private Net net = Net.getInstance();
	/**
	 * 3,得到语言表里面的flag单例
	 */	
	private List<FlagObj> flags = StaticInstance.getFLAGS_OCR();
	/**
	 * 按钮点击监听
	 */
	private View.OnClickListener listener = new View.OnClickListener() 
	{	
		// Serves the translate button and the two mode buttons; initView wires the language and
		// swap buttons to other listeners.
		@Override
		public void onClick(View v) 
		{
			
			switch (v.getId()) 
			{
			// R.id.scan is the translate button (tran); in scan mode it only starts autofocus, and
			// mAutoFocusCallback takes the picture once focus succeeds.
			case R.id.scan:
				Voice.playOcr(getApplicationContext());
				if(curTranslateMode == cur_scan)
				{
					//扫描点击后的操作，让镜头对焦
					if(mCamera != null)
					{
						mCamera.autoFocus(mAutoFocusCallback);
					}
					else
					{
						Toast.makeText(getApplicationContext(), "出错了", Toast.LENGTH_SHORT).show();
					}
				}
				else 
				{
					//预览点击后的操作
					
					showPic.setDrawingCacheEnabled(true);
					// The drawing cache shows the image after its display matrix is applied, so
					// the crop uses the same view coordinates as mView's rectangle.
					Bitmap bitmap = showPic.getDrawingCache();
					Rect rect = mView.getRect();
					bitmap = Bitmap.createBitmap(bitmap, rect.left,rect.top, rect.width(), rect.height());
					
					pb.setVisibility(View.VISIBLE);
					String path;
					try {
						path = mFileStore.storeBitmap
								(bitmap, System.currentTimeMillis()+".jpg");
						// Language values are read at click time, so a language change during
						// translation does not affect that request.
						new TranslateThread(path, flags.get(sourceLanguageSpinner_pos).getValue(), flags.get(targetLanguageSpinner_pos).getValue()).start();
					
					} catch (Exception e) 
					{
						// On a failed store, childView is cleared and addChildView is posted, so
						// the handler hides the spinner, re-enables the button and shows the error
						// toast.
						e.printStackTrace();
						childView = null;
						mHandler.sendEmptyMessage(addChildView);
					}
					finally
					{
						// The worker receives only the file path, so the cropped bitmap can be
						// recycled here.
						if(bitmap != null && !bitmap.isRecycled())
						{
							bitmap.recycle();
						}
					}
				}
				
				break;
			
			// Switching to scan mode disables rotation, swaps the image for the live preview and
			// reopens the camera.
			case R.id.ocr_scan:
				left.setBackgroundResource(R.drawable.left_);
				right.setBackgroundResource(R.drawable.right_);
				left.setClickable(false);
				right.setClickable(false);
				
				showPic.setVisibility(View.INVISIBLE);
				setBgVisibility(View.INVISIBLE);
				mSurfaceView.setVisibility(View.VISIBLE);
				initCamera();
				curTranslateMode = cur_scan;
				pic.setBackgroundResource(R.drawable.ocr_pick_);
				scan.setBackgroundResource(R.drawable.ocr_scan);
				break;
				
				
			// Switching to pick mode releases the camera in the background and opens the gallery
			// with request code 1. onActivityResult checks only the result code.
			case R.id.ocr_pick:
				//重置加载灯
				if(pb.getVisibility() == View.VISIBLE)
				{
					pb.setVisibility(View.INVISIBLE);
				}
				
				left.setBackgroundResource(R.drawable.ocr_left_button);
				right.setBackgroundResource(R.drawable.ocr_right_button);
				left.setClickable(true);
				right.setClickable(true);
				
				
				setBgVisibility(View.INVISIBLE);
				
				curTranslateMode = cur_pick;
				pic.setBackgroundResource(R.drawable.ocr_pick);
				scan.setBackgroundResource(R.drawable.ocr_scan_);
				
				reSetCamera();
				//选择本地的图片
				showPic.setVisibility(View.VISIBLE);
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				OCRActivity.this.startActivityForResult(intent, 1);
				break;
			}
		}
	};
	/**
	 * 图片旋转的角度
	 */
	private int curRotate=0;
	/**
	 * Receives every touch on mView, applied to showPic, through mOnTouchListener.
	 */
	private MulitPointTouchListener multiPointTouch = new MulitPointTouchListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ocr);
		initView();
	}
	//初始化视图
	private void initView() {
		// Used to inflate both the language button contents and the result views.
		inflater = LayoutInflater.from(getApplicationContext());
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		
		ocrbg = (RelativeLayout) findViewById(R.id.viewgroup);
		
		mView = (MyView) findViewById(R.id.take);
		//加载灯背景
		pb = (ProgressBar) findViewById(R.id.progressbar);
		
		//源语言的spinner按钮 
		sourceLanguageButton = (LinearLayout) findViewById(R.id.spinner1);
		//目的语言的spinner按钮
		targetLanguageButton = (LinearLayout) findViewById(R.id.spinner2);
		
		
		bg1 = (LinearLayout) findViewById(R.id.ocr_pop_bg_1);
		
		bg2 = (LinearLayout) findViewById(R.id.ocr_pop_bg_2);
		
		bg3 = (LinearLayout) findViewById(R.id.ocr_pop_bg_3);
		
		
		showPic = (ImageView) findViewById(R.id.showPic);
		//翻译结果呈现控件
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		//翻译按钮
		tran = (Button) findViewById(R.id.scan);
		
		left = (Button) findViewById(R.id.left);
		
		right = (Button) findViewById(R.id.right);
		//翻译模式选择按钮
		scan = (Button) findViewById(R.id.ocr_scan);
		
		pic = (Button) findViewById(R.id.ocr_pick);
		
		change = (Button) findViewById(R.id.change);
		//源语种的spinner弹窗
		sourceLanguageSpinner = new Spinner(this);
		//目的语种的spinner弹窗
		targetLanguageSpinner = new Spinner(this);
		
		//预览的触摸监听
		mView.setMyOnTouchListener(mOnTouchListener);
		//预览的边框移动监听
		mView.setMoveListener(mRectMoveListener);
		mSurfaceHolder = mSurfaceView.getHolder();
		
		mSurfaceHolder.addCallback(mSurfaceHolderCallback);
		
		// Matches the 2048x2048 picture and preview sizes requested in initCamera.
		mSurfaceHolder.setFixedSize(2048, 2048);
		// Push-buffer surfaces were required for camera preview on older Android versions and are
		// ignored on newer ones.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		
		//按钮监听
		sourceLanguageButton.setOnClickListener(spinnerListener);
		targetLanguageButton.setOnClickListener(spinnerListener);
		
		tran.setOnClickListener(listener);
		
		pic.setOnClickListener(listener);
		
		change.setOnClickListener(changeListener);
		
		scan.setOnClickListener(listener);
		
		//语言框适配器new出来
		sourceLanguageSpinnerAdapter = new FlagSpinnerAdapter(flags,this,true);
		targetLanguageSpinnerAdapter = new FlagSpinnerAdapter(flags,this,false);
		//语言框的适配器发给spinner
		sourceLanguageSpinner.setAdapter(sourceLanguageSpinnerAdapter);
		targetLanguageSpinner.setAdapter(targetLanguageSpinnerAdapter);
		
		//语言的spinnder的按钮更新
		setSourceButton(sourceLanguageSpinner_pos);
		setTargetButton(targetLanguageSpinner_pos);
		//语言spinner的监听
		setSpinnerListener();
		
		//语言背景图的隐藏
		setBgVisibility(View.INVISIBLE);
		
		// Hidden until initRect positions it next to the selection rectangle.
		ocrbg.setVisibility(View.INVISIBLE);
		
		scan.setBackgroundResource(R.drawable.ocr_scan);
		
		// The app starts in scan mode, where the rotation buttons are dimmed and unclickable.
		left.setBackgroundResource(R.drawable.left_);
		right.setBackgroundResource(R.drawable.right_);
		left.setClickable(false);
		right.setClickable(false);
	}

	private void setBgVisibility(int visibility) {
		bg1.setVisibility(visibility);
		bg2.setVisibility(visibility);
		bg3.setVisibility(visibility);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the previous image and mode state as they were.
		if(resultCode == RESULT_OK)
		{
			//读取所选图片的路径
			Uri uri = data.getData();
			// Resolves the content URI to a file path through the DATA column of the media store.
			Cursor c = getContentResolver().query(uri, null, null, null, null);
			c.moveToFirst();
			String picPath =c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			c.close();
			
			File file = new File(picPath);
			// If the resolved file does not exist, nothing on screen changes.
			if(file.exists())
			{
				//下列是回收图片达到保存内存资源的
				if(bitmap != null && !bitmap.isRecycled())
				{
					bitmap.recycle();
					bitmap = null;
					showPic.setImageBitmap(null);
				}
				
				// initRect is called before the new image is shown, so the panel is placed against
				// the current rectangle.
				initRect();
				bitmap = BitmapFactory.decodeFile(picPath);
				//按预览区域的大小计算图片的matrix
				Matrix matrix = BitmapUtil.getMatrix(bitmap, mSurfaceView.getWidth(), mSurfaceView.getHeight(), 0);
				curRotate = 0;
				showPic.setImageBitmap(bitmap);
				showPic.setImageMatrix(matrix);
				mSurfaceView.setVisibility(View.INVISIBLE);
				// The listeners are re-attached on each pick. They read the bitmap field when
				// clicked, so they always rotate the latest image. Rotation accumulates in
				// 90-degree steps without wrapping: three left presses give -270.
				left.setOnClickListener(new View.OnClickListener() 
				{
					
					@Override
					public void onClick(View v) 
					{
						curRotate = curRotate - 90 ;
						
						Matrix m = BitmapUtil.getMatrix(bitmap, mSurfaceView.getWidth(), mSurfaceView.getHeight(), curRotate);
						showPic.setImageMatrix(m);
					}
				});
				
				right.setOnClickListener(new View.OnClickListener() 
				{
					
					@Override
					public void onClick(View v) 
					{
						curRotate = curRotate + 90;
						
						
						Matrix m = BitmapUtil.getMatrix(bitmap, mSurfaceView.getWidth(), mSurfaceView.getHeight(), curRotate);
						showPic.setImageMatrix(m);
					}
				});
			}

		}
		
	}

	/**
	 * Item clicks update the button and close the popup. Each close resets the button's background
	 * and rebuilds it from the stored position.
	 */
	private void setSpinnerListener()
	{
		//目的语言的Spinner
		targetLanguageSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				setTargetButton(position);
				targetLanguageSpinner.dismiss();

			}

		});
		//源语言的Spinner
		sourceLanguageSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				setSourceButton(position);
				sourceLanguageSpinner.dismiss();

			}

		});

		targetLanguageSpinner.setOnDismissListener(new PopupWindow.OnDismissListener() 
		{
			
			@Override
			public void onDismiss() 
			{
				// This also runs after an item click, which has already stored the new position,
				// so the button is rebuilt with the same choice.
				setTargetButton(targetLanguageSpinner_pos);
				targetLanguageButton.setBackgroundResource(R.drawable.spinners_n);
				
			}
		});

		sourceLanguageSpinner.setOnDismissListener(new PopupWindow.OnDismissListener() 
		{
			
			@Override
			public void onDismiss() 
			{
				setSourceButton(sourceLanguageSpinner_pos);
				sourceLanguageButton.setBackgroundResource(R.drawable.spinners_n);
				
			}
		});

	}

	/**
	 * 大按钮
	 * @param pos
	 */
	public void setSourceButton(int pos)
	{
		// A fresh item view is inflated on every call. The flag image is loaded from assets using
		// only the file-name part of the image source.
		FlagObj flag = flags.get(pos);
		View[] view = createSpinnerChild();
		TextView tv = (TextView) view[1];
		ImageView iv = (ImageView) view[2];
		tv.setText(flag.getText());
		File file = new File(flag.getImageSource());
		// The stream is closed automatically; if the asset is missing, the label is still set and
		// the image stays empty.
		try (InputStream in = getAssets().open(file.getName())) {
			iv.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
		sourceLanguageButton.removeAllViews();
		sourceLanguageButton.addView(view[0]);
		// The position is stored before the adapter is told it, so the adapter can mark the
		// current entry.
		sourceLanguageSpinner_pos = pos;
		sourceLanguageSpinnerAdapter.init(sourceLanguageSpinner_pos);
		sourceLanguageSpinnerAdapter.notifyDataSetChanged();

	}
	/**
	 * 大按钮
	 * @param pos
	 */
	public void setTargetButton(int pos)
	{
		FlagObj flag = flags.get(pos);
		View[] view = createSpinnerChild();
		TextView tv = (TextView) view[1];
		ImageView iv = (ImageView) view[2];
		tv.setText(flag.getText());
		File file = new File(flag.getImageSource());
		try (InputStream in = getAssets().open(file.getName())) {
			iv.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
		targetLanguageButton.removeAllViews();
		targetLanguageButton.addView(view[0]);
		targetLanguageSpinner_pos = pos;
		targetLanguageSpinnerAdapter.init(targetLanguageSpinner_pos);
		targetLanguageSpinnerAdapter.notifyDataSetChanged();

	}

	/**创建spinner里面的子View
	 * 
	 * @return
	 */
	private View[] createSpinnerChild()
	{
		// Callers rely on this layout by index: [0] is the inflated root, [1] the label and [2]
		// the flag image.
		View[] view= new View[3];
		View convertView = inflater.inflate(R.layout.flas_spinner_item, null);
		ImageView iv = (ImageView) convertView.findViewById(R.id.flag);
		TextView tv = (TextView) convertView.findViewById(R.id.tv);

		view[0] = convertView;
		view[1] = tv;
		view[2] = iv;
		return view;
	}

	/**
	 * The pressed background is set here and reset by the popup's dismiss listener.
	 */
	private View.OnClickListener spinnerListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.spinner1:
				sourceLanguageButton.setBackgroundResource(R.drawable.spinners_s);
				sourceLanguageSpinner.showAsDropDown(v);
				break;

			case R.id.spinner2:
				targetLanguageButton.setBackgroundResource(R.drawable.spinners_s);
				targetLanguageSpinner.showAsDropDown(v);
				break;

			default:
				break;
			}
		}
	};



	/**
	 * The target position is saved first because setTargetButton overwrites
	 * targetLanguageSpinner_pos. For example, source 3 and target 9 become target 3 and source 9.
	 */
	private View.OnClickListener changeListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) 
		{
			//交换源语言和目的语言
			int targetPos = targetLanguageSpinner_pos;
			setTargetButton(sourceLanguageSpinner_pos);
			setSourceButton(targetPos);
		}
	};

	/**
	 * SurfaceHolder 的CallBack实现
	 */
	SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback()
	{

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) 
		{

		}

		// Sets the flag that onResume checks, then opens the camera now that the holder can accept
		// a preview.
		@Override
		public void surfaceCreated(SurfaceHolder holder) 
		{
			surfaceViewCreated = true;
			initCamera();
			mView.setSurfaceView(mSurfaceView);
		}

		// Nothing is released here; the camera is released in onPause and onStop.
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) { }
	};

	MyView.MyOnTouchListener mOnTouchListener = new MyView.MyOnTouchListener() 
	{
		
		
		@Override
		public void onTouch(View v, MotionEvent event) 
		{
			// Every touch is forwarded to multiPointTouch on showPic before the lift is checked.
			multiPointTouch.onTouch(showPic, event);
			
			switch (event.getAction())
			{
			
			case MotionEvent.ACTION_UP:
					//抬起手部对焦
				if(mCamera!=null)
				{
					// Focus runs on a new thread that locks the activity, the same monitor
					// releaseCamera uses. mCamera is checked again inside the lock because it may
					// have been released after the outer check.
					new Thread()
					{
						public void run() 
						{
							synchronized (OCRActivity.this)
							{
								if(mCamera!=null)
								{
									mCamera.autoFocus(null);
								}
							}
						};
					}.start();
				}
				break;

				default:
					break;
			}

		}
	};




	private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() 
	{

		@Override
		public void onAutoFocus(boolean success, Camera camera) 
		{
			// The translate button stays disabled from here until the handler's addChildView case,
			// so a second capture cannot start meanwhile. A failed focus leaves it enabled.
			if(success)
			{
				Toast.makeText(getApplicationContext(),"对焦成功" , 200).show();
				pb.setVisibility(View.VISIBLE);
				//对焦成功后拍照
				tran.setClickable(false);
				mCamera.takePicture(null, null, picBack);
			}
			else
			{
				Toast.makeText(getApplicationContext(),"对焦失败" , 200).show();
			}
		}
	};

	/**
	 * 显示加载灯
	 */
	private final int showProgressBar=1;
	/**
	 * 隐藏加载灯
	 */
	private final int disMissProgressBar=2;
	/**
	 * 添加加载OCR到屏幕上
	 */
	private final int addChildView=3;

	/**
	 * The handler is created with the activity on the main thread, so these cases run there even
	 * when worker threads post to it.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			//添加乙个加载灯转圈
			case showProgressBar:
				if(pb.getVisibility()!= View.VISIBLE)
				{
					pb.setVisibility(View.VISIBLE);
				}
				break;
				//隐藏加载灯
			case disMissProgressBar:
				if(pb.getVisibility()== View.VISIBLE)
				{
					pb.setVisibility(View.INVISIBLE);
				}
				break;
				//显示翻译出来的数据
			case addChildView:
				// The hide request is queued, so it runs after this case finishes.
				sendEmptyMessage(disMissProgressBar);
				// Re-enables the translate button disabled in onAutoFocus before takePicture. Failures
				// also arrive here.
				tran.setClickable(true);
				// A null childView stands for any failure in OCR, translation or building the
				// result view.
				if(childView!=null)
				{
					mScrollView.removeAllViews();
					mScrollView.addView(childView);
					
					// The panels appear with the first successful result and are hidden again when
					// the rectangle moves or the mode changes.
					if(bg1.getVisibility() == View.GONE || bg1.getVisibility() == View.INVISIBLE )
					{
						setBgVisibility(View.VISIBLE);
						
					}
					
					
				}
				else 
				{
					Toast.makeText(getApplicationContext(), "出错了", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	};
	
	/**
	 * The rotation applied to captured frames, equal to the display orientation set in initCamera.
	 */
	private final int rotate=90;
	
	Camera.PictureCallback picBack = new Camera.PictureCallback()
	{
		
		@Override
		public void onPictureTaken(byte[] data, Camera camera) 
		{
			// Taking the picture stopped the preview, which the next scan's autoFocus needs.
			camera.startPreview();
			// The camera's display orientation of 90 set in initCamera turns only the preview, not the JPEG,
			// so the frame is rotated by the same 90 degrees here before the preview-space
			// rectangle is mapped onto it.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			Matrix m = new Matrix();
			m.setRotate(rotate);
			Bitmap b = Bitmap.createBitmap
					(bitmap,0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
			try {
				// The rectangle is in preview pixels; cutBitmap scales it to the rotated photo
				// before the crop is stored.
				String path = mFileStore.storeBitmap(cutBitmap(b,mView.getRect()), System.currentTimeMillis()+".jpg");
				new TranslateThread(path, flags.get(sourceLanguageSpinner_pos).getValue(), flags.get(targetLanguageSpinner_pos).getValue()).start();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				childView = null;
				mHandler.sendEmptyMessage(addChildView);
				return;
			}
			finally
			{
				// This runs also after the return above. Only the decoded frame is recycled; b is
				// the rotated copy.
				if(bitmap != null && !bitmap.isRecycled())
				{
					bitmap.recycle();
				}
			}
		}
	};
	
	/**
	 * Centers ocrbg horizontally on the rectangle and places it 60 pixels below its bottom. For
	 * example, with rect.left 100, rect width 400 and panel width 200, x = 100 - (200 - 400)/2 =
	 * 200.
	 */
	private void initRect()
	{
		Rect rect = mView.getRect();
		
		ocrbg.setX(rect.left - (ocrbg.getWidth() - rect.width())/2);
		ocrbg.setY(rect.bottom + 60);
		
		if(ocrbg.getVisibility() == View.INVISIBLE )
		{
			ocrbg.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The method lock covers only starting the thread and the initRect call; the thread's body
	 * runs without it.
	 */
	private synchronized void initCamera()
	{
		new Thread()
		{

			@Override
			public void run() 
			{
				// Visibility changes go through mHandler because this runs off the UI thread.
				mHandler.sendEmptyMessage(showProgressBar);
				try
				{
					// An already open camera is reused rather than opened again.
					if(mCamera==null)
					{
						mCamera = Camera.open();
					}
					Camera.Parameters parameters = mCamera.getParameters();
					
					// If the 2048x2048 sizes are rejected, the fallback reloads the camera's
					// current parameters, so the sizes stay at the camera's own values while the
					// other settings are applied.
					try {
						parameters.setPictureSize(2048, 2048);
					
					
						parameters.setPreviewSize(2048, 2048);
						
						parameters.set("jpeg-quality", 100);
						parameters.setPreviewFrameRate(3);
						parameters.setPictureFormat(ImageFormat.JPEG);
						//自动对焦
						parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
						mCamera.setDisplayOrientation(90);
						//配置Parameter信息
						mCamera.setParameters(parameters);
					} catch (Exception e) {
						parameters.setPreviewSize(2048, 2048);
					
						parameters = mCamera.getParameters();
						
						parameters.set("jpeg-quality", 100);
						parameters.setPreviewFrameRate(3);
						parameters.setPictureFormat(ImageFormat.JPEG);
						//自动对焦
						parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
						mCamera.setDisplayOrientation(90);
						//配置Parameter信息
						mCamera.setParameters(parameters);
					}
					
					try 
					{
						// The holder must already be created; surfaceCreated and the scan button
						// both reach this only with the surface visible.
						mCamera.setPreviewDisplay(mSurfaceHolder);
					} catch (IOException e) 
					{
						e.printStackTrace();
					}
					//显示预览视图
					mCamera.startPreview();
					// Starts an initial focus with no callback, so no picture is taken.
					mCamera.autoFocus(null);
				}
				catch(Exception e)
				{
					// Any failure releases the camera, so the next call to initCamera opens it
					// again.
					releaseCamera();
				}
				// Runs on both the success and failure paths, so the spinner is always hidden.
				mHandler.sendEmptyMessage(disMissProgressBar);
			}
		}.start();

		// Runs on the calling thread at once, without waiting for the camera thread.
		initRect();
	}

	//在子线程中释放摄像头
	private void reSetCamera()
	{
		// Release is moved off the calling thread; releaseCamera's lock orders it with the focus
		// thread.
		new Thread()
		{
			
			@Override
			public void run() 
			{
				releaseCamera();
			}
		}.start();
		
	}
	public synchronized void releaseCamera() 
	{

		// Repeated calls are harmless: after the first release mCamera is null, and later calls do
		// nothing.
		if(mCamera != null)
		{

			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onResume() {
		// Resuming in scan mode repeats the scan-button path. It does so only once the surface has
		// been created; before that, surfaceCreated opens the camera.
		if(curTranslateMode == cur_scan && surfaceViewCreated)
		{
			listener.onClick(scan);
		}
		super.onResume();
	}

	@Override
	protected void onPause() 
	{   
		// onPause and onStop both release; whichever runs second finds mCamera already null.
		reSetCamera();
		super.onPause();
	}
	@Override
	protected void onStop() 
	{
		reSetCamera();
		super.onStop();
	}

	/**
	 * 通过OCR服务识别图片中的文字
	 * @param fullPath
	 * @param language
	 * @return
	 */
	private String getStringFromBitmap(String fullPath,String language)
	{
		// A new client is made per call and the request blocks, so this is called only from
		// TranslateThread; the source language guides the recognition.
		OCRServiceAPI apiClient = new OCRServiceAPI(ocrKey);
		apiClient.convertToText(language,fullPath);
		return apiClient.getResponseText();
	}

	/**
	 * 按预览区域与图片的比例截取选框内的图片
	 * @return
	 */
	private Bitmap cutBitmap(Bitmap bitmap,Rect rect)
	{
		// Scale factors from preview pixels to photo pixels. For example, a 2048-wide photo over a
		// 1024-wide surface gives scaleX = 2, so rect.left 100 becomes 200. The surface must have been
		// laid out. With a zero size the factors are infinite, createBitmap throws, and the
		// caller's catch ends the capture.
		float scaleX = (float)bitmap.getWidth()/mSurfaceView.getWidth();
		float scaleY = (float)bitmap.getHeight()/mSurfaceView.getHeight();
		
		// Width and height come from the scaled edge differences and are truncated to whole
		// pixels, like the offsets.
		return Bitmap.createBitmap(
				bitmap, 
				(int)(rect.left*scaleX),
				(int)(rect.top*scaleY), 
				(int)(scaleX*(rect.right-rect.left)),
				 (int)(scaleY*(rect.bottom-rect.top))
				 );
	}

	/**
	 * 通过翻译接口获取翻译对象
	 * @param sourceLanguage
	 * @param targetLanguage
	 * @param txt
	 * @return
	 */
	private WordObject getObjectByUrl(String sourceLanguage,String targetLanguage,String txt)
	{
		// Written from the worker thread, before the translation request is made.
		ocrtext = txt;
		// Only the first URL the builder returns is used.
		String  url = URLBuilder.builderGoogleTranslateURL(sourceLanguage,  targetLanguage, txt)[0];
		String json;
		try {
			json = net.getStringByUrl(url, "utf-8");
			// Network and parse failures fall through to null, which TranslateThread reports as an
			// error.
			return gson.fromJson(json, WordObject.class);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 根据获取的翻译 对象生产视图
	 * @return
	 */
	private View createTransViewByObj(WordObject wo,String text)
	{
		// Builds a vertical layout: the recognized text in bold, a dotted line, then either
		// dictionary entries or the joined sentence translations.
		LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		
		View view = inflater.inflate(R.layout.ocrtrans,null);
		TextView transtv = (TextView) view.findViewById(R.id.trans);
		transtv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		transtv.setText(text.trim());

		layout.addView(view);
		ImageView line = (ImageView) inflater.inflate(R.layout.line, null);
		line.setBackgroundResource(R.drawable.dotted_line);
		line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		
		// Each non-null Dict becomes one "pos:terms" line, with every term trimmed and ended by
		// ";". For example, pos "noun" with terms " a" and "b " gives "noun:a;b;". One entry with
		// both parts empty discards the whole view.
		if(wo.getDict() != null && wo.getDict().size() > 0)
		{
			layout.addView(line);
			for(Dict d : wo.getDict())
			{
				if(d == null)
				{
					continue;
				}
				view = inflater.inflate(R.layout.ocrterms,null);
				TextView termstv = (TextView) view.findViewById(R.id.terms);
				termstv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				String partOfSpeech =  d.getPos().trim();
				String term =  "";
				List<String> terms =  d.getTerms();
				for(String t : terms)
				{
					term += t.trim() + ";";
				}
				if(partOfSpeech.equals("") && term.equals(""))
				{
					return null;
				}
				termstv.setText(partOfSpeech + ":" + term.trim());
				layout.addView(view);
			}
		}
		else
		{
			// Without dictionary data, sentence translations are trimmed and joined with no
			// separator: "Hello." and "World." give "Hello.World.". An empty result returns null.
			layout.addView(line);
			view = inflater.inflate(R.layout.ocrterms,null);
			TextView termstv = (TextView) view.findViewById(R.id.terms);
			String trans = "";
			if(wo.getSentences() != null)
			{
				for(Sentences s : wo.getSentences())
				{
					trans += s.getTrans().trim();
				}
			}
			if(trans == null || trans.trim().equals("") )
			{
				return null;
			}
			termstv.setText(trans);
			termstv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			layout.addView(view);
		}
		return layout;
	}
	/**
	 * 文件处理线程，通过网络的操作翻译，需要在子线程中进行处理
	 *
	 */
	private class TranslateThread extends Thread
	{
		private String filePath;
		private String sourceLanguageValue;
		private String targetLanguageValue;
		private WordObject wo;
		public TranslateThread(String filePath,String sourceLanguageValue,String targetLanguageValue) {
			this.filePath = filePath;
			this.sourceLanguageValue = sourceLanguageValue;
			this.targetLanguageValue = targetLanguageValue;
		}
		@Override
		public void run()
		{
			// The source language is used twice: first as the OCR language hint, then as the
			// translation source.
			String txt = getStringFromBitmap(filePath, sourceLanguageValue);
			wo = getObjectByUrl(sourceLanguageValue, targetLanguageValue, txt);
			if(wo!=null)
			{
				// Views are built on this worker thread but attached only by the handler on the UI
				// thread.
				childView = createTransViewByObj(wo,txt);
			}
			else
			{
				childView = null;
			}
			//失败时也通知界面，以隐藏加载灯并提示出错
			mHandler.sendEmptyMessage(addChildView);
			// Thread.run with no Runnable does nothing, so this call has no effect.
			super.run();
		}
		
	}
	
	/**
	 * Hides the result panels while the rectangle moves and keeps ocrbg next to it. The panel is
	 * placed pointWH below the rectangle, flipped above if it would pass the surface's bottom,
	 * then clamped horizontally between 0 and the surface's right edge minus its width.
	 */
	private MyView.RectMoveListener mRectMoveListener = new MyView.RectMoveListener() 
	{
		
		@Override
		public boolean move(Rect rect,final int pointWH) 
		{
			if(bg1.getVisibility() == View.VISIBLE)
			{
				setBgVisibility(View.INVISIBLE);
			}
			
			ocrbg.setX(rect.left - (ocrbg.getWidth() - rect.width())/2);
			ocrbg.setY(rect.bottom + pointWH);
			//超出预览底部时，移到选框上方
			if((mSurfaceView.getBottom() - ocrbg.getY()) - ocrbg.getHeight() < 0)
			{
				ocrbg.setY(rect.top - pointWH-ocrbg.getHeight());
			}
			
			if(ocrbg.getX() < 0)
			{
				ocrbg.setX(0);
			}
			if((ocrbg.getX()+ocrbg.getWidth()) > mSurfaceView.getRight())
			{
				ocrbg.setX(mSurfaceView.getRight()-ocrbg.getWidth());
			}
			
			return false ;
		}
	};
	
	@Override
	protected void onDestroy() {
		// Frees the picked image's pixels; the captured frames were already recycled after
		// cropping.
		if(bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}
	
}
