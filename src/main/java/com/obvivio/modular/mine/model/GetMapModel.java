package com.obvivio.modular.mine.model;

/**
 * 服务器轨迹点: one item of gettrace's data, read by Gson.
 */
public class GetMapModel {

	/**
	 * Gson fills fields by name, so these names must match the keys in gettrace's JSON.
	 */
	private double latitude;//纬度
	private double longitude;//经度
	/**
	 * This value is in seconds, while MapModel.create_time is in milliseconds.
	 */
	private long logtime;//记录时间,秒
	private String phone;//设备号码

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public long getLogtime() {
		return logtime;
	}

	public String getPhone() {
		return phone;
	}

}
