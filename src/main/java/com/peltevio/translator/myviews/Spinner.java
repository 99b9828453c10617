/*
 * Shows a list of strings in a popup window anchored below a view, acting as a dropdown. The
 * constructor inflates the popmenu layout, binds its list to an inner adapter that reads itemList,
 * and records the screen size; addItem and addItems fill itemList, and showAsDropDown sizes and
 * shows the popup. Item clicks, selection and dismissal go to listeners passed straight to the
 * list or the popup, and an optional OnShowListener is told of each show.
 */
package com.peltevio.translator.myviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.peltevio.translator_.R;

import java.util.ArrayList;

public class Spinner {
	private Context context;
	private OnShowListener os;
	private PopupWindow popupWindow;
	private ArrayList<String> itemList; //显示项
	private ListView listView;  //Item 列表
	private int screenW,screenH; //屏幕宽度、高度

	public ListView getSpinnerListView(){
		return listView;
	}
	
	/**
	 * The popup width comes from the popmenu_width dimension resource; showAsDropDown later resets
	 * both width and height.
	 */
	@SuppressLint("InflateParams")
	public Spinner(Context context){
		this.context=context;
		itemList = new ArrayList<String>(5);
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new PopAdapter());
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
		popupWindow = new PopupWindow(view, context.getResources().getDimensionPixelSize(R.dimen.popmenu_width), LayoutParams.MATCH_PARENT );
		// A background drawable is set because PopupWindow on older Android versions needs one for
		// outside touches and the back key to dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		getScreenSize();
	}
	
	
	/**
	 * Note the order: h comes before w here, while the popup takes width first and height second.
	 */
	@SuppressLint("InflateParams")
	public Spinner(Context context, int h, int w){
		this.context=context;
		itemList = new ArrayList<String>(5);
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new PopAdapter());
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
		popupWindow = new PopupWindow(view, w, h );
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		getScreenSize();
	}
	/**
	 * Stores the default display's size in pixels; showAsDropDown(View) uses half the height, for
	 * example 960 on a 1920-pixel-high screen.
	 */
	public void getScreenSize(){
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenW = wm.getDefaultDisplay().getWidth();
		screenH = wm.getDefaultDisplay().getHeight();
	}
 
	public void setOnDismissListener(OnDismissListener od){
		popupWindow.setOnDismissListener(od);
	}
	public void setOnItemClickListener(OnItemClickListener listener){
		listView.setOnItemClickListener(listener);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener){
		listView.setOnItemSelectedListener(listener);
	}

	public void setItemSelected(int position){
		listView.setSelection(position);
	}
	public void setAdapter(){

	}

	public void addItems(String[] items){
		for(String str:items){
			itemList.add(str);
		}
	}
	
	/**
	 * Replaces the inner adapter, after which addItem and addItems no longer change what the list
	 * shows.
	 */
	public void setAdapter(BaseAdapter adapter){
		listView.setAdapter(adapter);
	}
	public void addItem(String str){
		itemList.add(str);
	}

	/**
	 * Matches the anchor's width and uses half the screen height; focusable and outside-touchable
	 * are set after showing, so update() is called last to apply them to the open popup.
	 */
	public void showAsDropDown(View parent){
		popupWindow.setWidth(parent.getWidth());
		popupWindow.setHeight(screenH/2);
		popupWindow.showAsDropDown(parent);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		if(os!=null){
			os.show(parent);
		}

		popupWindow.update();
	}
	/**
	 * Same as above, but with a caller-given height in pixels.
	 */
	public void showAsDropDown(View parent,int height){
		popupWindow.setWidth(parent.getWidth());
		popupWindow.setHeight(height);
		popupWindow.showAsDropDown(parent);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		if(os!=null){
			os.show(parent);
		}
		popupWindow.update();
	}
	public void dismiss(){
		popupWindow.dismiss();
	}

	public void setOnShowListener(OnShowListener osl){
		os=osl;
	}
	
	public  interface OnShowListener{
		void show(View parent);
	}



	/**
	 * Feeds itemList to the list, using each position as its item id.
	 */
	private final class PopAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when no recycled row is offered; a recycled row carries
			// its holder in its tag, so the text view lookup is skipped.
			if(convertView ==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.pomenu_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.groupItem=(TextView) convertView.findViewById(R.id.textView);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.groupItem.setText(itemList.get(position));
			return convertView;
		}

		private final class ViewHolder {
			TextView groupItem;
		}
	}


}
