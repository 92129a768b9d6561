package com.luciad.internal.format.raster.jpeg2000;

import com.luciad.format.raster.ILcdTileInfo;
import com.luciad.format.raster.TLcdTileInfo;
import com.luciad.internal.format.raster.ILinStreamingCallback;
import com.luciad.internal.format.raster.ILinStreamingTileDecoder;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.io.Closeable;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

public class TLcdGenericJPEG2000ImageDecoder
  implements ILinStreamingTileDecoder, Closeable {

  private final ImageFactory fImageFactory;
  private final HashMap<String, JPEG2000Image> fImages;

  public TLcdGenericJPEG2000ImageDecoder(final ImageFactory aImageFactory) {
    fImageFactory = aImageFactory;
    fImages = new HashMap<String, JPEG2000Image>();
  }

  public TLcdGenericJPEG2000ImageDecoder(final ImageFactory aImageFactory,
                                         final JPEG2000Image aJPEG2000Image) {
    fImageFactory = aImageFactory;
    fImages = new HashMap<String, JPEG2000Image>(1);
    fImages.put(aJPEG2000Image.getSourceName(), aJPEG2000Image);
  }

  /**
   * Returns a decoded tile of image data.
   *
   * @param aURL                            the URL of the image file to decode
   * @param aScaleFactor                    the scale factor, used as the index of the image to decode.
   * @param aSubTileWidth                   the width of the subtile to be decoded.
   * @param aSubTileHeight                  the height of the subtile to be decoded.
   * @param aSubTileRowIndex                the index of the tile's row to load
   * @param aSubTileColumnIndex             the index of the tile's column to load
   * @param aBuffer                         a buffer for storing the decoded tile data.
   *
   * @return a tile info holding the decoded image data.
   *
   * @throws TLcdCodecException the requested tile could not be decoded.
   */
  public ILcdTileInfo readTile(URL aURL, int aScaleFactor, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer) throws TLcdCodecException {
    return readTile(aURL.toExternalForm(), aScaleFactor, aSubTileWidth, aSubTileHeight,
                    aSubTileRowIndex, aSubTileColumnIndex, aBuffer);
  }

  /**
   * Returns a decoded tile of image data.
   *
   * @param aFileName           the file name of the image file to decode
   * @param aImageIndex         the index of the image to load
   * @param aSubTileWidth       the width of the subtile to be decoded.
   * @param aSubTileHeight      the height of the subtile to be decoded.
   * @param aSubTileRowIndex    the index of the tile's row to load
   * @param aSubTileColumnIndex the index of the tile's column to load
   * @param aBuffer             a buffer for storing the decoded tile data.
   *
   * @return a tile info holding the decoded image data.
   *
   * @throws TLcdCodecException the requested tile could not be decoded.
   */
  public ILcdTileInfo readTile(String aFileName, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer) throws TLcdCodecException {
    return readTile(aFileName, aImageIndex, aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer, null);
  }

  public ILcdTileInfo readTile(String aFileName, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer, ILinStreamingCallback aCallback) throws TLcdCodecException {
    try {
      JPEG2000Image image = openImage(aFileName);

      int component_count = image.getColorComponentCount();
      int width = image.getWidth(aImageIndex);
      int height = image.getHeight(aImageIndex);

      // Samples wider than 8 bits are widened to 16 bits, so any component size from 9 to 16 uses
      // 16 bits per sample.
      int bits_per_sample = ( image.getColorComponentSize() > 8 ) ? 16 : 8;
      // Despite its name, this holds bits per pixel, not a component count; for example, 3
      // components at 8 bits give 24.
      int components_per_pixel = component_count * bits_per_sample;

      // A non-positive or oversized subtile width falls back to the full image width at this image
      // index.
      if ( aSubTileWidth <= 0 || aSubTileWidth > width ) {
        aSubTileWidth = width;
      }
      if ( aSubTileHeight <= 0 || aSubTileHeight > height ) {
        aSubTileHeight = height;
      }

      // Pixel offset of the subtile's top-left corner; for example, width 256 and column 3 start
      // at x = 768. The indices are not checked against the image bounds.
      int xSubOffset = aSubTileWidth * aSubTileColumnIndex;
      int ySubOffset = aSubTileHeight * aSubTileRowIndex;

      ILcdBufferSegment buffer_segment;

      // Without a callback, the whole subtile is decoded into one segment sized here. With a
      // callback, the image allocates and fills the segment itself.
      if (aCallback == null){
        // Rounds the bits per pixel up to whole bytes; for example, 3 components at 16 bits give
        // 48 bits, which is 6 bytes per pixel.
        int pixel_size_bytes = ( components_per_pixel + 7 ) / 8;
        int count = aSubTileWidth * aSubTileHeight * pixel_size_bytes;
        buffer_segment = aBuffer.allocateBufferSegment( count );
        int offset = buffer_segment.getOffset();
        byte[] values = buffer_segment.getBuffer().getByte();

        image.retrieveDataColor(aImageIndex, xSubOffset, ySubOffset, aSubTileWidth, aSubTileHeight, bits_per_sample, values, offset);
      } else {
        buffer_segment = image.retrieveDataColor(aImageIndex, aSubTileRowIndex, aSubTileColumnIndex,
                                                 xSubOffset, ySubOffset, aSubTileWidth, aSubTileHeight,
                                                 bits_per_sample, aBuffer, aCallback);
      }

      ColorModel color_model = image.getColorModel();

      // tile data type chosen from the number of bits per pixel
      int type;
      // A pixel of up to 8 bits gives type 0, up to 16 bits gives type 1, and anything wider gives
      // type 2; a 24-bit RGB pixel therefore gets type 2.
      if ( components_per_pixel <= 8 ) {
        type = 0;
      } else if ( components_per_pixel <= 16 ) {
        type = 1;
      } else {
        type = 2;
      }

      // The tile info carries the subtile dimensions, matching the decoded data in the segment.
      return new TLcdTileInfo(aSubTileWidth, aSubTileHeight, type, components_per_pixel, 0, false, color_model, buffer_segment);
    } catch (IOException e) {
      throw new TLcdCodecException(e.getMessage(), e);
    }
  }

  /**
   * Closes every cached image and empties the cache; a later readTile reopens images through the
   * factory.
   */
  @Override
  public synchronized void close() throws IOException {
    for (JPEG2000Image image : fImages.values()) {
      image.close();
    }
    fImages.clear();
  }

  /**
   * Synchronized so that concurrent readers of one source share a single image. Images are cached
   * by source name and stay open until close().
   */
  private synchronized JPEG2000Image openImage(String aSourceName) throws IOException {
    JPEG2000Image image = fImages.get(aSourceName);
    if (image == null) {
      image = fImageFactory.open(aSourceName);
      fImages.put(aSourceName, image);
    }
    return image;
  }

  /**
   * Only 24-bit direct color models are rebuilt, as 32-bit models; any other model, or null, is
   * returned unchanged.
   */
  public static ColorModel convertTo32Bit( JPEG2000Image aImage ) {
    ColorModel colorModel = aImage.getColorModel();

    if (colorModel != null && colorModel.getPixelSize() == 24 && colorModel instanceof DirectColorModel) {
      DirectColorModel dcm = (DirectColorModel) colorModel;

      // adjust alpha mask
      int alphaMask = 0xFFFFFFFF; //=-1
      alphaMask &= ~dcm.getRedMask();
      alphaMask &= ~dcm.getGreenMask();
      alphaMask &= ~dcm.getBlueMask();

      colorModel = new DirectColorModel(colorModel.getColorSpace(),
                                        32,
                                        dcm.getRedMask(),
                                        dcm.getGreenMask(),
                                        dcm.getBlueMask(),
                                        alphaMask,
                                        dcm.isAlphaPremultiplied(),
                                        dcm.getTransferType()
      );
    }
    return colorModel;
  }

  /**
   * Concatenates the info of every cached image, so this is empty until an image has been opened.
   */
  public String getInfo() {
    String info = "";

    for (JPEG2000Image image : fImages.values()) {
      info += image.getInfo();
    }

    return info;
  }
}
