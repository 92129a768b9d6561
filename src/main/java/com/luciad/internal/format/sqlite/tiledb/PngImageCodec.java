package com.luciad.internal.format.sqlite.tiledb;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes and reads PNG images that may carry an extra byte payload in a private chunk placed just
 * before IEND.
 */
public class PngImageCodec {

  /**
   * Type of the private PNG chunk that carries the payload.
   */
  public static final byte[] PRIVATE_CHUNK_TYPE = new byte[] { 'l', 'm', 'M', 'd' };
  public static final byte[] END_CHUNK_TYPE = new byte[] { 'I', 'E', 'N', 'D' };

  /**
   * The size of the buffer to keep the chunk bytes around.  It must be large enough to hold the chunk's
   * header and footer (CHUNK_HEADER_SIZE + LENGTH_SIZE bytes).
   */
  public static final int TAIL_BUFFER_SIZE = 12;

  private final ImageCodec codec;

  public PngImageCodec() {
    this.codec = ImageCodec.forPng();
  }

  public String getFormatName() {
    return codec.getMimeType();
  }

  /**
   * Write the encoded image.
   */
  public void write(EncodedImage aEncodedImage, OutputStream aOutputStream) throws IOException {
    byte[] payload = aEncodedImage.getPayload();
    // Without a payload the image is written plainly and no private chunk is added.
    if ( payload != null ) {
      ChunkTailOutputStream chunkTractingStream = wrapWithChunk(aOutputStream, payload);
      codec.writeImage(aEncodedImage.getImage(), chunkTractingStream, 1, 1.0f);
      // finish is required; without it the buffered IEND chunk is never written and the PNG is
      // truncated.
      chunkTractingStream.finish();
    } else {
      codec.writeImage(aEncodedImage.getImage(), aOutputStream, 1, 1.0f);
    }
  }

  /**
   * Read the image and any byte[] payload in the private chunk.  If the byte[] is null, no private chunk was found.  If it
   * is an empty array, an empty private chunk was found.
   */
  public EncodedImage read(InputStream aInputStream) throws IOException {
    ChunkExtractingInputStream inputStream = new ChunkExtractingInputStream(aInputStream);
    BufferedImage image = toRgbImage(codec.readImage(inputStream));
    // Draining is needed because the decoder may stop before the private chunk, which sits after
    // the image data.
    inputStream.drain();
    byte[] payload = inputStream.getPayload();
    return new EncodedImage(image, payload);
  }

  private BufferedImage toRgbImage(BufferedImage aImage) {
    // Images that are not translucent are redrawn into 16-bit gray.
    if (aImage.getTransparency() != BufferedImage.TRANSLUCENT) {
      BufferedImage decoded = new BufferedImage(aImage.getWidth(), aImage.getHeight(), BufferedImage.TYPE_USHORT_GRAY);
      Graphics2D graphics = decoded.createGraphics();
      graphics.drawImage(aImage, 0, 0, null);
      graphics.dispose();
      return decoded;
    } else {
      return aImage;
    }
  }


  /**
   * Create a PNG chunk ending containing the given bytes.  The given bytes may be non-ASCII, since
   * the chunk is binary.
   */
  public static ChunkTailOutputStream wrapWithChunk( OutputStream aOutputStream, byte[] aData ) {
    int dataLength = aData.length;
    // Chunk layout: 4-byte length, 4-byte type, data, 4-byte CRC; an empty payload still produces
    // a 12-byte chunk.
    byte[] src = new byte[4 + PRIVATE_CHUNK_TYPE.length + dataLength + 4];

    // encode the length of the data in network byte-order
    int offset = 0;
    src[offset++] = (byte)((dataLength >> 24) & 0xFF);
    src[offset++] = (byte)((dataLength >> 16) & 0xFF);
    src[offset++] = (byte)((dataLength >> 8) & 0xFF);
    src[offset++] = (byte)(dataLength & 0xFF);

    System.arraycopy(PRIVATE_CHUNK_TYPE, 0, src, offset, PRIVATE_CHUNK_TYPE.length);
    offset += PRIVATE_CHUNK_TYPE.length;
    System.arraycopy(aData, 0, src, offset, aData.length);
    offset += aData.length;

    // compute the CRC for the type + data and encode it in network byte order
    int crc = computeCrc(src, 4/*skip length*/, src.length - 8/*exclude length and crc bytes*/);
    src[offset++] = (byte)((crc >> 24) & 0xFF);
    src[offset++] = (byte)((crc >> 16) & 0xFF);
    src[offset++] = (byte)((crc >> 8) & 0xFF);
    src[offset++] = (byte)(crc & 0xFF);

    return ChunkTailOutputStream.forChunk(aOutputStream, src);
  }


  /*
   * Computes CRC Table
   */
  private static long[] CRC_TABLE = new long[256];

  static {
    for (int n = 0; n < 256; n++) {
      long c = (long) n;
      for (int k = 0; k < 8; k++) {
        if ((c & 1) == 1) {
          // Reflected CRC-32 polynomial used by PNG and zlib.
          c = (0xedb88320L ^ (c >> 1));
        } else {
          c = c >> 1;
        }
      }
      CRC_TABLE[n] = c;
    }
  }

  private static long updateCrc(long crc, byte[] buf, int offset, int len) {
    long c = crc;
    int n;
    for (n = 0; n < len; n++) {
      c = CRC_TABLE[(int) ((c ^ (buf[offset + n] & 0xFF)) & 0xFF)] ^ (c >> 8);
    }
    return c;
  }

  private static int computeCrc(byte[] aData, int aOffset, int aLength) {
    // Standard CRC-32 pre- and post-inversion; the mask keeps the low 32 bits before narrowing to
    // int.
    return (int)((updateCrc(0xffffffffL, aData, aOffset, aLength) ^ 0xffffffffL) & 0xffffffffL);
  }

}
