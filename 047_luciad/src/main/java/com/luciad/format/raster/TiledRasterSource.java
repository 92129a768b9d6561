/*
 * Adapts a rendered image to the raster-data interface and reads pixels tile by tile. The
 * constructor records size, tiling and sample-model facts, and picks a per-thread scratch buffer
 * by transfer type. retrieveValue finds the tile through getTile, which caches tiles under weak
 * references, then packs that pixel's data elements into one int. getColorModel lazily derives a
 * display color model, and createImage copies a region into a BufferedImage. After dispose the
 * source image is null, so calls that must read it, such as a tile cache miss or createImage, have
 * to come first.
 */
package com.luciad.format.raster;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.Disposable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import javax.media.jai.PlanarImage;

/**
 * {@link TiledRasterSource} is a {@link RasterData} implementation that is backed by a {@link RenderedImage}. Depending on the
 * provided type of {@link RenderedImage}, this offers the same tiling characteristics as the underlying image.
 */
public class TiledRasterSource implements RasterData, Disposable {

  /**
   * Static, so both trace setters replace the one logger shared by every instance.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TiledRasterSource.class.getName());
  public static void setClassTraceOn(boolean on) {
    sLogger = LogConfig.withTraceAll(sLogger, on);
  }
  public void setTraceOn(boolean on) {
    sLogger = LogConfig.withTracedObject(sLogger, this, on);
  }
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private RenderedImage sourceImage;

  private ColorModel fColorModel;

  /**
   * -1 means no forced transparent index.
   */
  private int fForcedTransparentColorIndex = -1;

  private int numBands;
  /**
   * Read by getType, getPixelSize and the byte-packing loop in retrieveValue.
   */
  int numDataElements;
  private int transferType;
  /**
   * Created on first use by getTileReferences and indexed [tile x][tile y]; volatile so the array
   * published under the lock is seen by threads that skip the lock.
   */
  private volatile Reference<Raster>[][] tileReferences;

  private int imageWidth;
  private int imageHeight;
  private int tileWidth;
  private int tileHeight;
  private int tilesAcross;
  private int tilesDown;

  /**
   * Per-thread scratch array whose element type matches the transfer type, filled by
   * getDataElements in retrieveValue. It is null for other transfer types, but retrieveValue's
   * default case never reads it.
   */
  private final transient ThreadLocal tileBuffers;

  /**
   * Returns a new {@code TiledRasterSource}, which will call the provided {@code onDispose}
   * callback upon calling {@link #dispose()}.
   * @param aImage image this {@code TiledRasterSource} will be backed by
   * @param aColorModel color model to use
   * @param onDispose callback to execute upon disposal of this object
   * @return a new {@code TiledRasterSource}
   */
  static TiledRasterSource create(RenderedImage aImage, ColorModel aColorModel, Runnable onDispose) {
    // The test uses the image's own color model, not aColorModel. Only direct-color images whose
    // sample model packs each pixel into one int get the packed subclass; direct models over byte
    // data fall through to the general wrapper.
    if(aImage.getColorModel() instanceof DirectColorModel) {
      SampleModel sampleModel = aImage.getSampleModel();
      if (sampleModel instanceof SinglePixelPackedSampleModel && sampleModel.getTransferType() == DataBuffer.TYPE_INT) {
        return new PackedDisposeCallbackImage(aImage, aColorModel, (SinglePixelPackedSampleModel) sampleModel, onDispose);
      }
    }
    return new DisposeCallbackImage(aImage, aColorModel, onDispose);
  }

  public TiledRasterSource(RenderedImage aImage) {
    this(aImage, null);
  }

  public TiledRasterSource(RenderedImage aImage, ColorModel aColorModel) {
    sourceImage = aImage;
    // Size and tile grid are copied once here, so the getters keep working after dispose clears
    // sourceImage.
    imageWidth = aImage.getWidth();
    imageHeight = aImage.getHeight();
    tileWidth = aImage.getTileWidth();
    tileHeight = aImage.getTileHeight();
    tilesAcross = aImage.getNumXTiles();
    tilesDown = aImage.getNumYTiles();

    fColorModel = aColorModel;
    
    SampleModel model = sourceImage.getSampleModel();
    numBands = model.getNumBands();
    numDataElements = model.getNumDataElements();
    transferType = model.getTransferType();

    switch (transferType) {
      case DataBuffer.TYPE_BYTE:
        tileBuffers = new ByteTileBuffer(this);
        break;
      case DataBuffer.TYPE_USHORT:
        tileBuffers = new UnsignedShortTileBuffer(this);
        break;
      case DataBuffer.TYPE_SHORT:
        tileBuffers = new SignedShortTileBuffer(this);
        break;
      case DataBuffer.TYPE_INT:
        tileBuffers = new IntTileBuffer(this);
        break;
      default:
        tileBuffers = null;
    }
  }

