/*
 * Plain data holder for one phrase row: an id, the source text, its translation, a phonetic
 * spelling and a target country code. The fields start as 0 or an empty string and keep those
 * values until a setter replaces them.
 */
package com.quabera.model;

/**
 * One phrase in the native language with its translation and phonetics.
 */
public class WordsTranslation {

	private int id = 0;
	private String word = "";
	private String word_translated = "";
	private String phonetics = "";
	private String country_code_to = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getWord_translated() {
		return word_translated;
	}

	public void setWord_translated(String word_translated) {
		this.word_translated = word_translated;
	}

	public String getPhonetics() {
		return phonetics;
	}

	public void setPhonetics(String phonetics) {
		this.phonetics = phonetics;
	}

	public void setCountry_code_to(String country_code_to) {
		this.country_code_to = country_code_to;
	}
}
