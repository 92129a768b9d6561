/*
 * Exposes a WMS proxy as a tiled earth data source in a given model reference. The outer class
 * forwards each tile-set call to a GXYViewDelegateTileSet. That delegate projects the proxy's
 * bounds into the reference, picks a level-0 grid, a tile pixel size and a level count, and builds
 * a TLcdEarthGXYViewTileSet that paints the WMS layer into tiles. When the bounds cannot be
 * projected, the delegate stays null and every call answers as an empty tile set: no levels, no
 * coverages, null tiles or a no-op.
 */
package com.luciad.internal.wms.client.earth.model;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.raster.TLcdEarthGXYViewTileSet;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.earth.tileset.util.ALinEarthMultiThreadedTileSet;
import com.luciad.internal.wms.client.model.TLinOGCWMSUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.wms.client.gxy.TLcdWMSProxyGXYLayerFactory;
import com.luciad.wms.client.model.ALcdWMSNamedLayer;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.client.model.TLcdWMSProxyModelDescriptor;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

public class TLinWMSGXYViewTileSet implements ILcdEarthTileSet {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinWMSGXYViewTileSet.class);

  /**
   * Null when the WMS bounds could not be transformed into the model reference; every method below
   * checks for null before forwarding.
   */
  private ILcdEarthTileSet delegate;
  private ILcdGeoReference modelReference;

  public TLinWMSGXYViewTileSet(ALcdWMSProxy aWMSProxy, ILcdGeoReference aModelReference) {
    this.modelReference = aModelReference;
    traceMessages("Creating TLinWMSGXYViewTileSet");
    try {
      // A TLcdNoBoundsException from the delegate's bounds computation lands here, so construction
      // still succeeds but the tile set stays empty.
      this.delegate = new GXYViewDelegateTileSet(aWMSProxy, aModelReference);
    } catch (TLcdNoBoundsException e) {
      if (sLogger.isWarnEnabled()) {
        sLogger.warn("The selected WMS data is not visible in the current Projection.");
      }
      delegate = null;
    }
  }

  /**
   * Lets callers tell an empty tile set apart from real data, since a null delegate makes it
   * report zero levels and zero coverages.
   */
  public boolean isVisibleInCurrentReference() {
    return delegate != null;
  }

  public ILcdGeoReference getReference() {
    return modelReference;
  }

  @Override
  public void cancelTile(int aLevel,
                         long aTileX,
                         long aTileY,
                         ILcdEarthTileSetCoverage aCoverage,
                         ILcdGeoReference aGeoReference,
                         TLcdEarthTileFormat aFormat,
                         ILcdEarthTileSetCallback aCallback,
                         Object aContext) {
    if (delegate != null) {
      delegate.cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext);
    }
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage,
                              int aLevel,
                              long aX,
                              long aY,
                              Object aContext) {
    return delegate != null && delegate.containsTile(aCoverage, aLevel, aX, aY, aContext);
  }

  @Override
  public boolean containsTileSetCoverage(String aCoverageName) {
    return delegate != null && delegate.containsTileSetCoverage(aCoverageName);
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage,
                          int aLevel,
                          long aTileX,
                          long aTileY,
                          ILcdGeoReference aGeoReference,
                          TLcdEarthTileFormat aFormat,
                          TLcdEarthTileOperationMode aMode,
                          ILcdEarthTileSetCallback aCallback,
                          Object aContext) {
    if (delegate != null) {
      delegate.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
    }
  }

  @Override
  public void dispose() {
    if (delegate != null) {
      delegate.dispose();
    }
  }

  @Override
  public ILcdBounds getBounds() {
    // Returns a fresh empty lon-lat bounds rather than null when nothing is visible.
    return delegate == null ? new TLcdLonLatBounds() : delegate.getBounds();
  }

  @Override
  public int getLevelCount() {
    return delegate == null ? 0 : delegate.getLevelCount();
  }

  @Override
  public long getTileColumnCount(int aLevel) {
    return delegate == null ? 0 : delegate.getTileColumnCount(aLevel);
  }

  @Override
  public int getTileSetCoverageCount() {
    return delegate == null ? 0 : delegate.getTileSetCoverageCount();
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    if (delegate != null) {
      return delegate.getTileSetCoverage(aIndex);
    }
    // Unlike the other getters, this one has no empty answer: with a coverage count of 0, any
    // index is out of range.
    throw new IndexOutOfBoundsException("No tile set coverages available in the current projection.");
  }

  @Override
  public long getTileRowCount(int aLevel) {
    return delegate == null ? 0 : delegate.getTileRowCount(aLevel);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName) {
    return delegate == null ? null : delegate.getTileSetCoverage(aCoverageName);
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    if (delegate != null) {
      return delegate.produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
    }
    // Null stands for no tile when the data is not visible in this reference.
    return null;
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    return delegate != null && delegate.isGeoReferenceSupported(aCoverage, aGeoReference);
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    return delegate != null && delegate.isFormatSupported(aCoverage, aFormat);
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    if (delegate != null) {
      return delegate.updateTile(aEarthTile, aContext);
    }
    return null;
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    if (delegate != null) {
      delegate.updateTile(aTile, aMode, aCallback, aContext);
    }
  }

  /**
   * Checks the trace level once, then logs each message as a separate entry.
   */
  private static void traceMessages(String... aMessages) {
    if (sLogger.isTraceEnabled()) {
      for (String message : aMessages) {
        sLogger.trace(message);
      }
    }
  }

  /**
   * This tile set delegates the actual work to a wrapped TLcdEarthGXYViewTileSet.
   */
  static class GXYViewDelegateTileSet extends ALinEarthMultiThreadedTileSet {

    private static final double EARTH_RADIUS = 6378137.0;
    /**
     * Used in computeLevelCount's area-based estimate of how many levels are needed.
     */
    private static final double MAX_PIXEL_SIZE_METERS = 2500.0;
    /**
     * Base tile edge in pixels; computeTileLayout stretches it to the shape of a level-0 cell
     * while keeping the pixel area near 256 × 256.
     */
    private static final int TILE_SIZE = 256;

    private final ALcdWMSProxy wmsProxy;
    private final ILcdGeoReference modelReference;

    /**
     * Bounds of the WMS data in the model reference. The layout fields below are all derived from
     * these bounds and are handed to the wrapped tile set in createTileSet.
     */
    private ILcdBounds fBounds;
    private int levelCount;
    private int rowsLevel0;
    private int columnsLevel0;
    private int fWidth;
    private int fHeight;

    public GXYViewDelegateTileSet(ALcdWMSProxy aWMSProxy, ILcdGeoReference aModelReference) throws TLcdNoBoundsException {
      this.wmsProxy = aWMSProxy;
      this.modelReference = aModelReference;
      // The bounds must be set before computeTileLayout, which reads them. A TLcdNoBoundsException
      // thrown here propagates to the outer constructor.
      this.fBounds = computeBounds(aWMSProxy, aModelReference);
      traceMessages("Bounds: " + this.fBounds.toString());
      computeTileLayout(aWMSProxy, fBounds, aModelReference);
    }

    @Override
    protected ILcdEarthTileSet createTileSet() {
      // Uses the layout computed in the constructor, so these fields must already hold their final
      // values.
      TLcdEarthGXYViewTileSet delegate = new TLcdEarthGXYViewTileSet(fBounds, levelCount, rowsLevel0, columnsLevel0, fWidth, fHeight, modelReference);
      delegate.setOverSamplingFactor(1);
      delegate.setImageType(BufferedImage.TYPE_INT_ARGB_PRE);
      Color color = delegate.getBackgroundColor();
      // Keeps the default background's RGB but sets alpha to 0, so areas the WMS leaves unpainted
      // stay transparent in the premultiplied ARGB image.
      delegate.setBackgroundColor(new Color(color.getRed(),
                                          color.getGreen(),
                                          color.getBlue(),
                                          0));

      // The cast requires the model reference to also be an ILcdModelReference; otherwise a
      // ClassCastException is thrown here.
      ILcdModel wmsModel = new TLcdVectorModel((ILcdModelReference) modelReference, new TLcdWMSProxyModelDescriptor("", "", "WMS"));
      wmsModel.addElement(wmsProxy, 2);

      // The proxy becomes a single GXY layer, which the view tile set paints into each tile.
      ILcdGXYLayer layer = new TLcdWMSProxyGXYLayerFactory().createGXYLayer(wmsModel);
      delegate.addGXYLayer(layer);
      return delegate;
    }

    private static ILcdBounds computeBounds(ALcdWMSProxy aWMSProxy, ILcdGeoReference aModelReference) throws TLcdNoBoundsException {
      TLcdXYZBounds bounds = new TLcdXYZBounds();
      // Converts from a geodetic reference on a default TLcdGeodeticDatum into the model
      // reference, filling the 3D bounds with the projected extent of the proxy's bounds.
      TLcdGeoReference2GeoReference wgs84ToModel = new TLcdGeoReference2GeoReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()), aModelReference);
      wgs84ToModel.sourceBounds2destinationSFCT(aWMSProxy.getBounds(), bounds);
      return bounds;
    }

    private void computeTileLayout(ALcdWMSProxy aWMSProxy, ILcdBounds aBounds, ILcdGeoReference aReference) {
      // Chooses a level-0 grid whose cells are close to square, with at most 8 cells on the long
      // side. For 360 × 180 the ratio is 2, which gives 2 rows and round(4) = 4 columns. For a
      // ratio of 5, the grid is 1 row by 5 columns.
      double aspectRatio = aBounds.getWidth() / aBounds.getHeight();
      if (aspectRatio > 3) {
        // very wide, up the columns
        this.rowsLevel0 = 1;
        this.columnsLevel0 = Math.min(8, (int) Math.round(aspectRatio));
      } else if (aspectRatio < 0.333333333) {
        // Reverse case
        this.columnsLevel0 = 1;
        this.rowsLevel0 = Math.min(8, (int) Math.round(1. / aspectRatio));
      } else if (aspectRatio >= 1) {
        // Wide instead of square, up the columns
        this.rowsLevel0 = 2;
        this.columnsLevel0 = Math.min(8, (int) Math.round(2 * aspectRatio));
      } else {
        // Less wide than square, upp the rows
        this.columnsLevel0 = 2;
        this.rowsLevel0 = Math.min(8, (int) Math.round(2 / aspectRatio));
      }
      // Recomputes the shape of one level-0 cell as width per column over height per row. It is
      // exactly 1 when the grid fits, for example 360 × 180 split into 4 columns and 2 rows.
      aspectRatio = (aBounds.getWidth() * rowsLevel0) / (aBounds.getHeight() * columnsLevel0);
      double sqrt = Math.sqrt(aspectRatio);
      // Scaling by the square root keeps width × height near 256². For a cell ratio of 1.2, sqrt ≈
      // 1.095, which gives 280 × 234 pixels.
      fWidth = (int) Math.round(TILE_SIZE * sqrt);
      fHeight = (int) Math.round(TILE_SIZE / sqrt);
      traceMessages("Nb of rows at level 0 = " + rowsLevel0 + ", Nb of columns at level 0" + columnsLevel0,
                    "TileWidth = " + fWidth + ", TileHeight = " + fHeight);
      levelCount = computeLevelCount(aWMSProxy, aBounds, aReference, rowsLevel0, columnsLevel0, fWidth, fHeight);
      traceMessages("Nb of levels : " + levelCount);
    }

    /**
     * To determine how many levels are needed we look into which scale factors could be used to zoom in on the WMS layers.
     */
    private int computeLevelCount(ALcdWMSProxy aWMSProxy, ILcdBounds aBounds, ILcdGeoReference aReference, int aRowsLevel0, int aColumnsLevel0, int aTileWidth, int aTileHeight) {
      double worldUnitToMetreFactor = getModelUnitsPerMeter(aReference);
      // Area of the bounds in square meters, found by converting both sides with the same per-unit
      // factor.
      double coverageInMeters = aBounds.getWidth() * worldUnitToMetreFactor * aBounds.getHeight() * worldUnitToMetreFactor;
      double coverageInPixelsAtLevel0 = aRowsLevel0 * aTileHeight * aColumnsLevel0 * aTileWidth;

      // Log2((coverage_m2 / min_resolution_m2) / coverage_pixels) = log(coverage_m2 / min_resolution_m2 / coverage_pixels) / log(2)
      int maxNbOfLevels = (int) Math.ceil((Math.log((coverageInMeters * MAX_PIXEL_SIZE_METERS) / (coverageInPixelsAtLevel0))) / (2.0 * Math.log(2)));
      // Keeps at least one level when the level-0 pixels already meet or exceed the estimate.
      if (maxNbOfLevels <= 0) {
        maxNbOfLevels = 1;
      }

      // Both start values are replaced by the first layer. With no layers they stay 0 and
      // Double.MAX_VALUE, so the ratio is 0, its logarithm is negative infinity and the area
      // estimate wins.
      double maxScaleDenominator = 0.0;
      double minScaleDenominator = Double.MAX_VALUE;
      // Determine maximal scale factors for all visible and registered WMS layers.
      for (ALcdWMSNamedLayer namedLayer : (List<ALcdWMSNamedLayer>) (List) TLinOGCWMSUtil.getVisibleAndRegisteredLayers(aWMSProxy)) {
        double max = namedLayer.getMaxScaleDenominator();
        double min = namedLayer.getMinScaleDenominator();
        if (max > maxScaleDenominator) {
          maxScaleDenominator = max;
        }
        if (min < minScaleDenominator) {
          minScaleDenominator = min;
        }
      }

      // Invalid values for the zoom factors?
      if (Double.isInfinite(maxScaleDenominator) || minScaleDenominator == 0.) {
        return maxNbOfLevels;
      }

      // For scale denominators from 1000 to 1,000,000, the ratio is 1000 and log2 ≈ 9.97, giving
      // 10 levels. The larger of this and the area estimate is returned.
      double ratio = maxScaleDenominator / minScaleDenominator;
      if (Double.isInfinite(ratio)) {
        return maxNbOfLevels;
      }

      // Log2(ratio) = log(ratio) / log(2)
      double levels = (Math.log(ratio)) / (Math.log(2));
      return Math.max(maxNbOfLevels, (int) Math.ceil(levels));
    }

    /**
     * Returns the number of model units per meter given the model reference passed in. If it is a geodetic reference, the return value is
     * (Pi * 6378137.0) / 180. The value of 6378137 is the equatorial radius of the WGS 84 ellipsoid.
     *
     * @param aGeoReference The model reference to evaluate.
     * @return the number of model units per meter.
     */
    private static double getModelUnitsPerMeter(ILcdGeoReference aGeoReference) {
      double modelUnitsPerModelMeter = 1;
      if (isGeodetic(aGeoReference)) {
        modelUnitsPerModelMeter = 111319.49079327358;
      } else if (aGeoReference instanceof ILcdGridReference) {
        ILcdGridReference gridReference = (ILcdGridReference) aGeoReference;
        // For a grid reference the factor becomes 1 divided by its unit of measure; any other
        // reference keeps the factor 1.
        modelUnitsPerModelMeter /= gridReference.getUnitOfMeasure();
      }
      return modelUnitsPerModelMeter;
    }

    private static boolean isGeodetic(ILcdGeoReference aGeoReference) {
      // True when the coordinate type is 1, or when a grid reference uses a TLcdGeodetic
      // projection; in either case getModelUnitsPerMeter returns the fixed degree factor.
      return aGeoReference.getCoordinateType() == 1
            || (aGeoReference instanceof ILcdGridReference && ((ILcdGridReference) aGeoReference).getProjection() instanceof TLcdGeodetic);
    }
  }
}
