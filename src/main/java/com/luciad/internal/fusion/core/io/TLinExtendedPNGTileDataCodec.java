/*
 * Writes a PNG tile that may carry an extra byte array in a custom chunk, and reads such tiles
 * back as an image paired with those bytes. Encoding builds one complete chunk up front (length,
 * type, a fixed magic prefix, the payload, CRC-32) and hands it to an ExtendingOutputStream that
 * wraps the destination while the delegate PNG codec writes the image. Decoding reads the image
 * through an ExtendedInputStream, then drains that stream and asks it for the extension bytes. The
 * delegate codec is shared by both paths and sets the encoded format.
 */
package com.luciad.internal.fusion.core.io;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.earth.util.TLinEarthImageUtil;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extended PNG codec which introduces a new PNG chunk for additional data,
 * not specified by the PNG specification.
 */
public class TLinExtendedPNGTileDataCodec implements ILcdEarthTileDataCodec {

  /**
   * Each chunk of extended png metadata takes up 12 bytes of overhead.
   * 4 bytes of length, 4 bytes of chunk type and 4 bytes of CRC code.
   */
  public static final int END_CHUNK_LENGTH = 12;
  public final static byte[] EXTENSION_MAGIC = "LuciadElev0".getBytes();
  public static final byte[] BINY_CHUNK_TYPE = new byte[]{98, 105, 78, 121};
  private final static TLcdEarthTileFormat DECODED_TILE_FORMAT = new TLcdEarthTileFormat(ExtendedImage.class);

  private final ALinBufferedImageTileDataCodec fDelegateCodec;

  public TLinExtendedPNGTileDataCodec() {
    fDelegateCodec = TLinImageIOBufferedImageTileDataCodec.createPNGTileDataCodec();
  }

  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    return fDelegateCodec.getEncodedDataFormat();
  }

  /**
   * Casting callers reach this through encodeTileData(Object, ...); a null extension skips the
   * wrapper and yields an ordinary PNG.
   */
  public void encodeTileData(ExtendedImage aExtendedImage, OutputStream aDestination) throws IOException {
    byte[] extension = aExtendedImage.getExtension();
    if (extension != null) {
      ExtendingOutputStream eos = createPNGExtendingOutputStream(aDestination, extension);
      fDelegateCodec.encodeTileData(aExtendedImage.getImage(), eos);
      // Runs only after the delegate has written the whole image, so the wrapper has seen every
      // PNG byte before it completes.
      eos.finish();
    } else {
      fDelegateCodec.encodeTileData(aExtendedImage.getImage(), aDestination);
    }
  }

  @Override
  public ExtendedImage decodeTileData(InputStream aSource) throws IOException {
    ExtendedInputStream inputStream = new ExtendedInputStream(aSource);
    BufferedImage image = TLinEarthImageUtil.optimizeImage(fDelegateCodec.decodeTileData(inputStream), false);
    // The image decoder may stop reading before the source ends, so the rest is drained before the
    // extension data is taken from the stream.
    inputStream.drain();
    byte[] extension = inputStream.getExtensionData();
    return new ExtendedImage(image, extension);
  }

  public static ExtendingOutputStream createPNGExtendingOutputStream(OutputStream aDelegate, byte[] aExtension) {
    // The PNG length field counts only the chunk data (magic plus payload), not the length, type
    // or CRC fields; for a 5-byte extension and the 11-byte magic this is 16, and the chunk array
    // is 8 + 16 + 4 = 28 bytes.
    int length = EXTENSION_MAGIC.length + aExtension.length;
    byte[] chunk = new byte[8/*length+type*/ + length + 4/*crc*/];
    //length
    chunk[0] = (byte) ((length >> 24) & 0xFF);
    chunk[1] = (byte) ((length >> 16) & 0xFF);
    chunk[2] = (byte) ((length >> 8) & 0xFF);
    chunk[3] = (byte) (length & 0xFF);
    int i = 4;
    //type
    System.arraycopy(BINY_CHUNK_TYPE, 0, chunk, i, BINY_CHUNK_TYPE.length);
    i += BINY_CHUNK_TYPE.length;
    //extension magic
    System.arraycopy(EXTENSION_MAGIC, 0, chunk, i, EXTENSION_MAGIC.length);
    i += EXTENSION_MAGIC.length;

    System.arraycopy(aExtension, 0, chunk, i, aExtension.length);
    i += aExtension.length;
    //CRC code
    int crc = computeCrc(chunk, 4, chunk.length - 8);
    chunk[i] = (byte) ((crc >> 24) & 0xFF);
    chunk[i + 1] = (byte) ((crc >> 16) & 0xFF);
    chunk[i + 2] = (byte) ((crc >> 8) & 0xFF);
    chunk[i + 3] = (byte) (crc & 0xFF);

    ExtendingOutputStream.Chunk[] extensions = new ExtendingOutputStream.Chunk[]{
        new ExtendingOutputStream.Chunk(new byte[0], chunk, 0, chunk.length)
    };
    return new ExtendingOutputStream(aDelegate, extensions, END_CHUNK_LENGTH);
  }

  private static long[] crcTable = new long[256];

  static {
    // Builds the standard CRC-32 lookup table (reflected polynomial 0xedb88320) that PNG uses, one
    // entry per possible byte value.
    for (int n = 0; n < 256; n++) {
      long c = n;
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
    int n;

    for (n = 0; n < len; n++) {
      // Operator precedence makes this c ^ (byte & 0xff), so the byte is treated as unsigned; the
      // low 8 bits select the table entry that is folded into the shifted register.
      c = crcTable[((int) ((c ^ buf[off + n] & 0xff) & 0xffL))] ^ (c >> 8);
    }
    return c;
  }

  private static int computeCrc(byte[] buf, int off, int len) {
    // CRC-32 starts from all ones and inverts the result; the mask and cast keep the 32 bits in an
    // int.
    return (int) ((updateCrc(0xffffffffL, buf, off, len) ^ 0xffffffffL) & 0xffffffffL);
  }

  @Override
  public final TLcdEarthTileFormat getDecodedTileFormat() {
    return DECODED_TILE_FORMAT;
  }

  @Override
  public final void encodeTileData(Object aTileData, OutputStream aDestination) throws IOException {
    // Any tile data other than ExtendedImage fails with a ClassCastException here.
    encodeTileData((ExtendedImage) aTileData, aDestination);
  }

  static class ExtendedImage {
    private final BufferedImage image;
    private final byte[] extension;

    public ExtendedImage(BufferedImage aImage, byte[] aExtension) {
      image = aImage;
      extension = aExtension;
    }

    public BufferedImage getImage() {
      return image;
    }

    public byte[] getExtension() {
      return extension;
    }
  }
}
