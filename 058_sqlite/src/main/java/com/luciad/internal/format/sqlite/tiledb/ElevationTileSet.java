/*
 * Serves elevation tiles in a target reference by resampling the elevation raster of a model. The
 * constructor picks the raster, creates a model-to-target transformation only when the references
 * differ, and derives the tile-set bounds and a sample density per level. produceTile computes a
 * tile's bounds from the level grid and asks isTileAvailable whether the raster has finer data
 * than the parent level. If it does, buildTile samples each cell through interpolateElevation and
 * readElevation. isTileAvailable fills tileCoverageCache lazily as tiles are requested.
 */
package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.tileset.AbstractEarthTileSet;
import com.luciad.earth.tileset.EarthTile;
import com.luciad.earth.tileset.RasterTileSetCoverage;
import com.luciad.earth.tileset.RequestedTileFormat;
import com.luciad.earth.tileset.TileFormat;
import com.luciad.earth.tileset.TileSetCallback;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.earth.tileset.elevation.ElevationData;
import com.luciad.format.raster.MultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.RasterUtil;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.EditablePoint3D;
import com.luciad.shape.shape3D.LonLatHeightBounds;
import com.luciad.shape.shape3D.LonLatHeightPoint;
import com.luciad.shape.shape3D.XYZBounds;
import com.luciad.shape.shape3D.XYZPoint;
import com.luciad.transformation.GeoReferenceTransformation;
import com.luciad.util.NoBoundsException;
import com.luciad.util.OutOfBoundsException;

import java.util.Arrays;
import java.util.Date;

class ElevationTileSet extends AbstractEarthTileSet {

  private static final double EPSILON = 0.00001;
  private ILcdRaster raster;
  /**
   * Upper-right corner of the raster bounds, in model coordinates.
   */
  private ILcd2DEditablePoint maxCorner;
  /**
   * Stays null when both references are equal; the transform helpers then return their argument
   * itself.
   */
  private GeoReferenceTransformation transformation;
  private ILcdGeoReference targetReference;
  private ILcdGeoReference modelReference;
  private ILcdBounds rasterBounds;
  /**
   * Raster bounds expressed in the target reference. Every level's tile grid divides these, and
   * ElevationCoverage reads them directly.
   */
  ILcdBounds bounds;
  /**
   * Samples per square model unit that each level offers over the raster area, compared against
   * raster tile densities in isTileAvailable.
   */
  private double[] levelScales;
  private ElevationCoverage coverage;
  /**
   * Samples per square model unit of each raster tile, in row-major order. NaN marks an entry not
   * yet computed.
   */
  private double[] tileCoverageCache;

  ElevationTileSet(ILcdModel m, ILcdGeoReference targetReference, int levelCount, long rootColumnCount, long rootRowCount, int tileWidth) throws NoBoundsException {
    super(levelCount, rootColumnCount, rootRowCount);

    if (!RasterUtil.isElevationModel(m)) {
      throw new IllegalArgumentException("The given model does not contain elevation data.");
    }

    modelReference = (ILcdGeoReference) m.getModelReference();
    this.targetReference = targetReference;
    if (!modelReference.equals(this.targetReference)) {
      transformation = new GeoReferenceTransformation(modelReference, this.targetReference);
    }
    coverage = new ElevationCoverage(this, this.targetReference, tileWidth);
    levelScales = new double[levelCount];

    raster = extractRaster(m);

    rasterBounds = raster.getBounds();
    // Cloned because transformBounds returns its argument unchanged when there is no
    // transformation, and the result is kept as bounds.
    bounds = transformBounds(rasterBounds.cloneAs3DEditableBounds());
    // Level 0 density is all samples of the root grid divided by the raster area. For example,
    // 256-sample tiles, 2 by 1 root tiles and a 360 by 180 raster give 131072 / 64800, about 2.02.
    levelScales[0] = tileWidth * getTileRowCount(0) * tileWidth * getTileColumnCount(0) / (rasterBounds.getWidth() * rasterBounds.getHeight());
    for (int i = 1; i < levelCount; i++) {
      // Each deeper level is given four times its parent's density.
      levelScales[i] = 4.0 * levelScales[i - 1];
    }
    maxCorner = rasterBounds.getLocation().cloneAs2DEditablePoint();
    maxCorner.translate2D(rasterBounds.getWidth(), rasterBounds.getHeight());
    tileCoverageCache = new double[raster.getTileRowCount() * raster.getTileColumnCount()];
    Arrays.fill(tileCoverageCache, Double.NaN);
  }

