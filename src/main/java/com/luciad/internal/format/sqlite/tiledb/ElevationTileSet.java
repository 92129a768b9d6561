/*
 * Serves elevation tiles for the tile set's levels by resampling one raster from a model into a
 * target reference. produceTile splits the target-reference bounds evenly into a tile, skips tiles
 * above level 0 whose overlapping raster tiles are no denser than the previous level's output, and
 * otherwise samples a grid of pixel centres. Each sample is mapped back into the model reference
 * and bilinearly interpolated from four raster values, dropping no-data values. A transformation
 * exists only when the two references differ; otherwise coordinates pass through unchanged. A
 * per-raster-tile density cache is filled lazily and reused across calls.
 */
package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;

class ElevationTileSet extends ALcdEarthTileSet {
  /**
   * One coverage object serves every level; getCoverage ignores its level argument.
   */
  private ElevationCoverage coverage;
  /**
   * Extra margin, in fractions of the raster extent, added to half a pixel when elevationAt clamps
   * positions before interpolating.
   */
  private static final double EPSILON = 1e-5;

  private ILcdRaster raster;
  private ILcd2DEditablePoint upperRightCorner;
  /**
   * Raster extent in the model reference; origin for the offsets computed in isTileAvailable,
   * elevationAt and rasterValueAt.
   */
  private ILcdBounds rasterBounds;
  /**
   * The same extent in the target reference; every tile's bounds are an even fraction of this box.
   */
  ILcdBounds bounds;
  /**
   * Output pixels per unit of model area for each level, compared with raster-tile densities in
   * isTileAvailable.
   */
  private double[] pixelDensities;
  /**
   * Pixel density per raster tile, indexed row * columnCount + column; NaN marks entries not yet
   * computed.
   */
  private double[] tileCoverage;

  private ILcdGeoReference targetReference;
  private ILcdGeoReference modelReference;
  /**
   * Null when model and target references are equal, which makes the to* methods return their
   * argument unchanged.
   */
  private TLcdGeoReference2GeoReference transformation;

  ElevationTileSet(ILcdModel aModel, ILcdGeoReference aTargetReference, int aLevelCount, long aEmptyTileWidth, long aEmptyTileHeight, int aTileWidth) throws TLcdNoBoundsException {
    super(aLevelCount, aEmptyTileWidth, aEmptyTileHeight);
    // Checked before any field is set, so a model without elevation data is rejected with no
    // partial setup.
    if (!TileDbConverter.isElevationModel(aModel)) {
      throw new IllegalArgumentException("The given model does not contain elevation data.");
    }
    modelReference = (ILcdGeoReference) aModel.getModelReference();
    targetReference = aTargetReference;
    if (!modelReference.equals(targetReference)) {
      transformation = new TLcdGeoReference2GeoReference(modelReference, targetReference);
    }

    // sampleTile asks this coverage for each level's tile size.
    coverage = new ElevationCoverage(this, targetReference, aTileWidth);
    pixelDensities = new double[aLevelCount];

    raster = extractRaster(aModel);
    rasterBounds = raster.getBounds();
    // A clone is passed so the raster's own bounds are never the object returned or written to.
    bounds = toTargetReference(rasterBounds.cloneAs3DEditableBounds());

    // Total level-0 output pixels over the raster's model area, treating tiles as square. Example:
    // 256-pixel tiles in a 2x1 grid over a 360x180 raster give 256*256*2/64800, about 2.02.
    pixelDensities[0] = (aTileWidth * getTileRowCount(0) * aTileWidth * getTileColumnCount(0)) / (rasterBounds.getWidth() * rasterBounds.getHeight());
    for (int i=1; i<aLevelCount; ++i) {
      // since we always divide the raster into 4 parts, there will be 4 times as many pixels per level
      pixelDensities[i] = pixelDensities[i-1] * 4;
    }

    // Cloned so translating does not move the raster's own location.
    upperRightCorner = rasterBounds.getLocation().cloneAs2DEditablePoint();
    upperRightCorner.translate2D(rasterBounds.getWidth(), rasterBounds.getHeight());

    tileCoverage = new double[raster.getTileRowCount() * raster.getTileColumnCount()];
    // Every slot starts as NaN so isTileAvailable computes each density on first use.
    Arrays.fill(tileCoverage, Double.NaN);
  }

