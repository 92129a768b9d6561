package com.luciad.format.jpeg2000;

import com.luciad.imaging.TLcdImageModelDescriptor;
import com.luciad.format.raster.TLcdGeoTIFFModelEncoder;
import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdSubtiledTile;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.format.raster.TLcdRenderedImageTile;
import com.luciad.format.raster.TLcdSingleTileRaster;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * <p>Model encoder that can write raster models to a JPEG2000 file.</p>
 *
 * <p>If an OutputStreamFactory is set, it will be used to create an
 * OutputStream for the target file.</p>
 *
 * <p>The encoder includes a UUID box containing a TIFF IFD which specifies
 * the bounds of the input image, with a resolution of 1 to 1 pixel.</p>
 */
@com.luciad.util.service.LcdService(
    service = ILcdModelEncoder.class,
    priority = 20000
)
public class TLcdJPEG2000ModelEncoder implements ILcdModelEncoder {

  private ILcdOutputStreamFactory streamFactory;

  private int levelCount = 0;
  private int layerCount = 1;
  private int tileWidth = 0;
  private int tileHeight = 0;
  private float quality = 0.8f;
  private boolean lossless = false;

  /**
   * Default constructor.
   */
  public TLcdJPEG2000ModelEncoder() {
  }

  /**
   * Sets the OutputStreamFactory capable of creating OutputStreams for this
   * encoder.
   *
   * @param aStreamFactory the stream factory
   */
  public void setImageOutputStreamFactory(ILcdOutputStreamFactory aStreamFactory) {
    streamFactory = aStreamFactory;
  }

  /**
   * Retrieves the OutputStreamFactory capable of creating OutputStreams for this
   * encoder.
   *
   * @return the stream factory
   */
  public ILcdOutputStreamFactory getImageOutputStreamFactory() {
    return streamFactory;
  }

  /**
   * Sets the number of levels to encode in the output file. A value higher
   * than one indicates that a multi-resolution pyramid is to be created.
   * The default value for this property is 0. When this value is 0 or
   * negative, a single level is used for indexed images and otherwise a
   * level count is derived from the tile size.
   *
   * @param aCount the desired number of levels (between 1 and 32)
   */
  public void setLevelCount(int aCount) {
    levelCount = aCount;
  }

  /**
   * Retrieves the number of levels to encode in the output file. This number
   * will only be used if positive.
   *
   * @return the desired number of levels (between 1 and 32)
   */
  public int getLevelCount() {
    return levelCount;
  }

  /**
   * Sets the number of quality layers included in the output file. The
   * default value is 1, which results in single-layer output. The maximum
   * number of layers is 60.
   *
   * @param aCount the number of quality layers (between 1 and 60).
   */
  public void setQualityLayerCount(int aCount) {
    layerCount = aCount;
  }

  /**
   * Retrieves the number of quality layers included in the output file.
   *
   * @return the number of quality layers (between 1 and 60).
   */
  public int getQualityLayerCount() {
    return layerCount;
  }

  /**
   * Sets the desired tile width in the output file. If not positive, the
   * width of the input image will be used as tile width. Positive values
   * must be at least 64.
   *
   * @param aWidth the desired tile width.
   */
  public void setTileWidth(int aWidth) {
    tileWidth = aWidth;
  }

  /**
   * Retrieves the desired tile width in the output file.
   *
   * @return the desired tile width.
   */
  public int getTileWidth() {
    return tileWidth;
  }

  /**
   * Sets the desired tile height in the output file. If not positive, the
   * height of the input image will be used as tile height. Positive values
   * must be at least 64.
   *
   * @param aHeight the desired tile height.
   */
  public void setTileHeight(int aHeight) {
    tileHeight = aHeight;
  }

  /**
   * Retrieves the desired tile height in the output file.
   *
   * @return the desired tile height.
   */
  public int getTileHeight() {
    return tileHeight;
  }

