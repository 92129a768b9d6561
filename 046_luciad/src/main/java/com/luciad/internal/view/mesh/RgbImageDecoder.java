/*
 * Decodes RGB/RGBA raster files, recognised only by their .rgb or .rgba suffix (ignoring case),
 * into a BufferedImage and hands that image to TextureFactory. The decoder reads and checks a
 * 512-byte header, then fills one byte array per channel, either verbatim or by expanding
 * per-scanline run-length data located through offset tables. Finally it copies the channels into
 * a gray, BGR or ABGR image, flipping the rows vertically.
 */
package com.luciad.internal.view.mesh;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.internal.lightspeed.texture.TextureData;
import com.luciad.internal.lightspeed.texture.TextureFactory;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Image decoder for .RGB textures.</p>
 */
public class RgbImageDecoder implements ImageDecoder {

  private static Logger sLogger = LoggerFactory.getLogger(RgbImageDecoder.class.getName());
  /**
   * The first two bytes of the stream, read as a big-endian short, must equal this value or
   * decoding fails with IOException.
   */
  private static final short MAGIC_NUMBER = 474;

  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  public RgbImageDecoder() {
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory inputStreamFactory) {
    this.inputStreamFactory = inputStreamFactory;
  }

  @Override
  public boolean canDecode(String location) {
    return TLcdStringUtil.endsWithIgnoreCase(location, ".rgb") || TLcdStringUtil.endsWithIgnoreCase(location, ".rgba");
  }

  @Override
  public TextureData decode(String location, InputStream input, boolean compressTexture) throws IOException {
    BufferedImage image = decodeImage(input);
    return TextureFactory.createFromImage(image, compressTexture);
  }

  /**
   * @param input The stream to read the file from.
   * @return the {@code BufferedImage} representing the RGB file
   * @throws java.io.IOException When the file can not be decoded.
   */
  private BufferedImage decodeImage(InputStream input) throws IOException {

    DataInputStream in = new DataInputStream(new BufferedInputStream(input));

    // Read magic number
    short magic = in.readShort();
    if (magic != MAGIC_NUMBER) {
      throw new IOException("Illegal file format: wrong magic number.");
    }

    // Read storage format
    byte storage = in.readByte();     // 0 = VERBATIM, otherwise RLE

    // Read bytes per channel
    byte bpc = in.readByte();

    // Read dimension
    int dim = in.readUnsignedShort();

    // Read xsize
    int xsize = in.readUnsignedShort();

    // Read ysize
    int ysize = in.readUnsignedShort();

    // Read zsize
    int zsize = in.readUnsignedShort();

    // Read pixmin
    int pixmin = in.readInt();

    // Read pixmax
    int pixmax = in.readInt();

    // Skip the rest of the header
    in.skipBytes(492);

    // The header fields read so far take 2+1+1+2+2+2+2+4+4 = 20 bytes; with the 492 skipped bytes
    // the header spans 512 bytes, which the RLE offset computation relies on.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("decode(): bpc = " + bpc);
      sLogger.trace("decode(): dimension = " + dim);
      sLogger.trace("decode(): xsize = " + xsize);
      sLogger.trace("decode(): ysize = " + ysize);
      sLogger.trace("decode(): zsize = " + zsize);
      sLogger.trace("decode(): pixmin = " + pixmin);
      sLogger.trace("decode(): pixmax = " + pixmax);
    }

    // Only 1- or 2-byte samples, positive sizes and 1, 3 or 4 channels pass; anything else is
    // rejected before any pixel array is allocated.
    if (bpc != 1 && bpc != 2) {
      throw new IOException("Illegal file format: unsupported bytes per channel: " + bpc);
    }
    if (xsize <= 0 || ysize <= 0) {
      throw new IOException("Illegal file format: invalid image size " + xsize + "x" + ysize);
    }
    if (zsize != 1 && zsize != 3 && zsize != 4) {
      throw new IOException("Image with " + zsize + " channels not supported.");
    }
    // Computed as a long so large headers cannot wrap: 65535 x 65535 x 2 is about 8.6 billion,
    // above Integer.MAX_VALUE, and is rejected instead of allocated.
    long channelSize = (long) xsize * ysize * bpc;
    if (channelSize > Integer.MAX_VALUE) {
      throw new IOException("Illegal file format: image too large.");
    }

    byte[][] data = new byte[zsize][(int) channelSize];