  public RenderedImage getSourceImage() {
    return sourceImage;
  }

  /**
   * Returns the color to use for transparent pixels.
   *
   * @return The transparent color index.
   */
  public int findTransparentPixelIndex() {
    // Only palette images can yield an index; every other color model gives -1.
    if (sourceImage.getColorModel() instanceof IndexColorModel) {
      IndexColorModel indexColorModel = (IndexColorModel) sourceImage.getColorModel();
      // Look first for explicitly marked transparent pixels.
      for (int i = 0; i < 256; i++) {
        // First choice: the lowest index whose alpha is 0.
        if (indexColorModel.getAlpha(i) == 0) {
          return i;
        }
      }
      // If that didn't work, see if the color palette contains any duplicate entries,
      // (ie 2 colors with the same RGB color). If so, we assume that the duplicate
      // color is meant as a transparent pixel.
      for (int i = 0; i < 256; i++) {
        // Fallback: for the first equal pair found with i ascending, the later index j is
        // returned; if entries 3 and 9 have the same ARGB, 9 is returned.
        for (int j = i + 1; j < 256; j++) {
          if (indexColorModel.getRGB(i) == indexColorModel.getRGB(j)) {
            return j;
          }
        }
      }
    }
    return -1;
  }

  /**
   * Use this instead of tinkering with the color model.
   *
   * @param aIndex Index of a color in this raster. Use -1 to disable.
   */
  public void setForcedTransparentColorIndex(int aIndex) {
    // getColorModel caches its result, so this only affects a color model derived after the call,
    // not one already derived or set.
    fForcedTransparentColorIndex = aIndex;
  }

  public int getForcedTransparentColorIndex() {
    return fForcedTransparentColorIndex;
  }

  /**
   * Disposes this image.
   */
  @Override
  public void dispose() {
    // Only JAI planar images are released; other images are just dropped. The tile reference array
    // is kept, so retrieveValue still answers for tiles whose weak references are still live.
    if (sourceImage instanceof PlanarImage) {
      ((PlanarImage) sourceImage).dispose();
    }
    sourceImage = null;
    fColorModel = null;
  }

  @Override
  public int getWidth() {
    return imageWidth;
  }

  @Override
  public int getHeight() {
    return imageHeight;
  }

  @Override
  public int getTileWidth() {
    return tileWidth;
  }

  @Override
  public int getTileHeight() {
    return tileHeight;
  }

  @Override
  public int getType() {
    // Multi-element pixels and int data give 2, a single 16-bit sample gives 1, and everything
    // else, including float or double data, gives 0.
    if (numDataElements > 1 || transferType == DataBuffer.TYPE_INT) {
      return 2;
    }
    if (transferType == DataBuffer.TYPE_SHORT || transferType == DataBuffer.TYPE_USHORT) {
      return 1;
    }
    return 0;
  }

  @Override
  public int getPixelSize() {
    // Multi-element pixels count 8 bits per element whatever the transfer type, so three ushort
    // elements report 24.
    if (numDataElements > 1) {
      return numDataElements * 8;
    }
    if (transferType == DataBuffer.TYPE_INT) {
      return 32;
    }
    if ((transferType == DataBuffer.TYPE_SHORT) || (transferType == DataBuffer.TYPE_USHORT)) {
      return 16;
    }
    return 8;
  }

  public void setColorModel(ColorModel aColorModel) {
    fColorModel = aColorModel;
  }

