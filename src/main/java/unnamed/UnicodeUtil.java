/*
 * Converts between text and hex code strings. parseHex reads a hex string, optionally marked with
 * U, as an int. toUnicodeEscape writes each two-byte unit of a string as u plus four hex digits,
 * upper-cased at the end.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class UnicodeUtil {
	
	/**
	 * Returns -1 for null, empty or unparsable input, and strips a U before parsing. Example:
	 * U4E2D gives 0x4E2D = 20013.
	 */
	public static int parseHex(String hex){ 
		if(hex != null && !hex.equals("")){
			int res = -1;
			try{
				String digits = null;
				if(hex.toUpperCase().contains("U")){
					digits = hex.replaceAll("U", "");
				}else{
					digits = hex;
				}
				res = Integer.parseInt(digits, 16);
			}catch(Exception ex){
				System.out.print(ex.getMessage());
			}
			return res;
		}else{
			return -1;
		}
	}
 
	public static String toUnicodeEscape(String str) {   //返回UXXXX格式的字符串
		StringBuffer sb;
		try {
			sb = new StringBuffer("");
			// The "unicode" charset encodes as UTF-16 with a two-byte byte order mark in front,
			// which is why the loop starts at index 2.
			byte[] bytes = str.getBytes("unicode");   
			for (int i=2; i<bytes.length-1; i+=2) {
				String unicode = "u";
				String hex = Integer.toHexString(bytes[i+1] & 0xff);

				// Pads each byte's hex to two digits. Example: 0x5 becomes 05.
				for (int j=hex.length(); j<2; j++) {
					unicode += "0";
				}
				unicode += hex;

				hex = Integer.toHexString(bytes[i] & 0xff);
				for (int j=hex.length(); j<2; j++) {
					unicode += "0";
				}
				unicode += hex;
				sb.append(unicode);
			}
			// Upper-casing turns each u into U and the hex letters into capitals.
			return sb.toString().toUpperCase();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