  /**
   * From the given model, extract the raster: the first element if it is a raster, or else its last level.
   * @param aModel the model
   * @return the raster
   */
  private ILcdRaster extractRaster(ILcdModel aModel) {
    Enumeration<?> elements = aModel.elements();
    // Only the first element is examined; an empty model makes nextElement throw
    // NoSuchElementException.
    Object o = elements.nextElement();
    if (o instanceof ILcdRaster) {
      return (ILcdRaster) o;
    } else if (o instanceof ILcdMultilevelRaster) {
      ILcdMultilevelRaster g = (ILcdMultilevelRaster) o;
      return g.getRaster(g.getRasterCount() - 1);
    }
    throw new IllegalArgumentException("Unsupported raster type " + o.getClass().getName());
  }

  /**
   * Returns the tile set bounds in the target reference.
   *
   * @return the tile set bounds.
   */
  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Returns the number of coverages. In this implementation this is always 1.
   *
   * @return the coverage count.
   */
  @Override
  public int getTileSetCoverageCount() {
    return 1;
  }

  public ILcdEarthRasterTileSetCoverage getCoverage(int aLevel) {
    // Matches getTileSetCoverageCount of 1.
    return coverage;
  }

  /**
   * aGeoReference is only forwarded to the callback and tile; bounds are always computed in the
   * target reference given at construction.
   */
  @Override
  public void produceTile(ILcdEarthTileSetCoverage aTileSetCoverage, int aLevel, long aColumn, long aRow, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aHints, ILcdEarthTileSetCallback aCallback, Object aUserObject) {
    ILcd3DEditableBounds tileBounds = createTileBounds(aColumn, aRow, aLevel);

    //only create tiles for areas that contain elevation data
    if (!isTileAvailable(aLevel, tileBounds)) {
      // Tiles judged to add no detail are reported instead of sampled.
      aCallback.tileNotAvailable(aLevel, aColumn, aRow, aTileSetCoverage, aGeoReference, aFormat, aUserObject, "Tile not available", null);
      return;
    }

    // sampleTile also writes the elevation range into tileBounds, so the resulting tile carries a
    // z extent.
    TLcdEarthElevationData pixels = sampleTile(aLevel, tileBounds);
    TLcdEarthTile resultTile = new TLcdEarthTile(tileBounds, pixels, aLevel, aColumn, aRow, aTileSetCoverage, aGeoReference, aFormat, new Date());
    aCallback.tileAvailable(resultTile, aUserObject);
  }

  /**
   * Row 0 starts at the minimum y. Example: bounds from x -180 with width 360 and 4 columns;
   * column 1 gives x = -90 and width 90.
   */
  public ILcd3DEditableBounds createTileBounds(long aColumn, long aRow, int aLevel) {

    long columnCount = getTileColumnCount(aLevel);
    long rowCount = getTileRowCount(aLevel);

    double x = bounds.getLocation().getX() + aColumn * bounds.getWidth() / columnCount;
    double y = bounds.getLocation().getY() + aRow * bounds.getHeight() / rowCount;
    double width = bounds.getWidth() / columnCount;
    double height = bounds.getHeight() / rowCount;

    ILcd3DEditableBounds tileBounds = createShape(targetReference);
    tileBounds.move2D(x, y);
    tileBounds.setWidth(width);
    tileBounds.setHeight(height);

    return tileBounds;
  }

  /**
   * Returns the argument itself without a transformation, otherwise a new shape;
   * TLcdNoBoundsException propagates.
   */
  public ILcd3DEditableBounds toTargetReference(ILcd3DEditableBounds aInputShape) throws TLcdNoBoundsException {
    if (transformation == null) {
      return aInputShape;
    }
    ILcd3DEditableBounds result = createShape(targetReference);
    transformation.sourceBounds2destinationSFCT(aInputShape, result);
    return result;
  }

  /**
   * elevationAt turns a TLcdOutOfBoundsException from here into NaN.
   */
  public ILcd3DEditablePoint toModelPoint(ILcd3DEditablePoint aInputPoint) throws TLcdOutOfBoundsException {
    if (transformation == null) {
      return aInputPoint;
    }
    ILcd3DEditablePoint result = createPoint(modelReference);
    transformation.destinationPoint2sourceSFCT(aInputPoint, result);
    return result;
  }