  @Override
  public ColorModel getColorModel() {
    // A model given to the constructor or setColorModel is returned as-is; otherwise one is
    // derived once and cached. Branch order matters: palettes first, then any one-component model
    // of 8 bits or fewer becomes a 256-entry palette, then direct models, then component models;
    // any other model is returned unchanged.
    if (fColorModel == null) {
      fColorModel = sourceImage.getColorModel();
      if (fColorModel != null) {
        if (fColorModel instanceof IndexColorModel) {
          fColorModel = expandPalette((IndexColorModel) fColorModel);
        } else if (fColorModel.getNumComponents() == 1 && fColorModel.getPixelSize() <= 8) {
          fColorModel = toIndexColorModel(fColorModel);
        } else if (fColorModel instanceof DirectColorModel) {
          fColorModel = toRgbDirectModel((DirectColorModel) fColorModel);
        } else if (fColorModel instanceof ComponentColorModel) {
          fColorModel = toDirectColorModel((ComponentColorModel) fColorModel);
        }
      }
    }
    return fColorModel;
  }

  private IndexColorModel expandPalette(IndexColorModel aIndexColorModel) {
    int mapSize = aIndexColorModel.getMapSize();
    // A palette of 256 or more entries with no forced index is reused as-is. Otherwise it is
    // rebuilt with at least 256 entries: a 16-entry map becomes 256, with entries 16 to 255 left
    // as 0, and the forced index, when set, replaces the model's own transparent pixel.
    if (fForcedTransparentColorIndex < 0 && mapSize >= 256) {
      return aIndexColorModel;
    }
    mapSize = Math.max(256, mapSize);
    int[] rgb = new int[mapSize];
    aIndexColorModel.getRGBs(rgb);
    return new IndexColorModel(aIndexColorModel.getPixelSize(), mapSize, rgb, 0, aIndexColorModel.hasAlpha() || fForcedTransparentColorIndex >= 0,
                               fForcedTransparentColorIndex >= 0 ? fForcedTransparentColorIndex : aIndexColorModel.getTransparentPixel(),
                               0);

  }

  private IndexColorModel toIndexColorModel(ColorModel aColorModel) {
    // Builds a 256-entry palette by asking the source model for the RGB of each pixel value 0 to
    // 255; the forced index, or -1, becomes the transparent pixel.
    int[] rgb = new int[256];
    for (int i = 0; i < 256; i++) {
      rgb[i] = aColorModel.getRGB(i);
    }

    return new IndexColorModel(aColorModel.getPixelSize(), 256, rgb, 0, aColorModel.hasAlpha(),
                               fForcedTransparentColorIndex, 0);
  }

  /**
   * Three-component models are rebuilt as 32-bit with the same RGB masks and an alpha mask on the
   * top byte, matching the 0xFF000000 that retrieveValue sets for three-band data; any other
   * component count is returned unchanged.
   */
  private ColorModel toRgbDirectModel(DirectColorModel colorModel) {
    //noinspection MagicConstant
    return colorModel.getNumComponents() == 3 ? new DirectColorModel(32, colorModel.getRedMask(), colorModel.getGreenMask(), colorModel.getBlueMask(), 0xff000000) : colorModel;
  }

  private ColorModel toDirectColorModel(ComponentColorModel aColorModel) {
    int numComponents = aColorModel.getNumColorComponents();
    //is it rgb?
    if (numComponents >= 3 && numComponents <= 4 && aColorModel.getPixelSize() >= 24) {
      // Each channel's position is found by encoding a probe color and seeing which component is
      // non-zero. Alpha is found first so it can be excluded when probing red, green and blue,
      // whose probes are opaque. Index i becomes mask 0xff << (8*i), so index 2 gives 0x00ff0000,
      // and a missing alpha channel gets the top-byte mask.
      int alphaChannelIndex = findChannelIndex(aColorModel, 0xff000000, -1);
      int redChannelIndex = findChannelIndex(aColorModel, 0xffff0000, alphaChannelIndex);
      int greenChannelIndex = findChannelIndex(aColorModel, 0xff00ff00, alphaChannelIndex);
      int blueChannelIndex = findChannelIndex(aColorModel, 0xff0000ff, alphaChannelIndex);

      return new DirectColorModel(
          aColorModel.getColorSpace(),
          32,
          redChannelIndex == -1 ? 0 : 0xff << (redChannelIndex << 3),
          greenChannelIndex == -1 ? 0 : 0xff << (greenChannelIndex << 3),
          blueChannelIndex == -1 ? 0 : 0xff << (blueChannelIndex << 3),
          alphaChannelIndex == -1 ? 0xff000000 : 0xff << (alphaChannelIndex << 3),
          aColorModel.isAlphaPremultiplied(),
          DataBuffer.TYPE_INT);
    } else
        return aColorModel;
  }

