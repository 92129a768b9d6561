/*
 * Passes bytes through unchanged while a state machine scans them for segments laid out as 0xFF, a
 * marker code and a two-byte big-endian length. In segments with code 0xE5 it matches the MARKER
 * bytes, then reads a four-byte size and a four-byte offset. It allocates extensionData once and
 * copies the rest of the segment in from that offset. getExtensionData stays null unless such a
 * segment has been read.
 */
package com.luciad.internal.fusion.core.codec;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Filter an input stream extracting the extension marker if available.
 */
public class MarkerFilterInputStream extends FilterInputStream {

  private static final byte[] MARKER = "Luciad".getBytes();

  private int markerPos = -1;
  private int dataOffset = -1;
  private int size = -1;
  private byte[] extensionData;

  /**
   * Negative values are parsing phases: -4 waits for 0xFF, -3 reads the marker code, and -2 and -1
   * read the length bytes. A positive value counts the payload bytes left in the segment.
   */
  private int state = -4;
  private int segmentLength = -1;
  private boolean inData = false;

  public MarkerFilterInputStream(InputStream in) {
    super(in);
  }

  @Override
  public int read() throws IOException {
    int b = in.read();

    if (b != -1) {
      parseByte(b);
    }

    return b;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    int read = in.read(buffer, offset, length);

    if (read != -1) {
      for (int i = offset, l = offset + read; i != l; i++) {
        parseByte(buffer[i] & 0xFF);
      }
    }

    return read;
  }

  public byte[] getExtensionData() {
    return extensionData;
  }

  private void parseByte(int b) {
    switch (state) {
      case -4: // start
        if (b == 0xFF) {
          state = -3;
        }
        break;
      case -3: // app / COM / SOF
        if (b == 0xDD) { // restart interval
          state = 2;
        } else if (b >= 0xDA) { // app / COM
          if (b == 0xE5) {
            markerPos = 0;
          }
          state = -2;
        } else { // not important
          state = -4;
        }
        break;
      case -2: // length, most sig byte
        segmentLength = b << 8;
        state = -1;
        break;
      case -1: // length, least sig byte
        segmentLength |= b;
        // The length counts its own two bytes, so a length of 18 leaves 16 payload bytes: 6
        // marker, 4 size, 4 offset and 2 data.
        state = segmentLength - 2;
        break;
      default: // in data
        b = b & 0xFF;
        if (inData) {
          if (dataOffset < extensionData.length) {
            extensionData[dataOffset++] = (byte) b;
          }
        } else if (markerPos != -1) {
          if (markerPos < MARKER.length) {
            // marker
            if (MARKER[markerPos] != (byte) b) {
              // Set to -2 so the increment below leaves -1, which stops matching for the rest of
              // the segment.
              markerPos = -2;
            }
          } else if (markerPos == MARKER.length) {
            // size, most sig byte
            size = b;
          } else if (markerPos < MARKER.length + 4) {
            // size, continue
            size <<= 8;
            size |= b;
          } else if (markerPos == MARKER.length + 4) {
            // offset, most sig byte
            dataOffset = b;
          } else if (markerPos < MARKER.length + 8) {
            dataOffset <<= 8;
            dataOffset |= b;
            if (markerPos == MARKER.length + 7) {
              markerPos = -2;
              if (extensionData == null && size >= 0) {
                extensionData = new byte[size];
              }
              // Copying starts only if the offset lies within the array; further matching segments
              // fill the same array.
              inData = extensionData != null && dataOffset >= 0 && dataOffset <= extensionData.length;
            }
          }
          markerPos++;
        }
        state--;
        if (state == 0) {
          inData = false;
          state = -4;
        }
        break;
    }
  }
}
