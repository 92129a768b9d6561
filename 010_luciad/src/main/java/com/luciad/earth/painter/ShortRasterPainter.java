package com.luciad.earth.painter;

import com.luciad.earth.tile.FeatureCoverage;
import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.TileSet;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.earth.tile.data.ParameterGrid;
import com.luciad.format.raster.RasterSource;
import com.luciad.format.raster.ShortRaster;
import com.luciad.internal.earth.painter.CoverageLookup;
import com.luciad.internal.earth.view.gxy.CachedRaster;
import com.luciad.internal.earth.view.gxy.PixelCache;
import com.luciad.internal.format.raster.ConstantRaster;

/**
 * Paints coverage tiles as 16-bit rasters, mapping each grid value through offset and scale and
 * then clamping it to the configured range.
 */
public class ShortRasterPainter extends RasterTilePainter {

  private int fDefaultValue;

  private short minValue = Short.MIN_VALUE;
  private short maxValue = Short.MAX_VALUE;

  private RasterSource constantRaster;

  private double offset = 0.0;
  private double scale = 1.0;

  private final PixelCache pixelCache = new PixelCache();

  public ShortRasterPainter() {
    // The default cache holds 500 tiles and the quality is set to 0.25.
    this(500);
    setQuality(0.25);
  }

  public ShortRasterPainter(int aCacheSize) {
    super(aCacheSize);
    setDefaultValue(0);
  }

  /**
   * Defines the default value of pixels in the coverage raster that have no valid coverage value.
   *
   * @return The default value.
   */
  public int getDefaultValue() {
    return fDefaultValue;
  }

  /**
   * Sets the default value of pixels in the coverage raster that have no valid coverage value.
   */
  public void setDefaultValue(int aDefaultValue) {
    // Only the low 16 bits are kept, so -1 is stored as 65535 and getDefaultValue returns the
    // unsigned form.
    fDefaultValue = aDefaultValue & 0xFFFF;
    // The constant raster is rebuilt on each call so that getDefaultRaster always matches the
    // current default value.
    constantRaster = new ConstantRaster(16, fDefaultValue);
  }

  /**
   * Defines the range to which the output values of this painter are clamped.
   *
   * @param aMinimum the new minimum value.
   * @param aMaximum the new maximum value.
   */
  public void setRange(int aMinimum, int aMaximum) {
    // Each bound is truncated to 16 bits and read as signed, so 65535 becomes -1 and 40000 becomes
    // -25536.
    minValue = (short) (aMinimum & 0xFFFF);
    maxValue = (short) (aMaximum & 0xFFFF);
  }

  /**
   * Returns the range to which the output values of this painter are clamped.
   *
   * @return A two-element array containing the minimum and  maximum values, respectively.
   */
  public int[] getRange() {
    // The returned values are the signed shorts, so they can differ from the arguments given to
    // setRange.
    return new int[]{minValue, maxValue};
  }

  @Override
  public void setQuality(double aQuality) {
    super.setQuality(aQuality);
  }

  @Override
  protected boolean hasRasterCoverage(TileSetCoverage aCoverage) {
    // A coverage qualifies only when it is a FeatureCoverage and the tile set supports the lookup
    // format for it; null never qualifies.
    return aCoverage != null && getTileSet().isFormatSupported(aCoverage, CoverageLookup.DESCRIPTOR) && aCoverage instanceof FeatureCoverage;
  }

  @Override
  protected TileDescriptor createPainterNode(TileSet aTileSet, TileSetCoverage aCoverage) {
    return CoverageLookup.DESCRIPTOR;
  }

  @Override
  protected RasterSource toRasterFormat(Tile aTile) {
    // Assumes the tile data is a ParameterGrid; any other data type throws a ClassCastException.
    ParameterGrid parameterGrid = (ParameterGrid) aTile.getData();

    int w = parameterGrid.getWidth();
    int h = parameterGrid.getHeight();

    // Rows are flipped vertically
    short[] data = new short[w * h];
    for (int j = 0; j < h; j++) {
      for (int i = 0; i < w; i++) {
        // Grid row j goes to raster row h-1-j, so with h=4 grid row 0 becomes the last raster row.
        data[i + w * ((h - 1) - j)] = toShortValue(parameterGrid.valueAt(0, i, j));
      }
    }

    return new CachedRaster(new ShortRaster(data, w, h), pixelCache);
  }

  /**
   * Returns the offset used to translate raw input value to the raster output value (see {@link #setScale(double)}).
   *
   * @return Offset
   */
  public double getOffset() {
    return offset;
  }

  /**
   * Sets the offset used to translate raw input value to the raster output value.
   *
   * @param aOffset Offset
   *
   * @see #getOffset()
   */
  public void setOffset(double aOffset) {
    offset = aOffset;
  }

  /**
   * Returns the scale used to transform raw values to output values (see {@link #setScale(double)}).
   *
   * @return Scale
   */
  public double getScale() {
    return scale;
  }

  /**
   * Sets the scale used to transform raw values to output values. The output value will be <code>offset + rawValue *
   * scale</code>.
   *
   * @param aScale Scale
   *
   * @see #getScale()
   */
  public void setScale(double aScale) {
    scale = aScale;
  }

  protected short toShortValue(double aValue) {
    // A NaN input bypasses clamping and yields the default value's low 16 bits as a signed short.
    if (Double.isNaN(aValue)) {
      return (short) fDefaultValue;
    }
    double raw = offset + aValue * scale;

    // Rounds, then clamps. With offset 10, scale 2 and input 3.3 the result is 17 (16.6 rounded),
    // limited to minValue..maxValue.
    long clampped = Math.max(minValue, Math.min(maxValue, Math.round(raw)));

    return (short) ((int) clampped);
  }

  @Override
  protected RasterSource getDefaultRaster() {
    return constantRaster;
  }

}
