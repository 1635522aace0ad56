/*
 * Data access object for ShoppGoods cart rows, using the generic ORM DAO over DBInsideHelper's
 * database.
 */
package com.obvivio.modular.mine.sql;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.obvivio.db.DBInsideHelper;

/**
 * ShoppGoods数据访问类
 */
public class ShoppGoodsDAo extends AbDBDaoImpl<ShoppGoods> {

    /**
     * 构造函数
     */
	public ShoppGoodsDAo(Context context) {
        super(new DBInsideHelper(context), ShoppGoods.class);
    }

}