  private int findChannelIndex(ComponentColorModel aComponentColorModel, int aColor, int aIndexToExclude) {
    // Returns the first non-zero component other than aIndexToExclude, or -1 if all are zero.
    int[] components = aComponentColorModel.getComponents(aComponentColorModel.getDataElements(aColor, null), null, 0);
    for (int i = 0; i < components.length; i++) {
      if (i != aIndexToExclude && components[i] != 0) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public int retrieveValue(int pixel_x, int pixel_y) {
    // Pixel coordinates are image-wide, and dividing by the tile size picks the tile: with
    // 256-pixel tiles, pixel (600, 10) is in tile (2, 0). The tile raster is then read with the
    // same image-wide coordinates.
    Raster ras = getTile(pixel_x / tileWidth, pixel_y / tileHeight);
    // A null tile reads as 0.
    if (ras == null) {
      // non existing tile
      return 0;
    }
    int rgb;
    switch (transferType) {
      case DataBuffer.TYPE_BYTE: {
        byte[] buf = (byte[]) tileBuffers.get();
        ras.getDataElements(pixel_x, pixel_y, buf);
        // Element b goes into bits 8b to 8b+7, so byte elements {10, 20, 30} give 0x001E140A,
        // which three bands then turn into 0xFF1E140A.
        rgb = buf[0] & 0xff;
        for (int b = 1; b < numDataElements; b++) {
          rgb |= (buf[b] & 0xff) << (b << 3);
        }
        // the RGB model has 3 bands, but it is encoded in 4 bytes,
        // so we have to set the alpha channel.
        if (numBands == 3) {
          rgb |= 0xFF000000;
        }
        break;
      }
      case DataBuffer.TYPE_USHORT: {
        short[] buf = (short[]) tileBuffers.get();
        ras.getDataElements(pixel_x, pixel_y, buf);
        // Only the first element is read: unsigned data is zero-extended and signed data
        // sign-extended, so a signed -1 stays -1.
        rgb = buf[0] & 0xffff;
        break;
      }
      case DataBuffer.TYPE_SHORT: {
        short[] buf = (short[]) tileBuffers.get();
        ras.getDataElements(pixel_x, pixel_y, buf);
        rgb = buf[0];
        break;
      }
      case DataBuffer.TYPE_INT: {
        int buf[] = (int[]) tileBuffers.get();
        ras.getDataElements(pixel_x, pixel_y, buf);
        rgb = buf[0];
        // the RGB model has 3 bands, but it is encoded in 4 bytes,
        // so we have to set the alpha channel.
        if (numBands == 3) {
          rgb |= 0xFF000000;
        }
        break;
      }
      default:
        rgb = 0;
    }
    return rgb;
  }

  Raster getTile(int tile_x, int tile_y) {
    // Returns the cached tile while its weak reference still holds. Otherwise it fetches the tile
    // from the source image and caches a new weak reference, so tiles can be reclaimed and later
    // fetched again. Writes to the array are not locked, so two threads missing the same tile may
    // each fetch it.
    Raster ras = null;
    Reference<Raster>[][] refs = getTileReferences();
    // Tile indices must lie within tilesAcross and tilesDown, or the array access throws.
    Reference<Raster> ref = refs[tile_x][tile_y];
    if (ref != null) {
      ras = ref.get();
    }
    if (ras == null) {
      long start = 0;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Getting tile (" + tile_x + ", " + tile_y + ")");
        start = System.currentTimeMillis();
      }
      ras = sourceImage.getTile(tile_x, tile_y);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Got tile in " + (System.currentTimeMillis() - start) + " ms");
      }
      refs[tile_x][tile_y] = new WeakReference<Raster>(ras);
    }
    return ras;
  }

  private Reference<Raster>[][] getTileReferences() {
    // Double-checked locking: the lock is only taken while the array is still missing, and the
    // second check stops two threads from each creating one.
    if (tileReferences == null) {
      synchronized (this) {
        if (tileReferences == null) {
          tileReferences = (Reference<Raster>[][]) new Reference[tilesAcross][tilesDown];
        }
      }
    }
    return tileReferences;
  }

