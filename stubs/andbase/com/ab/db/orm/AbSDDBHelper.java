/*
 * Stand-in for AndBase's ORM database helper on external storage (com.ab.db.orm): the same as
 * AbDBHelper, with the database file under the given folder.
 */
package com.ab.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class AbSDDBHelper extends AbDBHelper {

	public AbSDDBHelper(Context context, String dirPath, String name, SQLiteDatabase.CursorFactory factory,
			int version, Class<?>[] modelClasses) {
		super(context, inFolder(dirPath, name), factory, version, modelClasses);
	}

	private static String inFolder(String dirPath, String name) {
		File dir = new File(dirPath);
		dir.mkdirs();
		return new File(dir, name).getAbsolutePath();
	}
}
