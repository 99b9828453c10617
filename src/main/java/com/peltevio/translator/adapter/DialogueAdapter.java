/*
 * Feeds an expandable list of phrase groups. Each group header is a Dialogue shown in the source
 * language with a category icon and an up or down arrow. Each child is a phrase whose source
 * sentence is always shown, while its target sentence and voice button appear only for the one
 * phrase chosen through setChildShow. getFilter narrows the full phrase set to groups with
 * matching phrases and rebuilds the headers; setDialogue installs the groups to show. The query
 * stored by getFilter or setSearchStr is highlighted bold and blue in child rows.
 */
package com.peltevio.translator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltevio.translator.constants.StaticInstance;
import com.peltevio.translator.instance.Dialogue;
import com.peltevio.translator_.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面对话管理
 * 
 * 
 */
public class DialogueAdapter extends BaseExpandableListAdapter {

	/**
	 * Groups on screen: the phrases of group g are ds.get(g) and its header is parent.get(g), so
	 * both lists must keep the same length and order.
	 */
	private List<List<Dialogue>> ds;
	private LayoutInflater inflater;
	public List<Dialogue> parent;
	private voiceListener ol;

	/**
	 * Group and child position of the single open phrase; -1 in both means no phrase shows its
	 * target sentence.
	 */
	private int groupId = -1;
	private int childId = -1;
	/**
	 * Highlighted in child rows; null or empty turns highlighting off.
	 */
	private String searchStr = null;

	/** 选中的语言 **/
	private int sourceLangueId;
	private int targetLangueId;

	/** 所有的语句 **/
	private List<List<Dialogue>> dialogues = StaticInstance.getDIALOGUES();
	/** 语句以及目录 **/
	private List<Dialogue> dialogue = StaticInstance.getTravelModel();

	/**
	 * One icon per category. getGroupView reads the icon at the index of the group's header in
	 * the full header list, so a filtered group keeps its own icon.
	 */
	private int pic[] = { R.drawable.icon_greetings, R.drawable.icon_rentcar,
			R.drawable.icon_traffic, R.drawable.icon_shop,
			R.drawable.icon_visit, R.drawable.icon_stay,
			R.drawable.icon_catering, R.drawable.icon_medicaltreatment,
			R.drawable.icon_entertainment, R.drawable.icon_emergency };

	/** ds: 语句； parent：语句的各个目录 **/
	public DialogueAdapter(Context context, List<List<Dialogue>> ds,
			List<Dialogue> parent, int sourceLangueId, int targetLangueId) {
		// The language ids index each Dialogue's sentence list, so both must be valid positions in
		// it for every phrase and header shown.
		this.ds = ds;
		this.parent = parent;
		this.inflater = LayoutInflater.from(context);
		this.sourceLangueId = sourceLangueId;
		this.targetLangueId = targetLangueId;
	}

	/**
	 * 显示或隐藏第二语言 若groupId和childId与当前的相同 则隐藏并返回false, 否则显示并返回true
	 */
	public boolean setChildShow(int groupId, int childId) {
		// Only one phrase can be open at a time, because choosing another replaces the stored
		// pair. For example, (1,3) returns true and a second (1,3) returns false.
		boolean flag = false;
		if (this.childId == childId && this.groupId == groupId) {
			this.groupId = -1;
			this.childId = -1;
			flag = false;
		} else {
			this.groupId = groupId;
			this.childId = childId;
			flag = true;
		}
		return flag;
	}

