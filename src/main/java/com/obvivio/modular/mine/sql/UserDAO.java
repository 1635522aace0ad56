/*
 * Data access object for Userdb rows, using the generic ORM DAO over DBInsideHelper's database.
 */
package com.obvivio.modular.mine.sql;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.obvivio.db.DBInsideHelper;

/**
 * Userdb数据访问类
 */
public class UserDAO extends AbDBDaoImpl<Userdb> {

    /**
     * 构造函数
     */
	public UserDAO(Context context) {
        super(new DBInsideHelper(context), Userdb.class);
    }

}
