/*
 * Base for a pair of language pickers with a swap button. Subclasses supply the root view, the
 * flag list, the auto settings for each adapter and whether target selection is forbidden. The
 * constructor calls these abstract methods, so the overrides run before any subclass field
 * initializers or constructor body. Tapping a picker layout opens its dropdown Spinner. Choosing
 * an item rebuilds that picker's face from the flag's text and asset image, passes the position to
 * its adapter and stores it in Config unless isDialogue returns true. The swap button exchanges
 * the two positions.
 */
package com.peltevio.translator.views;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltevio.translator.adapter.FlagSpinnerAdapter;
import com.peltevio.translator.config.Config;
import com.peltevio.translator.instance.FlagObj;
import com.peltevio.translator.myviews.Spinner;
import com.peltevio.translator_.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public abstract class AbstractSpinnerView implements AdapterView.OnItemClickListener,View.OnClickListener {

	private View instance;
	private LinearLayout sourceSpinnerLayout,targetSpinnerLayout;
	private Button change;
	private Activity activity;

	private Spinner sourceLanguageSpinner,targetLanguageSpinner;
	private List<FlagObj> flags;

	private FlagSpinnerAdapter sourceLanguageSpinnerAdapter,targetLanguageSpinnerAdapter;
	protected int sourceLanguageSpinner_pos;
	/**
	 * The initial value of 1 is overwritten in the constructor by beginTargetPos.
	 */
	protected int targetLanguageSpinner_pos=1;
	private LayoutInflater inflater;


	/**
	 * Starting positions come from Config by default; subclasses may override where the pickers
	 * start.
	 */
	public int beginSourcePos()
	{
		return Config.getInstance().getSourceLanguePos();
	}

	public int beginTargetPos()
	{
		return Config.getInstance().getTargetLanguePos();
	}

	public AbstractSpinnerView(Activity activity){
		this.activity=activity;
		this.inflater=LayoutInflater.from(activity);
		// Called from the constructor, so a subclass override cannot rely on its own instance
		// fields yet.
		this.instance=getInstance(inflater);
		this.sourceSpinnerLayout=(LinearLayout) instance.findViewById(R.id.sourceSpinner);
		this.targetSpinnerLayout=(LinearLayout) instance.findViewById(R.id.targetSpinner);
		this.change=(Button) instance.findViewById(R.id.change);

		this.sourceLanguageSpinner=new Spinner(activity);
		this.targetLanguageSpinner=new Spinner(activity);

		this.flags=getFlags();

		this.sourceLanguageSpinnerAdapter=new FlagSpinnerAdapter(flags, activity,sourceAuto());
		this.targetLanguageSpinnerAdapter=new FlagSpinnerAdapter(flags, activity,targetAuto());

		sourceLanguageSpinner.setAdapter(sourceLanguageSpinnerAdapter);
		targetLanguageSpinner.setAdapter(targetLanguageSpinnerAdapter);

		sourceLanguageSpinner_pos=beginSourcePos();
		targetLanguageSpinner_pos=beginTargetPos();

		sourceSpinnerLayout.setOnClickListener(this);
		targetSpinnerLayout.setOnClickListener(this);
		change.setOnClickListener(this);
		sourceLanguageSpinner.setOnItemClickListener(this);
		targetLanguageSpinner.setOnItemClickListener(this);

		// The dimming and setClickable(false) must follow setOnClickListener, because setting a
		// click listener makes a view clickable again.
		if(forbidTargetButton())
		{
			targetSpinnerLayout.setAlpha(0.5f);
			change.setAlpha(0.5f);
			targetSpinnerLayout.setClickable(false);
			change.setClickable(false);
		}

		// Builds the initial faces. These calls also write the positions back to Config, unless in
		// a dialogue, and set the swap button's state.
		setSourceButton(sourceLanguageSpinner_pos);
		setTargetButton(targetLanguageSpinner_pos);

		// Restores the normal background that onClick swapped to spinners_s when the dropdown
		// opened.
		sourceLanguageSpinner.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				sourceSpinnerLayout.setBackgroundResource(R.drawable.spinners_n);
			}
		});

		targetLanguageSpinner.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				targetSpinnerLayout.setBackgroundResource(R.drawable.spinners_n);
			}
		});

	}


	public abstract View getInstance(LayoutInflater inflater);

	public abstract List<FlagObj> getFlags();

	public abstract boolean sourceAuto();

	public abstract boolean targetAuto();

	public abstract boolean forbidTargetButton();

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Tells the two dropdowns apart by comparing the clicked AdapterView with each spinner's
		// list view.
		if(arg0==sourceLanguageSpinner.getSpinnerListView())
		{
			setSourceButton(arg2);
			sourceLanguageSpinner.dismiss();
		}else if(arg0==targetLanguageSpinner.getSpinnerListView())
		{
			setTargetButton(arg2);
			targetLanguageSpinner.dismiss();
		}
	}

	public void setSourceButton(int pos)
	{
		System.out.println("Value>>>"+flags.get(pos).getValue());
		// The swap stays disabled while the source value is "Auto" or the target is forbidden;
		// otherwise it is re-enabled.
		if(flags.get(pos).getValue().equals("Auto")||forbidTargetButton())
		{
			change.setAlpha(0.5f);
			change.setClickable(false);
		}else
		{
			change.setAlpha(1f);
			change.setClickable(true);
		}

		FlagObj flag=flags.get(pos);
		// A new face is inflated on each call; index 0 is the root, 1 the text and 2 the flag
		// image.
		View[] view=createSpinnerChild();

		TextView tv=(TextView) view[1];
		ImageView iv=(ImageView) view[2];

		tv.setText(flag.getText());
		// Only the last path segment is used as the asset name, so an image source of
		// "flags/en.png" opens the asset "en.png".
		File file=new File(flag.getImageSource());

		try (InputStream in = activity.getAssets().open(file.getName())) {
			iv.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Replaces the previous face so the layout always holds exactly one child.
		sourceSpinnerLayout.removeAllViews();
		sourceSpinnerLayout.addView(view[0]);
		sourceLanguageSpinner_pos=pos;
		sourceLanguageSpinnerAdapter.init(sourceLanguageSpinner_pos);
		sourceLanguageSpinnerAdapter.notifyDataSetChanged();
		// Subclasses that return true from isDialogue change the picker without storing it as the
		// saved default.
		if(!isDialogue())
		{
			Config.getInstance().setSourceLanguePos(sourceLanguageSpinner_pos);
		}
	}

	/**
	 * Works like setSourceButton for the target side, but leaves the swap button's state
	 * untouched.
	 */
	public void setTargetButton(int pos)
	{
		FlagObj flag=flags.get(pos);
		View[] view=createSpinnerChild();

		TextView tv=(TextView) view[1];
		ImageView iv=(ImageView) view[2];

		tv.setText(flag.getText());
		File file=new File(flag.getImageSource());

		try (InputStream in = activity.getAssets().open(file.getName())) {
			iv.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
		targetSpinnerLayout.removeAllViews();
		targetSpinnerLayout.addView(view[0]);
		targetLanguageSpinner_pos=pos;
		targetLanguageSpinnerAdapter.init(targetLanguageSpinner_pos);
		targetLanguageSpinnerAdapter.notifyDataSetChanged();
		if(!isDialogue())
		{
			Config.getInstance().setTargetLanguePos(targetLanguageSpinner_pos);
		}
	}

	private View[] createSpinnerChild()
	{
		View[] views=new View[3];

		View convertView=inflater.inflate(R.layout.flas_spinner_item, null);

		ImageView iv=(ImageView) convertView.findViewById(R.id.flag);
		TextView tv=(TextView) convertView.findViewById(R.id.tv);

		views[0]=convertView;
		views[1]=tv;
		views[2]=iv;

		return views;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.sourceSpinner:
			sourceSpinnerLayout.setBackgroundResource(R.drawable.spinners_s);
			sourceLanguageSpinner.showAsDropDown(v);
			break;

		case R.id.change:
			// The old target is saved before it is overwritten. With source 3 and target 5, the
			// target becomes 3 and the source 5. The source is set last so the swap button's state
			// reflects the new source.
			int oldTargetPos=targetLanguageSpinner_pos;
			setTargetButton(sourceLanguageSpinner_pos);
			setSourceButton(oldTargetPos);
			break;

		case R.id.targetSpinner:
			targetSpinnerLayout.setBackgroundResource(R.drawable.spinners_s);
			targetLanguageSpinner.showAsDropDown(v);
			break;
		}
	}

	public View getInstance()
	{
		return instance;
	}

	public Activity getActivity() {
		return activity;
	}

	public LinearLayout getSourceSpinnerLayout() {
		return sourceSpinnerLayout;
	}

	public LinearLayout getTargetSpinnerLayout() {
		return targetSpinnerLayout;
	}

	public Spinner getSourceLanguageSpinner() {
		return sourceLanguageSpinner;
	}

	public Spinner getTargetLanguageSpinner() {
		return targetLanguageSpinner;
	}

	public FlagSpinnerAdapter getSourceLanguageSpinnerAdapter() {
		return sourceLanguageSpinnerAdapter;
	}

	public FlagSpinnerAdapter getTargetLanguageSpinnerAdapter() {
		return targetLanguageSpinnerAdapter;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * Returns false by default, so every selection is saved to Config.
	 */
	public boolean isDialogue() {
		return false;
	}

	public Button getChange() {
		return change;
	}


	public int getSourceLanguageSpinner_pos() {
		return sourceLanguageSpinner_pos;
	}

	public int getTargetLanguageSpinner_pos() {
		return targetLanguageSpinner_pos;
	}
}
