/*
 * Decodes length-prefixed UTF-8 strings from a byte-aligned bytestream and stores each finished
 * string in the SourceBuffer as one record. A prefix of 1 or 8 bytes, chosen by the low bit of its
 * first byte, gives the string length in bytes; the string bytes follow. All progress (prefix
 * bytes seen, expected length, bytes gathered) is kept in fields. A prefix or a string may
 * therefore span several decodeAligned calls, and each call picks up where the last one stopped.
 */
package com.luciad.internal.format.e57.reader2;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class BitpackStringDecoder extends ValueDecoder2
{
  /**
   * True while length bytes are being collected, false while string bytes are being collected.
   */
  private boolean readingPrefix = true;
  private int prefixLength = 1;
  /**
   * Holds the partial prefix between calls; 8 bytes is the longest prefix form.
   */
  private byte[] prefixBytes = new byte[8];
  private int nBytesPrefixRead = 0;
  private long stringLength = 0;
  private String currentString = "";
  /**
   * Holds string bytes gathered so far, so a multi-byte UTF-8 character split across calls is
   * decoded only once the string is complete.
   */
  private final ByteArrayOutputStream currentBytes = new ByteArrayOutputStream();
  private long nBytesStringRead = 0;

  public BitpackStringDecoder(final int bytestreamNumber, final SourceBuffer buffer, final long recordCount) {
    // Strings are read byte by byte, so the base decoder is given a fixed alignment of 8.
    super(bytestreamNumber, buffer, 8, recordCount);
  }

  @Override
  protected int decodeAligned(final byte[] inbuf, final int inbufOffset, final int firstBit, final int endBit)
  {
    if ( getLogger().isTraceEnabled() ) getLogger().trace("BitpackStringDecoder::inputProcessAligned() called, inbuf=" + inbuf +
               " inbufOffset=" + inbufOffset
               + " firstBit=" + firstBit + " endBit=" + endBit);

    // Input must start on a byte boundary.
    if ( firstBit != 0 ) {
      throw new IllegalArgumentException("firstBit=" + firstBit);
    }

    // Converts the bit span to whole bytes; a trailing partial byte is ignored.
    final int nbytes = ((endBit-firstBit)>>3);
    int nInBytesProcessed = 0;
    int inputPos = inbufOffset;
    // Decoding stops once the expected string count is reached, even if input bytes remain; those
    // bytes are not counted in the result.
    while ( getCurrentRecordIndex() < getMaxRecordCount() ) {
      if ( nInBytesProcessed >= nbytes ) {
        break;
      }
      if ( getLogger().isTraceEnabled() ) getLogger().trace("read string loop1: readingPrefix=" + readingPrefix +
        " prefixLength=" + prefixLength + " nBytesPrefixRead=" + nBytesPrefixRead + " nBytesStringRead=" +
        nBytesStringRead);
      if ( readingPrefix ) {
        //read the prefix
        while ( nInBytesProcessed < nbytes &&
                (nBytesPrefixRead == 0 || nBytesPrefixRead < prefixLength) ) {
          if ( nBytesPrefixRead == 0 ) {
            //first byte read determines prefix length
            if ( (inbuf[inputPos] & 0x01) != 0 ) {
              //low bit set: 8 byte prefix
              prefixLength = 8;
            }
            else {
              //single byte prefix
              prefixLength = 1;
            }
          }
          prefixBytes[nBytesPrefixRead] = inbuf[inputPos++];
          ++nBytesPrefixRead;
          ++nInBytesProcessed;
        }
        if ( getLogger().isTraceEnabled() ) getLogger().trace("read string loop2: readingPrefix=" + readingPrefix +
                     " prefixLength=" + prefixLength + " nBytesPrefixRead=" + nBytesPrefixRead + " nBytesStringRead=" +
                     nBytesStringRead);
        // The length is set only once every prefix byte is present. Otherwise the loop returns to
        // the check at the top and exits, and the saved bytes finish the prefix on the next call.
        if ( nBytesPrefixRead > 0 && nBytesPrefixRead == prefixLength ) {
          if ( prefixLength == 1 ) {
            // The length is the prefix byte shifted right by one, since bit 0 holds the form flag;
            // 0x0A gives 5.
            stringLength = (prefixBytes[0] & 0xFF) >>> 1;
          }
          else {
            // Reads the eight bytes as a little-endian number shifted right by one. For example,
            // bytes 0x01, 0x02 and then zeros give 0 + (2 << 7) = 256.
            stringLength = ((prefixBytes[0] & 0xFFL) >>> 1) +
                    ((prefixBytes[1] & 0xFFL) << 7) +
                     ((prefixBytes[2] & 0xFFL) << 15) +
                     ((prefixBytes[3] & 0xFFL) << 23) +
                     ((prefixBytes[4] & 0xFFL) << 31) +
                     ((prefixBytes[5] & 0xFFL) << 39) +
                     ((prefixBytes[6] & 0xFFL) << 47) +
                     ((prefixBytes[7] & 0xFFL) << 55);
          }
          readingPrefix = false;
          prefixLength = 1;
          Arrays.fill(prefixBytes, (byte)0);
          nBytesPrefixRead = 0;
          currentString = "";
          nBytesStringRead = 0;
        }
        if ( getLogger().isTraceEnabled() ) getLogger().trace("read string loop3: readingPrefix=" + readingPrefix +
                     " prefixLength=" + prefixLength + " nBytesPrefixRead=" + nBytesPrefixRead + " nBytesStringRead=" +
                     nBytesStringRead);

      }
      if ( ! readingPrefix ) {
        // Copies no more than the string still needs and no more than the input still holds. A
        // zero-length string copies nothing and is completed at once.
        final long minD = stringLength-nBytesStringRead;
        int stringPortionLength = nbytes-nInBytesProcessed;
        if ( minD < stringPortionLength ) {
          stringPortionLength = (int)minD;
        }
        currentBytes.write(inbuf, inputPos, stringPortionLength);
        inputPos += stringPortionLength;
        nInBytesProcessed += stringPortionLength;
        nBytesStringRead += stringPortionLength;
        if ( nBytesStringRead == stringLength ) {
          // Decoded as UTF-8 only when every byte has arrived; the buffer is then reset for the
          // next string.
          currentString = new String(currentBytes.toByteArray(), StandardCharsets.UTF_8);
          currentBytes.reset();
          getBuffer().putString(currentString);
          advanceRecordIndex(1);
          readingPrefix = true;
          prefixLength = 1;
          Arrays.fill(prefixBytes, (byte)0);
          nBytesPrefixRead = 0;
          stringLength = 0;
          currentString = "";
          nBytesStringRead = 0;
        }
      }
    }

    // Reports bits consumed: 8 per byte of prefix or string data taken.
    return 8 * nInBytesProcessed;
  }

  @Override
  public String describe(final int indent) {
    final StringBuilder sb = new StringBuilder(200);
    for (int i=0; i<indent; ++i) sb.append(' ');
    final String prefix = sb.toString();
    sb.delete(0, sb.length());

    sb.append(super.describe(indent))
            .append(prefix).append("bytestreamNumber:         ").append(getBytestreamNumber()).append('\n')
            .append(prefix).append("readingPrefix:      ").append(this.readingPrefix).append('\n')
            .append(prefix).append("prefixLength:       ").append(this.prefixLength).append('\n')
            .append(prefix).append("prefixBytes[8]:     ").append(this.prefixBytes[0]&0xff).append(' ')
                                                           .append(this.prefixBytes[1]&0xff).append(' ')
                                                           .append(this.prefixBytes[2]&0xff).append(' ')
                                                           .append(this.prefixBytes[3]&0xff).append(' ')
                                                           .append(this.prefixBytes[4]&0xff).append(' ')
                                                           .append(this.prefixBytes[5]&0xff).append(' ')
                                                           .append(this.prefixBytes[6]&0xff).append(' ')
                                                           .append(this.prefixBytes[7]&0xff).append('\n')
            .append(prefix).append("nBytesPrefixRead:   ").append(this.nBytesPrefixRead).append('\n')
            .append(prefix).append("stringLength:       ").append(this.stringLength).append('\n')
            .append(prefix).append("currentString:      ").append(this.currentString).append('\n')
            .append(prefix).append("nBytesStringRead:   ").append(this.nBytesStringRead).append('\n');

    return sb.toString();
  }
}
