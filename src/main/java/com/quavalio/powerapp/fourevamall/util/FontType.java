/*
 * Maps each font constant to its asset file name and returns that name from toString, so the
 * constant can go wherever a path string is expected.
 */
package com.quavalio.powerapp.fourevamall.util;

/**
 * assets 에 들어 있는 폰트 종류. toString()은 asset 파일 이름이다.
 */
public enum FontType {
	TITLE_FONT("fontawesome-webfont.ttf");

	private final String fileName;

	FontType(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public String toString() {
		return fileName;
	}
}
