package com.luciad.internal.format.e57.panoramics;

import com.luciad.internal.format.e57.reader.E57Reader;
import com.luciad.internal.format.e57.reader.ImageFormat;
import com.luciad.internal.format.e57.reader.ProjectionType;

import java.io.IOException;

import javax.imageio.stream.ImageInputStreamImpl;

/**
 * a data stream to read panoramic image data from an E57 scan data
 * This allows the {@link javax.imageio.ImageIO} api to read the data into a image decoder
 */
public final class PanoramaImageInputStream extends ImageInputStreamImpl {

  private final E57Reader reader;
  private final int imageIndex;
  private final ProjectionType projection;
  private final ImageFormat format;
  private final long byteCount;

  /**
   * 1 byte buffer to read a single byte of data
   */
  private final byte[] singleByte = new byte[1];

  /**
   * Creates a new image input stream
   *
   * @param reader    the E57 reader to use
   * @param index     the image index
   * @param byteCount the size of the image
   */
  public PanoramaImageInputStream(E57Reader reader, int index, ProjectionType projection, ImageFormat format, long byteCount) {
    this.reader = reader;
    this.imageIndex = index;
    this.projection = projection;
    this.format = format;
    this.byteCount = byteCount;
  }

  @Override
  public long length() {
    // After close, checkClosed throws and the length falls back to the superclass value instead of
    // the image byte count.
    try {
      // throws an exception if closed
      checkClosed();
      return byteCount;
    } catch (IOException e) {
      return super.length();
    }
  }

  @Override
  public int read() throws IOException {
    // Routes through the bulk read so bounds checks and position advancing happen in one place.
    int bytesRead = read(singleByte, 0, 1);
    if (bytesRead == -1) {
      return -1;
    }
    if (bytesRead != 1) {
      throw new IOException("Could not read single byte");
    }
    // Returns the byte unsigned, 0 to 255, so it cannot be mistaken for the -1 end-of-stream
    // marker.
    return Byte.toUnsignedInt(singleByte[0]);
  }

  @Override
  public int read(byte[] dst, int dstStart, int length) throws IOException {
    checkClosed();
    if (dstStart < 0) {
      throw new IndexOutOfBoundsException("offset must not be negative: " + dstStart);
    }
    if (length < 0) {
      throw new IndexOutOfBoundsException("length must not be negative: " + length);
    }
    // Rejects a range running past the buffer, e.g. offset 8 plus length 4 on a 10-byte buffer.
    if (dstStart + length > dst.length) {
      throw new IndexOutOfBoundsException("offset+length must be less than or equal buffer size: " + dstStart + " + " + length + " > " + dst.length);
    }

    if (isAtEnd()) {
      // no more data to read
      return -1;
    }

    // Clamps the request to the bytes left: with byteCount 100 at position 90, a 32-byte request
    // asks for 10.
    int bytesRequested = (int) Math.min(length, byteCount - this.streamPos);
    // read data and advance the stream position after that
    int bytesRead = (int) reader.readImageBytes(imageIndex, projection, format, dst, dstStart, streamPos, bytesRequested);
    // The position moves by what the reader returned, which may be less than requested.
    this.streamPos += bytesRead;
    return bytesRead;
  }

  private boolean isAtEnd() {
    return this.streamPos >= this.byteCount;
  }

}
