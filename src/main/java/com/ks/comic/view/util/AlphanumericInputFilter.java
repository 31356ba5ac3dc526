/*
 * Accepts an edit only if all of its inserted text is ASCII letters or digits.
 */
package com.ks.comic.view.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 숫자 및 영어 대소문자만 허용되는 InputFilter입니다.
 */
class AlphanumericInputFilter implements InputFilter {
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$");
		// Null keeps the input unchanged; an empty string discards it.
		return pattern.matcher(source).matches() ? null:"";
	}
}
