/*
 * Stand-in for AndBase's ORM data access object (com.ab.db.orm.dao): stores and reads the rows of
 * one annotated class on SQLite. Rows map to the class's @Column fields (created through its
 * no-argument constructor); an @Id field is the auto-increment key that update() goes by. Where
 * clauses and SQL given by the caller go to SQLite unchanged; values of new SQL are parameters.
 */
package com.ab.db.orm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AbDBDaoImpl<T> {

	private final SQLiteOpenHelper dbHelper;
	private final Class<T> clazz;
	private final String tableName;
	private final List<Field> columns = new ArrayList<Field>();
	private Field idField;
	private SQLiteDatabase db;

	public AbDBDaoImpl(SQLiteOpenHelper dbHelper, Class<T> clazz) {
		this.dbHelper = dbHelper;
		this.clazz = clazz;
		this.tableName = clazz.getAnnotation(Table.class).name();
		for (Field f : clazz.getDeclaredFields()) {
			if (f.getAnnotation(Column.class) == null) continue;
			f.setAccessible(true);
			columns.add(f);
			if (f.isAnnotationPresent(Id.class)) idField = f;
		}
	}

	/** Opens the database for reading and writing; a second call keeps the open one. */
	public void startReadableDatabase() {
		db = dbHelper.getWritableDatabase();
	}

	public void closeDatabase() {
		dbHelper.close();
		db = null;
	}

	/** Inserts the entity (its @Id field, if any, is left to SQLite) and answers the new row id. */
	public long insert(T entity) {
		return db.insert(tableName, null, values(entity));
	}

	/** Inserts each entity in one transaction and answers how many rows were stored. */
	public long insertList(List<T> entities) {
		long count = 0;
		db.beginTransaction();
		try {
			for (T entity : entities) {
				if (insert(entity) != -1) count++;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return count;
	}

	/** Updates the row whose @Id column holds the entity's id; answers the rows changed. */
	public int update(T entity) {
		return db.update(tableName, values(entity), name(idField) + "=?",
				new String[] { String.valueOf(get(idField, entity)) });
	}

	public int delete(String whereClause, String[] whereArgs) {
		return db.delete(tableName, whereClause, whereArgs);
	}

	public int deleteAll() {
		return db.delete(tableName, null, null);
	}

	public List<T> queryList() {
		return queryList(null, null, null, null, null, null, null);
	}

	public List<T> queryList(String selection, String[] selectionArgs) {
		return queryList(null, selection, selectionArgs, null, null, null, null);
	}

	/** The selection goes in as the where clause unchanged (it may carry its own order and limit). */
	public List<T> queryList(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				list.add(entity(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public int queryCount(String selection, String[] selectionArgs) {
		return (int) DatabaseUtils.queryNumEntries(db, tableName, selection, selectionArgs);
	}

	public void execSql(String sql, Object[] bindArgs) {
		if (bindArgs == null) db.execSQL(sql);
		else db.execSQL(sql, bindArgs);
	}

	private ContentValues values(T entity) {
		ContentValues values = new ContentValues();
		for (Field f : columns) {
			if (f == idField) continue;
			Object v = get(f, entity);
			if (v == null) values.putNull(name(f));
			else if (v instanceof Double) values.put(name(f), (Double) v);
			else if (v instanceof Number) values.put(name(f), ((Number) v).longValue());
			else values.put(name(f), v.toString());
		}
		return values;
	}

	private T entity(Cursor cursor) {
		try {
			T entity = clazz.getDeclaredConstructor().newInstance();
			for (Field f : columns) {
				int i = cursor.getColumnIndex(name(f));
				if (i < 0 || cursor.isNull(i)) continue;
				Class<?> type = f.getType();
				if (type == int.class || type == Integer.class) f.set(entity, cursor.getInt(i));
				else if (type == long.class || type == Long.class) f.set(entity, cursor.getLong(i));
				else if (type == double.class || type == Double.class) f.set(entity, cursor.getDouble(i));
				else f.set(entity, cursor.getString(i));
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(clazz.getName(), e);
		}
	}

	private static String name(Field f) {
		return f.getAnnotation(Column.class).name();
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(f.getName(), e);
		}
	}
}