  /**
   * Uses the first model element: a plain raster as it is, a MultilevelRaster's last raster, and
   * any other type is rejected.
   */
  private ILcdRaster extractRaster(ILcdModel m) {
    Object obj = m.elements().nextElement();
    if (obj instanceof ILcdRaster) {
      return (ILcdRaster) obj;
    } else if (obj instanceof MultilevelRaster) {
      MultilevelRaster composite = (MultilevelRaster) obj;
      return composite.getRaster(composite.getRasterCount() -1);
    } else {
      throw new IllegalArgumentException("Unsupported raster type " + obj.getClass().getName());
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    return 1;
  }

  public RasterTileSetCoverage getCoverage(int i) {
    return coverage;
  }

  @Override
  public void produceTile(TileSetCoverage tileSetCoverage, int level, long x, long y, ILcdGeoReference nativeGeoReference, TileFormat nativeFormat, RequestedTileFormat desiredFormat, TileSetCallback callback, Object userObject) {
    ILcd3DEditableBounds tileBounds = tileBounds(x, y, level);

    if (!isTileAvailable(level, tileBounds)) {
      callback.tileNotAvailable(level, x, y, tileSetCoverage, nativeGeoReference, nativeFormat, userObject, "Tile not available", null);
      return;
    }

    ElevationData tileData = buildTile(level, tileBounds);

    callback.tileAvailable(new EarthTile(tileBounds, tileData, level, x, y, tileSetCoverage, nativeGeoReference, nativeFormat, new Date()), userObject);
  }

  /**
   * Splits bounds evenly into the level's grid, counting x and y from the bounds' location. With
   * width 360 and 4 columns, x = 1 starts 90 units in and is 90 wide.
   */
  public ILcd3DEditableBounds tileBounds(long x, long y, int level) {
    long columnCount = getTileColumnCount(level);
    long rowCount = getTileRowCount(level);
    double startX = bounds.getLocation().getX() + x * bounds.getWidth() / columnCount;
    double startY = bounds.getLocation().getY() + y * bounds.getHeight() / rowCount;
    double width = bounds.getWidth() / columnCount;
    double height = bounds.getHeight() / rowCount;

    ILcd3DEditableBounds result = createRectangle(targetReference);
    result.move2D(startX, startY);
    result.setWidth(width);
    result.setHeight(height);
    return result;
  }

  /**
   * Maps bounds from the model reference into the target reference.
   */
  public ILcd3DEditableBounds transformBounds(ILcd3DEditableBounds filter) throws NoBoundsException {
    if (transformation == null) {
      return filter;
    } else {
      ILcd3DEditableBounds transformed = createRectangle(targetReference);
      transformation.sourceBoundsToDestination(filter, transformed);
      return transformed;
    }
  }

  /**
   * Maps a target-reference point back into the model reference, returning the same point when
   * there is no transformation.
   */
  public EditablePoint3D transformPoint(EditablePoint3D filter) throws OutOfBoundsException {
    if (transformation == null) {
      return filter;
    } else {
      EditablePoint3D transformed = createPoint(modelReference);
      transformation.destinationPointToSource(filter, transformed);
      return transformed;
    }
  }

  /**
   * Maps bounds from the target reference back into the model reference.
   */
  public ILcd3DEditableBounds inverseTransformBounds(ILcd3DEditableBounds filter) throws NoBoundsException {
    if (transformation == null) {
      return filter;
    } else {
      ILcd3DEditableBounds transformed = createRectangle(modelReference);
      transformation.destinationBoundsToSource(filter, transformed);
      return transformed;
    }
  }

  /**
   * Coordinate type 1 gets lon/lat/height shapes; any other value gets XYZ shapes.
   */
  private static ILcd3DEditableBounds createRectangle(ILcdGeoReference reference) {
    if (reference.getCoordinateType() == 1) {
      return new LonLatHeightBounds();
    } else {
      return new XYZBounds();
    }
  }

  private static EditablePoint3D createPoint(ILcdGeoReference reference) {
    if (reference.getCoordinateType() == 1) {
      return new LonLatHeightPoint();
    } else {
      return new XYZPoint();
    }
  }

  /**
   * Samples the centre of each of the tileWidth by tileHeight cells into a row-major array.
   * Minimum and maximum skip NaN samples.
   */
  private ElevationData buildTile(int level, ILcd3DEditableBounds tileBounds) {
    int tileWidth = coverage.getTileWidth(level);
    int tileHeight = coverage.getTileHeight(level);
    double startX = tileBounds.getLocation().getX();
    double startY = tileBounds.getLocation().getY();
    double deltaX = tileBounds.getWidth() / tileWidth;
    double deltaY = tileBounds.getHeight() / tileHeight;
    double[] data = new double[tileWidth * tileHeight];
    double minimum = Double.POSITIVE_INFINITY;
    double maximum = Double.NEGATIVE_INFINITY;

    for (int yy = 0; yy < tileHeight; yy++) {
      for (int xx = 0; xx < tileWidth; xx++) {
        double elevation = interpolateElevation(startX + (xx + 0.5) * deltaX, startY + (yy + 0.5) * deltaY);
        if (!Double.isNaN(elevation)) {
          if (elevation < minimum) {
            minimum = elevation;
          }
          if (elevation > maximum) {
            maximum = elevation;
          }
        }
        data[xx + yy * tileWidth] = elevation;
      }
    }
    // Mutates tileBounds so the tile carries its height span before produceTile wraps them in an
    // EarthTile.
    setElevationRange(tileBounds, minimum, maximum);
    return new ElevationData(data, tileWidth, tileHeight, minimum, maximum);
  }

  private void setElevationRange(ILcd3DEditableBounds tileBounds, double minimum, double maximum) {
    // Minimum exceeds maximum only when every sample was NaN, leaving the infinities untouched;
    // the height range then becomes NaN.
    if (minimum > maximum) {
      tileBounds.move3D(tileBounds.getLocation().getX(), tileBounds.getLocation().getY(), Double.NaN);
      tileBounds.setDepth(Double.NaN);
    } else {
      tileBounds.move3D(tileBounds.getLocation().getX(), tileBounds.getLocation().getY(), minimum);
      tileBounds.setDepth(maximum - minimum);
    }
  }

  /**
   * A level-0 tile is always available. Any other tile is available when some raster tile it
   * overlaps in model space is denser than the parent level. A bounds failure counts as
   * unavailable.
   */
  private boolean isTileAvailable(int level, ILcd3DEditableBounds tileBounds) {
    if (level == 0) {
      return true;
    }

    try {
      tileBounds = inverseTransformBounds(tileBounds);
    } catch (NoBoundsException e) {
      return false;
    }

    // Find intersecting raster tiles.
    double tileSetStartX = tileBounds.getLocation().getX();
    double tileSetStartY = tileBounds.getLocation().getY();
    // Indices come from model offsets divided by the raster tile size in model units. End indices
    // are inclusive, and indices outside the raster grid are skipped.
    int startIX = (int) Math.floor((tileSetStartX - rasterBounds.getLocation().getX()) / raster.getTileWidth());
    int startIY = (int) Math.floor((tileSetStartY - rasterBounds.getLocation().getY()) / raster.getTileHeight());
    double tileSetEndX = tileSetStartX + tileBounds.getWidth();
    double tileSetEndY = tileSetStartY + tileBounds.getHeight();
    int endIX = (int) Math.floor((tileSetEndX - rasterBounds.getLocation().getX()) / raster.getTileWidth());
    int endIY = (int) Math.floor((tileSetEndY - rasterBounds.getLocation().getY()) / raster.getTileHeight());
    double rasterTileWidth = raster.getTileWidth();
    double rasterTileHeight = raster.getTileHeight();
    for (int xx = startIX; xx <= endIX; xx++) {
      if (xx >= 0 && xx < raster.getTileColumnCount()) {
        for (int yy = startIY; yy <= endIY; yy++) {
          if (yy >= 0 && yy < raster.getTileRowCount()) {
            double coverage = tileCoverageCache[yy * raster.getTileColumnCount() + xx];
            if (Double.isNaN(coverage)) {
              ILcdTile rasterTile = raster.retrieveTile(yy, xx);
              // Samples of the tile divided by its area in model units, which makes it comparable
              // with levelScales.
              coverage = rasterTile.getWidth() * rasterTile.getHeight() /
                         (rasterTileWidth * rasterTileHeight);
              tileCoverageCache[yy * raster.getTileColumnCount() + xx] = coverage;
            }

            // levelScales[level - 1] is the parent level's density, which is why level 0 is
            // handled first.
            if (coverage > levelScales[level - 1]) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Bilinear interpolation at a target-reference point. The point is mapped into the model
   * reference, expressed as fractions of the raster extent, clamped between the outermost sample
   * centres, and the four surrounding samples are blended. Returns NaN when the point cannot be
   * transformed or lies outside the raster.
   */
  private double interpolateElevation(double x, double y) {
    EditablePoint3D point = createPoint(targetReference);
    point.move2D(x, y);
    EditablePoint3D t;
    try {
      t = transformPoint(point);
    } catch (OutOfBoundsException e) {
      return Double.NaN;
    }
    double px = t.getX() - rasterBounds.getLocation().getX();
    double py = t.getY() - rasterBounds.getLocation().getY();

    if (px < 0) {
      px = t.getX() - (maxCorner.getX() - rasterBounds.getWidth());
    }
    
    double xr = px / rasterBounds.getWidth();
    double yr = py / rasterBounds.getHeight();
   
    if (xr < 0 || xr > 1 || yr < 0 || yr > 1) {
      return Double.NaN;
    }

    int tileRowCount = raster.getTileRowCount();
    int tileColumnCount = raster.getTileColumnCount();
    double tileWidth = raster.getTileWidth();
    double tileHeight = raster.getTileHeight();

    int column = (int) (px / tileWidth);
    // Tile rows count from the top, so the row is flipped against the upward offset py.
    int row = tileRowCount - 1 - (int) (py / tileHeight);
    column = Math.min(Math.max(column, 0), tileColumnCount - 1);
    row = Math.min(Math.max(row, 0), tileRowCount - 1);

    ILcdTile rasterTile = raster.retrieveTile(row, column);

    // Whole-raster sample counts, taking every tile to have this tile's sample size.
    int rasterWidth = rasterTile.getWidth() * tileColumnCount;
    int rasterHeight = rasterTile.getHeight() * tileRowCount;
    int rasterTileWidth = rasterTile.getWidth();
    int rasterTileHeight = rasterTile.getHeight();
    // Model units per sample.
    double deltaX = tileWidth / rasterTileWidth;
    double deltaY = tileHeight / rasterTileHeight;

    // Half a sample plus EPSILON. Clamping then keeps minx and maxx within 0..rasterWidth - 1. For
    // rasterWidth 100, xc stays within about 0.501..99.499, so minx stays within 0..98.
    double minf = EPSILON  + (1.0 / (2.0 * rasterWidth));
    double ming = EPSILON  + (1.0 / (2.0 * rasterHeight));

    xr = Math.min(Math.max(xr, minf), 1.0 - minf);
    yr = Math.min(Math.max(yr, ming), 1.0 - ming);
    double xc = xr < 1.0 ? xr * (rasterWidth) : (rasterWidth - 1.0);
    double yc = yr < 1.0 ? yr * (rasterHeight) : (rasterHeight - 1.0);

    int minx = (int) (xc - 0.5);
    int miny = (int) (yc - 0.5);
    int maxx = minx + 1;
    int maxy = miny + 1;

    // Offsets from the lower sample centre, each in [0, 1).
    double dx = xc - 0.5 - minx;
    double dy = yc - 0.5 - miny;

    // Sample centres converted back to model offsets from the raster origin.
    double v1 = readElevation((minx + 0.5) * deltaX, (miny + 0.5) * deltaY);
    double v2 = readElevation((maxx + 0.5) * deltaX, (miny + 0.5) * deltaY);
    double v3 = readElevation((maxx + 0.5) * deltaX, (maxy + 0.5) * deltaY);
    double v4 = readElevation((minx + 0.5) * deltaX, (maxy + 0.5) * deltaY);

    double w1 = (1 - dx) * (1 - dy);
    double w2 = dx * (1 - dy);
    double w3 = dx * dy;
    double w4 = (1 - dx) * dy;

    // A NaN sample drops out: its weight leaves the normalization and its value becomes 0. With dx
    // = dy = 0.5 and only v2 NaN, each weight is 0.25 and the result is the mean of v1, v3 and v4.
    double totalNormalization = 1.0;
    int counter = 4;

    if (Double.isNaN(v1)) {
      counter--;
      totalNormalization -= w1;
      v1 = 0.0;
    }
    if (Double.isNaN(v2)) {
      counter--;
      totalNormalization -= w2;
      v2 = 0.0;
    }
    if (Double.isNaN(v3)) {
      counter--;
      totalNormalization -= w3;
      v3 = 0.0;
    }
    if (Double.isNaN(v4)) {
      counter--;
      // counter reaches 0 only when all four samples were NaN.
      if(counter != 0) {
        totalNormalization -= w4;
        v4 = 0.0;
      } else {
        return Double.NaN;
      }
    }

    if (counter == 4) {
      return w1 * v1 + w2 * v2 + w4 * v4 + w3 * v3;
    } else {
      return (w1 * v1 + w2 * v2 + w4 * v4 + w3 * v3) / totalNormalization;
    }
  }

   /**
    * Reads the raster at a model offset from the raster origin. Values outside -20000..20000, or
    * equal to the raster's default value, become NaN.
    */
   private double readElevation(double x, double y) {
    double z = Double.NaN;
    //Add the raster offset
    x += rasterBounds.getLocation().getX();
    y += rasterBounds.getLocation().getY();
    int value = raster.retrieveValue(x, y);
    // sign-extend narrow sample types
    switch (raster.getType()) {
      case 1: value = (short) value;
        break;
      case 0: value = (byte) value;
    }
    if (value <= 20000 && value >= -20000 && value != raster.getDefaultValue()) {
      z = value;
    }

    return z;
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int index) {
    return getCoverage(index);
  }
}
