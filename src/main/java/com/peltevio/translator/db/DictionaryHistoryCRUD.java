/*
 * Keeps one DictionaryHistory row per key. save inserts a new key or updates the existing row, and
 * findAll returns rows in the entity's natural order. Keys go into SQL where clauses as quoted
 * literals with single quotes doubled.
 */
package com.peltevio.translator.db;

import android.content.Context;

import com.peltevio.translator.instance.History.DictionaryHistory;

import java.util.Collections;
import java.util.List;

public class DictionaryHistoryCRUD extends AbstractDb<DictionaryHistory> {


	public DictionaryHistoryCRUD(Context context) {
		super(context);
	}

	@Override
	public void save(DictionaryHistory dich) {
		// Works as an upsert: for example, saving key O'Neil twice first inserts, then updates the
		// row matched by key = 'O''Neil'.
		if(isExist(dich)){
			// String.valueOf turns a null key into the text null instead of throwing.
			fb.update(dich,"key = '"+String.valueOf(dich.getKey()).replace("'", "''")+"'");
		}else{
			fb.save(dich);
		}
	}

	@Override
	public void remove(DictionaryHistory t) {
	}
	
	@Override
	public List<DictionaryHistory> findAll() {
		List<DictionaryHistory> dhs = fb.findAll(DictionaryHistory.class);
		// The order comes from DictionaryHistory's compareTo.
		Collections.sort(dhs);
		return dhs;
	}

	@Override
	public boolean isExist(DictionaryHistory dich) {
		List<DictionaryHistory> dhs = fb.findAllByWhere(DictionaryHistory.class, "key = '"+String.valueOf(dich.getKey()).replace("'", "''")+"'");
		if(dhs.size()>0){
			return true;
		}
		return false;
	}
	
	@Override
	public DictionaryHistory find(String key) {
		List<DictionaryHistory> dictionaryHistorys =  fb.findAllByWhere(DictionaryHistory.class,"key = '"+String.valueOf(key).replace("'", "''")+"'");
		// Returns the first matching row, or null when none match.
		return dictionaryHistorys.size()>0?dictionaryHistorys.get(0):null;
	}
	
	@Override
	public void remove(String key) {
		fb.deleteByWhere(DictionaryHistory.class,"key = '"+String.valueOf(key).replace("'", "''")+"'");
	}

	@Override
	public boolean isExist(String key) {
		return false;
	}

}
