package cn.selvenor.cbclient.util;

/**
 * Pinyin initials for the A-Z index: each common Chinese character (GB2312 level 1, which is
 * ordered by pinyin) becomes its lowercase first letter through the GBK code ranges below; other
 * characters are kept, letters in lower case.
 */
public class FastIndexUtils {

	private static final int[] START = { 45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
			48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698,
			52980, 53689, 54481, 55290 };
	private static final char[] LETTER = "abcdefghjklmnopqrstwxyz".toCharArray();

	/** Place names whose first character the table reads with another sound. */
	private static final String[][] POLYPHONES = { { "重庆", "cq" }, { "厦门", "xm" } };

	/** "北京" gives "bj", "Audi" gives "audi". */
	public static String convertWordGroup(String words) {
		for (String[] p : POLYPHONES) {
			words = words.replace(p[0], p[1]);
		}
		StringBuilder sb = new StringBuilder();
		for (char c : words.toCharArray()) {
			sb.append(initial(c));
		}
		return sb.toString();
	}

	private static char initial(char c) {
		if (c < 128) {
			return Character.toLowerCase(c);
		}
		try {
			byte[] b = String.valueOf(c).getBytes("GBK");
			if (b.length == 2) {
				int code = (b[0] & 0xff) << 8 | (b[1] & 0xff);
				for (int i = 0; i < LETTER.length; i++) {
					if (code >= START[i] && code < START[i + 1]) {
						return LETTER[i];
					}
				}
			}
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return c;
	}
}
