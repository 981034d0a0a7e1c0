/*
 * Holds a reordered 64-character Base64 alphabet and its padding character.
 */
package unnamed;

final class Base64Tables {

	/**
	 * 自定义顺序的Base64字母表
	 */
	static String alphabet = "hijklmnabcdefgopqrGHIJKLMNOP0123456QRSTstuvwxyzABCDEFUVWXYZ789+/";

	/** Base64 Padding Character  */
	static char paddingChar = '=';

}
