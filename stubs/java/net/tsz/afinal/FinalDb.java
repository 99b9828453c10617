/* Stand-in for the afinal library's FinalDb (not served by any registry): a small real object
 * store on android.database.sqlite, written from this app's callers (com.peltevio.translator.db). */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One table per entity class (named after the class's simple name), one column per non-static,
 * non-transient declared field of type String, int or long (fields of other types are not stored),
 * plus an {@code _id INTEGER PRIMARY KEY AUTOINCREMENT}
 * column when the class has no field called {@code id}. Where clauses are the caller's SQL and go
 * in as given; every value this class writes goes in as a bound parameter.
 */
public class FinalDb {

	private static final Map<String, FinalDb> INSTANCES = new HashMap<String, FinalDb>();

	private final String path;
	private SQLiteDatabase db;
	private final Set<String> createdTables = new HashSet<String>();

	private FinalDb(String path) {
		this.path = path;
	}

	/** Opens (creating if needed) the database file at path; one FinalDb per path. */
	public static FinalDb create(Context context, String path) {
		synchronized (INSTANCES) {
			FinalDb fdb = INSTANCES.get(path);
			if (fdb == null) {
				fdb = new FinalDb(path);
				INSTANCES.put(path, fdb);
			}
			fdb.database();
			return fdb;
		}
	}

	/** The open database; reopened if it was closed or its file was deleted since. */
	private synchronized SQLiteDatabase database() {
		if (db == null || !db.isOpen() || !new File(path).exists()) {
			if (db != null && db.isOpen()) {
				db.close();
			}
			File parent = new File(path).getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			// This stub opens path as a file path; afinal's create(context, name) takes a database
			// name and keeps the file in the app's databases folder.
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
			createdTables.clear();
		}
		return db;
	}

	public synchronized void save(Object entity) {
		String table = ensureTable(entity.getClass());
		database().insertOrThrow(table, null, toValues(entity));
	}

	/** Writes entity's fields into every row the where clause selects (null: every row). */
	public synchronized void update(Object entity, String where) {
		String table = ensureTable(entity.getClass());
		database().update(table, toValues(entity), where, null);
	}

	/** Deletes the rows the where clause selects (null: every row). */
	public synchronized void deleteByWhere(Class<?> clazz, String where) {
		String table = ensureTable(clazz);
		database().delete(table, where, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	/** Rows the where clause selects (null: every row), in insertion order; never null. */
	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		String table = ensureTable(clazz);
		List<T> result = new ArrayList<T>();
		Cursor cursor = database().query(table, null, where, null, null, null, "rowid");
		try {
			List<Field> fields = columnFields(clazz);
			while (cursor.moveToNext()) {
				T entity = newInstance(clazz);
				for (Field f : fields) {
					int index = cursor.getColumnIndex(f.getName());
					if (index >= 0) {
						readColumn(cursor, index, f, entity);
					}
				}
				result.add(entity);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	// ---- helpers ----

	private String ensureTable(Class<?> clazz) {
		// Tables take the simple class name here; afinal names them after the full class name with
		// dots turned into underscores, unless a Table annotation names them.
		String table = quote(clazz.getSimpleName());
		if (createdTables.contains(table)) {
			return table;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
		boolean hasId = false;
		boolean first = true;
		for (Field f : columnFields(clazz)) {
			if (f.getName().equals("id")) {
				hasId = true;
			}
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
		}
		// Without an id field this stub adds an _id column; afinal throws for a class with no id
		// or _id field and no Id annotation.
		if (!hasId) {
			if (!first) {
				sql.append(", ");
			}
			sql.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT");
		}
		sql.append(")");
		database().execSQL(sql.toString());
		createdTables.add(table);
		return table;
	}

	private static List<Field> columnFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			int mod = f.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
					|| sqlType(f.getType()) == null) {
				continue;
			}
			f.setAccessible(true);
			fields.add(f);
		}
		return fields;
	}

	/** SQLite column type for a field type, or null for a type that is not stored. */
	private static String sqlType(Class<?> t) {
		// Only String, int and long become columns here; afinal also stores other basic types such
		// as boolean, double and Date.
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == long.class) {
			return "INTEGER";
		}
		return null;
	}

	private static ContentValues toValues(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : columnFields(entity.getClass())) {
				Object v = f.get(entity);
				if (v == null) {
					values.putNull(quote(f.getName()));
				} else if (v instanceof String) {
					values.put(quote(f.getName()), (String) v);
				} else {
					values.put(quote(f.getName()), ((Number) v).longValue());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static void readColumn(Cursor c, int i, Field f, Object entity) {
		Class<?> t = f.getType();
		try {
			if (t == String.class) {
				f.set(entity, c.getString(i));
			} else if (t == int.class) {
				f.setInt(entity, c.getInt(i));
			} else {
				f.setLong(entity, c.getLong(i));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			return ctor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("FinalDb: " + clazz.getName() + " needs a no-arg constructor", e);
		}
	}

	private static String quote(String identifier) {
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}
}
