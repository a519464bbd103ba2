package com.quabera.utils;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Gives Arabic letters their joined (presentation) forms, for text views that draw letters one by
 * one; other text comes back as it is.
 */
public class ArabicUtilities {

	/**
	 * LENGTH_GROW_SHRINK lets the result differ in length from the input, since joined forms can
	 * merge two letters into one.
	 */
	private static final ArabicShaping SHAPING = new ArabicShaping(ArabicShaping.LETTERS_SHAPE
			| ArabicShaping.TEXT_DIRECTION_LOGICAL | ArabicShaping.LENGTH_GROW_SHRINK);

	public static String reshapeSentence(String sentence) {
		if (sentence == null) {
			return null;
		}
		try {
			return SHAPING.shape(sentence);
		} catch (ArabicShapingException e) {
			// Text the shaper rejects comes back unshaped instead of failing the caller.
			return sentence;
		}
	}
}
