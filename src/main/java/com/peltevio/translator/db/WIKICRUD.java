/*
 * Stores Wikipedia lookup history keyed by key. save updates or inserts by checking the key
 * overload of isExist, and delWIKIByKey deletes by key. findAll returns rows in database order
 * without sorting. Keys are embedded as quoted SQL literals with single quotes doubled.
 */
package com.peltevio.translator.db;

import android.content.Context;

import com.peltevio.translator.instance.History.WIKIHistory;

import java.util.List;

public class WIKICRUD extends AbstractDb<WIKIHistory> {

	public WIKICRUD(Context context) {
		super(context);
	}
	

	@Override
	public List<WIKIHistory> findAll() {
	    // Unlike the other history classes, the result is not sorted.
	    return fb.findAll(WIKIHistory.class);
	}

	@Override
	public void save(WIKIHistory wiki) {
		// Existence is checked with the key overload, because isExist(WIKIHistory) always returns
		// false.
		if(isExist(wiki.getKey())){
			// Updates the rows matched by key, so an item saved twice keeps one row.
			fb.update(wiki, "key = '"+String.valueOf(wiki.getKey()).replace("'", "''")+"'");
		}else{
			fb.save(wiki);			
		}
		
	}

	@Override
	public void remove(WIKIHistory t) {
	}


	@Override
	public boolean isExist(String key) {
		List<WIKIHistory> wikis = fb.findAllByWhere(WIKIHistory.class,"key = '"+String.valueOf(key).replace("'", "''")+"'");
		// A null result list is treated the same as an empty one, as no match.
		if(wikis != null && wikis.size() != 0){			
			return true;
		}
		return false;
	}

	@Override
	public boolean isExist(WIKIHistory t) {
		return false;
	}

	@Override
	public void remove(String key) {
	}	

	/**
	 * Removes every row whose key matches; for example, key Rock'n'roll matches the literal
	 * 'Rock''n''roll'.
	 */
	public void delWIKIByKey(String key) {
		fb.deleteByWhere(WIKIHistory.class,"key = '"+String.valueOf(key).replace("'", "''")+"'");
	}


	@Override
	public WIKIHistory find(String key) {
		return null;
	}

}
