/*
 * One track point stored as a row of table mapmodel through the annotated ORM columns.
 * LoactionService writes each point with flag 0. UpLoadLocationReceiver sends the points that have
 * flag 0 and then sets flag 1.
 */
package com.obvivio.modular.mine.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Table;

/**
 * 轨迹点存储数据表: one recorded position of a car's device.
 */
@Table(name="mapmodel")
public class MapModel {

	@Column(name="latitude")
	private double latitude;//纬度
	@Column(name="longitude")
	private double longitude;//经度
	/**
	 * This is epoch milliseconds. The upload divides it by 1000 for logtime and uses it as the
	 * upper bound when it marks points.
	 */
	@Column(name="create_time")
	private long create_time;//记录时间,毫秒
	@Column(name="time")
	private String time;//记录时间 yyyy-MM-dd HH:mm:ss
	@Column(name="phoneNum")
	private String phoneNum;//设备号码
	@Column(name="flag")
	private int flag;//1:从服务器取得的点

	/**
	 * The ORM uses this no-argument constructor to build rows it reads.
	 */
	public MapModel(){
		super();
	}

	public MapModel(double latitude, double longitude, long create_time,
			String time, String phoneNum, int flag) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.create_time = create_time;
		this.time = time;
		this.phoneNum = phoneNum;
		this.flag = flag;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public long getCreate_time() {
		return create_time;
	}

	public String getTime() {
		return time;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public int getFlag() {
		return flag;
	}

}
