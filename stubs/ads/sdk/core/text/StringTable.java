package ads.sdk.core.text;

/**
 * Stand-in for the ad SDK's table of hidden strings (no registry here serves it). It holds none of
 * them and decodes nothing: each index gives a token that names it.
 */
public final class StringTable {

	public static String get(int index) {
		return "StringTable#" + index;
	}
}
