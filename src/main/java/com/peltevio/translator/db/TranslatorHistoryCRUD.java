/*
 * Keeps one TranslatorHistory row per key. save inserts a new key or updates the existing row,
 * find returns the first match by key, and findAll sorts the base-class result by the entity's
 * natural order. Keys are embedded as quoted SQL literals with single quotes doubled.
 */
package com.peltevio.translator.db;

import android.content.Context;

import com.peltevio.translator.instance.History.TranslatorHistory;

import java.util.Collections;
import java.util.List;

public class TranslatorHistoryCRUD extends AbstractDb<TranslatorHistory> {

	public TranslatorHistoryCRUD(Context context) {
		super(context);
	}
	
	@Override
	public List<TranslatorHistory> findAll() {
		// super.findAll resolves TranslatorHistory as the entity through the generic superclass.
		List<TranslatorHistory> ths = super.findAll();
		Collections.sort(ths);
		return ths;
	}

	@Override
	public void save(TranslatorHistory his) {
		// Two queries per save: the existence check, then either the insert or an update matched
		// by key.
		if(!isExist(his)){
			fb.save(his);
		}else{
			fb.update(his,"key = '"+String.valueOf(his.getKey()).replace("'", "''")+"'");
		}
	}

	@Override
	public boolean isExist(TranslatorHistory his) {
		List<TranslatorHistory> ths = fb.findAllByWhere(TranslatorHistory.class,"key = '"+String.valueOf(his.getKey()).replace("'", "''")+"'");
		if(ths.size()>0){
			return true;
		}
		return false;
	}
	

	@Override
	public TranslatorHistory find(String key) {
		List<TranslatorHistory> his = fb.findAllByWhere(TranslatorHistory.class,"key = '"+String.valueOf(key).replace("'", "''")+"'");
		// Returns null when no row has the key.
		return his.size()>0?his.get(0):null;
	}

	@Override
	public void remove(TranslatorHistory t) {
	}
	
	@Override
	public void remove(String  key) {
		// Deletes every row whose key matches; a null key becomes the literal text null.
		fb.deleteByWhere(TranslatorHistory.class,"key = '"+String.valueOf(key).replace("'", "''")+"'");
	}

	@Override
	public boolean isExist(String key) {
		return false;
	}

}
