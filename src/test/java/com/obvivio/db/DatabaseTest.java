/*
 * Writes rows into three local tables through their DAO classes, for map points, cars and cart
 * goods, and reads them back against the Robolectric application context. In each test the
 * database is opened, written and closed, then opened again to read. This means the rows must
 * persist across a close. Selections are raw SQL where-clauses, and in the first test the clause
 * also carries order by, limit and offset.
 */
package com.obvivio.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obvivio.modular.carbutler.sql.Remind;
import com.obvivio.modular.carbutler.sql.RemindDao;
import com.obvivio.modular.mine.model.MapInside;
import com.obvivio.modular.mine.model.MapModel;
import com.obvivio.modular.mine.sql.ShoppGoods;
import com.obvivio.modular.mine.sql.ShoppGoodsDAo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's tables on the local database, written and read with the app's own queries. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** MapFragment.getMapData: one phone's points in a time range, ordered, a page at a time. */
	@Test
	public void trackPagesByPhoneAndTime() {
		MapInside mapInside = new MapInside(context);
		mapInside.startReadableDatabase();
		// The points are inserted newest first, so the order of the result comes from the query's
		// order by and not from insertion order.
		for (int i = 9; i >= 0; i--) {
			mapInside.insert(new MapModel(30 + i, 120 + i, 1000L * i, "t" + i, "139", 1));
		}
		// This point has another phone number and falls inside the time range, so it checks that
		// the phone filter excludes it.
		mapInside.insert(new MapModel(1, 1, 5000L, "other", "138", 1));
		mapInside.closeDatabase();

		mapInside.startReadableDatabase();
		// With size 3 and num 1 the offset is 3. Points 2 to 9 are in range, ordered 2, 3, 4, 5
		// and so on, so the page holds points 5, 6 and 7. Point 5 has latitude 35, longitude 125
		// and time t5, as asserted below.
		int size = 3, num = 1;
		List<MapModel> page = mapInside.queryList(null, "phoneNum=\"139\" and create_time >= 2000"
				+ " AND create_time <= 9000 order by create_time limit " + size + " offset " + size * num,
				null, null, null, null, null);
		mapInside.closeDatabase();
		assertEquals(3, page.size());
		assertEquals(35.0, page.get(0).getLatitude(), 0);
		assertEquals(125.0, page.get(0).getLongitude(), 0);
		assertEquals("t5", page.get(0).getTime());
		assertEquals("t7", page.get(2).getTime());
	}

	/** BtMainFragmentFirst stores the user's cars, Updatechar reads one by cheid and saves it by id. */
	@Test
	public void carsAreCountedFoundAndUpdatedById() {
		RemindDao dao = new RemindDao(context);
		List<Remind> list = new ArrayList<Remind>();
		for (int cheid = 7; cheid <= 8; cheid++) {
			Remind remind = new Remind();
			remind.setCheid(cheid);
			remind.setUserid(1);
			// Car 7 gets realid -1 and car 8 gets 3, so filtering on realid=-1 must count exactly
			// one of the two rows.
			remind.setRealid(cheid == 7 ? "-1" : "3");
			remind.setPlate("京A" + cheid);
			remind.setCheURL("");
			list.add(remind);
		}
		dao.startReadableDatabase();
		dao.insertList(list);
		dao.closeDatabase();

		dao.startReadableDatabase();
		assertEquals(2, dao.queryCount("userid=1", null));
		assertEquals(1, dao.queryCount("userid=1 and realid=-1", null));
		Remind remind = dao.queryList("cheid=8", null).get(0);
		dao.closeDatabase();
		assertEquals("京A8", remind.getPlate());

		// The only link from this new object to car 8's row is the id copied from the row read
		// back. The later check on car 7 confirms that the update changed no other row.
		Remind edited = new Remind();
		edited.setCheid(8);
		edited.setUserid(1);
		edited.setPlate("京B8");
		edited.setId(remind.getId());
		dao.startReadableDatabase();
		dao.update(edited);
		assertEquals("京B8", dao.queryList("cheid=8", null).get(0).getPlate());
		assertEquals("京A7", dao.queryList("cheid=7", null).get(0).getPlate());
		// deleteAll clears every row, so the following count for user 1 drops to 0.
		dao.deleteAll();
		assertEquals(0, dao.queryCount("userid=1", null));
		dao.closeDatabase();
	}

	/** The cart: ProductDetailsActivity and MyBaseAdapter add up by SQL, Shopping_Cart deletes. */
	@Test
	public void cartRowsAddUpAndDelete() {
		ShoppGoodsDAo dao = new ShoppGoodsDAo(context);
		List<ShoppGoods> list = new ArrayList<ShoppGoods>();
		list.add(new ShoppGoods(5, 1, "机油", "10", "99", "1", "P5", "J5", "u5"));
		list.add(new ShoppGoods(6, 1, "滤芯", "10", "20", "1", "P6", "J6", "u6"));
		dao.startReadableDatabase();
		dao.insertList(list);
		// The number column holds a text value starting at "1". The first update adds 2, and the
		// second adds 1 and sets Price through bound arguments, giving "4" and "88" on read-back.
		// A count of one shows that the updates changed the existing row in place.
		dao.execSql("update shoppgoods set number=number+2 where Goodsid=5 and userid= 1", null);
		dao.execSql("update shoppgoods set number=number+1 ,Price=? where Goodsid=? and userid=?",
				new String[] { "88", "5", "1" });
		assertEquals(1, dao.queryCount("goodsid=? and userid=?", new String[] { "5", "1" }));
		// Removing goods 6 leaves goods 5 as the only cart row for user 1.
		dao.delete("goodsid=6 and userid=1", null);
		List<ShoppGoods> cart = dao.queryList("userid=1", null);
		dao.closeDatabase();
		assertEquals(1, cart.size());
		assertEquals("4", cart.get(0).getNumber());
		assertEquals("88", cart.get(0).getPrice());
		assertEquals("机油", cart.get(0).getShoppname());
		assertEquals(5, cart.get(0).getGoodsid());
	}
}
