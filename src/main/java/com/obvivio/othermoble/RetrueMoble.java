package com.obvivio.othermoble;

import com.google.gson.JsonElement;

/**
 * The server's answer {status, message, data}, read with Gson. status "1" is success.
 */
public class RetrueMoble {
	private String status;
	private String message;
	private JsonElement data;

	public boolean isStatusSuccess() {
		return "1".equals(status);
	}

	public String getMessage() {
		return message;
	}

	public JsonElement getData() {
		return data;
	}
}
