/*
 * Describes the same andbase.db file at version 1, placed in the directory
 * AbFileUtil.getDbDownloadDir returns; its table list holds MapModel, Remind and Userdb, but not
 * ShoppGoods.
 */
package com.obvivio.db;

import android.content.Context;

import com.ab.db.orm.AbSDDBHelper;
import com.ab.util.AbFileUtil;
import com.obvivio.modular.carbutler.sql.Remind;
import com.obvivio.modular.mine.model.MapModel;
import com.obvivio.modular.mine.sql.Userdb;

public class DBSDHelper extends AbSDDBHelper {
	
	// 数据库名
	private static final String DBNAME = "andbase.db";
	// 数据库版本
	private static final int DBVERSION = 1;
	@SuppressWarnings("unchecked")
	// 要初始化的表
	private static final Class<?>[] clazz = {MapModel.class,Remind.class,Userdb.class};

	public DBSDHelper(Context context) {
		super(context, AbFileUtil.getDbDownloadDir(context), DBNAME, null, DBVERSION, clazz);
	}

}
