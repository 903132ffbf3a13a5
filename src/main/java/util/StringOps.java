package util;

/**
 * String joining used by the SAM client's log and preference keys.
 */
public class StringOps {

	public static String concat(String first, String second) {
		return String.valueOf(first) + second;
	}

	public static String join(StringBuilder builder, String first, String second) {
		return builder.append(first).append(second).toString();
	}
}