  /**
   * isTileAvailable treats a failure here as an unavailable tile.
   */
  public ILcd3DEditableBounds toModelReference(ILcd3DEditableBounds aInputShape) throws TLcdNoBoundsException {
    if (transformation == null) {
      return aInputShape;
    }
    ILcd3DEditableBounds result = createShape(modelReference);
    transformation.destinationBounds2sourceSFCT(aInputShape, result);
    return result;
  }

  private static ILcd3DEditableBounds createShape(ILcdGeoReference aReference) {
    // The shape class depends on the reference's coordinate type, so points and bounds match the
    // reference kind.
    return aReference.getCoordinateType() == ILcdGeoReference.GEODETIC ? new TLcdLonLatHeightBounds() : new TLcdXYZBounds();
  }

  private static ILcd3DEditablePoint createPoint(ILcdGeoReference aReference) {
    return aReference.getCoordinateType() == ILcdGeoReference.GEODETIC ? new TLcdLonLatHeightPoint() : new TLcdXYZPoint();
  }

  /**
   * Samples width x height pixel centres; row 0 lies at the tile's minimum y and values are stored
   * row-major at xi + yi * width.
   */
  private TLcdEarthElevationData sampleTile(int aLevel, ILcd3DEditableBounds aTileBounds) {
    int width = coverage.getTileWidth(aLevel);
    int height = coverage.getTileHeight(aLevel);

    double minX = aTileBounds.getLocation().getX();
    double minY = aTileBounds.getLocation().getY();

    // Example: a tile 1.0 wide with 4 pixels gives 0.25, so samples fall at offsets 0.125, 0.375,
    // 0.625 and 0.875.
    double pixelWidth  = aTileBounds.getWidth() / width;
    double pixelHeight = aTileBounds.getHeight() / height;

    double[] data = new double[width * height];
    // Opposite infinities let the first valid sample set both; if every sample is NaN they stay
    // inverted, which setElevationRange detects.
    double min = Double.POSITIVE_INFINITY;
    double max = Double.NEGATIVE_INFINITY;
    for (int yi=0; yi<height; yi++) {
      for (int xi=0; xi<width; xi++) {
        double x = minX + (xi + 0.5) * pixelWidth;
        double y = minY + (yi + 0.5) * pixelHeight;
        double elevation = elevationAt(x, y);
        if (!Double.isNaN(elevation)) {
          if (elevation < min) {
            min = elevation;
          }
          if (elevation > max) {
            max = elevation;
          }
        }
        data[xi + yi * width] = elevation;
      }
    }
    // Mutates the caller's bounds, which produceTile then puts into the tile.
    setElevationRange(aTileBounds, min, max);

    return new TLcdEarthElevationData(data, width, height, min, max);
  }

  /**
   * Sets z to min and depth to max - min, or both to NaN when no sample was valid.
   */
  private void setElevationRange(ILcd3DEditableBounds aTileBounds, double aMin, double aMax) {
    if (aMin > aMax) {
      aTileBounds.move3D(aTileBounds.getLocation().getX(), aTileBounds.getLocation().getY(), Double.NaN);
      aTileBounds.setDepth(Double.NaN);
    } else {
      aTileBounds.move3D(aTileBounds.getLocation().getX(), aTileBounds.getLocation().getY(), aMin);
      aTileBounds.setDepth(aMax - aMin);
    }
  }

