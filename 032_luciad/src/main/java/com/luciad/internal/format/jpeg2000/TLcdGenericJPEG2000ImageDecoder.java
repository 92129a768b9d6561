package com.luciad.internal.format.jpeg2000;

import com.luciad.format.raster.DecodedRaster;
import com.luciad.format.raster.MemoryDecodedRaster;
import com.luciad.internal.format.raster.ILinStreamingTileDecoder;
import com.luciad.internal.format.raster.ImageDataListener;
import com.luciad.util.DecoderException;
import com.luciad.util.MemoryBlock;
import com.luciad.util.MemoryManager;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.io.Closeable;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

/**
 * Decodes JPEG2000 images. One reader is kept open per source name and reused for
 * later requests on the same source, until {@link #close} is called.
 */
public class TLcdGenericJPEG2000ImageDecoder implements ILinStreamingTileDecoder, Closeable {

  // Built once we have access to a decoder for our input file, and reused each time our calling app ask's for one
  private final HashMap<String, Jpeg2000Reader> decoders;
  private final Jpeg2000Provider decoderFactory;

  public TLcdGenericJPEG2000ImageDecoder(Jpeg2000Provider decoderFactory) {
    this.decoderFactory = decoderFactory;
    this.decoders = new HashMap<String, Jpeg2000Reader>();
  }

  /**
   * Create a new image decoder, and start by initializing cache with the given reader instance
   */
  public TLcdGenericJPEG2000ImageDecoder(
      Jpeg2000Provider decoderFactory,
      Jpeg2000Reader initialReader) {
    this.decoderFactory = decoderFactory;
    this.decoders = new HashMap<String, Jpeg2000Reader>(1);
    // Keyed by the reader's own source name, so a later decode of that name reuses it instead of
    // opening another.
    this.decoders.put(initialReader.getSourceName(), initialReader);
  }

  public DecodedRaster decodeUrl(URL aUrl, int aLevel, int aWidth, int aHeight, int aPixelSize, int aMaxColorComponents, MemoryManager aMemManager) throws DecoderException {
    // The URL's external form is the key into the reader cache.
    return decode(aUrl.toExternalForm(), aLevel, aWidth, aHeight, aPixelSize, aMaxColorComponents, aMemManager);
  }


  public DecodedRaster decode(
      String aFileName,
      int aLevel, int aWidth, int aHeight, int aPixelSize, int aMaxColorComponents,
      MemoryManager aMemManager
  ) throws DecoderException {
    return decodeStreaming(aFileName, aLevel, aWidth, aHeight, aPixelSize, aMaxColorComponents, aMemManager, null);
  }

  public DecodedRaster decodeStreaming(
      String aFileName,
      int aLevel, int aWidth, int aHeight, int aPixelSize, int aMaxColorComponents,
      MemoryManager aMemManager,
      ImageDataListener aImageDataListener
  ) throws DecoderException {
    try {
      // Get ourselves a decoder
      Jpeg2000Reader decoder = getDecoder(aFileName);

      // Validate/optimize our request
      final int colorComponentCount = decoder.getColorComponentCount();
      final int pixelWidth = decoder.getLevelWidth(aLevel);
      final int pixelHeight = decoder.getLevelHeight(aLevel);
      // Holds 8 or 16 and is used as bits per component: components wider than 8 bits are stored
      // in 16.
      final int bytesPerColorCompentent = (decoder.getColorComponentSize() > 8) ? 16 : 8;
      // For example, 3 components of 8 bits give 24.
      final int pixelBitSize = colorComponentCount * bytesPerColorCompentent;

      // A width or height of zero or less, or one larger than the level, falls back to the full
      // level size.
      int usedWidth = ((aWidth > 0) && (aWidth <= pixelWidth)) ? aWidth : pixelWidth;
      int usedHeight = ((aHeight > 0) && (aHeight <= pixelHeight)) ? aHeight : pixelHeight;

      final int xCount = usedWidth * aMaxColorComponents;
      final int yCount = usedHeight * aPixelSize;

      // Get our data
      final MemoryBlock data;
      // Without a listener, the region is decoded at once into a block allocated here. With one,
      // the reader allocates and fills the block as data streams in.
      if (aImageDataListener == null) {
        final int bitsPerPixel = pixelBitSize;

        // Request the data
        final int bytesPerPixel = (bitsPerPixel + 7) / 8;
        final int bytesPerRow = usedWidth * bytesPerPixel;
        final int byteCount = usedHeight * bytesPerRow;
        data = aMemManager.allocate(byteCount);
        final int dataOffset = data.getOffset();
        decoder.decodeRegion(aLevel, xCount, yCount, usedWidth, usedHeight, bytesPerColorCompentent, data.getBuffer().getArray(), dataOffset);
      } else {
        data = decoder.decodeRegionStreaming(aLevel, aPixelSize, aMaxColorComponents, xCount, yCount, usedWidth, usedHeight, bytesPerColorCompentent, aMemManager, aImageDataListener);
      }

      // Return our data
      final ColorModel colorModel = decoder.getColorModel();
      // 0: up to 8 bits per pixel, 1: up to 16 bits, 2: more
      final int pixelType = pixelBitSize <= 8 ? 0 :
          pixelBitSize <= 16 ? 1 : 2;
      // The raster reports the clamped request size, matching the decoded data in the block.
      return new MemoryDecodedRaster(usedWidth, usedHeight, pixelType, pixelBitSize, 0, false, colorModel, data);
    } catch (IOException exception) {
      // Callers see only DecoderException; the original message and cause are kept.
      throw new DecoderException(exception.getMessage(), exception);
    }
  }

  /**
   * Close all decoders that we might have opened so far
   */
  public synchronized void close() throws IOException {
    // Afterwards the cache is empty, and a later decode opens a fresh reader.
    for (Jpeg2000Reader reader : decoders.values()) {
      reader.close();
    }
    decoders.clear();
  }

  /**
   * Synchronized so concurrent requests for one name share a single reader.
   */
  private synchronized Jpeg2000Reader getDecoder(String fileName) throws IOException {
    Jpeg2000Reader decoder = decoders.get(fileName);
    if (decoder == null) {
      decoder = decoderFactory.open(fileName);
      decoders.put(fileName, decoder);
    }
    return decoder;
  }

  /**
   * Returns the color model of the given reader. A 24-bit DirectColorModel is widened
   * to 32 bits, with an alpha mask covering the bits not used by the color masks.
   */
  public static ColorModel expandTo32Bit(Jpeg2000Reader reader) {
    ColorModel colorModel = reader.getColorModel();
    if ((colorModel != null)
        && (colorModel.getPixelSize() == 24)
        && (colorModel instanceof DirectColorModel)) {
      DirectColorModel dcm = (DirectColorModel) colorModel;
      // For example, masks 0xFF0000, 0xFF00 and 0xFF leave 0xFF000000 for alpha.
      int alphaMask = 0xFFFFFFFF
          & ~dcm.getRedMask() & ~dcm.getGreenMask() & ~dcm.getBlueMask();
      colorModel = new DirectColorModel(colorModel.getColorSpace(), 32,
                                        dcm.getRedMask(), dcm.getGreenMask(), dcm.getBlueMask(),
                                        alphaMask, dcm.isAlphaPremultiplied(), dcm.getTransferType());
    }
    return colorModel;
  }

  /**
   * @return a listing of all decoders known
   */
  public String describe() {
    String description = "";
    for (Jpeg2000Reader reader : decoders.values()) {
      // Descriptions are joined with no separator.
      description += reader.describe();
    }
    return description;
  }
}
