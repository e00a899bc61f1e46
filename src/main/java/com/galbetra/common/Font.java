/*
 * Lazily builds one shared Font whose two Typeface fields the getters return; only the first
 * getInstance call's Context is used.
 */
package com.galbetra.common;

import android.content.Context;
import android.graphics.Typeface;

public class Font {
	private static Font _self = null;
	
	private Font(Context context) {
		context.getAssets();
		// Field initializers run before this body, so both fields are null here and always become
		// Typeface.DEFAULT.
		if (tfInterpark_bold == null) {
			tfInterpark_bold = Typeface.DEFAULT;
		}
		if (tfInterpark_medium == null) {
			tfInterpark_medium = Typeface.DEFAULT;
		}
	}
	
	public static Font getInstance(Context context) {
		if (_self == null) {
			_self = new Font(context);
		}
		return _self;
	}

	private Typeface tfInterpark_bold = null;
	private Typeface tfInterpark_medium = null;
	
	/**
	 * @return the tfInterpark_bold
	 */
	public Typeface getTfInterpark_bold() {
		return tfInterpark_bold;
	}
	/**
	 * @return the tfInterpark_medium
	 */
	public Typeface getTfInterpark_medium() {
		return tfInterpark_medium;
	}
	
}
