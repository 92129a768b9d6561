/*
 * Stores a tile as a PNG whose image is written by PngImageCodec and whose optional extra bytes
 * travel in a chunk of dataChunkType. Encoding builds that chunk in full up front and lets
 * ChunkWritingOutputStream slot it in front of the end chunk. Decoding runs the PNG through
 * ChunkExtractingInputStream, which picks out the chunk body while the image is decoded. The
 * static table and helpers compute the chunk checksum.
 */
package com.luciad.internal.format.sqlite.tiledb;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TilePngCodec {
  private final PngImageCodec writer = PngImageCodec.getInstance();

  public static final byte[] dataChunkType = {0x6c, 0x6d, 0x4d, 0x64}; //data chunk "lmMd"
  public static final byte[] endChunkType = {0x49, 0x45, 0x4e, 0x44};  //end chunk "IEND"

  /**
   * Also the byte size of an empty end chunk, so a ChunkWritingOutputStream built by forChunk
   * holds back exactly the end chunk.
   */
  public static final int chunkOverhead = 4 + 4 + 4; //type, length, crc

  public String getFormatName() {
    return writer.getFormatName();
  }

  public void encodeTile(EncodedTile tile, OutputStream os) throws IOException {
    byte[] tileData = tile.getData();
    if (tileData != null) {
      ChunkWritingOutputStream cwos = createChunkWriter(os, tileData);

      writer.encode(tile.getImage(), cwos, 1, 1f);
      // finish must follow encode: it writes the data chunk and then the held-back tail, without
      // which the output lacks its last 12 bytes.
      cwos.finish();
    } else {
      writer.encode(tile.getImage(), os, 1, 1f);
    }
  }

  public EncodedTile decodeTile(InputStream is) throws IOException {
    ChunkExtractingInputStream chunkExtractor = new ChunkExtractingInputStream(is);
    BufferedImage image = toAbgrImage(writer.decode(chunkExtractor));
    // The parser only sees bytes that are read, so the rest is pulled through to reach the data
    // chunk placed before the end chunk.
    chunkExtractor.skipRemaining();
    byte[] tileData = chunkExtractor.getData();
    return new EncodedTile(image, tileData);
  }

  private BufferedImage toAbgrImage(BufferedImage image) {
    // Images that are not translucent are redrawn into a 16-bit grayscale image; translucent ones
    // pass through unchanged.
    if (image.getTransparency() != Transparency.TRANSLUCENT) {
      BufferedImage im = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_USHORT_GRAY);
      Graphics2D g = im.createGraphics();
      g.drawImage(image, 0, 0, null);
      g.dispose();
      return im;
    } else {
      return image;
    }
  }

  /**
   * Lays out a whole chunk: big-endian body length, type, body, then a checksum over type and
   * body. A 10-byte body gives a 22-byte array, checksummed over bytes 4..17, with the checksum in
   * bytes 18..21.
   */
  public static ChunkWritingOutputStream createChunkWriter(OutputStream os, byte[] tileData) {
    int dataLength = tileData.length;
    byte[] suffix = new byte[chunkOverhead + dataLength];
    int index = 0;

    //chunk size
    suffix[index++] = (byte) ((dataLength >> 24) & 255);
    suffix[index++] = (byte) ((dataLength >> 16) & 255);
    suffix[index++] = (byte) ((dataLength >> 8) & 255);
    suffix[index++] = (byte) ((dataLength) & 255);

    //chunk data type
    System.arraycopy(dataChunkType, 0, suffix, index, dataChunkType.length);
    index += dataChunkType.length;

    //chunk data
    System.arraycopy(tileData, 0, suffix, index, tileData.length);
    index += tileData.length;

    //chunk checksum
    int chunkCrc = computeCrc(suffix, 4, suffix.length - 8); //skip size, skip checksum

    suffix[index++] = (byte) ((chunkCrc >> 24) & 255);
    suffix[index++] = (byte) ((chunkCrc >> 16) & 255);
    suffix[index++] = (byte) ((chunkCrc >> 8) & 255);
    suffix[index] = (byte) ((chunkCrc) & 255);

    return ChunkWritingOutputStream.forChunk(os, suffix);
  }

  private static long[] crcTable = new long[256];

  static {
    // initialize the CRC-table
    for (int n = 0; n < 256; n++) {
      // Each entry is its index run through eight shift steps, XORing the constant whenever the
      // low bit is set, so updateCrc handles a whole byte per lookup.
      long c = (long) n;
      for (int k = 0; k < 8; k++) {
        if ((c & 1) == 1) {
          c = 0xedb88320L ^ (c >> 1);
        } else {
          c = c >> 1;
        }
      }
      crcTable[n] = c;
    }
  }

  private static long updateCrc(long crc, byte[] buf, int off, int len) {
    long c = crc;
    for (int n = 0; n < len; n++) {
      c = crcTable[(int) ((c ^ (((int) buf[off + n]) & 0xff)) & 0xff)] ^ (c >> 8);
    }
    return c;
  }

  private static int computeCrc(byte[] data, int offset, int len) {
    // Starts from all ones, inverts the result, and keeps the low 32 bits.
    long crc = updateCrc(0xffffffffL, data, offset, len) ^ 0xffffffffL;
    return (int) (crc & 0xffffffffL);
  }
}
