/*
 * Shows at most 20 favorites, each with a source word, an optional target word, a language-pair
 * label and an icon chosen by the entry's model string. In select mode (selectAll true) each row
 * shows a checkbox button. Tapping it toggles the entry in selectFavorites, swaps the checked
 * image, and reports the position, new state and selection count to the registered listener.
 */
package com.peltevio.translator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltevio.translator.instance.Favorites;
import com.peltevio.translator_.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends BaseAdapter {
	private List<Favorites> favorites;

	private OnclickListener l;

	public boolean selectAll;
	private LayoutInflater inflater;

	private Context context;

	private List<Favorites> selectFavorites = new ArrayList<Favorites>();

	public FavoritesAdapter(Context context, boolean selectAll,
			List<Favorites> favorites) {
		this.context = context;
		this.init(selectAll, favorites);
		this.inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Replacing the list does not clear selectFavorites; old entries stay selected until a row is
	 * bound with select mode off.
	 */
	public void init(boolean selectAll, List<Favorites> favorites) {
		this.favorites = favorites;
		this.selectAll = selectAll;
	}

	@Override
	public int getCount() {
		// Caps the rows at 20, so 35 favorites show only the first 20 and positions above 19 are
		// never requested.
		return favorites.size() <= 20 ? favorites.size() : 20;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.favoritesitem, null);
			holder.sourceWord = (TextView) convertView
					.findViewById(R.id.sourceword);
			holder.targetWord = (TextView) convertView
					.findViewById(R.id.targetword);
			holder.fromto = (TextView) convertView.findViewById(R.id.fromto);
			holder.checkBox = (Button) convertView.findViewById(R.id.checkbox);
			holder.sign = (ImageView) convertView.findViewById(R.id.sign);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset first because the dictionary and wiki branches hide it and the view may be
		// recycled.
		holder.targetWord.setVisibility(View.VISIBLE);

		// A model matching none of these four branches sets no text or icon on the row.
		if (favorites.get(position).getModel().equals("google")
				|| favorites.get(position).getModel().equals("bing")) {

			holder.sourceWord.setText(favorites.get(position).getSourceWord()
					.trim());
			holder.targetWord.setText(favorites.get(position).getTargetWord()
					.trim());
			holder.fromto.setText(favorites.get(position).getFormto().trim());
			holder.sign.setImageResource(R.drawable.icon_tra);
		} else if (favorites.get(position).getModel().equals("googleDictionary")) {

			holder.sourceWord.setText(favorites.get(position).getSourceWord()
					.trim());
			holder.targetWord.setVisibility(View.GONE);
			holder.fromto.setText(favorites.get(position).getFormto().trim());
			holder.sign.setImageResource(R.drawable.icon_dic);

		} else if (favorites.get(position).getModel().equals("wiki")) {

			holder.sourceWord.setText(favorites.get(position).getSourceWord()
					.trim());
			holder.targetWord.setVisibility(View.GONE);
			holder.fromto.setText(favorites.get(position).getFormto().trim());
			holder.sign.setImageResource(R.drawable.icon_wiki);

		} else if (favorites.get(position).getModel().equals("dialogue")) {

			holder.sourceWord.setText(favorites.get(position).getSourceWord()
					.trim());
			holder.targetWord.setText(favorites.get(position).getTargetWord()
					.trim());
			holder.fromto.setText(favorites.get(position).getFormto().trim());
			holder.sign.setImageResource(R.drawable.icon_dia);
		}

		// With select mode off, every bind empties selectFavorites, so a selection only lasts
		// while selectAll stays true.
		if (selectAll) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.checkBox.setTag(false);

			holder.checkBox.setBackgroundResource(R.drawable.checkboxes);
			selectFavorites.clear();
		}

		Favorites f = favorites.get(position);
		// The checked image comes from selectFavorites, not the button, so a recycled row shows
		// the state of the entry now bound to it; contains relies on Favorites.equals.
		boolean isSelect = selectFavorites.contains(f);
		if (isSelect) {
			holder.checkBox.setBackgroundResource(R.drawable.checkboxes_check);
		} else {
			holder.checkBox.setBackgroundResource(R.drawable.checkboxes);
		}

		// position is captured per bind, so the listener toggles the entry this row currently
		// shows.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() == null) {
					v.setTag(false);
				}

				Favorites f = favorites.get(position);
				boolean isSelect = selectFavorites.contains(f);

				// With nothing selected, one tap adds f and reports active true and count 1. A
				// second tap removes it and reports false and 0.
				if (isSelect) {
					if (selectFavorites.contains(f)) {
						selectFavorites.remove(f);
					}

					((Button) v).setBackgroundResource(R.drawable.checkboxes);
				} else {
					if (!selectFavorites.contains(f)) {
						selectFavorites.add(f);
					}

					((Button) v)
							.setBackgroundResource(R.drawable.checkboxes_check);
				}

				// The tag mirrors the new checked state on the button itself.
				v.setTag(!isSelect);
				if (l != null) {
					l.onClick(v, position, !isSelect, selectFavorites.size());
				}

			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView sourceWord;
		public TextView targetWord;
		public TextView fromto;
		public Button checkBox;
		public ImageView sign;
	}

	public void setOnClickListener(OnclickListener l) {
		this.l = l;
	}

	public interface OnclickListener {
		public void onClick(View v, int position, boolean active, int number);
	}

	/**
	 * Returns the adapter's own list, so later binds and taps change what the caller holds.
	 */
	public List<Favorites> getSelectFavorites() {
		return selectFavorites;

	}

	public void removeList() {

	}

}
