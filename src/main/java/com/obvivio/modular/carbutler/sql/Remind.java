/*
 * ORM entity mapped to the "remind" table through its annotations. Each field is stored in the
 * column its @Column names, _id is the local key, and the rest are one car's fields as the server
 * sent them. VehicleInfo fills it from JSON in che, stores lists of it through RemindDao and reads
 * it back filtered by userid. Dates and mileage are kept as text, so any date math has to parse
 * them where it is used.
 */
package com.obvivio.modular.carbutler.sql;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

/**
 * 用户车辆存储数据表: one car of the user, as butlercha/butlerchaby answer it.
 */
@Table(name="remind")
public class Remind {

	/**
	 * Local key, separate from cheid. VehicleInfo's delete matches cheid and userid, not this key.
	 */
	@Id
	@Column(name="_id")
	private int id;//本地主键
	@Column(name="cheid")
	private int cheid;//车辆id
	/**
	 * Stored as an int, while VehicleInfo queries and deletes by it with the user id passed as a
	 * String selection argument.
	 */
	@Column(name="userid")
	private int userid;//用户id
	@Column(name="realid")
	private String realid;
	@Column(name="brand")
	private String brand;//品牌
	@Column(name="cheURL")
	private String cheURL;//车辆图片路径,没有时为""
	@Column(name="code")
	private String code;
	@Column(name="plate")
	private String plate;//车牌号
	@Column(name="time")
	private String time;//购车时间
	@Column(name="colour")
	private String colour;//颜色
	@Column(name="engine")
	private String engine;//发动机型号
	@Column(name="chariotest")
	private String chariotest;
	@Column(name="displacement")
	private String displacement;//排量
	@Column(name="maintenance")
	private String maintenance;//上次保养日期 yyyy-MM-dd
	@Column(name="mileage")
	private String mileage;//里程
	@Column(name="insurance")
	private String insurance;//保险到期日期 yyyy-MM-dd
	@Column(name="verification")
	private String verification;//年检日期 yyyy-MM-dd
	@Column(name="phone")
	private String phone;//设备号码,查轨迹用

	/**
	 * VehicleInfo.che creates an empty instance and fills it through the setters one field at a
	 * time.
	 */
	public Remind(){
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCheid() {
		return cheid;
	}

	public void setCheid(int cheid) {
		this.cheid = cheid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getRealid() {
		return realid;
	}

	public void setRealid(String realid) {
		this.realid = realid;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCheURL() {
		return cheURL;
	}

	public void setCheURL(String cheURL) {
		this.cheURL = cheURL;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getColour() {
		return colour;
	}

	public void setColour(String colour) {
		this.colour = colour;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getChariotest() {
		return chariotest;
	}

	public void setChariotest(String chariotest) {
		this.chariotest = chariotest;
	}

	public String getDisplacement() {
		return displacement;
	}

	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}

	public String getMaintenance() {
		return maintenance;
	}

	public void setMaintenance(String maintenance) {
		this.maintenance = maintenance;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getInsurance() {
		return insurance;
	}

	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}

	public String getVerification() {
		return verification;
	}

	public void setVerification(String verification) {
		this.verification = verification;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