  /**
   * Only create tiles for areas that contain elevation data.
   * @param aLevel  the level to check
   * @param aTileBounds the absolute bounds of the tile (in the target reference)
   * @return true if the given tile must be created.
   */
  private boolean isTileAvailable(int aLevel, ILcd3DEditableBounds aTileBounds) {
    // all tiles at level 0 are available
    if (aLevel == 0) {
      return true;
    }

    // the bounds of the raster window
    ILcd3DEditableBounds mAreaBounds;
    try {
      // Taken back into the model reference so the window can be compared with raster tile
      // indices.
      mAreaBounds = toModelReference(aTileBounds);
    } catch (TLcdNoBoundsException e) {
      return false;
    }
    double minx = mAreaBounds.getLocation().getX();
    double miny = mAreaBounds.getLocation().getY();

    // maps the coordinates to raster window coordinates
    int ixMin = (int) Math.floor((minx - rasterBounds.getLocation().getX()) / raster.getTileWidth());
    // Indices count raster tiles from the raster's minimum corner using the same per-tile extents
    // as elevationAt; floor keeps positions before the origin negative so the loops skip them.
    int iyMin = (int) Math .floor((miny - rasterBounds.getLocation().getY()) / raster.getTileHeight());

    double maxx = minx + mAreaBounds.getWidth();
    double maxy = miny + mAreaBounds.getHeight();

    // Tile containing the far corner; the inclusive loops check it too.
    int ixMax = (int) Math.floor((maxx  - rasterBounds.getLocation().getX()) / raster.getTileWidth());
    int iyMax = (int) Math .floor((maxy - rasterBounds.getLocation().getY()) / raster.getTileHeight());

    // Model area of one raster tile; a tile's pixel count divided by this is its pixel density.
    double rasterPixelCount = raster.getTileWidth() * raster.getTileHeight();

    // check all points in the window to see if they overlap with tiles
    for (int ix = ixMin; ix <= ixMax; ix++) {
      if (ix < 0 || ix >= raster.getTileColumnCount()) continue;

      for (int iy = iyMin; iy <= iyMax; iy++) {
        if (iy < 0 || iy >= raster.getTileRowCount()) continue;
        // Same row * columnCount + column layout as the constructor's cache.
        double tileCoverage = this.tileCoverage[iy * raster.getTileColumnCount() + ix];
        if (Double.isNaN(tileCoverage)) {
          // First visit: retrieve the tile once and cache its density so later checks skip
          // retrieveTile.
          ILcdTile currentTile = raster.retrieveTile(iy, ix);
          tileCoverage = (currentTile.getWidth() * currentTile.getHeight()) / rasterPixelCount;
          this.tileCoverage[iy * raster.getTileColumnCount() + ix] = tileCoverage;
        }
        // Example: a 256x256-pixel raster tile spanning 10x10 units has density 655.36, above a
        // level-0 density of about 2.02, so a level-1 tile over it is available.
        boolean outerTileAvailable = (tileCoverage > pixelDensities[aLevel - 1]);
        if (outerTileAvailable) {
          return true;
        }
      }
    }

    // No overlapping raster tile is denser than the previous level, or the window lies outside the
    // raster.
    return false;
  }

