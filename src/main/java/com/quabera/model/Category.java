package com.quabera.model;

import java.io.Serializable;

/**
 * A phrase category; it travels to TranslationScreen as the Serializable "category" extra.
 */
public class Category implements Serializable {

	/**
	 * Pinned so a Category read back from the "category" extra still matches this class after
	 * rebuilds.
	 */
	private static final long serialVersionUID = 1L;

	private int id = 0;
	private String name = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
