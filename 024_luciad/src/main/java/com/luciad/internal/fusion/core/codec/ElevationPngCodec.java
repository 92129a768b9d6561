/*
 * Wraps a PNG image codec so an ElevationImage travels as a PNG with one extra chunk holding its
 * extension bytes. Writing builds that chunk up front (big-endian length, EXTENSION_TYPE,
 * EXTENSION_SIGNATURE, the bytes, CRC-32) and hands it to a ChunkedOutputStream that the PNG codec
 * then writes through. Reading passes the input through PngExtensionInputStream, which picks the
 * chunk out while the PNG codec decodes. Without extension bytes a plain PNG is written.
 */
package com.luciad.internal.fusion.core.codec;

import com.luciad.earth.io.codec.ImageCodec2;
import com.luciad.earth.model.MimeType;
import com.luciad.internal.earth.image.ImageConverter;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes PNG images with a custom elevation extension chunk.
 */
public class ElevationPngCodec implements ImageCodec2 {

  public static final int DATA_OFFSET = 12;
  public static final byte[] EXTENSION_SIGNATURE = "LuciadElev0".getBytes();
  public static final byte[] EXTENSION_TYPE = new byte[]{'b', 'i', 'N', 'y'};
  private static final MimeType DATA_TYPE = new MimeType(ElevationImage.class);

  private final BufferedImageCodec imageCodec = ImageCodecs.createPngCodec();

  /**
   * Byte-indexed table for the reflected CRC-32 used by PNG chunk checksums, filled once by the
   * static block below; each entry is its index run through eight shift-and-xor steps.
   */
  private static long[] CRC_TABLE = new long[256];

  static {
    //initialize crc table
    for(int i = 0; i < 256; i++) {
      long c = i;
      for(int j = 0; j < 8; j++) {
        if((c & 1L) == 1) {
          c = 0xEDB88320L ^ (c >> 1);
        }
        else {
          c = c >> 1;
        }
      }
      CRC_TABLE[i] = c;
    }
  }

  public MimeType getImageType() {
    return imageCodec.getImageType();
  }

  public void writeElevation(ElevationImage tile, OutputStream output) throws IOException {
    byte[] extensionBytes = tile.getExtensionBytes();
    // A null extension writes a plain PNG, which readElevation returns with null extension bytes.
    if(extensionBytes != null) {
      //generate the chunks, encode with PNG codec and write to the specified stream
      ChunkedOutputStream stream = openChunkWriter(output, extensionBytes);
      imageCodec.writeImage(tile.getImage(), stream);
      stream.finish();
    }
    else {
      imageCodec.writeImage(tile.getImage(), output);
    }
  }

  /**
   * Reads PNG data and parses the image data and extensions chunks.
   * @param input the input to read.
   * @return the image with the bytes from the 'biNy' metadata in a byte[].
   * @throws IOException if an error occurs during reading.
   */
  public ElevationImage readElevation(InputStream input) throws IOException {
    PngExtensionInputStream stream = new PngExtensionInputStream(input);
    BufferedImage image = ImageConverter.convert(imageCodec.readImage(stream), false);
    //drain the rest of the stream, otherwise the extension has not been read completely.
    stream.drainToEnd();

    // Null when no chunk with the expected type and signature was seen.
    byte[] metaData = stream.getExtensionBytes();
    return new ElevationImage(image, metaData);
  }

  public static ChunkedOutputStream openChunkWriter(OutputStream output, byte[] extensionBytes) {
    // Example with the 11-byte signature and 16 extension bytes: bytes is 27, the array is 8 + 27
    // + 4 = 39, the CRC covers indices 4 to 34 and is stored at 35 to 38.
    int bytes = EXTENSION_SIGNATURE.length + extensionBytes.length;
    //chunk header (length and type) + data + CRC
    byte[] metaData = new byte[8 + bytes + 4];
    //size
    metaData[0] = (byte) ((bytes >> 24) & 0xFF);
    metaData[1] = (byte) ((bytes >> 16) & 0xFF);
    metaData[2] = (byte) ((bytes >> 8) & 0xFF);
    metaData[3] = (byte) (bytes & 0xFF);
    int offset = 4;
    //type
    System.arraycopy(EXTENSION_TYPE, 0, metaData, offset, EXTENSION_TYPE.length);
    offset += EXTENSION_TYPE.length;
    //signature, to verify the bytes are us
    System.arraycopy(EXTENSION_SIGNATURE, 0, metaData, offset, EXTENSION_SIGNATURE.length);
    offset += EXTENSION_SIGNATURE.length;
    //the custom data
    System.arraycopy(extensionBytes, 0, metaData, offset, extensionBytes.length);
    offset += extensionBytes.length;
    //data is prepared, add CRC field
    //crc of the type, signature and custom data
    int crc = crc32(metaData, 4, metaData.length - 8);
    metaData[offset] = (byte) ((crc >> 24) & 0xFF);
    metaData[offset+1] = (byte) ((crc >> 16) & 0xFF);
    metaData[offset+2] = (byte) ((crc >> 8) & 0xFF);
    metaData[offset+3] = (byte) (crc & 0xFF);

    //first chunk is our metadata chunk
    Chunk[] chunks = new Chunk[]{new Chunk(new byte[0], metaData, 0, metaData.length)};
    ChunkedOutputStream stream = new ChunkedOutputStream(output, chunks, DATA_OFFSET);
    return stream;
  }

  private static long updateCrc(long crc, byte[] buf, int off, int len) {
    long c = crc;
    int n;

    //table driven CRC-32 update
    for (n = 0; n < len; n++) {
      // Because & binds tighter than ^, the input byte is masked before the xor; c stays below
      // 2^32, so the signed shift of the long only brings in zeros.
      c = CRC_TABLE[(int) ((c ^ buf[off+n]&0xFF) & 0xffL)] ^ (c >> 8);
    }
    return c;
  }

  /**
   * Computes the CRC of the specified bytes.
   * @param buf the bytes.
   * @param off the index of the first byte to use.
   * @param len the number of bytes to use.
   * @return the CRC value.
   */
  private static int crc32(byte[] buf, int off, int len) {
    // Starts from all ones and inverts the result; the int cast keeps the low 32 bits, possibly
    // negative, which openChunkWriter splits into bytes with masking.
    return (int) ((updateCrc(0xffffffffL, buf, off, len) ^ 0xffffffffL) & 0xffffffffL);
  }

  public final MimeType getDataType() {
    return DATA_TYPE;
  }

  public final void write(Object data, OutputStream output) throws IOException {
    // Data that is not an ElevationImage fails with ClassCastException.
    writeElevation((ElevationImage) data, output);
  }

  @Override
  public Object read(InputStream input) throws IOException {
    return readElevation(input);
  }
}
