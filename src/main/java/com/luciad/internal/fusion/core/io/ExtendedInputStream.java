/*
 * Passes a stream laid out as PNG chunks through unchanged while parsing every byte read through
 * it. The layout is an 8-byte signature, then chunks made of an 8-byte header, data and a 4-byte
 * CRC. processByte copies the body of a BINY_CHUNK_TYPE chunk that starts with EXTENSION_MAGIC
 * into extensionData, and stops parsing after the END_CHUNK_TYPE chunk. drain reads on to that
 * point, so getExtensionData is complete only once the stream has been consumed that far.
 */
package com.luciad.internal.fusion.core.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExtendedInputStream extends FilterInputStream {

  /**
   * CHUNK_HEADER_LENGTH plus INT_LENGTH, the size of a chunk whose data is empty.
   */
  public static final int END_CHUNK_LENGTH = 12;
  private static final byte[] END_CHUNK_TYPE = {0x49, 0x45, 0x4e, 0x44};
  private static final byte[] BINY_CHUNK_TYPE = TLinExtendedPNGTileDataCodec.BINY_CHUNK_TYPE;
  private static final byte[] EXTENSION_MAGIC = TLinExtendedPNGTileDataCodec.EXTENSION_MAGIC;
  private static final int SIGNATURE_LENGTH = 8;
  private static final int CHUNK_HEADER_LENGTH = 8;
  private static final int INT_LENGTH = 4;

  private byte[] extensionData;
  private int chunkLength = -1;
  private byte[] header = new byte[8];
  private static final int STATE_SIGNATURE = 0;
  private static final int STATE_CHUNK_HEADER = 1;
  private static final int STATE_SKIP_CHUNK = 2;
  private static final int STATE_MATCH_MAGIC = 3;
  private static final int STATE_READ_EXTENSION = 4;
  private static final int STATE_SKIP_END = 5;
  private static final int STATE_DONE = 6;
  private int state = STATE_SIGNATURE;
  /**
   * Bytes seen in the current state. It is reset at each hand-over, except after a failed magic
   * match, so skipping that chunk still counts from its first body byte.
   */
  private int stateCount = 0;

  public ExtendedInputStream(InputStream aDelegate) {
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
      // Only the bytes actually delivered are parsed, so a zero-length read changes no state.
      for (int i = aOffset; i != n; ++i) {
        processByte(aData[i] & 0xFF);
      }
    }
    return result;
  }

  public void drain() throws IOException {
    for (int read = 0; read != -1 && state != STATE_DONE; read = read());
  }

  public byte[] getExtensionData() {
    return extensionData;
  }

  private void processByte(int aDatum) {
    ++stateCount;
    switch (state) {
    case STATE_SIGNATURE:
      if (stateCount == SIGNATURE_LENGTH) {
        state = STATE_CHUNK_HEADER;
        stateCount = 0;
      }
      break;
    case STATE_CHUNK_HEADER:
      header[stateCount - 1] = (byte) (aDatum & 0xFF);
      // Once all 8 header bytes are in, bytes 0-3 are the big-endian data length and bytes 4-7 the
      // type; a length of 0x14 gives chunkLength 24.
      if (stateCount == CHUNK_HEADER_LENGTH) {
        // Chunk data length plus the trailing CRC
        chunkLength = INT_LENGTH + ((header[0] & 0xFF) << 24
                     | (header[1] & 0xFF) << 16
                     | (header[2] & 0xFF) << 8
                     | header[3] & 0xFF);
        if (matchesChunkType(BINY_CHUNK_TYPE)) {
          state = STATE_MATCH_MAGIC;
        } else if (matchesChunkType(END_CHUNK_TYPE)) {
          state = STATE_SKIP_END;
        } else {
          state = STATE_SKIP_CHUNK;
        }
        stateCount = 0;
      }
      break;
    case STATE_SKIP_CHUNK:
      if (stateCount == chunkLength) {
        state = STATE_CHUNK_HEADER;
        stateCount = 0;
      }
      break;
    case STATE_MATCH_MAGIC:
      if (EXTENSION_MAGIC[stateCount - 1] != (aDatum & 0xFF)) {
        state = STATE_SKIP_CHUNK;
      } else if (stateCount == EXTENSION_MAGIC.length) {
        state = STATE_READ_EXTENSION;
        stateCount = 0;
        // The rest of the body is extension plus CRC. For data length 20 and an m-byte magic,
        // chunkLength falls from 24 to 24 - m and extensionData gets 20 - m bytes, so the CRC is
        // not copied.
        chunkLength -= EXTENSION_MAGIC.length;
        extensionData = new byte[chunkLength - INT_LENGTH];
      }
      break;
    case STATE_READ_EXTENSION:
      if (stateCount <= extensionData.length) {
        extensionData[stateCount - 1] = (byte) (aDatum & 0xFF);
      }
      // A later matching chunk allocates a new extensionData, so the last one wins.
      if (stateCount == chunkLength) {
        state = STATE_CHUNK_HEADER;
        stateCount = 0;
      }
      break;
    case STATE_SKIP_END:
      if (stateCount == chunkLength) {
        state = STATE_DONE;
        stateCount = 0;
      }
      break;
    default:
      break;
    }
  }

  private boolean matchesChunkType(byte[] aType) {
    boolean isExtension = true;
    // Compares header bytes 4-7, the type field, without stopping at the first difference.
    for (int i = 0; i < aType.length; ++i) {
      isExtension &= aType[i] == header[INT_LENGTH + i];
    }
    return isExtension;
  }
}
