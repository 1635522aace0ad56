/*
 * Describes the app's internal SQLite database for the ORM library: the file andbase.db at version
 * 1, with one table for each of MapModel, Remind, Userdb and ShoppGoods, all passed to the
 * AbDBHelper constructor.
 */
package com.obvivio.db;

import android.content.Context;

import com.ab.db.orm.AbDBHelper;
import com.obvivio.modular.carbutler.sql.Remind;
import com.obvivio.modular.mine.model.MapModel;
import com.obvivio.modular.mine.sql.ShoppGoods;
import com.obvivio.modular.mine.sql.Userdb;

public class DBInsideHelper extends AbDBHelper {
	
	// 数据库名
	private static final String DBNAME = "andbase.db";
	// 数据库版本
	private static final int DBVERSION = 1;
	@SuppressWarnings("unchecked")
	// 要初始化的表
	private static final Class<?>[] clazz = {MapModel.class,Remind.class,Userdb.class,ShoppGoods.class};

	public DBInsideHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}

}
