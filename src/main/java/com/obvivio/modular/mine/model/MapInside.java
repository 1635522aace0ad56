/*
 * Data access object for MapModel rows, using the library's generic ORM DAO over DBInsideHelper's
 * database.
 */
package com.obvivio.modular.mine.model;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.obvivio.db.DBInsideHelper;

/**
 * MapModel数据访问类
 */
public class MapInside extends AbDBDaoImpl<MapModel> {

    /**
     * 构造函数
     */
	public MapInside(Context context) {
        super(new DBInsideHelper(context), MapModel.class);
    }

}
