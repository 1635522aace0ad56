package com.obvivio.demo;

import com.ab.activity.AbActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the screens with a region picker. initProvinceDatas reads the provinces, their cities and
 * districts with their area codes from assets/province_data.txt, one "code name" a line: a code
 * ending in 0000 is a province, one ending in 00 a city of the province above it, any other a
 * district of the city above it.
 */
public class DiQU extends AbActivity {
	/** 所有省 */
	protected String[] mProvinceDatas;
	/** 所有省的编码, 与 mProvinceDatas 一一对应 */
	protected String[] mProvincezipcode;
	/** 省 - 市 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** 省 - 市的编码 */
	protected Map<String, String[]> mzipDatasMap = new HashMap<String, String[]>();
	/** 市 - 区 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** 市 - 区的编码 */
	protected Map<String, String[]> mapzip = new HashMap<String, String[]>();
	/** 编码 - 省、市、区的名称 */
	protected Map<String, String> mapbianma = new HashMap<String, String>();
	protected String mCurrentProviceName;
	protected String mCurrentProvicezipe;
	protected String mCurrentCityName;
	protected String mCurrentCityzipe;
	protected String mCurrentDistrictName;
	/** 当前区的编码 */
	protected String mCurrentZipCode;

	protected void initProvinceDatas() {
		List<String> provinces = new ArrayList<String>(), provinceCodes = new ArrayList<String>();
		Map<String, List<String>> cities = new HashMap<String, List<String>>(), cityCodes = new HashMap<String, List<String>>();
		Map<String, List<String>> districts = new HashMap<String, List<String>>(), districtCodes = new HashMap<String, List<String>>();
		// The map is replaced so a second call keeps nothing from the first.
		mapbianma = new HashMap<String, String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("province_data.txt"), "UTF-8"));
			// province and city hold the latest header line, so the file order decides parenting.
			// A city before any province, or a district before any city, finds no list and throws.
			String line, province = null, city = null;
			while ((line = reader.readLine()) != null) {
				// The line is split into at most two parts, so a name may contain spaces. Lines
				// without a name, such as blank ones, are skipped.
				String[] codeName = line.trim().split("\\s+", 2);
				if (codeName.length < 2) {
					continue;
				}
				String code = codeName[0], name = codeName[1];
				mapbianma.put(code, name);
				// A code ending in 0000 also ends in 00, so the province test must come first.
				if (code.endsWith("0000")) {
					province = name;
					provinces.add(name);
					provinceCodes.add(code);
					// Lists are keyed by name, so a later province or city with the same name gets
					// a fresh list that replaces the earlier one.
					cities.put(name, new ArrayList<String>());
					cityCodes.put(name, new ArrayList<String>());
				} else if (code.endsWith("00")) {
					city = name;
					cities.get(province).add(name);
					cityCodes.get(province).add(code);
					districts.put(name, new ArrayList<String>());
					districtCodes.put(name, new ArrayList<String>());
				} else {
					districts.get(city).add(name);
					districtCodes.get(city).add(code);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Names and codes stay in the same order, so the same index matches in each pair of
		// arrays.
		mProvinceDatas = provinces.toArray(new String[0]);
		mProvincezipcode = provinceCodes.toArray(new String[0]);
		mCitisDatasMap = toArrays(cities);
		mzipDatasMap = toArrays(cityCodes);
		mDistrictDatasMap = toArrays(districts);
		mapzip = toArrays(districtCodes);
	}

	private static Map<String, String[]> toArrays(Map<String, List<String>> lists) {
		Map<String, String[]> arrays = new HashMap<String, String[]>();
		for (Map.Entry<String, List<String>> e : lists.entrySet()) {
			arrays.put(e.getKey(), e.getValue().toArray(new String[0]));
		}
		return arrays;
	}
}
