/*
 * Gives Remind records the generic DAO operations of AbDBDaoImpl, backed by a DBInsideHelper built
 * from the given context.
 */
package com.obvivio.modular.carbutler.sql;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.obvivio.db.DBInsideHelper;

/**
 * Remind数据访问类
 */
public class RemindDao extends AbDBDaoImpl<Remind> {

    /**
     * 构造函数
     */
	public RemindDao(Context context) {
        super(new DBInsideHelper(context), Remind.class);
    }

}
