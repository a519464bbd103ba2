/*
 * Plain model of one language: id, name, code, feminine id, gender and masculine id. It can be
 * serialized to a JSON string and read back in. Both directions use the same six keys, so the two
 * methods must be changed together.
 */
package com.quabera.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Language {

	private int languageId = 0;
	private String languageName = "";
	private String languageCode = "";
	private int feminineId = 0;
	private String gender = "";
	private int masc_id = 0;

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getMasc_id() {
		return masc_id;
	}

	public void setMasc_id(int masc_id) {
		this.masc_id = masc_id;
	}

	public int getLanguageId() {
		return languageId;
	}

	public void setLanguageId(int languageId) {
		this.languageId = languageId;
	}

	public String getLanguageName() {
		return languageName;
	}

	public void setLanguageName(String languageName) {
		this.languageName = languageName;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public int getFeminineId() {
		return feminineId;
	}

	public void setFeminineId(int feminineId) {
		this.feminineId = feminineId;
	}

	/**
	 * Builds a fresh JSONObject on each call; the keys written here are exactly those
	 * fromJsonString reads.
	 */
	public String toJsonString() {
		JSONObject obj = new JSONObject();

		try {
			obj.put("languageId", languageId);
			obj.put("languageName", languageName);
			obj.put("languageCode", languageCode);
			obj.put("feminineId", feminineId);
			obj.put("gender", gender);
			obj.put("masc_id", masc_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}

	public void fromJsonString(String str) {

		try {
			// Fields are set in order, so a parse error stops partway through. For example, if the
			// "gender" key is missing, the id, feminine id, name and code are updated, but gender
			// and masc_id keep their old values. The error is only logged.
			JSONObject obj = new JSONObject(str);

			setLanguageId(obj.getInt("languageId"));
			setFeminineId(obj.getInt("feminineId"));
			setLanguageName(obj.getString("languageName"));
			setLanguageCode(obj.getString("languageCode"));
			setGender(obj.getString("gender"));
			setMasc_id(obj.getInt("masc_id"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
