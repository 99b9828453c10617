package com.peltevio.translator.db;

import java.util.List;

/**
 * Storage contract for one entity type. The string key is the column that identifies a row.
 */
public interface InterfaceDb<T> {
	/**
	 * Add to db
	 * @param t 
	 */
	void save(T t); 
	
	/**
	 * remove from db
	 * @param t 
	 */
	void remove(T t);
	
	/**
	 * remove from db
	 * @param key 
	 */
	void remove(String key);
	
	
	/**
	 * Whether it is saved to db
	 * @param t
	 */
	boolean isExist(T t); 
	
	/**
	 * Checks whether a row exists by its key alone.
	 */
	boolean isExist(String key);
	
	T find(String key);
	
	/**
	 * get all db
	 * @return all list.
	 */
	List<T> findAll();
	
	void removeAll();
	
	
}
