/*
 * Named string codes grouped by their leading digits, plus two arrays: one holds the four 12xx
 * codes and the other the three 90x codes.
 */
package unnamed;

public final class ServiceCodes
{
	public static String code402 = "402";
	public static String code403 = "403";
	public static String code404 = "404";
	public static String code405 = "405";
	public static String code1201 = "1201";
	public static String code1202 = "1202";
	public static String code1203 = "1203";
	public static String code1204 = "1204";
	public static String code1301 = "1301";
	public static String code1302 = "1302";
	public static String code901 = "901";
	public static String code902 = "902";
	public static String code903 = "903";
	public static String code1601 = "1601";
	public static String code1701 = "1701";
	public static String code1702 = "1702";
	/**
	 * The arrays take the field values at class load, so reassigning a code field later leaves
	 * these arrays unchanged.
	 */
	public static String[] package2gCodes = { code1201, code1202, code1203, code1204 };
	public static String[] codesGroupTwo = { code901, code902, code903 };
}