  /**
   * Returns the elevation at the given coordinate. If no elevation value is
   * available, returns Double.NaN
   * @param aX x-coordinate
   * @param aY y-coordinate
   * @return the elevation
   */
  private double elevationAt(double aX, double aY) {

    ILcd3DEditablePoint testPoint = createPoint(targetReference);
    testPoint.move2D(aX, aY);
    ILcd3DEditablePoint tmp;
    try {
      tmp = toModelPoint(testPoint);
    } catch (TLcdOutOfBoundsException e) {
      return Double.NaN;
    }
    double sx = tmp.getX() - rasterBounds.getLocation().getX();
    double sy = tmp.getY() - rasterBounds.getLocation().getY();
    // a negative offset is recomputed from the upper right corner
    if (sx < 0) {
      sx = tmp.getX() - (upperRightCorner.getX() - rasterBounds.getWidth());
    }
    // Normalised position, 0 at the origin and 1 at the far edge.
    double rasterX = sx / rasterBounds.getWidth();
    double rasterY = sy / rasterBounds.getHeight();

    if (rasterX < 0 || rasterX > 1 || rasterY < 0 || rasterY > 1) {
      return Double.NaN;
    }

    int rowCount = raster.getTileRowCount();
    int columnCount = raster.getTileColumnCount();
    // These hold the model extent of one raster tile, not of one pixel.
    double pixelWidth = raster.getTileWidth();
    double pixelHeight = raster.getTileHeight();
    int pixelX = (int)(sx / pixelWidth);
    // Tile rows are counted from the top, so the row is flipped. Example: with 4 rows, sy in the
    // lowest quarter gives row 3.
    int pixelY = rowCount - 1 - (int)(sy / pixelHeight);
    // Make sure that all pixel coordinates lie within the valid zone
    pixelX = Math.min(Math.max(pixelX, 0), columnCount - 1);
    // Keeps a point exactly on the far edge, where rasterX is 1, inside the last tile.
    pixelY = Math.min(Math.max(pixelY, 0), rowCount - 1);

    ILcdTile currentTile = raster.retrieveTile(pixelY, pixelX);
    // Total raster pixels across and up, assuming every tile has this tile's size.
    int rx = currentTile.getWidth() * columnCount;
    int ry = currentTile.getHeight() * rowCount;

    int pixelWidth2 = currentTile.getWidth();
    int pixelHeight2 = currentTile.getHeight();
    // Model extent of one raster pixel, used to turn pixel indices back into model offsets.
    double pw2 = pixelWidth / pixelWidth2;
    double ph2 = pixelHeight / pixelHeight2;

    // add small margin around the bounds of the tile so that we definitely stay between pixel centers when interpolating values
    double marginX = EPSILON + 1.0 / (2.0 * rx);
    // Example: with rx = 100 the margin is 0.00501, so scaled rasterX lies between 0.501 and
    // 99.499, keeping ix1 at 0 or more and ix2 at 99 or less.
    double marginY = EPSILON + 1.0 / (2.0 * ry);

    rasterX = Math.min(Math.max(rasterX, marginX), 1.0 - marginX);
    rasterY = Math.min(Math.max(rasterY, marginY), 1.0 - marginY);

    rasterX = (rasterX < 1.0) ? rasterX * (double) rx : rx - 1.0;
    rasterY = (rasterY < 1.0) ? rasterY * (double) ry : ry - 1.0;

    // bilinear interpolation
    int ix1 = (int)(rasterX - 0.5);
    // Subtracting 0.5 moves from pixel edges to centres; ix1, iy1 is the lower neighbour and mx,
    // my the fraction towards the next centre.
    int iy1 = (int)(rasterY - 0.5);
    int ix2 = ix1 + 1;
    int iy2 = iy1 + 1;

    double mx = rasterX - 0.5 - ix1;
    double my = rasterY - 0.5 - iy1;

    // Pixel centres converted back to model offsets; rasterValueAt adds the origin.
    double v11 = rasterValueAt((ix1 + 0.5) * pw2, (iy1 + 0.5) * ph2);
    double v21 = rasterValueAt((ix2 + 0.5) * pw2, (iy1 + 0.5) * ph2);
    double v22 = rasterValueAt((ix2 + 0.5) * pw2, (iy2 + 0.5) * ph2);
    double v12 = rasterValueAt((ix1 + 0.5) * pw2, (iy2 + 0.5) * ph2);

    double w11 = (1 - mx) * (1 - my);
    double w21 = (mx) * (1 - my);
    double w12 = (1 - mx) * (my);
    double w22 = (mx) * (my);
    int nonNANCount = 4;
    // NaN samples are zeroed and their weight removed, then the rest are renormalised by wSum.
    // Example: mx = my = 0.5 with v11 NaN gives wSum 0.75 and the mean of the other three.
    double wSum = 1;
    if (Double.isNaN(v11)) {
      v11 = 0;
      nonNANCount--;
      wSum -= w11;
    }
    if (Double.isNaN(v21)) {
      v21 = 0;
      nonNANCount--;
      wSum -= w21;
    }
    if (Double.isNaN(v22)) {
      v22 = 0;
      nonNANCount--;
      wSum -= w22;
    }
    if (Double.isNaN(v12)) {
      nonNANCount--;
      v12 = 0;
      wSum -= w12;
      // The count can only reach 0 once this fourth sample is NaN, so checking here covers all
      // four.
      if (nonNANCount == 0) {
        return Double.NaN;
      }
    }
    if (nonNANCount != 4) {
      // If the only non-zero weight belonged to a dropped sample, wSum is 0 and this yields NaN.
      return (w11 * v11 + w21 * v21 + w12 * v12 + w22 * v22) / wSum;
    } else {
      // All four valid: the weights already sum to 1.
      return w11 * v11 + w21 * v21 + w12 * v12 + w22 * v22;
    }
  }

  /**
   * Takes offsets from the raster origin in model units; returns the value there or NaN for no
   * data.
   */
  private double rasterValueAt(double aX, double aY) {
    double absoluteX = aX + rasterBounds.getLocation().getX();
    double absoluteY = aY + rasterBounds.getLocation().getY();
    int i = raster.retrieveValue(absoluteX, absoluteY);

    // interpret the value as signed for short and byte typed rasters
    if (raster.getType() == 1) {
      // Example: 65535 becomes -1 after this cast.
      i = (short) i;
    } else if (raster.getType() == 0) {
      i = (byte) i;
    }
    // values outside [-20000, 20000] or equal to the default value carry no elevation

    if (i > 20000 || i < -20000 || i == raster.getDefaultValue()) {
      return Double.NaN;
    }

    return i;
  }

  /**
   * Delegates to getCoverage, so every level shares one coverage.
   */
  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aLevel) {
    return getCoverage(aLevel);
  }

}
