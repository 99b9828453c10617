/*
 * Stores favorites keyed by key, with no duplicates: save inserts only when no row has that key,
 * and never updates an existing one. Deletes and lookups build where clauses with single quotes
 * doubled. findAll returns rows sorted by Favorites' natural order.
 */
package com.peltevio.translator.db;

import android.content.Context;

import com.peltevio.translator.instance.Favorites;

import java.util.Collections;
import java.util.List;

public class FavoriteCRUD extends AbstractDb<Favorites>{

	public FavoriteCRUD(Context context) {
		super(context);
	}

	@Override
	public void save(Favorites f) {		
		// An existing favorite with the same key is left as stored, and the new object's other
		// fields are dropped.
		if(!isExist(f)){
			fb.save(f);
		}
	}

	@Override
	public boolean isExist(Favorites f) {
		// getKey is used directly, so a null key throws NullPointerException here, not in the SQL.
		String key = f.getKey().replace("'", "''");
		List<Favorites> fs = fb.findAllByWhere(Favorites.class,"key = '"+key+"'");
		if(fs.size()>0){
			return true;
		}
		return false;
	}

	@Override
	public void remove(Favorites f) {
		String key = f.getKey().replace("'", "''");
		fb.deleteByWhere(Favorites.class,"key='"+key+"'");
		
	}

	/**
	 * Issues one delete per item, matched by key.
	 */
	public void removeAll(List<Favorites> favorites) {
		for (Favorites f:favorites) {
			remove(f);
		}
	}

	@Override
	public void remove(String key) {
		String s = key.replace("'", "''");
		fb.deleteByWhere(Favorites.class,"key='"+s+"'");
		
	}

	@Override
	public boolean isExist(String key) {
		String s = key.replace("'", "''");
		List<Favorites> fs = fb.findAllByWhere(Favorites.class,"key = '"+s+"'");
		if(fs.size()>0){
			return true;
		}
		return false;
	}

	@Override
	public List<Favorites> findAll() {
		List<Favorites> fs = fb.findAll(Favorites.class);
		// The order comes from Favorites' compareTo.
		Collections.sort(fs);
		return fs;
	}
	
	@Override
	public Favorites find(String key) {
		return null;
	}

}
