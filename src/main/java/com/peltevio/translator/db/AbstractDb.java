/*
 * Generic base for the entity CRUD classes. Each instance opens a FinalDb on translator.db inside
 * Dir.getDBDir(), so every subclass shares one database file. removeAll and findAll work on the
 * entity class that getEntityClass reads from the subclass's type argument.
 */
package com.peltevio.translator.db;

import android.content.Context;

import com.peltevio.translator.dir.Dir;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Subclasses must name a concrete type argument, such as AbstractDb<Favorites>. getEntityClass
 * reads it from the direct generic superclass.
 */
public abstract class AbstractDb<T> implements InterfaceDb<T> {

	private String DATABASE = "translator.db";
	protected FinalDb fb ;
	private Context context;

	public AbstractDb(Context context) {
		this.context = context;
		this.fb = FinalDb.create(context, new File(Dir.getDBDir(),DATABASE).toString());
	}

	public Context getContext() {
		return context;
	}

	public FinalDb getFinalDb() {
		return fb;
	}

	@Override
	public void removeAll() {
		// Passes a null where clause, so there is no row filter for this entity's table.
		fb.deleteByWhere(getEntityClass(), null);
	}

	@Override
	public List<T> findAll() {
		return fb.findAll(getEntityClass());
	}

	private Class<T> getEntityClass() {
		// Only a direct subclass works; a subclass of a concrete subclass gets a plain Class here,
		// and the cast throws ClassCastException.
		return (Class<T>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

}
