/*
 * Loads a typeface from the asset folder only for the title font, and keeps it in a static field
 * so the asset is read at most once per process after a successful load.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * font를 로딩하는 util 클래스
 */
public class FontLoader {	
	/**
	 * Shared by all callers, and null until the first title font load succeeds.
	 */
	private static Typeface cachedTypeface;
	
	/**
	 * 폰트 종류에 해당하는 폰트를 로딩한다.
	 * @param context : context
	 * @param fontType : 폰트 종류
	 * @return 폰트
	 */
	public static Typeface loadTypeface(Context context, FontType fontType) {
		return loadTypeface(context, fontType.toString());
	}
	
	/**
	 * asset 폴더에 등록되어 있는 폰트를 로딩한다. (title 폰트만 로딩하며, 그 외에는 null)
	 * @param context : context
	 * @param fontName : 폰트 이름
	 * @return 폰트
	 */
	public static Typeface loadTypeface(Context context, String fontName) {
		Typeface tf = null;
		
		try {
			// Other names return null. A null name or a failed asset load returns
			// Typeface.DEFAULT, and the cache stays null so the next call tries again.
			if (fontName.equals(FontType.TITLE_FONT.toString())) {
				if (cachedTypeface == null) {
					cachedTypeface = Typeface.createFromAsset(context.getAssets(), fontName);
				}
				
				tf = cachedTypeface;
			}
		} catch (Exception e) {
			tf = Typeface.DEFAULT;
		}
		
		return tf;
	}
}
