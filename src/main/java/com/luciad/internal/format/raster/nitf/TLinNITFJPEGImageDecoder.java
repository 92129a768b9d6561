package com.luciad.internal.format.raster.nitf;

import com.luciad.format.raster.ALcdTileDecoder;
import com.luciad.format.raster.ILcdTileInfo;
import com.luciad.format.raster.TLcdTileInfo;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Class which reads a JPEG image from an offset in an {@link InputStream}
 */
public class TLinNITFJPEGImageDecoder extends ALcdTileDecoder {

  /** The offset of the JPEG image in the {@link InputStream} provided by the {@link ILcdInputStreamFactory} */
  private final long fOffset;

  /**
   * Creates a decoder that reads JPEG images from the given input stream at the given offset.
   *
   * @param aInputStreamFactory The factory providing an {@link InputStream}
   * @param aOffset             The offset of the JPEG image in the input stream
   */
  public TLinNITFJPEGImageDecoder(ILcdInputStreamFactory aInputStreamFactory, long aOffset) {
    // The stream factory is kept by the base class; only the offset is stored here.
    setInputStreamFactory(aInputStreamFactory);
    fOffset = aOffset;
  }

  /**
   * Will read a single image frame from the given input stream
   *
   * @param aInputStream The stream to read the image from
   */
  public static BufferedImage readJPEGFromStream(InputStream aInputStream) throws IOException {
    // Create image input stream
    ImageInputStream iStream = ImageIO.createImageInputStream(aInputStream);

    // Position the stream at the start of image marker
    skipToStartOfImage(iStream);

    // Prefer the com.sun reader
    List<ImageReader> readers = new ArrayList<>();
    // Readers are tried in registration order, except that the com.sun reader is used as soon as
    // it is seen, and its failure is not caught here.
    Iterator<ImageReader> readersIterator = ImageIO.getImageReadersByFormatName("jpeg");
    while (readersIterator.hasNext()) {
      ImageReader reader = readersIterator.next();
      if ("com.sun.imageio.plugins.jpeg.JPEGImageReader".equals(reader.getClass().getName())) {
        return readImage(iStream, reader);
      }
      else {
        // Other readers are kept so they can be tried if no com.sun reader turns up.
        readers.add(reader);
      }
    }

    // No com.sun reader, so try the others one by one
    for (ImageReader reader : readers) {
      // Each fallback reader gets the same stream, which a failed attempt may already have
      // advanced; an IOException only moves on to the next reader.
      try {
        return readImage(iStream, reader);
      }
      catch (IOException ignored) {
      }
    }

    // Reached when no JPEG reader is registered, or when every non-com.sun reader failed.
    throw new IOException("Failed to decode JPEG data from stream (no suitable image readers)");
  }

  /**
   * Consumes any run of 0xFF fill bytes and then moves back two bytes, so the reader sees the
   * stream starting at FF D8.
   */
  private static void skipToStartOfImage(ImageInputStream aInputStream) throws IOException {
    // Skip 0xFF bytes until the start of image indicator (FFD8) follows
    int v = aInputStream.read();

    // A marker may be preceded by any number of 0xFF padding bytes.
    while (v == 255) {
      v = aInputStream.read();
    }
    // 216 is 0xD8, the SOI marker code that follows the 0xFF. End of stream (-1) or any other byte
    // fails.
    if (v == 216) {
      // Reset back to start of image
      aInputStream.skipBytes(-2);
    }
    else {
      throw new IOException("JPEG SOI marker not found");
    }
  }

  /**
   * Always decodes image 0 of whatever the reader is given.
   */
  private static BufferedImage readImage(ImageInputStream aInputStream, ImageReader aImageReader) throws IOException {
    aImageReader.setInput(aInputStream);
    return aImageReader.read(0);
  }

  @Override
  protected ILcdTileInfo readTileFromStream(InputStream aInputStream, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex,
                                            int aSubTileColumnIndex, ILcdBuffer aBuffer) throws TLcdCodecException {
    // The offset is skipped again on every call, so each call expects a fresh stream positioned at
    // its start.
    try {
      // Skip to start point of the image
      long lOffset = fOffset + aImageIndex;
      // InputStream.skip may skip fewer bytes than asked, so this loops until the full offset is
      // used up. When skip returns 0, a single byte is read to detect the end of the stream.
      while (lOffset > 0) {
        long lSkipped = aInputStream.skip(lOffset);
        if (lSkipped <= 0) {
          if (aInputStream.read() == -1) {
            throw new IOException("Unexpected end of stream before JPEG offset");
          }
          lSkipped = 1;
        }
        lOffset -= lSkipped;
      }
      BufferedImage bImage = readJPEGFromStream(aInputStream);
      // One int per pixel. Width times height overflows int for images over about 2^31 pixels.
      int[] pixels = new int[bImage.getWidth() * bImage.getHeight()];
      // getRGB converts to the default ARGB model whatever the source colour model is, packing
      // alpha in bits 24 to 31.
      bImage.getRGB(0, 0, bImage.getWidth(), bImage.getHeight(), pixels, 0, bImage.getWidth());
      // Four bytes per pixel, for example 256x256 pixels need 262144 bytes.
      ILcdBufferSegment bufferSegment = aBuffer.allocateBufferSegment(pixels.length * 4);
      byte[] buffer = bufferSegment.getBuffer().getByte();
      int bufferPos = bufferSegment.getOffset();
      for (int pixel : pixels) {
        // Bytes are written in A, R, G, B order, the big-endian layout of each packed ARGB int.
        buffer[bufferPos] = (byte) ((pixel >> 24) & 0xFF);
        buffer[bufferPos + 1] = (byte) ((pixel >> 16) & 0xFF);
        buffer[bufferPos + 2] = (byte) ((pixel >> 8) & 0xFF);
        buffer[bufferPos + 3] = (byte) (pixel & 0xFF);
        bufferPos += 4;
      }
      // 32 bits per pixel, which matches the four bytes written per pixel above and the default
      // RGB colour model.
      return new TLcdTileInfo(bImage.getWidth(), bImage.getHeight(), 2, Byte.SIZE * 4, 0, false, ColorModel.getRGBdefault(), bufferSegment);
    }
    catch (IOException e) {
      // Every I/O failure, including a missing SOI marker or a failure of all readers, is turned
      // into a codec exception.
      throw new TLcdCodecException("Error loading image", e);
    }
  }
}