  @Override
  public boolean isAllDefault() {
    return false;
  }

  public void setFlag(boolean value) {
    // no effect for this implementation
  }

  @Override
  public Image createImage() {
    // fColorModel may still be null here; the full overload then derives one through
    // getColorModel.
    return createImage(fColorModel);
  }

  @Override
  public Image createImage(ColorModel cm) {
    return createImage(0, 0, getWidth(), getHeight(), cm);
  }

  @Override
  public Image createImage(int srcOffsetX, int srcOffsetY, int srcWidth, int srcHeight) {
    return createImage(srcOffsetX, srcOffsetY, srcWidth, srcHeight, fColorModel);
  }

  @Override
  public synchronized Image createImage(int srcOffsetX, int srcOffsetY, int srcWidth, int srcHeight, ColorModel cm) {
    // When the source is a BufferedImage with an equal color model, getSubimage returns a view
    // that shares its pixels instead of copying them.
    ColorModel colorModel = (cm != null) ? cm : getColorModel();
    if(colorModel.equals(sourceImage.getColorModel()) && sourceImage instanceof BufferedImage) {
      return ((BufferedImage) sourceImage).getSubimage(srcOffsetX, srcOffsetY, srcWidth, srcHeight);
    }

    WritableRaster raster;
    SampleModel model = sourceImage.getSampleModel();
    if (model.getNumBands() == 1 && model.getSampleSize(0) == 1) {
      // monobit images: copy into a byte raster,
      // with some additional pixels at the left of the image
      int pad_left = srcOffsetX & 7;
      // Monobit data is read from a byte boundary to the left: pad_left is srcOffsetX mod 8, so
      // offset 13 gives pad 5 and the read starts at x 8 with width srcWidth + 5. Each pixel is
      // copied into its own byte.
      Raster r = sourceImage.getData(new Rectangle(srcOffsetX - pad_left, srcOffsetY, srcWidth + pad_left,
                                               srcHeight));
      WritableRaster wr =
          Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, srcWidth + pad_left,
              srcHeight, 1, srcWidth + pad_left, new int[]{0}), new Point(0, 0));
      // The shift places source x srcOffsetX - pad_left at column 0 and srcOffsetY at row 0.
      wr.setRect(-srcOffsetX + pad_left, -srcOffsetY, r);
      // The child drops the pad columns, so the result starts at the requested pixel with origin
      // (0, 0).
      raster = wr.createWritableChild(pad_left, 0, srcWidth, srcHeight, 0, 0, null);
    } else {
      Raster r = sourceImage.getData(new Rectangle(srcOffsetX, srcOffsetY, srcWidth, srcHeight));

      // Signed short data under an unsigned-short color model is copied into a raster that the
      // color model creates; the negative offset moves the region to origin (0, 0).
      if (model.getDataType() == DataBuffer.TYPE_SHORT && colorModel.getTransferType() == DataBuffer.TYPE_USHORT) {
        raster = colorModel.createCompatibleWritableRaster(srcWidth, srcHeight);
        raster.setDataElements(-srcOffsetX, -srcOffsetY, r);
      } else if (r instanceof WritableRaster) {
        // getData keeps the region's image coordinates, and BufferedImage needs a raster with
        // origin (0, 0), hence the translated child.
        raster = (WritableRaster) r;
        if (srcOffsetX != 0 || srcOffsetY != 0) {
          raster = raster.createWritableTranslatedChild(0, 0);
        }
      } else {
        // A read-only raster is copied into a compatible writable raster at origin (0, 0).
        raster = r.createCompatibleWritableRaster(0, 0, srcWidth, srcHeight);
        raster.setDataElements(-srcOffsetX, -srcOffsetY, r);
      }
    }

    // If the chosen model cannot describe the raster, the source image's own color model is used
    // instead.
    if (!colorModel.isCompatibleRaster(raster)) {
      // use the original colormodel of the source image
      colorModel = sourceImage.getColorModel();
    }
    return new BufferedImage(colorModel, raster, colorModel.isAlphaPremultiplied(), null);
  }
}
