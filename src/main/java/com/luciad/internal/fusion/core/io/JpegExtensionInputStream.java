/*
 * Scans the JPEG marker segments in the bytes read through it, without altering them. In an APP5
 * segment whose payload starts with MAGIC, a 4-byte big-endian total length and a 4-byte offset
 * follow, and the remaining payload is stored at that offset, so several segments rebuild one
 * extension. segmentRemaining tracks segment boundaries, matchIndex tracks the header of the
 * current segment, and storeExtensionByte handles placement and growth of extensionData.
 */
package com.luciad.internal.fusion.core.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Passes a JPEG stream through unchanged, and collects the data of the APP5 segments
 * that start with the MAGIC header into a local buffer.
 */
public class JpegExtensionInputStream extends FilterInputStream {
  private static final byte[] MAGIC = "Luciad".getBytes();
  private int matchIndex = -1;    // -1: not matching, 0..MAGIC.length-1: matching the magic, MAGIC.length..MAGIC.length+7: reading the header
  private int extensionPosition = -1;
  private int extensionLength = -1;
  private byte[] extensionData;
  private int extensionTotalLength = -1;
  /**
   * Length of the contiguous prefix of extensionData written so far.
   */
  private int extensionFill = 0;
  private int segmentRemaining = -4; // -4..-1: Reading segment header, >0:inside segment: number of bytes to next segment
  private int segmentLength = -1;
  private boolean inExtension = false;

  public JpegExtensionInputStream(InputStream aDelegate) {
    super(aDelegate);
  }

  @Override
  public int read() throws IOException {
    int result = in.read();
    if (result != -1) {
      processByte(result);
    }
    return result;
  }

  /**
   * Reads up to Length bytes from the underlying stream.
   *
   * @param aData      the buffer.
   * @param aOffset    the offset in the buffer.
   * @param Length     the maximum number of bytes to read.
   * @throws IOException if an I/O error occurs.
   */
  @Override
  public int read(byte[] aData, int aOffset, int Length) throws IOException {
    int result = in.read(aData, aOffset, Length);
    if (result != -1) {
      int n = aOffset + result;
      for (int i = aOffset; i != n; ++i) {
        processByte(aData[i] & 0xFF);
      }
    }
    return result;
  }

  /**
   * Null until a matching header is read. The array may be longer than the data received, since it
   * grows by doubling.
   */
  public byte[] getExtensionData() {
    return extensionData;
  }

  private void processByte(int aDatum) {
    switch (segmentRemaining) {
    case -4:
      if (aDatum == 0xFF) {
        segmentRemaining = -3;
      }
      break;
    case -3:
      // Codes below 0xDA carry no length, so scanning resumes; this includes the stuffed 0x00
      // after a 0xFF in entropy-coded data.
      if (aDatum == 0xDD) { // DRI marker
        segmentRemaining = 2;
      } else if (aDatum >= 0xDA) { // Markers followed by a segment length
        if (aDatum == 0xE5) { // APP5 segment
          matchIndex = 0;
        }
        segmentRemaining = -2;
      } else {
        segmentRemaining = -4;
      }
      break;
    case -2:
      segmentLength = aDatum << 8;
      segmentRemaining = -1;
      break;
    case -1:
      segmentLength |= aDatum;
      // The length counts its own 2 bytes, so a length of 16 leaves 14 payload bytes.
      segmentRemaining = segmentLength - 2;
      break;
    default:
      byte datum = (byte) (aDatum & 0xFF);
      if (inExtension) {
        storeExtensionByte(datum);
      } else if (matchIndex != -1) {
        if (matchIndex < MAGIC.length) {
          // In magic
          if (MAGIC[matchIndex] != datum) {
            // -2 becomes -1 after the increment below, so the rest of this segment is ignored.
            matchIndex = -2;
          }
        } else if (matchIndex == MAGIC.length) {
          // In header
          extensionLength = aDatum;
        } else if (matchIndex < MAGIC.length + 4) {
          // In header
          extensionLength <<= 8;
          extensionLength |= aDatum;
        } else if (matchIndex == MAGIC.length + 4) {
          // In header
          extensionPosition = aDatum;
        } else if (matchIndex < MAGIC.length + 8) {
          // In header
          extensionPosition <<= 8;
          extensionPosition |= aDatum;
          if (matchIndex == MAGIC.length + 7) {
            matchIndex = -2;
            // Only the first header allocates the buffer and fixes the total length; later headers
            // only set the position.
            if (extensionData == null && extensionLength >= 0) {
              extensionData = new byte[0];
              extensionTotalLength = extensionLength;
            }
            inExtension = extensionData != null;
          }
        }
        ++matchIndex;
      }
      --segmentRemaining;
      if (segmentRemaining == 0) {
        inExtension = false;
        segmentRemaining = -4;
      }
      break;
    }
  }

  private void storeExtensionByte(byte aDatum) {
    // Bytes outside the total length, or past a gap after the filled prefix, are dropped but still
    // advance the position.
    if (extensionPosition >= 0 && extensionPosition < extensionTotalLength && extensionPosition <= extensionFill) {
      if (extensionPosition >= extensionData.length) {
        // Grows at least by doubling, capped at the total length: for 100000 the sizes go 1, 2, 4,
        // ..., 65536, then 100000.
        long capacity = Math.max(extensionPosition + 1L, 2L * extensionData.length);
        extensionData = Arrays.copyOf(extensionData, (int) Math.min(extensionTotalLength, capacity));
      }
      extensionData[extensionPosition] = aDatum;
      if (extensionPosition == extensionFill) {
        extensionFill++;
      }
    }
    if (extensionPosition >= 0) {
      extensionPosition++;
    }
  }
}
