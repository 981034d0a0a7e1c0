/*
 * Encodes bytes into Base64 characters as they are written to a wrapped stream. write() packs up
 * to three bytes into one int, and flushBuffer turns that group into four alphabet characters,
 * padding the missing ones. Callers must call flushBuffer or close after the last write, or the 1
 * or 2 trailing bytes are never written.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/***
 * Class that encodes Base64 data as it is written to an 
 * output stream.
 * 
 */
public final class Base64OutputStream extends OutputStream {

    /* ******** F I E L D S ******** */

    private OutputStream out = null;
    
    /**
     * Holds the pending bytes in bits 23..16, 15..8 and 7..0, in write order.
     */
    private int buffer = 0;
    
    /**
     * Counts the bytes in the current group, from 0 to 3.
     */
    private int bufferCount = 0;
    
    /**
     * Counts the characters written on the current line, used only for CRLF wrapping.
     */
    private int lineCount = 0;
    
    /**
     * A value of 0 turns wrapping off. The constructor sets 0 and nothing else changes it, so the
     * CRLF branch never runs.
     */
    private int lineLength = 0;

    /* ******** C O N S T R U C T O R S ******** */

    /***
     * 
     * Constructs a Base64 encoding output stream.
     * 
     * @param out               The target for the BASE-64 encoded 
     *                          data.
     * 
     */
    public Base64OutputStream(OutputStream out) {
      
      this.out = out;
      lineLength = 0;
    }

    /* ******** L O C A L M E T H O D S ******** */
    
    protected void flushBuffer() throws IOException {
      
      if (bufferCount > 0) {
        if (lineLength > 0 && lineCount == lineLength) {
          out.write("\r\n".getBytes());
          lineCount = 0;
        }        
        // Each shift pair keeps one 6-bit field. For a single byte 0x4D the buffer is 0x4D0000,
        // giving indexes 19 and 16, then two padding characters.
        char c1 = Base64Constants.alphabet.charAt(buffer << 8 >>> 26);
        char c2 = Base64Constants.alphabet.charAt(buffer << 14 >>> 26);
        char c3 = bufferCount < 2 ? Base64Constants.padding : Base64Constants.alphabet.charAt(buffer << 20 >>> 26);
        char c4 = bufferCount < 3 ? Base64Constants.padding : Base64Constants.alphabet.charAt(buffer << 26 >>> 26);        
        out.write(c1);
        out.write(c2);
        out.write(c3);
        out.write(c4);
        
        lineCount += 4;
        bufferCount = 0;
        buffer = 0;
      }
    }
    
    @Override
    public void close() throws IOException {

      flushBuffer();
      out.close();
    }

    @Override
    public void write(int oneByte) throws IOException {
      
      // The first byte goes to bit 16, the second to bit 8, the third to bit 0. Masking with 0xFF
      // drops any sign bits of the int argument.
      buffer |= (((oneByte&0xFF)) << (16 - (bufferCount * 8)));
      bufferCount++;
      if (bufferCount == 3) {
        flushBuffer();
      }
    }
  }
