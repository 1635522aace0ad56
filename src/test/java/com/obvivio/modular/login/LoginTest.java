/*
 * Logs in through the Login screen's two fields and button, then checks the static session fields
 * in MyApplication and the accounts saved by UserDAO. Each test starts from a cleared session, so
 * a value seen afterwards can only have come from this log-in. Empty input is refused at once,
 * while a wrong password needs the server's reply and so is awaited.
 */
package com.obvivio.modular.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.obvivio.app.MyApplication;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.sql.UserDAO;
import com.obvivio.modular.mine.sql.Userdb;
import com.obvivio.testing.AppTest;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Login screen against the seeded user of the server stand-in. */
public class LoginTest extends AppTest {

	@Before
	public void loggedOut() {
		// Clearing userid and login before each test keeps a session from another test from
		// passing for a successful log-in here.
		MyApplication.userid = null;
		MyApplication.login = false;
	}

	private static Login logIn(String user, String password) {
		// Each call builds a fresh Login screen, so the second attempt in a test does not reuse
		// the first screen's state.
		Login login = Robolectric.buildActivity(Login.class, new Intent()).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.log_image_Sign_in).performClick();
		return login;
	}

	private static List<Userdb> savedAccounts() {
		UserDAO userdao = new UserDAO(RuntimeEnvironment.getApplication());
		userdao.startReadableDatabase();
		List<Userdb> list = userdao.queryList();
		userdao.closeDatabase();
		return list;
	}

	@Test
	public void seededUserLogsInFillsTheSessionAndReplacesTheSavedAccount() {
		// Another account is saved first; after log-in exactly one remains, the new one, so a
		// log-in replaces saved accounts rather than adding to them.
		UserDAO userdao = new UserDAO(RuntimeEnvironment.getApplication());
		userdao.startReadableDatabase();
		Userdb old = new Userdb();
		old.setUsername("13900000000");
		old.setPw("old");
		userdao.insert(old);
		userdao.closeDatabase();

		Login login = logIn("13800000000", "123456");
		// The screen finishes only after the server accepts the credentials, and the session
		// fields are filled from that reply.
		waitFor(login::isFinishing);
		assertTrue(MyApplication.login);
		assertEquals("1", MyApplication.userid);
		assertEquals("13800000000", MyApplication.loginName);
		assertEquals("张伟", MyApplication.username);
		assertEquals("500", MyApplication.jifen);
		assertEquals("1", MyApplication.consid);
		assertEquals("110101", MyApplication.areaId3);
		assertEquals("东长安街1号", MyApplication.consadss);
		assertEquals("1", MyApplication.communityId);
		assertEquals("116.4030,39.9110", MyApplication.zuobiao);
		List<Userdb> saved = savedAccounts();
		assertEquals(1, saved.size());
		assertEquals("13800000000", saved.get(0).getUsername());
		assertEquals("123456", saved.get(0).getPw());
	}

	@Test
	public void emptyFieldsOrAWrongPasswordLeaveTheUserLoggedOut() {
		Login login = logIn("13800000000", "");
		// No wait is needed, as empty fields are refused before any request is sent.
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());

		login = logIn("13800000000", "654321");
		// A wrong password needs the server's answer, so the test waits for the failure toast,
		// then checks that nothing of the session or saved accounts changed.
		waitFor(() -> "登录失败，账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(MyApplication.userid);
		assertFalse(MyApplication.login);
		assertTrue(savedAccounts().isEmpty());
	}
}