    // A zero storage byte means the channels follow uncompressed, one full plane after another;
    // any other value selects run-length data.
    if (storage == 0) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("decode(): storage = VERBATIM");
      }

      // Read the pixel data.
      for (int i = 0; i < zsize; i++) {
        in.readFully(data[i]);
      }
      in.close();
    } else {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("decode(): storage = RLE");
      }

      // Run-length data is only expanded for one-byte samples; two-byte RLE files fail with
      // UnsupportedOperationException rather than IOException.
      if (bpc > 1) {
        throw new UnsupportedOperationException("Unsupported precision for RLE: bpc = " + bpc);
      }

      // Get start and length tables
      int tableSize = ysize * zsize;

      // Each table holds one big-endian int per scanline per channel, ordered channel by channel;
      // starttab gives the file offset of each compressed scanline.
      int[] starttab = new int[tableSize];
      for (int i = 0; i < tableSize; i++) {
        starttab[i] = in.readInt();
      }
      int[] lengthtab = new int[tableSize];
      for (int i = 0; i < tableSize; i++) {
        lengthtab[i] = in.readInt();
      }

      // Read compressed image
      byte[] compressed = new byte[ysize * zsize];
      int index = 0;
      int curval = 0;
      // The rest of the stream is read byte by byte into a buffer that starts at ysize*zsize bytes
      // and doubles whenever it is full.
      while ((curval = in.read()) >= 0) {
        if (index >= compressed.length) {
          byte[] newCompressed = new byte[Math.max(1, compressed.length * 2)];
          System.arraycopy(compressed, 0, newCompressed, 0, compressed.length);
          compressed = newCompressed;
        }
        compressed[index++] = (byte) curval;
      }

      // Decompress
      int count = 0;
      int scanline = 0;
      byte cur = 0;
      // The starttab offsets count from the start of the file, while the compressed buffer begins
      // after the 512-byte header and the two tables of 4-byte ints; for example, ysize 128 and
      // zsize 3 give 512 + 2*384*4 = 3584.
      int offset = 512 + 2 * tableSize * 4;
      for (int chan = 0; chan < zsize; chan++) {
        scanline = chan * ysize;
        for (int line = 0; line < ysize; line++) {
          int done = 0;
          // Each scanline is expanded independently, from its own start offset, into row line of
          // its channel; an offset outside the buffer is rejected.
          int offset2 = starttab[line + scanline] - offset;
          if (offset2 < 0 || offset2 >= compressed.length) {
            throw new IOException("Illegal file format: invalid RLE offset.");
          }
          int count2 = 0;
          int offset3 = line * xsize;
          while (done == 0) {
            if (offset2 >= compressed.length) {
              throw new IOException("Illegal file format: unexpected end of RLE data.");
            }
            cur = compressed[offset2++];
            // The low seven bits give the run length; a zero length ends the scanline.
            count = (cur & 0x7f);
            if (count != 0 && count2 + offset3 + count > data[chan].length) {
              throw new IOException("Illegal file format: RLE run exceeds image size.");
            }
            if (count == 0) {
              done = 1;
            } else if ((cur & 0x80) != 0) {
              if (offset2 + count > compressed.length) {
                throw new IOException("Illegal file format: unexpected end of RLE data.");
              }
              for (int i = 0; i < count; i++) {
                data[chan][count2++ + offset3] = compressed[offset2++];
              }
            } else {
              // Without the high bit, the single following byte is repeated count times; for
              // example, 0x05 then 0x40 writes five 0x40 samples, and offset2 then moves past that
              // byte.
              if (offset2 >= compressed.length) {
                throw new IOException("Illegal file format: unexpected end of RLE data.");
              }
              for (int i = 0; i < count; i++) {
                // repeat count times the pixel after
                data[chan][count2++ + offset3] = compressed[offset2];
              }
              offset2++;
            }
          }
        }
      }
    }

    // Create the required image.
    int type = 0;
    // The channel count picks the raster layout: 1 channel gives gray, 3 give BGR and 4 give ABGR.
    switch (zsize) {
      case 1:
        type = BufferedImage.TYPE_BYTE_GRAY;
        break;
      case 3:
        type = BufferedImage.TYPE_3BYTE_BGR;
        break;
      case 4:
        type = BufferedImage.TYPE_4BYTE_ABGR;
        break;
      default:
        throw new IOException("Image with " + zsize + " channels not supported.");
    }

    BufferedImage image = new BufferedImage(xsize, ysize, type);
    WritableRaster wr = image.getWritableTile(0, 0);
    int[] pix = new int[zsize];

    // copy the channels into the raster, flipping the rows vertically
    for (int i = 0; i < ysize; i++) {
      for (int j = 0; j < xsize; j++) {
        // offset2 points at the first byte of sample (i, j) in each channel plane; with bpc 2, j =
        // 3 on row 0 gives offset 6.
        int offset2 = i * xsize * bpc + j * bpc;
        for (int index = 0; index < zsize; index++) {
          if (bpc == 1) {
            pix[index] = data[index][offset2];
          } else {
            // The 8-bit raster keeps the high byte of the unsigned 16-bit sample.
            pix[index] = data[index][offset2] & 0xff;
          }
        }

        // Stored row i is written to raster row ysize-i-1, so the first row in the file becomes
        // the bottom row of the image.
        wr.setPixel(j, ysize - i - 1, pix);

      }
    }

    return image;
  }

}