	/** 设定搜索显示的语句 **/
	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}

	public void setDialogue(List<List<Dialogue>> ds, List<Dialogue> parent) {
		this.ds = ds;
		// A null parent keeps the current headers. This suits passing the result of getFilter,
		// which has already replaced parent.
		if (parent != null) {
			this.parent = parent;
		}
	}

	/** 设置显示的语言 **/
	public void setLangue(int sourceLangueId, int targetLangueId) {
		this.sourceLangueId = sourceLangueId;
		this.targetLangueId = targetLangueId;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ds.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * 
	 * TextView tv1 显示源语言的语句
	 * 
	 * TextView tv2 显示目标语言的语句
	 * 
	 * (点开数组项时才显示第二语言)
	 * */
	@Override
	public View getChildView(final int groupPosition,// group索引号
			final int childPosition,// children索引号
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new ChildHolder inflates a fresh row as its fields initialize, so the view is taken
		// from the holder and tagged for reuse.
		ChildHolder childHolder = null;
		if (convertView == null) {
			childHolder = new ChildHolder();
			convertView = childHolder.baseView;
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		TextView tv1 = childHolder.tv1;
		TextView tv2 = childHolder.tv2;
		ImageButton v = childHolder.voice;

		String sourceWord = ds.get(groupPosition).get(childPosition)
				.getSentences().get(sourceLangueId);
		String targetWord = ds.get(groupPosition).get(childPosition)
				.getSentences().get(targetLangueId);
		SpannableString ss = new SpannableString(sourceWord);
		SpannableString ss1 = new SpannableString(targetWord);
		if (searchStr != null && !searchStr.equals("")) {
			// Matching ignores case and only the first occurrence is styled. Searching "morn" in
			// "Good Morning" gives index 5 and styles characters 5 to 8.
			int index = sourceWord.toLowerCase().indexOf(
					searchStr.toLowerCase());
			if (index != -1) {
				ss.setSpan(new StyleSpan(Typeface.BOLD), index, index
						+ searchStr.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 粗体
				ss.setSpan(new ForegroundColorSpan(Color.BLUE), index, index
						+ searchStr.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			int index1 = targetWord.toLowerCase().indexOf(
					searchStr.toLowerCase());
			if (index1 != -1) {
				ss1.setSpan(new StyleSpan(Typeface.BOLD), index1, index1
						+ searchStr.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 粗体
				ss1.setSpan(new ForegroundColorSpan(Color.BLUE), index1, index1
						+ searchStr.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		tv1.setText(ss);
		tv2.setText(ss1);
		// Both branches set visibility and background, because a recycled row may still carry the
		// open state of another phrase.
		if (groupPosition == this.groupId && childPosition == this.childId) {
			tv2.setVisibility(View.VISIBLE);
			v.setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(R.drawable.d_list_1);
			v.setFocusable(false);
		} else {
			tv2.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			convertView.setBackgroundResource(0);
		}

		// A new listener is set on each bind, so the captured positions match the row's current
		// phrase; its position argument is the group position.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ol != null) {
					ol.onClick(v, groupPosition, childPosition);
				}

			}
		});
		return convertView;
	}

	public void speakListener(voiceListener ol) {
		this.ol = ol;
	}

	public interface voiceListener {
		public void onClick(View v, int position, int childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ds.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return ds.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return ds.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 父条目的图片：ImageView iv 父条目的文本：TextView tv 父条目的三角形图标：ImageView flecha
	 * */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,// 父条目是否展开
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = groupHolder.baseView;
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		if (isExpanded) {
			groupHolder.flecha.setImageResource(R.drawable.flecha_up);
			groupHolder.baseView.setBackgroundResource(R.drawable.d_list);
		} else {
			groupHolder.flecha.setImageResource(R.drawable.flecha_down);
			groupHolder.baseView.setBackgroundResource(R.drawable.list_kongbai);
		}
		groupHolder.tv.setText(this.parent.get(groupPosition).getSentences()
				.get(sourceLangueId));
		// indexOf compares with equals. A header not found in the full header list gives -1, and
		// the array read then throws.
		groupHolder.iv.setImageResource(pic[dialogue.indexOf(this.parent.get(groupPosition))]);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 按关键字过滤语句
	 */
	public List<List<Dialogue>> getFilter(String s) {

		// A null or empty query returns the full list with the full headers. Any other query
		// rebuilds parent to match the returned groups.
		List<List<Dialogue>> ld;
		// Stored so getChildView highlights the query. ds itself only changes when the caller
		// passes the result to setDialogue.
		this.searchStr = s;
		if (s == null || s.equals("")) {
			ld = dialogues;
			parent = dialogue;
		} else {
			parent = new ArrayList<Dialogue>();

			ld = new ArrayList<List<Dialogue>>();

			int i = 0;
			// i is the group's index in dialogues, which must line up with the header list
			// dialogue, so matches from group i get header dialogue.get(i).
			for (List<Dialogue> l : dialogues) {
				List<Dialogue> matches = new ArrayList<Dialogue>();

				for (Dialogue d : l) {
					// A Dialogue is added at its first matching sentence only, so a phrase that
					// matches in two languages appears once in its group.
					for (String s1 : d.getSentences()) {
						if (s1.toLowerCase().contains(s.toLowerCase())) {
							matches.add(d);
							break;
						} else if (s1.contains(s.toLowerCase())) {
							matches.add(d);
							break;
						} else if (s1.contains(s.toUpperCase())) {
							matches.add(d);
							break;
						}
					}
				}
				// Groups without matches are dropped together with their header, keeping ld and
				// parent aligned. A query found only in groups 2 and 5 yields two groups with
				// headers dialogue.get(2) and dialogue.get(5).
				if (matches.size() != 0) {
					ld.add(matches);
					parent.add(dialogue.get(i));
				}
				i++;
			}
		}

		return ld;

	}

	class ChildHolder {

		/**
		 * Fields initialize in order, so baseView is inflated before the lookups that read it.
		 */
		public View baseView = inflater.inflate(R.layout.dialogueitem, null);
		public TextView tv1 = (TextView) baseView.findViewById(R.id.tv1);
		public TextView tv2 = (TextView) baseView.findViewById(R.id.tv2);
		public ImageButton voice = (ImageButton) baseView
				.findViewById(R.id.voice);

	}

	class GroupHolder {
		public View baseView = inflater.inflate(R.layout.dialogue_groupitem,
				null);
		public ImageView iv = (ImageView) baseView.findViewById(R.id.iv);
		public ImageView flecha = (ImageView) baseView
				.findViewById(R.id.flecha);
		public TextView tv = (TextView) baseView.findViewById(R.id.tv);
	}

}
