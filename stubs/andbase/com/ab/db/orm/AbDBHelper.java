/*
 * Stand-in for AndBase's ORM database helper (com.ab.db.orm): a SQLiteOpenHelper that creates one
 * table per given class from its @Table and @Column annotations.
 */
package com.ab.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.lang.reflect.Field;

public class AbDBHelper extends SQLiteOpenHelper {

	private final Class<?>[] modelClasses;

	public AbDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
			Class<?>[] modelClasses) {
		super(context, name, factory, version);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL(createSql(clazz));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL("DROP TABLE IF EXISTS " + clazz.getAnnotation(Table.class).name());
		}
		onCreate(db);
	}

	static String createSql(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(clazz.getAnnotation(Table.class).name()).append(" (");
		String sep = "";
		for (Field f : clazz.getDeclaredFields()) {
			Column column = f.getAnnotation(Column.class);
			if (column == null) continue;
			sql.append(sep).append(column.name()).append(' ').append(sqlType(f.getType()));
			if (f.isAnnotationPresent(Id.class)) sql.append(" PRIMARY KEY AUTOINCREMENT");
			sep = ", ";
		}
		return sql.append(')').toString();
	}

	private static String sqlType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class) return "INTEGER";
		if (type == double.class || type == Double.class) return "REAL";
		return "TEXT";
	}
}
