/*
 * Builds raster tiles by sampling multivalued data at the centre of every pixel of a tile and
 * recording each parameter's value range. The data comes from one of two sources: either a single
 * provider shared by all levels, or one provider per level created by a factory and given that
 * level's pixel density. produceTile narrows the tile set bounds to the requested tile.
 * getMultiScalarData then fills the per-parameter sample arrays, replaces NaN samples with
 * per-parameter defaults, and tracks the minimum and maximum of each parameter. It can also turn
 * the range of one parameter into the tile's z extent, and createTileData wraps the result. The
 * single coverage carries the tile sizes, the reference and the parameter list.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthMultivaluedRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.datatype.TLcdEarthMultivaluedData;
import com.luciad.earth.util.ILcdEarthMultivaluedProvider;
import com.luciad.earth.util.ILcdEarthMultivaluedProviderFactory;
import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;
import com.luciad.internal.earth.tileset.TLinEarthMinNoDataTile;
import com.luciad.internal.earth.tileset.util.TLinEarthRasterTileSetCoverage;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * <p>Tile set that samples multivalued data from one or more providers.</p>
 */
public class TLinEarthMultivaluedTileSet

  extends ALcdEarthTileSet {

  /**
   * Bounds of the whole tile set. Each tile starts from cloneAs3DEditableBounds of it before
   * getTileBoundsSFCT sets the tile's own extent.
   */
  private final ILcdBounds fBounds;

  protected final ILcdEarthMultivaluedRasterTileSetCoverage fCoverage;

  /**
   * The provider constructors set this field and leave fMultiValueProviders null; the factory
   * constructors do the reverse. Every lookup tests this field first.
   */
  protected final ILcdEarthMultivaluedProvider fMultiValueProvider;
  protected final ILcdEarthMultivaluedProvider[] fMultiValueProviders;

  /**
   * Replacement for NaN samples, indexed like the parameter list. It starts filled with NaN, so a
   * missing sample stays NaN until setDefaultValue is called for that parameter.
   */
  protected double[] fDefaultValues;
  /**
   * Taken from the parameter list at construction; sizes the default, sample and min/max arrays.
   */
  protected int fParameterCount;

  /**
   * Index of the parameter whose sampled range becomes each tile's z location and depth; -1 leaves
   * tile z untouched.
   */
  protected int fBoundsZDimension = -1;

  public TLinEarthMultivaluedTileSet(int aLevels,
                                     long aLevel0Rows,
                                     long aLevel0Columns,
                                     ILcdBounds aBounds,
                                     ILcdGeoReference aGeoReference,
                                     int aTileSize,
                                     ILcdEarthMultivaluedProvider aMultiValueProvider) {
    // Square tiles: aTileSize is used as both width and height.
    this(aLevels, aLevel0Rows, aLevel0Columns, aBounds, aGeoReference, aTileSize, aTileSize, aMultiValueProvider);
  }

  public TLinEarthMultivaluedTileSet(int aLevels,
                                     long aLevel0Rows,
                                     long aLevel0Columns,
                                     ILcdBounds aBounds,
                                     ILcdGeoReference aGeoReference,
                                     int aTileWidth,
                                     int aTileHeight,
                                     ILcdEarthMultivaluedProvider aMultiValueProvider) {
    super(aLevels, aLevel0Rows, aLevel0Columns);
    fBounds = aBounds;
    fMultiValueProvider = aMultiValueProvider;
    fMultiValueProviders = null;
    // The provider's parameter list sets the parameter count and is handed to the coverage, so
    // both agree on parameter order.
    List<TLcdEarthMultivaluedDataParameter> parameters = aMultiValueProvider.getParameters();
    fParameterCount = parameters.size();
    fCoverage = new MultivaluedCoverage(this, aGeoReference, aTileWidth, aTileHeight, parameters);
    fDefaultValues = new double[fParameterCount];
    Arrays.fill(fDefaultValues, Double.NaN);
  }

  public TLinEarthMultivaluedTileSet(int aLevels,
                                     long aLevel0Rows,
                                     long aLevel0Columns,
                                     ILcdBounds aBounds,
                                     ILcdGeoReference aGeoReference,
                                     int aTileSize,
                                     ILcdEarthMultivaluedProviderFactory aMultivaluedProviderFactory,
                                     ILcdModel aModel,
                                     List<TLcdEarthMultivaluedDataParameter> aParameters) {
    this(aLevels, aLevel0Rows, aLevel0Columns, aBounds, aGeoReference, aTileSize, aTileSize, aMultivaluedProviderFactory, aModel, aParameters);
  }

  public TLinEarthMultivaluedTileSet(int aLevels,
                                     long aLevel0Rows,
                                     long aLevel0Columns,
                                     ILcdBounds aBounds,
                                     ILcdGeoReference aGeoReference,
                                     int aTileWidth,
                                     int aTileHeight,
                                     ILcdEarthMultivaluedProviderFactory aMultivaluedProviderFactory,
                                     ILcdModel aModel,
                                     List<TLcdEarthMultivaluedDataParameter> aParameters) {
    super(aLevels, aLevel0Rows, aLevel0Columns);
    fBounds = aBounds;
    fParameterCount = aParameters.size();
    // The coverage is created before the provider loop, because the loop reads getPixelDensity
    // from it.
    fCoverage = new MultivaluedCoverage(this, aGeoReference, aTileWidth, aTileHeight, aParameters);
    fDefaultValues = new double[fParameterCount];
    Arrays.fill(fDefaultValues, Double.NaN);
    this.fMultiValueProvider = null;
    // One provider per level, each built from a property map holding the geo reference, the
    // parameters and that level's pixel density.
    this.fMultiValueProviders = new ILcdEarthMultivaluedProvider[aLevels];
    for (int level=0; level < fMultiValueProviders.length; level++){
      HashMap<String, Object> properties = new HashMap<String, Object>();
      properties.put("geoReference", aGeoReference);
      properties.put("parameters", aParameters);
      properties.put("pixelDensity", fCoverage.getPixelDensity(level));
      this.fMultiValueProviders[level] = aMultivaluedProviderFactory.createMultivaluedProvider(aModel, properties);
    }
  }

  /**
   * aDimension indexes the parameter list; a value outside it throws
   * ArrayIndexOutOfBoundsException.
   */
  public double getDefaultValue(int aDimension) {
    return fDefaultValues[aDimension];
  }

  /**
   * Affects only tiles produced afterwards. A NaN default keeps missing samples NaN and leaves
   * them out of the min/max.
   */
  public void setDefaultValue(int aDimension, double aDefaultValue) {
    fDefaultValues[aDimension] = aDefaultValue;
  }

  public int getBoundsZDimension() {
    return fBoundsZDimension;
  }

  public void setBoundsZDimension(int aBoundsZDimension) {
    fBoundsZDimension = aBoundsZDimension;
  }

  public ILcdEarthMultivaluedRasterTileSetCoverage getMultivaluedCoverage() {
    return fCoverage;
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // The tile is produced synchronously on the calling thread and passed straight to the
    // callback; aMode is not consulted.
    aCallback.tileAvailable(produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aContext), aContext);
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) {
    // getMultiScalarData may later overwrite the z location and depth of these bounds, so the
    // returned tile carries the sampled range.
    ILcd3DEditableBounds tileBounds = fBounds.cloneAs3DEditableBounds();
    getTileBoundsSFCT(aLevel, aX, aY, tileBounds);
    TLcdEarthMultivaluedData multiScalarData = getMultiScalarData(aLevel, tileBounds);
    return new TLinEarthMinNoDataTile(tileBounds, multiScalarData, aLevel, aX, aY, aCoverage, aGeoReference, aFormat);
  }

  protected TLcdEarthMultivaluedData getMultiScalarData(int aLevel, ILcd3DEditableBounds aTileBounds) {
    int width = fCoverage.getTileWidth(aLevel);
    int height = fCoverage.getTileHeight(aLevel);

    // sample
    double x0 = aTileBounds.getLocation().getX();
    double y0 = aTileBounds.getLocation().getY();
    double w = aTileBounds.getWidth();
    double h = aTileBounds.getHeight();
    // Pixel size in bounds units: a tile 10 units wide with width 4 gives dx = 2.5.
    double dx = w / width;
    double dy = h / height;

    ILcdEarthMultivaluedProvider multivaluedProvider;
    // With per-level providers, aLevel must be below the level count given at construction.
    if (fMultiValueProvider != null) {
      multivaluedProvider = fMultiValueProvider;
    }
    else {
      multivaluedProvider = fMultiValueProviders[aLevel];
    }
    // Reused for every sample: the provider fills one value per parameter into it.
    double[] rawValues = new double[fParameterCount];
    // values[k] holds parameter k for all pixels in row-major order, with pixel (i, j) at i + j *
    // width.
    double[][] values = new double[fParameterCount][width * height];

    TLcdXYPoint tmpPt2D = new TLcdXYPoint();
    double[] minValue = new double[fParameterCount];
    double[] maxValue = new double[fParameterCount];
    // Min starts at +infinity and max at -infinity, so the first non-NaN value sets both. If every
    // sample of a parameter is NaN, min stays above max, and the code below tests for exactly
    // that.
    Arrays.fill(minValue, Double.POSITIVE_INFINITY);
    Arrays.fill(maxValue, Double.NEGATIVE_INFINITY);
    for (int j=0; j < height; j++) {
      for (int i=0; i < width; i++) {
        // Samples are taken at pixel centres: with x0 = 0 and dx = 2.5 they fall at 1.25, 3.75,
        // 6.25 and 8.75, never on the tile edge.
        double x = x0 + (i + 0.5) * dx;
        double y = y0 + (j + 0.5) * dy;
        tmpPt2D.move2D(x, y);
        multivaluedProvider.retrieveValuesSFCT(tmpPt2D, rawValues);
        for (int k = 0; k < fParameterCount; k++) {
          double value = rawValues[k];
          // NaN means no value; the default replaces it and may itself be NaN.
          if (Double.isNaN(value)) {
            value = fDefaultValues[k];
          }
          values[k][i+j*width] = value;
          // NaN values are still stored in the sample array but are kept out of the range.
          if (!Double.isNaN(value)) {
            if (value < minValue[k]) {
              minValue[k] = value;
            }
            if (value > maxValue[k]) {
              maxValue[k] = value;
            }
          }
        }
      }
    }
    // fBoundsZDimension must be below fParameterCount here, or the array lookup throws.
    if (fBoundsZDimension != -1) {
      double min = minValue[fBoundsZDimension];
      double max = maxValue[fBoundsZDimension];
      // min > max only when every sample of that parameter was NaN, so the z location and depth
      // become NaN.
      if (min > max) {
        aTileBounds.move3D(aTileBounds.getLocation().getX(), aTileBounds.getLocation().getY(), Double.NaN);
        aTileBounds.setDepth(Double.NaN);
      } else {
        // For example, min 120 and max 450 give z 120 and depth 330.
        aTileBounds.move3D(aTileBounds.getLocation().getX(), aTileBounds.getLocation().getY(), min);
        aTileBounds.setDepth(max - min);
      }
    }
    // Per parameter, a boxed [min, max] pair, or [NaN, NaN] when no sample was valid.
    Double[][] minMaxValue = new Double[fParameterCount][2];
    for (int i = 0; i < fParameterCount; i++) {
      if (minValue[i] <= maxValue[i]) {
        minMaxValue[i][0] = minValue[i];
        minMaxValue[i][1] = maxValue[i];
      } else {
        minMaxValue[i][0] = Double.NaN;
        minMaxValue[i][1] = Double.NaN;
      }
    }
    // Subclasses can override createTileData to build different tile data from the same samples.
    return createTileData(width, height, values, minMaxValue);
  }

  protected TLcdEarthMultivaluedData createTileData(int aWidth, int aHeight, double[][] aValues, Double[][] aMinMaxValue) {
    return new TLcdEarthMultivaluedData(aValues, aWidth, aHeight, aMinMaxValue);
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    return 1;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    // aIndex is ignored, since getTileSetCoverageCount reports a single coverage.
    return fCoverage;
  }

  public ILcdEarthMultivaluedProvider getMultiValueProvider() {
    // With per-level providers, returns the provider of the last level.
    return fMultiValueProvider != null ? fMultiValueProvider : fMultiValueProviders[fMultiValueProviders.length - 1];
  }

  public ILcdEarthMultivaluedProvider getMultiValueProvider(int aLevel) {
    // aLevel matters only when per-level providers are in use.
    return fMultiValueProvider != null ? fMultiValueProvider : fMultiValueProviders[aLevel];
  }

  /**
   * Adds the parameter list to the base raster coverage, under the name "Multivalued" with the
   * multivalued coverage type and format.
   */
  private static class MultivaluedCoverage extends TLinEarthRasterTileSetCoverage implements ILcdEarthMultivaluedRasterTileSetCoverage {

    private final List<TLcdEarthMultivaluedDataParameter> parameters;

    public MultivaluedCoverage(ILcdEarthTileSet aTileSet, ILcdGeoReference aGeoReference, int aTileWidth, int aTileHeight, List<TLcdEarthMultivaluedDataParameter> aParameters) {
      super(aTileSet, "Multivalued", ILcdEarthTileSetCoverage.CoverageType.MULTIVALUED, TLinEarthTileSetUtil.MULTIVALUED_FORMAT, aGeoReference, aTileWidth, aTileHeight);
      parameters = aParameters;
    }

    @Override
    public List<TLcdEarthMultivaluedDataParameter> getParameters() {
      return parameters;
    }
  }

}
