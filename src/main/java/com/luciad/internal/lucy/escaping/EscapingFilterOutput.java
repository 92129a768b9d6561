package com.luciad.internal.lucy.escaping;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Class that can "escape" an OutputStream with control codes that leave room for multiple parts of
 * data to be written to the same stream
 *
 * <p>
 * Occurrences of the marker in the given stream are escaped by a "\". Two types of control commands can be inserted
 * into an output stream:
 * <ul>
 * <li>
 * marker b
 * This control creates a barrier before which the consumer can stop reading. After this barrier the reader should read the next
 * data block from the stream.
 * </li>
 * <li>
 * marker e
 * This control marks the end of the stream
 * </li>
 * </ul>
 * </p>
 * <p>
 * Control commands should be added to this stream through the class and should preferably not be written manually.
 * Each part written through a {@link PartOutputStream} starts with the begin control, a new line and the UID of
 * the part.
 * </p>
 * <p>
 * This class can be used to "write" multiple parallel streams into one single OutputStream.
 * </p>
 *
 * <p>
 * It is preferred to use the {@link EscapingOutputStream} instead of using this class.
 * </p>
 *
 * @see EscapingOutputStream
 */
class EscapingFilterOutput extends FilterOutputStream {

  private static final byte[] EMPTY =
      new byte[0];

  private final byte[] singleByte = new byte[1];

  /**
   * Last marker.length - 1 data bytes written, so a marker split across write calls is still
   * found; valid bytes start at tailPos, and -1 means none.
   */
  private byte[] tail;

  private int tailPos = -1;

  private long charMask;

  private long shift;

  private byte[] marker;

  public EscapingFilterOutput( OutputStream aInternal, byte[] aMarker ) {
    super( aInternal );
    marker = aMarker;
    tail = new byte[marker.length - 1];

    charMask = BoyerMooreHorspool.charMask( marker );
    shift = BoyerMooreHorspool.shift( marker );
  }

  @Override
  public synchronized void write( int b ) throws IOException {
    byte[] buf = singleByte;
    buf[0] = (byte) b;

    write( buf, 0, buf.length );
  }

  public synchronized void writeBeginControl() throws IOException {
    writeControl( BoyerMooreHorspool.BEGIN_CODE );
  }

  public synchronized void writeEndControl() throws IOException {
    writeControl( BoyerMooreHorspool.END_CODE );
  }

  /**
   * Writes a control byte. Does not flush the out stream
   */
  private void writeControl( int aCharCode ) throws IOException {
    out.write( marker );
    out.write( aCharCode );
    // The control goes straight to out, unescaped; dropping the tail keeps a later match from
    // spanning the control.
    tailPos = -1;
  }

  /**
   * Writes the provided <code>byte[]</code> into the stream. This method handles
   * the sent output and escapes the markers.
   */
  @Override
  public synchronized void write( byte b[], int aOffset, int aLength ) throws IOException {
    byte[] start;
    int read;
    if ( tailPos >= 0 ) {
      start = tail;
      read = tailPos;
    }
    else {
      start = EMPTY;
      read = 0;
    }

    // Remember where the previous write ended.
    int startIdx = read;
    do {
      // Searches the tail followed by b as one sequence, starting at the first valid tail byte.
      read = BoyerMooreHorspool.search( start, 0, start.length, b, aOffset, marker, read, start.length + aLength - 1,
                                        charMask, shift );
      // If the marker is found, write up to and including it followed by the escape code.
      if ( read != -1 ) {
        // Only bytes of b are written, since tail bytes went out in earlier calls. Example: marker
        // "XYZ", tail "XY", b "Zq": the match is at 0, so b[0] "Z" is written, then the escape
        // byte.
        int beginSectIdx = Math.max( start.length, startIdx );
        int endSectIdx = read + marker.length - 1;
        out.write( b, aOffset + beginSectIdx - start.length, endSectIdx - beginSectIdx + 1 );
        out.write( BoyerMooreHorspool.ESCAPE_CODE );
        // Resume after the marker so its bytes are not searched again.
        read += marker.length;
      }
      else {
        int beginSectIdx = Math.max( start.length, startIdx );
        // Writes zero bytes when the last marker ended exactly at the end of b.
        int endSectIdx = start.length + aLength - 1;
        out.write( b, aOffset + beginSectIdx - start.length, endSectIdx - beginSectIdx + 1 );
      }
      startIdx = read;
    } while ( read != -1 );

    // Initialize the next tail.
    if ( aLength >= tail.length ) {
      tailPos = 0;
      System.arraycopy( b, aOffset + aLength - tail.length, tail, 0, tail.length );
    }
    else if ( aLength > 0 ) {
      byte[] newTail = new byte[tail.length];
      if ( tailPos < 0 ) {
        tailPos = tail.length - aLength;
      }
      else {
        tailPos = Math.max( 0, tailPos - aLength );
      }
      System.arraycopy( tail, aLength, newTail, 0, tail.length - aLength );
      System.arraycopy( b, aOffset, newTail, tail.length - aLength, aLength );

      tail = newTail;
    }
  }
}
