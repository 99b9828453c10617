/*
 * Lists saved translations from the favorites database and lets the user select items to delete,
 * share, play aloud or export as audio. The adapter tracks the selection and reports its size, and
 * the listener set in setListener shows the buttons that fit that size. Export runs on worker
 * threads that fetch missing audio, write mp3 files into the voice directory, and post a path or
 * an error text to mHandler. The handler then clears the selection on the UI thread and offers
 * playback. Tapping an item reruns it in the tab that its model tag names.
 */
package com.peltevio.translator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.peltevio.translator.activityManager.ActivityManger;
import com.peltevio.translator.adapter.FavoritesAdapter;
import com.peltevio.translator.builder.URLBuilder;
import com.peltevio.translator.db.FavoriteCRUD;
import com.peltevio.translator.dir.Dir;
import com.peltevio.translator.file.FileStore;
import com.peltevio.translator.instance.Favorites;
import com.peltevio.translator.utils.Tools;
import com.peltevio.translator.voice.Voice;
import com.peltevio.translator_.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 包名： 	com.peltevio.translator 
 * 项目名称：	Translator     
 * 类描述： 	此类描述的是：我的收藏 
  */
public class FavoritesActivity extends ActivityManger implements View.OnClickListener,AdapterView.OnItemClickListener {

