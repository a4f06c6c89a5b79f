package cn.com.talvevo.mctk.lincense.util;

import cn.com.talvevo.mctk.lincense.bean.Lic;
import cn.com.talvevo.mctk.log.config.MLog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

public class JsonUtil {

	private JsonUtil() {
	}

	/**
	 * Reads a licence server answer given as a JSON object with the fields of Lic.
	 *
	 * @return the Lic, or null when the data is empty or not a JSON object (e.g. the XML answer)
	 */
	public static Lic parseJson(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		try {
			JsonObject json = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
			return new Gson().fromJson(json, Lic.class);
		} catch (Exception e) {
			MLog.i(LicUtil.TAG, "not json: " + e.getMessage());
			return null;
		}
	}
}
