/*
 * Input filter that hands every edit, with the regex and alert message fixed at construction, to
 * CAlertDialog.Builder.invokeFilterInput and returns its result.
 */
package kr.dravitro.webviewlibrary.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * CAlertDialog 입력창의 정규식 입력 필터. 판정은 Builder 의 filterInput 이 한다.
 */
class RegularFilter implements InputFilter {
	private final CAlertDialog.Builder builder;
	private final String regex;
	private final String alertMessage;

	RegularFilter(CAlertDialog.Builder builder, String regex, String alertMessage) {
		this.builder = builder;
		this.regex = regex;
		this.alertMessage = alertMessage;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Under the InputFilter contract, a null return keeps the edit as typed, and a returned
		// sequence replaces the inserted range source[start, end).
		return CAlertDialog.Builder.invokeFilterInput(builder, regex, alertMessage, source, start, end, dest, dstart, dend);
	}
}
