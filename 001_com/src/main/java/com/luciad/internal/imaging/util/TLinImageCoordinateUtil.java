/*
 * Maps model coordinates to pixel and tile positions in tiled images and back, handling longitude
 * wrap-around for geodetic data. The static formulas share one linear mapping: getTilePixelScale
 * and getTilePixelOffset derive a scale and an offset from the sampling mode, and
 * getPixelX/getPixelY and getModelX/getModelY use them. TileCache reads a mosaic's grid geometry
 * once, turns a model point into a clamped tile index, and fetches per-tile MosaicTileInfo and
 * raster blocks (BasicTileInfo). Both kinds of entry live in one memory-limited cache, keyed by a
 * reused TileKey, and the last hit of each kind is remembered. The last two static methods cut a
 * pixel region from a RenderedImage when one tile covers it.
 */
package com.luciad.internal.imaging.util;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.imaging.cache.TLinImageMemoryUtils;
import com.luciad.internal.imaging.engine.TLinImagingEngineUtils;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.TLinMath;
import com.luciad.internal.util.cache.TLinMemoryLimitedCache;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.lang.ref.WeakReference;

public class TLinImageCoordinateUtil {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdImage.class);

  /**
   * A point left of the tile start is moved one turn east. For example, a tile starting at 170 and
   * x -175 converts 185, which is 15 degrees into the tile.
   */
  public static double getPixelX(double aModelX, double aTileLeftX, double aTilePixelScaleX, double aTilePixelOffsetX) {
    if (aModelX < aTileLeftX) {
      return toPixel(360.0 + aModelX, aTileLeftX, aTilePixelScaleX, aTilePixelOffsetX);
    }
    return toPixel(aModelX, aTileLeftX, aTilePixelScaleX, aTilePixelOffsetX);
  }

  public static double getPixelX(double aModelX, double aTileLeftX, double aTileWidth, double aTilePixelScaleX, double aTilePixelOffsetX, boolean aGeodetic) {
    if (aGeodetic) {
      double tileRightX = aTileLeftX + aTileWidth;
      // The tile crosses the antimeridian when its right edge exceeds 180. For example, left 170
      // and width 20 give right 190, so x -175 becomes 185 and lies inside.
      boolean wrapAround = tileRightX > 180.0;

      if (wrapAround) {
        if (aModelX >= aTileLeftX) {
          return toPixel(aModelX, aTileLeftX, aTilePixelScaleX, aTilePixelOffsetX);
        } else if (aModelX + 360.0 <= tileRightX) {
          return toPixel(aModelX + 360.0, aTileLeftX, aTilePixelScaleX, aTilePixelOffsetX);
        }
      } else {
        if (aModelX >= aTileLeftX && aModelX <= tileRightX) {
          return toPixel(aModelX, aTileLeftX, aTilePixelScaleX, aTilePixelOffsetX);
        }
      }
      // model x is not contained within tile bounds, just take the one that is closest
      double m0 = aModelX;
      double m1 = aModelX + 360.0;
      double m2 = aModelX - 360.0;
      double d0 = Math.max(m0 - aTileLeftX, tileRightX - m0);
      double d1 = Math.max(m1 - aTileLeftX, tileRightX - m1);
      double d2 = Math.max(m2 - aTileLeftX, tileRightX - m2);
      if (d0 < d1 && d0 < d2) {
        return toPixel(m0, aTileLeftX, aTilePixelScaleX, aTilePixelOffsetX);
      } else if (d1 < d2) {
        return toPixel(m1, aTileLeftX, aTilePixelScaleX, aTilePixelOffsetX);
      } else {
        return toPixel(m2, aTileLeftX, aTilePixelScaleX, aTilePixelOffsetX);
      }
    }
    // Projected data is converted as is, with no wrap handling.
    return toPixel(aModelX, aTileLeftX, aTilePixelScaleX, aTilePixelOffsetX);
  }

  /**
   * Both values are negated because pixel rows grow downward while model y grows upward, which
   * gives (upper - y) * scale + offset.
   */
  public static double getPixelY(double aModelY, double aTileUpperY, double aTilePixelScaleY, double aTilePixelOffsetY) {
    return toPixel(-aModelY, -aTileUpperY, aTilePixelScaleY, aTilePixelOffsetY);
  }

  private static double toPixel(double aModel, double aTileStart, double aTilePixelScale, double aTilePixelOffset) {
    return (aModel - aTileStart) * aTilePixelScale + aTilePixelOffset;
  }

  /**
   * A point west of the grid is counted one turn east, so longitudes past the antimeridian get
   * indices beyond the last column.
   */
  public static long getTileX(double aModelX, double aGridLeftX, double aTileWidth) {
    if (aModelX < aGridLeftX) {
      return (long) Math.floor((360.0 + aModelX - aGridLeftX) / aTileWidth);
    } else {
      long tileX = (long) Math.floor((aModelX - aGridLeftX) / aTileWidth);
      // Guards against rounding in the division yielding an index whose left edge lies past the
      // point; in that case the index steps back by one.
      if (aGridLeftX + tileX * aTileWidth <= aModelX) {
        return tileX;
      } else {
        return tileX - 1;
      }
    }
  }

  /**
   * Counts rows upward from the grid's lower edge. A point below that edge gives a negative index,
   * which callers clamp.
   */
  public static long getTileY(double aModelY, double aGridLowerY, double aTileHeight) {
    return (long) Math.floor((aModelY - aGridLowerY) / aTileHeight);
  }

  public static double getTilePixelScale(double aModelSize, int aPixelCount, ELcdImageSamplingMode aSamplingMode) {
    // In POINT mode pixel centres sit on the bounds' edges, so N pixels span N-1 intervals. For
    // example, 11 pixels over 10 units give a scale of 1, and in the other modes 10 pixels over 10
    // units also give 1.
    final int offset = aSamplingMode == ELcdImageSamplingMode.POINT ? -1 : 0;
    return (aPixelCount + offset) / aModelSize;
  }

  public static double getTilePixelOffset(ELcdImageSamplingMode aSamplingMode) {
    // The 0.5 puts the model edge on the centre of pixel 0 in POINT mode. Otherwise the edge maps
    // to pixel coordinate 0.
    return aSamplingMode == ELcdImageSamplingMode.POINT ? 0.5 : 0.0;
  }

  /**
   * Lookup state for one mosaic. It holds the grid geometry taken from the configuration, a cache
   * shared by mosaic-tile and raster-block entries, and shortcuts for the most recent hit of each
   * kind.
   */
  public static class TileCache {

    public final long fMaxTileRow;
    public final long fMaxTileCol;

    public final double fTileWidth;
    public final double fTileHeight;

    public final ILcdBounds fImageBounds;
    public final double fMosaicGridX;
    public final double fMosaicGridY;

    // pre-fetched values from the image bounds
    private final double imageLeftX;
    private final double imageLowerY;
    private final double imageWidth;
    private final double imageHeight;

    public final boolean fGeodetic;
    private final boolean wrapsAround;
    public final ELcdImageSamplingMode fSamplingMode;

    /**
     * Returned for points outside the image bounds. Its null tile makes isValid true and gives it
     * all-zero geometry.
     */
    private final MosaicTileInfo outsideTile = new MosaicTileInfo(-1, -1, null, null);
    /**
     * Scratch key reused for every lookup. It is copied before put, so stored keys are not changed
     * by later lookups.
     */
    private final TileKey tileKey = new TileKey();
    private final TLinMemoryLimitedCache cache;
    /**
     * Most recent results, checked before the cache. Repeated queries in the same tile skip
     * hashing.
     */
    private MosaicTileInfo lastMosaicTile = null;
    private BasicTileInfo lastBasicTile = null;

    public TileCache(ALcdImageMosaic aImage, ILcdLogger aLogger) {
      final ALcdImageMosaic.Configuration cfg = aImage.getConfiguration();
      this.fSamplingMode = cfg.getSamplingMode();

      this.fMaxTileRow = cfg.getRowCount() - 1;
      this.fMaxTileCol = cfg.getColumnCount() - 1;

      this.fTileWidth = cfg.getColumnWidth();
      this.fTileHeight = cfg.getRowHeight();

      this.fImageBounds = aImage.getBounds();
      final ILcdBounds tileGridBounds = cfg.getTileGridBounds();
      fMosaicGridX = tileGridBounds.getLocation().getX();
      fMosaicGridY = tileGridBounds.getLocation().getY();

      this.fGeodetic = fImageBounds instanceof TLcdLonLatBounds
          || fImageBounds instanceof TLcdLonLatHeightBounds
          || TLinReferenceUtil.isGeodeticReference(cfg.getImageReference());
      // Column indices wrap only for a geodetic image exactly 360 wide.
      this.wrapsAround = fGeodetic && fImageBounds.getWidth() == 360;

      this.imageLeftX = fImageBounds.getLocation().getX();
      this.imageLowerY = fImageBounds.getLocation().getY();
      this.imageWidth = fImageBounds.getWidth();
      this.imageHeight = fImageBounds.getHeight();

      boolean singleTile = fMaxTileCol == 0 && fMaxTileRow == 0;
      // The cache holds at most 10 entries for a single-tile mosaic and 18 otherwise, within 10
      // MiB.
      int maxCount = singleTile ? 10 : 18;
      long maxBytes = 10485760L;
      this.cache = new TLinMemoryLimitedCache(maxBytes, maxCount, aLogger);
    }

    public MosaicTileInfo getTileIfContained(ALcdImageMosaic aImage, double aModelX, double aModelY) {
      if (isWithinBounds(aModelX, aModelY)) {
        // With a single column or row the index is fixed at 0 and no grid arithmetic is needed.
        final long tileX = fMaxTileCol == 0 ? 0 : TLinImageCoordinateUtil.getTileX(aModelX, fMosaicGridX, fTileWidth);
        final long tileY = fMaxTileRow == 0 ? 0 : TLinImageCoordinateUtil.getTileY(aModelY, fMosaicGridY, fTileHeight);
        return getMosaicTileClamped(aImage, tileX, tileY);
      } else {
        return outsideTile;
      }
    }

    private boolean isWithinBounds(double aX, double aY) {
      if (fGeodetic) {
        // For x west of the left edge, x is accepted when it falls inside the part that wraps past
        // the antimeridian. For example, left 170 and width 20 accept -175, because -175 <= -170.
        return aY >= imageLowerY && aY <= imageLowerY + imageHeight &&
               (aX >= imageLeftX ? aX <= imageLeftX + imageWidth : aX <= imageLeftX + imageWidth - 360);
      } else {
        return fImageBounds.contains2D(aX, aY);
      }
    }

    public MosaicTileInfo getMosaicTileClamped(ALcdImageMosaic aImage, long aTileX, long aTileY) {
      // Indices outside the grid snap to the nearest edge tile, so edge points still resolve to a
      // tile.
      long tileX = TLinMath.clamp(aTileX, 0L, fMaxTileCol);
      long tileY = TLinMath.clamp(aTileY, 0L, fMaxTileRow);

      MosaicTileInfo mosaicTileInfo = lastMosaicTile;
      if (mosaicTileInfo != null && mosaicTileInfo.fTileX == tileX && mosaicTileInfo.fTileY == tileY) {
        // An entry whose weakly held tile has been collected is not reused. It is rebuilt from
        // aImage.getTile.
        if (mosaicTileInfo.isValid()) {
          return mosaicTileInfo;
        }
      }
      this.tileKey.setMosaicKey(tileX, tileY);
      mosaicTileInfo = (MosaicTileInfo) cache.get(tileKey);
      if (mosaicTileInfo == null || !mosaicTileInfo.isValid()) {
        final ALcdBasicImage tile = aImage.getTile(tileX, tileY);
        mosaicTileInfo = new MosaicTileInfo(tileX, tileY, tile, this.fSamplingMode);
        // Each mosaic entry is charged a flat 1024 bytes against the cache limit.
        cache.put(tileKey.copy(), mosaicTileInfo, 1024);
      }
      lastMosaicTile = mosaicTileInfo;
      return mosaicTileInfo;
    }

    /**
     * Finds the neighbour at offset (aDx, aDy) from a base tile. Only columns wrap, and only for
     * full-world images. For example, with 4 columns, -1 becomes 3 and 4 becomes 0. Rows and any
     * still-out-of-range columns are clamped.
     */
    public MosaicTileInfo getMosaicTileClamped(ALcdImageMosaic aImage, MosaicTileInfo aBaseTile,
                                               long aDx, long aDy) {
      long tileX = aBaseTile.fTileX + aDx;
      final long tileY = aBaseTile.fTileY + aDy;
      if (tileX < 0 || tileX > fMaxTileCol) {
        if (wrapsAround) {
          tileX = (tileX + (fMaxTileCol + 1)) % (fMaxTileCol + 1);
        }
      }
      return getMosaicTileClamped(aImage, tileX, tileY);
    }

    public BasicTileInfo getBasicTile(ALcdBasicImage aTile, MosaicTileInfo aMosaicTileInfo,
                                      int tileOffsetPixelX, int tileOffsetPixelY, ALcdImagingEngine aEngine) {
      final BasicTileInfo lastBasicTileInfo = this.lastBasicTile;
      // The shortcut matches on both the mosaic tile and the block's pixel origin.
      if (lastBasicTileInfo != null) {
        if (lastBasicTileInfo.fMosaicTileX == aMosaicTileInfo.fTileX && lastBasicTileInfo.fMosaicTileY == aMosaicTileInfo.fTileY) {
          if (lastBasicTileInfo.fTileRect.x == tileOffsetPixelX && lastBasicTileInfo.fTileRect.y == tileOffsetPixelY) {
            return lastBasicTile;
          }
        }
      }
      this.tileKey.setBasicKey(aMosaicTileInfo.fTileX, aMosaicTileInfo.fTileY, tileOffsetPixelX, tileOffsetPixelY);
      BasicTileInfo basicTileInfo = (BasicTileInfo) cache.get(tileKey);
      if (basicTileInfo == null) {
        // The block is clipped at the tile image's right and bottom edges. For example, with 1000
        // pixels (fMaxCol 999), block width 256 and offset 768, the width is min(256, 232) = 232.
        final Rectangle tileRect = new Rectangle(
            tileOffsetPixelX,
            tileOffsetPixelY,
            Math.min(aMosaicTileInfo.fTileWidth, aMosaicTileInfo.fMaxCol + 1 - tileOffsetPixelX),
            Math.min(aMosaicTileInfo.fTileHeight, aMosaicTileInfo.fMaxRow + 1 - tileOffsetPixelY)
        );
        Raster raster = TLinImagingEngineUtils.getImageDataReadOnly(aTile, aEngine, tileRect);
        basicTileInfo = new BasicTileInfo(aMosaicTileInfo.fTileX, aMosaicTileInfo.fTileY, tileRect, raster);
        // Each block is charged 256 bytes plus its raster's memory size.
        cache.put(this.tileKey.copy(), basicTileInfo, 256 + TLinImageMemoryUtils.getSize(raster));
      }

      this.lastBasicTile = basicTileInfo;
      return basicTileInfo;
    }
  }

  /**
   * Per-tile geometry needed to turn model points into pixels of one mosaic tile. The tile is held
   * weakly so this cached entry does not keep the image in memory.
   */
  public static class MosaicTileInfo {
    public final WeakReference<ALcdBasicImage> fTile;

    public final long fTileX;
    public final long fTileY;

    public final int fMaxRow;
    public final int fMaxCol;

    public final double fLeftX;
    public final double fUpperY;
    public final double fWidth;
    public final double fPixelScaleX;
    public final double fPixelScaleY;
    public final double fPixelOffsetX;
    public final double fPixelOffsetY;
    public final int fTileWidth;
    public final int fTileHeight;

    public final Number fNoDataValue;

    public MosaicTileInfo(long aTileX, long aTileY, ALcdBasicImage aTile, ELcdImageSamplingMode aSamplingMode) {
      fTileX = aTileX;
      fTileY = aTileY;
      if (aTile != null) {
        fTile = new WeakReference<>(aTile);

        final ALcdBasicImage.Configuration configuration = aTile.getConfiguration();
        final ILcdBounds bounds = aTile.getBounds();
        final ILcdPoint location = bounds.getLocation();
        final double width = bounds.getWidth();
        final double height = bounds.getHeight();

        this.fMaxRow = configuration.getHeight() - 1;
        this.fMaxCol = configuration.getWidth() - 1;
        fLeftX = location.getX();
        // The bounds location is the lower-left corner, so the upper edge is location y plus
        // height.
        fUpperY = location.getY() + height;
        fWidth = width;
        fPixelScaleX = TLinImageCoordinateUtil.getTilePixelScale(width, configuration.getWidth(), aSamplingMode);
        fPixelScaleY = TLinImageCoordinateUtil.getTilePixelScale(height, configuration.getHeight(), aSamplingMode);
        fPixelOffsetX = TLinImageCoordinateUtil.getTilePixelOffset(aSamplingMode);
        fPixelOffsetY = TLinImageCoordinateUtil.getTilePixelOffset(aSamplingMode);
        fTileWidth = configuration.getTileWidth();
        fTileHeight = configuration.getTileHeight();
        // The no-data value is taken from the first band's semantics.
        fNoDataValue = ((ALcdBandSemantics) configuration.getSemantics().get(0)).getNoDataValue();
      } else {
        fTile = null;
        fMaxRow = 0;
        fMaxCol = 0;
        fLeftX = 0;
        fUpperY = 0;
        fWidth = 0;
        fPixelScaleX = 0;
        fPixelScaleY = 0;
        fPixelOffsetX = 0;
        fPixelOffsetY = 0;
        this.fTileWidth = 0;
        this.fTileHeight = 0;
        this.fNoDataValue = 0;
      }
    }

    /**
     * True for the null-tile sentinel, and for a real tile until its weak reference is cleared.
     */
    public final boolean isValid() {
      return fTile == null || fTile.get() != null;
    }

    public final ALcdBasicImage getValidTile() {
      return fTile != null ? fTile.get() : null;
    }
  }

  /**
   * Read-only raster for one pixel block of a mosaic tile. fTileRect gives the block's position
   * and clipped size in the tile's pixel space.
   */
  public static class BasicTileInfo {

    public final long fMosaicTileX;
    public final long fMosaicTileY;

    public final Rectangle fTileRect;
    public final Raster fRaster;

    public BasicTileInfo(long aMosaicTileX, long aMosaicTileY, Rectangle aTileRect, Raster aRaster) {
      this.fMosaicTileX = aMosaicTileX;
      this.fMosaicTileY = aMosaicTileY;
      this.fRaster = aRaster;
      this.fTileRect = aTileRect;
    }
  }

  public static double getModelX(int aPixelX, double aTileLeftX, double aTilePixelScaleX, double aTilePixelOffsetX, boolean aGeodetic) {
    // Returns the model x of pixel aPixelX's position at pixel coordinate aPixelX + 0.5, which is
    // the inverse of getPixelX. For example, in AREA mode with left 0 and scale 1, pixel 3 gives
    // 3.5; in POINT mode, with offset 0.5, it gives 3. Geodetic results are normalized to the
    // longitude range.
    double modelX = aTileLeftX + (aPixelX + (0.5 - aTilePixelOffsetX)) / aTilePixelScaleX;
    return aGeodetic ? TLcdLonLatCoord.normalizeLon(modelX) : modelX;
  }

  public static double getModelY(int aPixelY, double aTileUpperY, double aTilePixelScaleY, double aTilePixelOffsetY) {
    // Mirrors getModelX, going down from the upper edge because rows grow downward.
    return aTileUpperY - (aPixelY + (0.5 - aTilePixelOffsetY)) / aTilePixelScaleY;
  }

  /**
   * Extracts the given pixel region from the image, only if this can be done from within a single tile in the image.
   *
   * @param aRenderedImage the image to extract the region from
   * @param aRegion        the region
   *
   * @return the pixel data of the region in a {@link Raster}, or {@code null} if there is no single tile.
   */
  public static Raster getRegionFromSingleTileIfPossible(RenderedImage aRenderedImage, Rectangle aRegion) {
    final Raster raster = getSingleTileIfContained(aRenderedImage, aRegion);
    if (raster != null) {
      if (raster.getWidth() != aRegion.width || raster.getHeight() != aRegion.height) {
        // The child keeps the parent's coordinates, so pixel (x, y) of the region is still
        // addressed as (x, y). A tile of the same size as the region is returned whole.
        return raster.createChild(aRegion.x, aRegion.y, aRegion.width, aRegion.height, aRegion.x, aRegion.y, null);
      } else {
        return raster;
      }
    }
    return null;
  }

  /**
   * Returns the tile that holds every pixel of aRegion, or null when the region leaves the image
   * or spans tiles.
   */
  static Raster getSingleTileIfContained(RenderedImage aRenderedImage, Rectangle aRegion) {
    final Rectangle imageBounds = new Rectangle(aRenderedImage.getMinX(), aRenderedImage.getMinY(), aRenderedImage.getWidth(), aRenderedImage.getHeight());
    if (!imageBounds.contains(aRegion)) {
      // Region is not contained in the image at all
      return null;
    }

    final int tileWidth = aRenderedImage.getTileWidth();
    final int tileHeight = aRenderedImage.getTileHeight();
    final int tileGridXOffset = aRenderedImage.getTileGridXOffset();
    final int tileGridYOffset = aRenderedImage.getTileGridYOffset();
    final int tx0 = ALinRenderedImage.xToTileX(aRegion.x, tileGridXOffset, tileWidth);
    final int ty0 = ALinRenderedImage.yToTileY(aRegion.y, tileGridYOffset, tileHeight);
    // The last pixel is at x + width - 1, so this finds the tile holding the far corner rather
    // than the next one.
    final int tx1 = ALinRenderedImage.xToTileX(aRegion.x + aRegion.width - 1, tileGridXOffset, tileWidth);
    final int ty1 = ALinRenderedImage.yToTileY(aRegion.y + aRegion.height - 1, tileGridYOffset, tileHeight);

    // See if the upper left and lower right corner are in the same, existing tile
    if (tx0 != tx1 || ty0 != ty1 ||
        tx0 < aRenderedImage.getMinTileX() || tx0 >= aRenderedImage.getMinTileX() + aRenderedImage.getNumXTiles() ||
        ty0 < aRenderedImage.getMinTileY() || ty0 >= aRenderedImage.getMinTileY() + aRenderedImage.getNumYTiles()) {
      return null;
    }
    return aRenderedImage.getTile(tx0, ty0);
  }

  /**
   * Cache key for both entry kinds. Mosaic keys set the pixel fields to -1, which separates them
   * from block keys for the same tile as long as block offsets are not -1.
   */
  private static class TileKey {
    private long fTileX;
    private long fTileY;
    private int pixelX;
    private int pixelY;

    public TileKey() {

    }

    public TileKey(long aTileX, long aTileY, int aX, int aY) {
      this.fTileX = aTileX;
      this.fTileY = aTileY;
      this.pixelX = aX;
      this.pixelY = aY;
    }

    void setMosaicKey(long aTileX, long aTileY) {
      fTileX = aTileX;
      fTileY = aTileY;
      pixelY = -1;
      pixelX = -1;
    }

    void setBasicKey(long aTileX, long aTileY, int aX, int aY) {
      fTileX = aTileX;
      fTileY = aTileY;
      pixelX = aX;
      pixelY = aY;
    }

    TileKey copy() {
      return new TileKey(fTileX, fTileY, pixelX, pixelY);
    }

    @Override
    public boolean equals(Object aO) {
      if (!(aO instanceof TileKey)) {
        return false;
      }
      TileKey tk = (TileKey) aO;
      return fTileX == tk.fTileX && fTileY == tk.fTileY &&
             pixelX == tk.pixelX && pixelY == tk.pixelY;
    }

    @Override
    public int hashCode() {
      // Folds each long as Long.hashCode does and combines the fields with 31, using the same four
      // fields as equals.
      int result = 0;
      result = 31 * result + (int) (fTileX ^ (fTileX >>> 32));
      result = 31 * result + (int) (fTileY ^ (fTileY >>> 32));
      result = 31 * result + pixelX;
      result = 31 * result + pixelY;
      return result;
    }
  }
}