  /**
   * Sets the desired quality factor to be used in the compression of the
   * input image. The quality should be a floating point number between
   * 0 (lowest quality) and 8 (highest quality). The default is 0.8.
   *
   * @param aQuality must be greater than 0 and at most 8.
   */
  public void setQuality(float aQuality) {
    if (aQuality <= 0 || aQuality > 8) {
      throw new IllegalArgumentException("The encoding quality must lie between 0 and 8 [" + aQuality + "]");
    }
    quality = aQuality;
  }

  /**
   * Retrieves the desired quality factor to be used in the compression
   * of the input image.
   *
   * @return the desired quality (between 0 and 8).
   */
  public float getQuality() {
    return quality;
  }

  /**
   * Sets whether compression should be performed in a lossless mode.
   * The default value is "false".
   *
   * @param aFlag indicates whether to use lossless compression
   */
  public void setLossless(boolean aFlag) {
    lossless = aFlag;
  }

  /**
   * Retrieves whether compression should be performed in a lossless mode.
   *
   * @return true if lossless compression should be performed
   */
  public boolean isLossless() {
    return lossless;
  }

  /*--xxdoc-inherited----------- ILcdModelEncoder interface --------------------*/

  public String getDisplayName() {
    return "JPEG2000";
  }

  public boolean canSave(ILcdModel aModel) {
    return false;
  }

  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    throw new IOException("Can't write JPEG2000 to original file [" + aModel.getModelDescriptor().getSourceName() + "]");
  }

  public boolean canExport(ILcdModel aModel, String aFileName) {
    return isEncodingAvailable() &&
           ((aModel.getModelDescriptor() instanceof TLcdRasterModelDescriptor) ||
            (aModel.getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor));
  }

  private boolean isEncodingAvailable() {
    return TLcdJPEG2000ImageEncoder.isAvailable();
  }

  /**
   * <p>Writes the raster contained in the given model to a JPEG2000 file with
   * the given name. If the model contains a multilevel raster, only its last
   * level is written. If the model contains no raster, nothing is written.</p>
   *
   * <p>If an OutputStreamFactory is set, it will be used to create an
   * OutputStream for the target file.</p>
   *
   * @param aModel    the model containing raster information.
   * @param aFileName the file to write the model to.
   *
   * @throws IllegalArgumentException when invalid parameters are specified (see the
   *                                  setters for an explanation of legal parameter values).
   * @throws IOException              in case the file can't be written.
   */
  public void export(ILcdModel aModel, String aFileName) throws IllegalArgumentException, IOException {
    ILcdRaster rasterModel = findRasterModel(aModel);

    if (rasterModel == null) {
      return;
    }

    // raster information
    int rasterModelTileRowCount = rasterModel.getTileRowCount();
    int rasterModelTileColumnCount = rasterModel.getTileColumnCount();

    ILcdTile rasterModelTile00 = rasterModel.retrieveTile(0, 0);
    int rasterModelTile00Width = rasterModelTile00.getWidth();
    int rasterModelTile00Height = rasterModelTile00.getHeight();

    // compute image width and height
    double widthOverflow = rasterModelTileColumnCount * rasterModel.getTileWidth() - rasterModel.getBounds().getWidth();
    double heightOverflow = rasterModelTileRowCount * rasterModel.getTileHeight() - rasterModel.getBounds().getHeight();
    double relativeWidthOverflow = widthOverflow / rasterModel.getTileWidth();
    double relativeHeightOverflow = heightOverflow / rasterModel.getTileHeight();
    // Image size is the tile grid minus the part of the last tile column and row that lies outside
    // the bounds, scaled to tile pixels. With 3 columns of 256-pixel tiles, tile width 100 and
    // bounds width 250, the overflow is 50/100 = 0.5 tile, so width = 768 - 128 = 640.
    int width = rasterModelTileColumnCount * rasterModelTile00Width - (int) (rasterModelTile00Width * relativeWidthOverflow);
    int height = rasterModelTileRowCount * rasterModelTile00Height - (int) (rasterModelTile00Height * relativeHeightOverflow);

    // useful variables for sending tiles
    int readTileHeight;
    int readTileWidth;
    // Striped tiles are read one stripe at a time, so the read unit is the stripe size rather than
    // the whole tile.
    if (rasterModelTile00 instanceof ILcdSubtiledTile) {
      ILcdSubtiledTile striped = (ILcdSubtiledTile) rasterModelTile00;
      readTileHeight = striped.getSubTileHeight();
      readTileWidth = striped.getSubTileWidth();
    } else {
      readTileHeight = rasterModelTile00Height;
      readTileWidth = rasterModelTile00Width;
    }

    // Determine image color model, size and modality parameters
    PixelGrabber grabber = new PixelGrabber(
        rasterModel.retrieveTile(0, 0).createImage(0, 0, 1, 1), 0, 0, 1, 1, false);
    try {
      grabber.grabPixels();
    } catch (InterruptedException e) {
      throw (IOException) new IOException("Interrupted while waiting for input image").initCause(e);
    }
    ColorModel model = grabber.getColorModel();
    // Only a 24-bit raster whose tiles report an alpha channel gets an alpha-free model. Without
    // this, 4 components would be encoded and lossless mode would be rejected.
    if (rasterModel.getPixelSize() == 24 &&
        model instanceof DirectColorModel &&
        model.hasAlpha()) {

      // The raster reports 24-bit pixels, so drop the alpha channel
      DirectColorModel dcm = (DirectColorModel) model;
      model = new DirectColorModel(
          model.getColorSpace(),
          24,
          dcm.getRedMask(),
          dcm.getGreenMask(),
          dcm.getBlueMask(),
          0,
          dcm.isAlphaPremultiplied(),
          dcm.getTransferType());
    }

    // Indexed images and a missing color model count as one component, so the palette index is
    // encoded rather than expanded RGB.
    int componentCount = model == null || model instanceof IndexColorModel ? 1 : model.getNumComponents();

    // Color components smaller than 8 bits are expanded to 8 bits
    boolean expandTo24bits = model instanceof DirectColorModel &&
                             (model.getNumComponents() == 3 || model.getNumComponents() == 4) &&
                             (model.getComponentSize(0) < 8 || model.getComponentSize(1) < 8 || model.getComponentSize(2) < 8);

    // Without expansion, the component size is the pixel size split evenly over the components,
    // for example 24 / 3 = 8 bits.
    int componentSize = expandTo24bits ? 8 : model.getPixelSize() / componentCount;

    // An explicit level count of 1 or more wins. Otherwise indexed images get a single level and
    // other images derive the count from the tile size, or from the image size when no tile size
    // is set.
    int actualLevelCount = this.levelCount >= 1 ?
                           this.levelCount :
                           model instanceof IndexColorModel ?
                           1 :
                           this.computeLevelCount(
                               this.tileWidth > 0 ? this.tileWidth : width,
                               this.tileHeight > 0 ? this.tileHeight : height);

    // Checking for invalid parameter values
    validateParameters(actualLevelCount, componentCount, width, height);

    OutputStream os = null;
    try {
      // Open image and compression parameters
      TLcdJPEG2000ImageEncoder encoder;
      if (this.streamFactory != null) {
        os = this.streamFactory.createOutputStream(aFileName);
        encoder = new TLcdJPEG2000ImageEncoder(os);
      } else {
        encoder = new TLcdJPEG2000ImageEncoder(aFileName);
      }
      encoder.setWidth2(width);
      encoder.setHeight2(height);

      // Tile sizes are only passed on when both are set.
      if (tileWidth > 0 && tileHeight > 0) {
        encoder.setTileWidth2(tileWidth);
        encoder.setTileHeight2(tileHeight);
      }

      encoder.setLevelCount(actualLevelCount);
      encoder.setLayerCount2(this.layerCount);
      encoder.setQuality2(this.quality);
      encoder.setLossless2(this.lossless);
      encoder.setComponentCount2(componentCount);
      encoder.setComponentSize2(componentSize);
      encoder.setComponentSigned2(false);

      // if the model contains an indexed color model, pass its color map on to the encoder
      if (model instanceof IndexColorModel && componentSize == 8) {
        IndexColorModel indexColorModel = (IndexColorModel) model;
        int mapSize = indexColorModel.getMapSize();
        byte[] reds = new byte[mapSize];
        byte[] greens = new byte[mapSize];
        byte[] blues = new byte[mapSize];
        indexColorModel.getReds(reds);
        indexColorModel.getGreens(greens);
        indexColorModel.getBlues(blues);
        encoder.setColorMap3(reds, greens, blues);
      }

      // Add a UUID box to the output image containing a TIFF IFD that holds the bounds
      // of the raster model, with a resolution of 1 to 1 pixel and the upper left corner coordinates.
      TLcdGeoTIFFModelEncoder geotiffIFDEncoder = new TLcdGeoTIFFModelEncoder();
      // The bounds shrink to one pixel and are shifted up by height - 1 pixels. For example, a
      // height of 100 over 50 units gives a 0.5-unit pixel moved up by 49.5 units, so a 1x1 raster
      // at the top-left pixel carries the georeference.
      com.luciad.shape.shape2D.ILcd2DEditableBounds b = rasterModel.getBounds().cloneAs2DEditableBounds();
      b.setWidth(b.getWidth() / width);
      b.setHeight(b.getHeight() / height);
      b.translate2D(0, (height - 1) * b.getHeight());
      BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY);
      ILcdTile tile = new TLcdRenderedImageTile(image);
      TLcdSingleTileRaster iLcdRasterGroundReference2DInfo =
          new TLcdSingleTileRaster(b, tile, 0, tile.getColorModel());
      TLcd2DBoundsIndexedModel lcdModel = new TLcd2DBoundsIndexedModel(aModel.getModelReference(), new TLcdImageModelDescriptor());
      lcdModel.addElement(iLcdRasterGroundReference2DInfo, 2);

      // Write the GeoTIFF IFD to a byte array.
      ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
      geotiffIFDEncoder.setTileHeight(1);
      geotiffIFDEncoder.setTileWidth(1);
      geotiffIFDEncoder.setLevelCount(1);
      geotiffIFDEncoder.setCompression(1);
      // The GeoTIFF encoder writes into memory, so the empty file name passed to export is only a
      // placeholder for the stream factory.
      geotiffIFDEncoder.setImageOutputStreamFactory(new FixedOutputStreamFactory(bytesOut));
      geotiffIFDEncoder.export(lcdModel, "");
      byte[] abcUUID = bytesOut.toByteArray();
      encoder.setUuidBox(abcUUID);
      // Read data from tiles and encode.
      // The loop walks over the tile rows; within a tile row, it encodes one
      // row of stripes of every tile before moving on to the next row of stripes.
      // tileIndex is the tile column, tileIndex2 the tile row.
      int x = 0;
      int tileIndex = 0;
      int y = 0;
      int tileIndex2 = 0;
      int dstWidth = rasterModelTile00Width;
      int dstHeight = rasterModelTile00Height;
      boolean lastHTileIsReached = false;
      boolean lastVTileIsReached = false;

      // These local variables shadow the tileWidth and tileHeight fields and hold the current
      // stripe size, which shrinks for the last stripe.
      int tileWidth = readTileWidth;
      int tileHeight = readTileHeight;
      int xWithinTile = 0;
      int yWithinTile = 0;
      boolean lastHStripeIsReached = false;
      boolean lastVStripeIsReached = false;
      ILcdTile tile00 = rasterModel.retrieveTile(tileIndex2, tileIndex);
      while (true) {
        // Check whether last tile needs cropping
        if (x + dstWidth >= width) {
          dstWidth = width - x;
          lastHTileIsReached = true;
        }
        if (y + dstHeight >= height) {
          dstHeight = height - y;
          lastVTileIsReached = true;
        }
        // Loop on the fetched tile's stripes
        while (true) {
          // Check whether last stripe needs cropping
          if (xWithinTile + tileWidth >= dstWidth) {
            tileWidth = dstWidth - xWithinTile;
            lastHStripeIsReached = true;
          }
          if (yWithinTile + tileHeight >= dstHeight) {
            tileHeight = dstHeight - yWithinTile;
            lastVStripeIsReached = true;
          }
          // Fetch the stripe
          Image image2D = tile00.createImage(xWithinTile, yWithinTile, tileWidth, tileHeight, model);
          if (expandTo24bits) {
            if (componentCount == 3) {
              BufferedImage expandedImage = new BufferedImage(tileWidth, tileHeight,
                                                              BufferedImage.TYPE_3BYTE_BGR);
              Graphics g = expandedImage.getGraphics();
              g.drawImage(image2D, 0, 0, null);
              g.dispose();
              image2D = expandedImage;
            } else {
              BufferedImage expandedImage = new BufferedImage(tileWidth, tileHeight,
                                                              BufferedImage.TYPE_4BYTE_ABGR);
              Graphics g = expandedImage.getGraphics();
              g.drawImage(image2D, 0, 0, null);
              g.dispose();
              image2D = expandedImage;
            }
          }
          // Indexed images are grabbed in their own model so that byte indexes arrive. All other
          // images are forced to default RGB ints.
          PixelGrabber stripeGrabber =
              new PixelGrabber(image2D, 0, 0, tileWidth, tileHeight, !(model instanceof IndexColorModel));

          // Access the stripe's raw pixels
          try {
            stripeGrabber.grabPixels();
          } catch (InterruptedException e) {
            throw (IOException) new IOException("Interrupted while waiting for input image").initCause(e);
          }
          // ABORT also covers errors that grabPixels reports without throwing.
          if ((stripeGrabber.getStatus() & ImageObserver.ABORT) != 0) {
            throw new IOException("Input image fetch aborted or errored");
          }

          // Encode pixel data.
          Object data = stripeGrabber.getPixels();
          int result = -1;
          // Any pixel array type other than byte[] or int[] leaves result at -1 and is reported as
          // an encoding error.
          if (data instanceof byte[]) {
            result = encoder.sendByteData2(x + xWithinTile, y + yWithinTile,
                                           tileWidth, tileHeight,
                                           (byte[]) data);
          } else if (data instanceof int[]) {
            result = encoder.sendIntData2(x + xWithinTile, y + yWithinTile,
                                          tileWidth, tileHeight,
                                          (int[]) data);
          }
          if (result != 0) {
            throwEncodingError(result);
          }

          xWithinTile += tileWidth;

          if (lastHStripeIsReached) {
            break;
          }
        }

        // A stripe row is finished only after it has been sent for every tile in the tile row. The
        // vertical stripe flag then decides whether to move to the next tile row or back to column
        // 0 for the next stripe row.
        if (lastHTileIsReached) {
          if (lastVStripeIsReached) {
            if (lastVTileIsReached) {
              break;
            }

            // Move on to the next row of tiles
            y += dstHeight;

            x = 0;
            tileIndex2++;
            tileIndex = 0;

            lastHTileIsReached = false;
            dstWidth = rasterModelTile00Width;

            yWithinTile = 0;
            xWithinTile = 0;
            tileHeight = readTileHeight;
            tileWidth = readTileWidth;
            lastVStripeIsReached = false;
            lastHStripeIsReached = false;

            tile00 = rasterModel.retrieveTile(tileIndex2, tileIndex);
          } else {
            // Move on to the next row of stripes within the current row of tiles
            if (tileIndex > 0) {
              x = 0;
              tileIndex = 0;
              tile00 = rasterModel.retrieveTile(tileIndex2, tileIndex);
            }

            lastHTileIsReached = false;
            dstWidth = rasterModelTile00Width;

            // tileHeight keeps the height of the stripe row just sent, which is correct because
            // every stripe row except the cropped last one has the same height.
            yWithinTile += tileHeight;
            xWithinTile = 0;
            tileWidth = readTileWidth;
            lastHStripeIsReached = false;
          }
        } else {
          // Move on to the next tile in the current row of tiles
          x += dstWidth;
          tileIndex++;
          tile00 = rasterModel.retrieveTile(tileIndex2, tileIndex);
          xWithinTile = 0;
          tileWidth = readTileWidth;
          lastHStripeIsReached = false;
        }
      }

      // close is reached only after a successful encode. The factory stream is closed in every
      // case, but an encoder built from a file name is not closed when an error occurs.
      encoder.close();
    } finally {
      if (os != null) {
        os.close();
      }
    }
  }

  /**
   * The first raster element wins. For a multilevel raster its last raster is taken, and
   * multilevel rasters with no rasters are skipped.
   */
  private ILcdRaster findRasterModel(ILcdModel aModel) {
    for (Enumeration e = aModel.elements(); e.hasMoreElements(); ) {
      Object element = e.nextElement();
      if (element instanceof ILcdRaster) {
        return (ILcdRaster) element;
      } else if (element instanceof ILcdMultilevelRaster) {
        ILcdMultilevelRaster decodingRasterModelDecoder = (ILcdMultilevelRaster) element;
        if (decodingRasterModelDecoder.getRasterCount() > 0) {
          return decodingRasterModelDecoder.getRaster(decodingRasterModelDecoder.getRasterCount() - 1);
        }
      }
    }
    return null;
  }


  private void validateParameters(int aLevelCount, int aComponentCount, int aWidth, int aHeight) throws IllegalArgumentException {
    if (aLevelCount < 1 || aLevelCount > 32) {
      throw new IllegalArgumentException("The number of levels must lie between 1 and 32 [" +
                                         aLevelCount + "]");
    }

    int nextWidth = tileWidth > 0 ? tileWidth : aWidth;
    int nextHeight = tileHeight > 0 ? tileHeight : aHeight;
    int originalWidth = nextWidth;
    int originalHeight = nextHeight;
    int originalLevelCount = aLevelCount;
    // Each extra level halves the tile size with integer division, and every level must stay at
    // least 8 pixels. For example, a 64-pixel tile allows 4 levels: 64, 32, 16, 8.
    while (aLevelCount-- > 1) {
      nextWidth /= 2;
      nextHeight /= 2;
      if (nextWidth < 8 || nextHeight < 8) {
        throw new IllegalArgumentException("The number of levels (" +
                                           originalLevelCount + ") is too high for the specified tile size (" +
                                           originalWidth + ", " +
                                           originalHeight + ")");
      }
    }

    if (layerCount < 1 || layerCount > 60) {
      throw new IllegalArgumentException("The number of quality layers must lie between 1 and 60 [" +
                                         layerCount + "]");
    }
    if ((tileHeight > 0 && tileHeight < 64) || (tileWidth > 0 && tileWidth < 64)) {
      throw new IllegalArgumentException("The tile size must be at least 64x64 pixels [" +
                                         tileWidth + "x" + tileHeight + "]");
    }
    if (aComponentCount != 1 && aComponentCount != 3 && aComponentCount != 4) {
      throw new IllegalArgumentException("The number of input components must be 1 (gray), 3 (RGB) or 4 (RGBA image) [" +
                                         aComponentCount + "]");
    }
    if (aComponentCount == 4 && lossless) {
      throw new IllegalArgumentException("Lossless compression is not supported for images containing an alpha channel");
    }
  }

  /**
   * The result is the number of halvings needed to reach zero (the bit length) minus 6, with a
   * minimum of 1. For example, 1024 has 11 halvings, giving 5 levels; 512x100 is limited by the
   * smaller side (7 halvings), giving 1.
   */
  private int computeLevelCount(int aTileWidth, int aTileHeight) {
    int w = aTileWidth;
    int h = aTileHeight;
    int retcode = 0;
    while (w > 0 && h > 0) {
      w >>= 1;
      h >>= 1;
      retcode++;
    }
    retcode -= 6;
    return retcode <= 0 ? 1 : retcode;
  }

  /**
   * This method always throws; result codes 1 and 2 get specific messages.
   */
  private void throwEncodingError(int aCode) throws IOException {
    switch (aCode) {
      case 1:
        throw new IOException("Invalid stripe height");
      case 2:
        throw new IOException("Invalid component count");
      default:
        throw new IOException("Encoding error [" + aCode + "]");
    }
  }
}
