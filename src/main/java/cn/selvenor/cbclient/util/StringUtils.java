package cn.selvenor.cbclient.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.math.BigDecimal;

/**
 * Input rules and display formatting. The getDealString methods build styled text; their sizes
 * are in pixels (callers convert sp with DensityUtil.sp2px).
 */
public class StringUtils {

	/** Null, empty or only blanks. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** An 11-digit mobile number starting with 1. */
	public static boolean isPhoneForm(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** 8-16 characters without blanks: letters combined with digits or symbols. */
	public static boolean isPwdMatchRule(String s) {
		return s != null && s.matches("(?=.*[A-Za-z])(?=.*[^A-Za-z])\\S{8,16}");
	}

	/** 0 when the text is not a number. */
	public static float toFloat(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The number rounded half-up to the given decimals; text that is not a number is returned as is. */
	public static String formatFloat(String s, int decimals) {
		try {
			return new BigDecimal(s.trim()).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return s;
		}
	}

	/** An ID number with all but its first and last four characters masked by "*". */
	public static String getDealIdNum(String id) {
		if (id == null || id.length() <= 8) {
			return id;
		}
		StringBuilder sb = new StringBuilder(id.substring(0, 4));
		for (int i = 4; i < id.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(id.substring(id.length() - 4)).toString();
	}

	/** text + suffix, all in one colour and size. */
	public static SpannableString getDealString(String text, String suffix, int color, int size, boolean bold) {
		return getDealString(text, suffix, color, color, size, size, bold, bold);
	}

	/** text in color1 and suffix in color2, both in one size. */
	public static SpannableString getDealString(String text, String suffix, int color1, int color2, int size) {
		return getDealString(text, suffix, color1, color2, size, size, false, false);
	}

	public static SpannableString getDealString(String text, String suffix, int color1, int color2,
			int size1, int size2, boolean bold1, boolean bold2) {
		text = text == null ? "" : text;
		SpannableString s = new SpannableString(text + (suffix == null ? "" : suffix));
		style(s, 0, text.length(), color1, size1, bold1);
		style(s, text.length(), s.length(), color2, size2, bold2);
		return s;
	}

	/** format with two %s values; the values are shown in color2/size2, the rest in color1/size1. */
	public static SpannableString getDealString(String format, String value1, String value2, int color1,
			int color2, int size1, int size2) {
		String text = String.format(format, value1, value2);
		SpannableString s = new SpannableString(text);
		style(s, 0, text.length(), color1, size1, false);
		int i1 = text.indexOf(value1);
		int i2 = text.indexOf(value2, i1 < 0 ? 0 : i1 + value1.length());
		if (i1 >= 0) {
			style(s, i1, i1 + value1.length(), color2, size2, false);
		}
		if (i2 >= 0) {
			style(s, i2, i2 + value2.length(), color2, size2, false);
		}
		return s;
	}

	private static void style(SpannableString s, int start, int end, int color, int size, boolean bold) {
		if (start >= end) {
			return;
		}
		s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new AbsoluteSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (bold) {
			s.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
