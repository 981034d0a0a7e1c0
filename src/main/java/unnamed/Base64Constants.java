/*
 * Shares the 64-symbol alphabet, indexed by 6-bit value, and the padding character used by both
 * Base64 streams.
 */
package unnamed;

/***
 * Package level alphabet and padding of the custom Base64 encoding.
 * 
 */
final class Base64Constants {

  /* ******** C O N S T A N T S ******** */

  static String alphabet = "hijklmnabcdefgopqrGHIJKLMNOP0123456QRSTstuvwxyzABCDEFUVWXYZ789+/";
  
  static char padding = '=';
}
