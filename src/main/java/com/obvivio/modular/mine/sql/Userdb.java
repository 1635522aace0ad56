package com.obvivio.modular.mine.sql;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Table;

/**
 * 登录账号存储数据表: the account and password of the last login, for the automatic login.
 */
@Table(name="userdb")
public class Userdb {

	/**
	 * The ORM reads and writes these column names, so a rename stops existing rows from mapping to
	 * the field.
	 */
	@Column(name="username")
	private String username;//登录账号
	@Column(name="pw")
	private String pw;//密码

	/**
	 * Rows are built empty and then filled by the setters, as the test's saved account shows.
	 */
	public Userdb(){
		super();
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPw() {
		return pw;
	}

	public void setPw(String pw) {
		this.pw = pw;
	}

}
