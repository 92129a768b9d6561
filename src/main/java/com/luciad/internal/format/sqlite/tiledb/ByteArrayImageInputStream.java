/*
 * Serves an in-memory byte array to ImageIO readers, keeping the read cursor in the inherited
 * streamPos so the base class's seek and mark handling works over the array unchanged.
 */
package com.luciad.internal.format.sqlite.tiledb;

import java.io.IOException;

import javax.imageio.stream.ImageInputStreamImpl;

/**
 * Wraps a byte array and make it behave like an {@link javax.imageio.stream.ImageInputStream}.
 */
class ByteArrayImageInputStream extends ImageInputStreamImpl {

  private byte[] data;

  public ByteArrayImageInputStream(byte[] aData) {
    data = aData;
  }

  @Override
  public int read() throws IOException {
    if (streamPos >= data.length) {
      return -1;
    }

    // Masking with 0xFF maps signed bytes to 0..255, so a stored byte -1 reads as 255 and is not
    // mistaken for end of stream.
    int result = data[(int) streamPos] & 0xFF;
    streamPos++;
    return result;
  }

  @Override
  public int read(byte[] aByteArray, int aOff, int aLen) throws IOException {
    if (streamPos >= data.length) {
      return -1;
    }
    int canCopyFromOffset = (int) streamPos;
    int canBeCopied = data.length - canCopyFromOffset;
    // Clamps the request to what remains: with 10 bytes and streamPos 8, asking for 5 copies 2 and
    // returns 2.
    int realLength = aLen;
    if (realLength > canBeCopied) {
      realLength = canBeCopied;
    }

    System.arraycopy(data, canCopyFromOffset, aByteArray, aOff, realLength);
    streamPos += realLength;
    return realLength;
  }

  @Override
  public long length() {
    return data.length;
  }
}