	private ListView		mListView;			//ListView 控件
	private Button			del;				//删除按钮
	private Button			export;				//导出按钮
	private Button			listen;				//试听按钮
	private Button			back;				//返回按钮	
	private Button			menuCheckBox;		//菜单按钮
	private Button			singleoutput;		//单个导出按钮
	private Button			multiOutput;		//联合导出按钮
	private AlertDialog.Builder builder;		//提示框
	private View			titleBar;			//标题栏
	/**
	 * The list handed to the adapter in initViews and onResume; delete removes entries from it
	 * directly, and row taps index into it by position.
	 */
	private List<Favorites>	favorites;			//数据
	private FavoriteCRUD	fcrud;				//数据库操作
	private FavoritesAdapter	adapter;				//自定义的 适配器
	/**
	 * Shared FileStore instance, used by copy to duplicate an audio file under its export name.
	 */
	private FileStore fileStore = FileStore.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.favorites);
		this.fcrud = new FavoriteCRUD(this.getApplicationContext());
		// fcrud has to exist before initViews, which loads the list from it.
		this.initViews();
		this.setListener();
	}
	
	@Override
	protected void onResume() {
		// Reloads from the database on each resume, so items saved elsewhere appear. The adapter
		// is re-initialised with false, the value the select-all toggle uses for off, and every
		// action button is hidden.
		this.favorites = this.fcrud.findAll();
		this.adapter.init(false, this.favorites);
		this.adapter.notifyDataSetChanged();
		this.listen.setVisibility(View.GONE);
		this.export.setVisibility(View.GONE);
		this.singleoutput.setVisibility(View.GONE);
		this.multiOutput.setVisibility(View.GONE);
		this.del.setVisibility(View.GONE);
		this.menuCheckBox.setBackgroundResource(R.drawable.favorite_checkbox);
		super.onResume();
	}


	/**
	 * 
	 * 方法描述: 构造oncreate（）中所用的所有数据
	 * 参数：
	 * 返回类型： void 
	  */
	public void initViews(){
		this.favorites = this.fcrud.findAll();
		this.mListView = (ListView) this.findViewById(R.id.listView);
		// A cache colour hint of 0, which is transparent, stops the list from painting a solid
		// background while it scrolls.
		this.mListView.setCacheColorHint(0);
		this.mListView.setDivider(new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(), R.drawable.dotted_line)));
		this.del = (Button) this.findViewById(R.id.del);
		this.menuCheckBox = (Button) this.findViewById(R.id.menucheckbox);
		this.export = (Button) this.findViewById(R.id.export);
		this.singleoutput = (Button) this.findViewById(R.id.singleoutput);
		this.multiOutput = (Button) this.findViewById(R.id.multioutput);
		this.listen = (Button) this.findViewById(R.id.listen);
		this.back   = (Button) this.findViewById(R.id.back);
		this.titleBar = this.findViewById(R.id.titleBar);
		this.titleBar.setVisibility(View.GONE);
		this.adapter = new FavoritesAdapter(this.getApplicationContext(), false, this.favorites);
		this.mListView.setAdapter(adapter);
		this.builder = new AlertDialog.Builder(this);
		this.builder.setTitle(this.getString(R.string.reminding));
	}
	
	/**
	 * 
	 * 方法描述: 设置监听
	 * 参数：
	 * 返回类型： void 
	  */
	public void setListener(){
		this.mListView.setOnItemClickListener(this);
		this.del.setOnClickListener(this);
		this.menuCheckBox.setOnClickListener(this);
		this.singleoutput.setOnClickListener(this);
		this.export.setOnClickListener(this);
		this.multiOutput.setOnClickListener(this);
		this.listen.setOnClickListener(this);
		this.back.setOnClickListener(this);
		this.adapter.setOnClickListener(new FavoritesAdapter.OnclickListener() {
			
			@Override
			public void onClick(View v, int pos, boolean isSelect,int size) {
				// size is the number of selected items. More than one shows only joint export and
				// delete, zero hides everything, and exactly one shows listen, share, single
				// export and delete.
				if (size > 1){
					FavoritesActivity.this.listen.setVisibility(View.GONE);
					FavoritesActivity.this.export.setVisibility(View.GONE);
					FavoritesActivity.this.singleoutput.setVisibility(View.GONE);
					FavoritesActivity.this.multiOutput.setVisibility(View.VISIBLE);
					FavoritesActivity.this.del.setVisibility(View.VISIBLE);
				} else if (size == 0){
					FavoritesActivity.this.listen.setVisibility(View.GONE);
					FavoritesActivity.this.export.setVisibility(View.GONE);
					FavoritesActivity.this.singleoutput.setVisibility(View.GONE);
					FavoritesActivity.this.multiOutput.setVisibility(View.GONE);
					FavoritesActivity.this.del.setVisibility(View.GONE);
				} else {
					FavoritesActivity.this.listen.setVisibility(View.VISIBLE);
					FavoritesActivity.this.export.setVisibility(View.VISIBLE);
					FavoritesActivity.this.singleoutput.setVisibility(View.VISIBLE);
					FavoritesActivity.this.multiOutput.setVisibility(View.GONE);
					FavoritesActivity.this.del.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			this.finish();
			break;
		case R.id.export:
			// Shares only the first selected item, as four CRLF-separated lines: the direction
			// text, the source word, the target word and a footer.
			Favorites one = this.adapter.getSelectFavorites().get(0);
			Tools.share(this, "Translator", new StringBuilder().append(one.getFormto()).append("\r\n").append(one.getSourceWord()).append("\r\n").append(one.getTargetWord()).append("\r\n").append("Powered By Translator").toString());
			break;
		case R.id.del:
			// The builder is shared by every dialog on this screen, so each use sets the message
			// and both buttons again before create().
			this.builder.setMessage(this.getString(R.string.del));
			this.builder.setPositiveButton(this.getString(R.string.yes), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The same selection is removed from the database and from the in-memory list.
					// Then the select-all toggle, set on first so that it turns off, re-inits the
					// adapter with the shorter list and hides the action buttons.
					FavoritesActivity.this.fcrud.removeAll(FavoritesActivity.this.adapter.getSelectFavorites());
					FavoritesActivity.this.favorites.removeAll(FavoritesActivity.this.adapter.getSelectFavorites());
					FavoritesActivity.this.adapter.selectAll = true;
					FavoritesActivity.this.onClick(menuCheckBox);
				}
			});
			this.builder.setNegativeButton(this.getString(R.string.cancel), null);
			this.builder.create().show();
			break;
		case R.id.menucheckbox:
			this.listen.setVisibility(View.GONE);
			this.export.setVisibility(View.GONE);
			this.singleoutput.setVisibility(View.GONE);
			this.multiOutput.setVisibility(View.GONE);
			this.del.setVisibility(View.GONE);
			// Passes the opposite of the current selectAll to init. The icon below is chosen from
			// selectAll as it stands after init, and all action buttons are hidden because the
			// whole selection has just changed.
			this.adapter.init(this.adapter.selectAll?false:true, this.favorites);
			this.adapter.notifyDataSetChanged();
			if (this.adapter.selectAll){
				this.menuCheckBox.setBackgroundResource(R.drawable.favorite_checkbox_);
			} else {
				this.menuCheckBox.setBackgroundResource(R.drawable.favorite_checkbox);
			}
			break;
		case R.id.listen:
			// Detection and playback throw IOException and run on a worker thread, away from the
			// UI thread. Only the first selected item is played.
			if (this.adapter.getSelectFavorites().size() > 0){
				final Favorites f = this.adapter.getSelectFavorites().get(0); 
				new Thread (){
					@Override
					public void run() {
						try {
							// The language is detected from the target text every time, not taken
							// from the stored target language.
							String value = URLBuilder.detectLanguage(f.getTargetWord());
							Voice.playGoogleVoice(value, f.getTargetWord());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}					
				}.start();
			}
			break;
		case R.id.singleoutput:
			if (this.adapter.getSelectFavorites().size() > 0){
				Favorites f = this.adapter.getSelectFavorites().get(0); 
				copy(f.getTargetLangue(), f.getTargetWord());
			}
			break;
		case R.id.multioutput:
			copyMulti(this.adapter.getSelectFavorites());
			break;
		default:
			break;
		}
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Turns select-all off first (the toggle, set on so that it turns off), before reporting.
			FavoritesActivity.this.adapter.selectAll = true;
			FavoritesActivity.this.onClick(menuCheckBox);
			// Both export threads put their result under "path". "muilt" is set true only by a
			// successful copyMulti and defaults to false, which picks the single-export wording.
			final String path = msg.getData().getString("path");			
			boolean muilt = msg.getData().getBoolean("muilt",false);
			File file = new File(path);
			if (file.exists()){			
				String message = "";
				if (muilt){
					message = FavoritesActivity.this.getString(R.string.muiltiOutPut);
				} else {
					message = FavoritesActivity.this.getString(R.string.singleOutPut);
				}
				FavoritesActivity.this.builder.setMessage(message+" "+path+"\r\n"+FavoritesActivity.this.getString(R.string.isListen));
				FavoritesActivity.this.builder.setPositiveButton(FavoritesActivity.this.getString(R.string.yes), new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Voice.playVoice(path);
					}
				});
				FavoritesActivity.this.builder.setNegativeButton(FavoritesActivity.this.getString(R.string.cancel), null);
				FavoritesActivity.this.builder.create().show();
			} else {
				// 路径不存在时，path 中为错误信息
				Toast.makeText(FavoritesActivity.this, path, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The tapped row is looked up by position in this.favorites, the list that was handed to
		// the adapter.
		Favorites f = this.favorites.get(position);
		// MainActivity is fetched from activitys by its class name so that its tab host can switch
		// to the tab matching the item's model tag. A tag that matches no branch does nothing.
		MainActivity mactivity = (MainActivity) activitys.get(MainActivity.class.getName());
		if(f.getModel().equals("google")){
			mactivity.mTabHost.setCurrentTabByTag(this.getString(R.string.main_tab_translator));
			TranslatorActivity tactivity = (TranslatorActivity) this.getInstanceByClass(TranslatorActivity.class);
			String sourceWord = f.getSourceWord();
			int sourcePos = f.getSourcePos();
			int targetPos = f.getTargetPos();
			// The pager is moved to page 0, and the input text and both language buttons are
			// restored before the click, so the translation reruns with the stored settings. The
			// first two branches differ only in which button they click.
			tactivity.getmViewPager().setCurrentItem(0);
			tactivity.translator_1.input.setText(sourceWord);
			tactivity.translator_1.setSourceButton(sourcePos);
			tactivity.translator_1.setTargetButton(targetPos);
			tactivity.translator_1.onClick(tactivity.translator_1.google);
		} else if (f.getModel().equals("bing")){
			mactivity.mTabHost.setCurrentTabByTag(this.getString(R.string.main_tab_translator));
			TranslatorActivity tactivity = (TranslatorActivity) this.getInstanceByClass(TranslatorActivity.class);
			String sourceWord = f.getSourceWord();
			int sourcePos = f.getSourcePos();
			int targetPos = f.getTargetPos();
			tactivity.getmViewPager().setCurrentItem(0);
			tactivity.translator_1.input.setText(sourceWord);
			tactivity.translator_1.setSourceButton(sourcePos);
			tactivity.translator_1.setTargetButton(targetPos);
			tactivity.translator_1.onClick(tactivity.translator_1.bing);
		} else if (f.getModel().equals("googleDictionary")){
			mactivity.mTabHost.setCurrentTabByTag(this.getString(R.string.main_tab_dictionary));
			DictionaryActivity daActivity = (DictionaryActivity) this.getInstanceByClass(DictionaryActivity.class);
			// The source language and input are restored, the dictionary's tab button is selected
			// through tabListener, and then translate is clicked to repeat the saved lookup.
			daActivity.dictionary_1.setSourceButton(f.getSourcePos());
			daActivity.dictionary_1.input.setText(f.getSourceWord());
			daActivity.dictionary_1.tabListener.onClick(daActivity.dictionary_1.google_button);
			daActivity.dictionary_1.onClick(daActivity.dictionary_1.translate);
		} else if (f.getModel().equals("wiki")){
			mactivity.mTabHost.setCurrentTabByTag(this.getString(R.string.main_tab_dictionary));
			DictionaryActivity daActivity = (DictionaryActivity) this.getInstanceByClass(DictionaryActivity.class);
			daActivity.startWiki(f.getSourceWord(), f.getTargetPos());
		} else if (f.getModel().equals("dialogue")){
			mactivity.mTabHost.setCurrentTabByTag(this.getString(R.string.main_tab_dialogue));
			DialogueActivity dialogueActivity = (DialogueActivity) this.getInstanceByClass(DialogueActivity.class);
			// The callback fills the second dialogue page, the pager moves to that page, and the
			// first page is cleared.
			dialogueActivity.mDialogueCallBack.onClick(f.getSourceWord(), f.getTargetWord(),f.getSourcePos(),f.getTargetPos());
			dialogueActivity.mViewPager.setCurrentItem(1);
			dialogueActivity.dialogue_1.clear();
		}
	}
	
	/**
	 * Joins the audio of the selected items into one timestamped mp3 in the voice directory by
	 * appending each item's mp3 bytes in selection order. Every item has to share the first item's
	 * target language. At the first mismatch the partial file is closed and deleted, and an
	 * explanation is posted instead. Any exception posts its message, and success posts the joint
	 * path with "muilt" true.
	 */
	public void copyMulti(final List<Favorites> fs){
		new Thread(){
			String path;
			@Override
			public void run() {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// Both the date and the raw millisecond count are appended, so two exports on
					// the same day get different names unless they start in the same millisecond.
					this.path = Dir.getVoiceDir()+"/"+"TranslatorOutput_Joint_"+sdf.format(new Date(System.currentTimeMillis()))+System.currentTimeMillis()+".mp3";
					FileOutputStream fsm = new FileOutputStream(this.path);
					// fs.get(0) needs a non-empty selection; the joint-export button appears only
					// when two or more items are selected.
					String targetLangue = fs.get(0).getTargetLangue();
					for(Favorites f:fs){
						if (f.getTargetLangue().equals(targetLangue)){
							String txt = f.getTargetWord();
							String tl = f.getTargetLangue();
							// When the stored language is "Auto", the language for the speech URL
							// is detected from the text, while the cache file name below still
							// starts with the stored value.
							if (tl.equals("Auto")){
								tl = URLBuilder.detectLanguage(f.getTargetWord());
							}		
							String fileName = f.getTargetLangue()+f.getTargetWord()+".mp3"; 
							String path = Dir.getVoiceDir()+"/"+fileName;
							File file = new File(path);
							if (!file.exists()){
								String url = URLBuilder.builderGoogleSpeak(tl, txt);
								// downLoadGoogleVoice returns the path it saved to, and that path
								// replaces the cache path for the read below.
								path = Voice.downLoadGoogleVoice(url, fileName);
							}
							InputStream inStream = new FileInputStream(path);
							// Copies in 1024-byte chunks and writes only the count read each time,
							// so the last short chunk is not padded.
							byte[] buffer = new byte[1024];
							int byteread = 0;
					        while((byteread = inStream.read(buffer))!=-1){
					        fsm.write(buffer, 0, byteread);
					        }
							inStream.close();
						} else {
							Message msg = FavoritesActivity.this.mHandler.obtainMessage();
							Bundle data = new Bundle();
							data.putString("path", "your selected items contains multi languages, we can only joint ouput the 1st item's country speeches together");
							msg.setData(data);
							msg.sendToTarget();
							fsm.close();
							(new File(this.path)).delete();
							return;
						}
					}
					fsm.flush();
					fsm.close();
				} catch (Exception e) {
					Message msg = FavoritesActivity.this.mHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("path", e.getMessage());
					msg.setData(data);
					msg.sendToTarget();
					return;
				}
				Message msg = FavoritesActivity.this.mHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("path", this.path);
				data.putBoolean("muilt", true);
				msg.setData(data);
				msg.sendToTarget();
			}
		}.start();
	}
	
	/**
	 * Exports one item's speech as voice_ plus the text plus .mp3 in the voice directory. It
	 * detects the language when tl is "Auto", reuses or downloads the cached mp3 named from
	 * language and text, copies it under the export name, and posts the new path with "muilt"
	 * false. Any exception posts its text instead.
	 */
	public void copy(final String tl, final String txt) {
		new Thread() {
			@Override
			public void run() {
				String path;
				String language = tl;
				try {
					if (tl.equals("Auto")){
						language = URLBuilder.detectLanguage(txt);
					}				
					// Example: language "en" with text "hello" gives the cache file enhello.mp3
					// and the export file voice_hello.mp3.
					String fileName = language+txt+".mp3"; 
					path = Dir.getVoiceDir()+"/"+fileName;
					File file = new File(path);
					if (!file.exists()){
						String url = URLBuilder.builderGoogleSpeak(language, txt);
						path = Voice.downLoadGoogleVoice(url, fileName);
					}
					String targetPath = Dir.getVoiceDir();
					fileStore.copyFile(path, targetPath+"/"+"voice_"+txt+".mp3");
					Message msg = FavoritesActivity.this.mHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("path", targetPath+"/"+"voice_"+txt+".mp3");
					data.putBoolean("muilt", false);
					msg.setData(data);
					msg.sendToTarget();
				} catch (Exception e) {
					// On failure the error text is posted to the handler, which shows it.
					e.printStackTrace();
					System.out.println("exception>>" + e.toString());
					Message msg = FavoritesActivity.this.mHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("path", e.toString());
					msg.setData(data);
					msg.sendToTarget();
				}
			}
		}.start();
	}
}
