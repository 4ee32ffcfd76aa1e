package cn.selvenor.cbclient.util;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * Keeps a span's text (e.g. a phone number turned into a link) free of the underline.
 */
public class NoUnderlineSpan extends UnderlineSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
