/*
 * Answers elevation queries against the terrain tiles that a tile painter fetched for one layer
 * view and tile set. Each query takes the tile list from a cache filled on first use, converts the
 * point into the model reference, locates its cell at the finest level, and uses the deepest
 * loaded tile covering that cell. The elevation then comes either from a vertical ray cast against
 * the tile's indexed triangles or from barycentric interpolation over the tile's regular vertex
 * grid. The min, max and average summaries use only tiles within three levels of the deepest
 * loaded one. clearCache drops the list, so the next query fetches again.
 */
package com.luciad.internal.view.terrain.cache;

import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tile.TileSet;
import com.luciad.earth.util.ModelElevationProvider;
import com.luciad.internal.earth.math.EarthUtil;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.geometry.TileIntersection;
import com.luciad.internal.lightspeed.view.geometry.TileRayIntersector;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTile;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainVertexData;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.util.MathUtil;
import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.internal.view.impl.support.ElevationConverter;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.terrain.draping.TileLayerPainter;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

/**
 * <p>
 * The model elevation provider which takes a layer view into consideration when calculating the elevation.
 * </p>
 */
public class ViewDependentElevationProvider extends ModelElevationProvider {

  private final TileLayerPainter elevationSource;
  private final TileSet tileSet;
  private final ILcdBounds bounds;
  /**
   * Copied from the tile set at construction; getElevation shifts the root counts left by a level
   * to get the grid size at that level.
   */
  private final int levelCount;
  private final long rootColumnCount;
  private final long rootRowCount;
  /**
   * The context the model reference and transformations are read from at construction; the
   * deprecated getElevation also derives its query context from it.
   */
  private final TLspContext layerView;

  private final ILcdGeoReference modelReference;
  private final ILcdModelXYZWorldTransformation modelToWorldTransformer;
  private final ILcdXYZWorldReference worldReference;

  /**
   * In getElevation, true interpolates per-vertex elevations, and false interpolates the position
   * first or uses the ray distance.
   */
  private boolean precise;
  /**
   * Tile list from the first getTiles call; later calls return it whatever context they pass,
   * until clearCache sets it to null.
   */
  private List<TLcdEarthTile> cachedTiles;

  /**
   * Creates a new provider.
   *
   * @param elevationSource The elevation source.
   * @param tileSet         The tileset that defines the level structure for the elevation source.
   * @param layerView       The layer view for which elevation is fetched.
   */
  public ViewDependentElevationProvider(TileLayerPainter elevationSource, TileSet tileSet, TLspContext layerView) {
    this(elevationSource, tileSet, true, layerView);
  }

  /**
   * Creates a new provider.
   *
   * @param elevationSource The elevation source.
   * @param tileSet         The tileset that defines the level structure for the elevation source.
   * @param precise         If <code>true</code>, then a more precise method will be used to calculate the elevation.
   * @param layerView       The layer view for which elevation is fetched.
   */
  public ViewDependentElevationProvider(TileLayerPainter elevationSource, TileSet tileSet, boolean precise, TLspContext layerView) {
    // Rejects null inputs up front, including a context without a view or layer, since the fields
    // below are read from them.
    if (elevationSource == null || tileSet == null || layerView == null || layerView.getView() == null || layerView.getLayer() == null) {
      throw new NullPointerException("Arguments for view dependent elevation provider should not be null.");
    }
    this.elevationSource = elevationSource;
    this.tileSet = tileSet;
    this.layerView = layerView;
    this.precise = precise;

    this.bounds = this.tileSet.getBounds();
    this.levelCount = this.tileSet.getLevelCount();
    this.rootColumnCount = this.tileSet.getTileColumnCount(0);
    this.rootRowCount = this.tileSet.getTileRowCount(0);
    // The cast requires the layer's model reference to be a geo reference; any other type raises
    // ClassCastException.
    this.modelReference = (ILcdGeoReference) this.layerView.getModelReference();
    this.modelToWorldTransformer = this.layerView.getModelXYZWorldTransformation();
    this.worldReference = this.layerView.getXYZWorldReference();
  }

  /**
   * Creates a clone of this provider, but with another precision.
   *
   * @param other     The original provider.
   * @param precise   The new requested precision.
   */
  private ViewDependentElevationProvider(ViewDependentElevationProvider other, boolean precise) {
    this.elevationSource = other.elevationSource;
    this.tileSet = other.tileSet;
    // The clone gets a fresh context built by AsyncLayerContext from the original layer and view,
    // and reads its transformation and world reference from that context rather than copying them.
    this.layerView = AsyncLayerContext.forLayerView(other.layerView.getLayer(), other.layerView.getView());
    this.precise = precise;

    this.bounds = other.bounds;
    this.levelCount = other.levelCount;
    this.rootColumnCount = other.rootColumnCount;
    this.rootRowCount = other.rootRowCount;
    this.modelReference = other.modelReference;
    this.modelToWorldTransformer = layerView.getModelXYZWorldTransformation();
    this.worldReference = layerView.getXYZWorldReference();

    // Fill the tile cache right away
    getTiles(layerView);
  }

  /**
   * @return A clone of this provider, using the same settings.
   */
  public ViewDependentElevationProvider withSameSettings() {
    // The clone keeps its own tile cache, filled by its constructor, so clearing one provider does
    // not affect the other.
    return new ViewDependentElevationProvider(this, precise);
  }

  /**
   * Creates the required transformation to transform points from the given target reference to this
   * reference. If both references are equal, <code>null</code> is returned.
   */
  private TLcdGeoReference2GeoReference createTransformation(ILcdGeoReference targetReference) {
    // Returning null lets getElevation skip point conversion when the query already uses the model
    // reference.
    if (ReferenceUtil.areEqual(modelReference, targetReference)) {
      //no need to transform!
      return null;
    } else {
      return new TLcdGeoReference2GeoReference(targetReference, modelReference);
    }
  }

  /**
   * @return <code>true</code> if a more precise method will be used to interpolate elevation values.
   */
  public boolean isPrecise() {
    return precise;
  }

  public ILcdGeoReference getModelReference() {
    return modelReference;
  }

  public double getMaxElevation(TLspContext layerViewRef) {
    List<TLcdEarthTile> tiles = getTiles(layerViewRef);
    if (tiles == null || tiles.isEmpty()) {
      return Double.NaN;
    }
    // Select the max level loaded for this tile set.
    int maxLevelLoaded = 0;
    for (int i = 0; i < tiles.size(); i++) {
      maxLevelLoaded = Math.max(maxLevelLoaded, tiles.get(i).getLevel());
    }
    // Go through the most detail levels that are loaded.
    double mostPreciseTileMax = -Double.MAX_VALUE; // This is the max for the most detailed level
    boolean hasElevationData = false;
    for (int i = 0; i < tiles.size(); i++) {
      TLcdEarthTile tile = tiles.get(i);
      // Only tiles at most three levels coarser than the deepest loaded tile count; with a deepest
      // level of 7, levels 4 to 7 are used.
      if (tile.getLevel() >= maxLevelLoaded - 3) {
        double availableMax = ((TerrainTile) tile.getData()).getVertexData().getLayout().getHeightValue();
        if (!Double.isNaN(availableMax)) {
          mostPreciseTileMax = Math.max(mostPreciseTileMax, availableMax);
          hasElevationData = true;
        }
      }
    }
    // hasElevationData tells a real result apart from the -Double.MAX_VALUE seed when every height
    // is NaN.
    return hasElevationData ? mostPreciseTileMax : Double.NaN;
  }

  public double getMinElevation(TLspContext layerViewRef) {
    List<TLcdEarthTile> tiles = getTiles(layerViewRef);
    if (tiles == null || tiles.isEmpty()) {
      return Double.NaN;
    }
    // Select the max level loaded for this tile set.
    int maxLevelLoaded = 0;
    for (int i = 0; i < tiles.size(); i++) {
      maxLevelLoaded = Math.max(maxLevelLoaded, tiles.get(i).getLevel());
    }
    // Go through the most detail levels that are loaded.
    double mostPreciseTileMin = Double.MAX_VALUE; // This is the min for the most detailed level
    boolean hasElevationData = false;
    for (int i = 0; i < tiles.size(); i++) {
      TLcdEarthTile tile = tiles.get(i);
      if (tile.getLevel() >= maxLevelLoaded - 3) {
        double availableMin = ((TerrainTile) tile.getData()).getVertexData().getLayout().getHeightValue();
        if (!Double.isNaN(availableMin)) {
          mostPreciseTileMin = Math.min(mostPreciseTileMin, availableMin);
          hasElevationData = true;
        }
      }
    }
    return hasElevationData ? mostPreciseTileMin : Double.NaN;
  }

  public double getAverageElevation(TLspContext layerViewRef) {
    List<TLcdEarthTile> tiles = getTiles(layerViewRef);
    if (tiles == null || tiles.isEmpty()) {
      return Double.NaN;
    }
    // Select the max level loaded for this tile set.
    int maxLevelLoaded = 0;
    for (int i = 0; i < tiles.size(); i++) {
      maxLevelLoaded = Math.max(maxLevelLoaded, tiles.get(i).getLevel());
    }
    // Go through the most detail levels that are loaded.
    double totalElevation = 0.0; // This is the sum for the most detailed levels
    int elevationTileCount = 0;
    for (int i = 0; i < tiles.size(); i++) {
      TLcdEarthTile tile = tiles.get(i);
      if (tile.getLevel() >= maxLevelLoaded - 3) {
        double availableElevation = ((TerrainTile) tile.getData()).getVertexData().getLayout().getHeightValue();
        if (!Double.isNaN(availableElevation)) {
          totalElevation += availableElevation;
          elevationTileCount++;
        }
      }
    }
    // When no tile qualifies, 0.0 / 0 yields NaN, matching the other two summaries.
    return totalElevation / elevationTileCount;
  }

  @Override
  @Deprecated
  public double getElevation(ILcdPoint point, ILcdGeoReference reference) {
    // Tiles are selected with a context derived from the stored layer view, not from the caller.
    return getElevation(point, reference, ViewScaleUtils.getViewSpaceReference(layerView));
  }

  /**
   * Returns the elevation at the given point.
   *
   * @param pPoint                    The point at which we want the elevation.
   * @param pReference                The reference in which we expect the elevation.
   * @param queryDependentLayerViewRef the layerViewRef that is used for determining the tiles step in the terrain
   */
  public double getElevation(ILcdPoint pPoint, ILcdGeoReference pReference, TLspContext queryDependentLayerViewRef) {
    // Try to get the best grid for this layer view
    List<TLcdEarthTile> tiles = getTiles(queryDependentLayerViewRef);
    if (tiles == null || tiles.isEmpty()) {
      return Double.NaN;
    }

    TLcdGeoReference2GeoReference transformation = createTransformation(pReference);

    // Point in the model reference
    double px;
    double py;
    if (transformation != null) {
      try {
        TLcdXYZPoint p = new TLcdXYZPoint();
        transformation.sourcePoint2destinationSFCT(pPoint, p);
        px = p.getX();
        py = p.getY();
      } catch (TLcdOutOfBoundsException e) {
        // Points the transformation cannot map have no elevation.
        return Double.NaN;
      }
    } else {
      px = pPoint.getX();
      py = pPoint.getY();
    }

    // Points outside the tile set bounds return NaN before any grid lookup.
    if (!bounds.contains2D(px, py)) {
      return Double.NaN;
    }

    double distX = px - bounds.getLocation().getX();
    double distY = py - bounds.getLocation().getY();
    double offsetX = distX / bounds.getWidth();
    double offsetY = distY / bounds.getHeight();

    // The lookup targets the finest level; findTile falls back to the deepest loaded tile that
    // covers the cell.
    int columnLevel = levelCount - 1;

    // Locate the tile in the grid
    long columnCount = rootColumnCount << columnLevel;
    long rowCount = rootRowCount << columnLevel;
    // For example, rootColumnCount 2 and levelCount 4 give 16 columns at level 3, and offsetX 0.5
    // maps to column 8.
    long column = (int) (columnCount * offsetX);
    long row = (int) (rowCount * offsetY);

    // Clamping keeps points on the far edge of the bounds inside the grid: offsetX 1.0 gives
    // column 16, which is clamped to 15.
    column = Math.min(Math.max(column, 0), columnCount - 1);
    row = Math.min(Math.max(row, 0), rowCount - 1);

    TLcdEarthTile entry = findTile(columnLevel, column, row, tiles);
    if (entry == null) {
      return Double.NaN;
    }

    TerrainVertexData vertexData = ((TerrainTile) entry.getData()).getVertexData();
    // When isReady() returns false, the elevation comes from a ray cast through the tile's indexed
    // triangles instead of the grid lookup below.
    if (!vertexData.isReady()) {
      ILcdGeoReference entryReference = entry.getGeoReference();
      try {
        // Intersect a vertical ray with the tile's triangles
        if (modelReference instanceof ILcdGeodeticReference || modelReference instanceof ILcdGridReference) {
          // The ray is built only for geodetic or grid model references; for any other model
          // reference the result is NaN.
          TLcdGeoReference2GeoReference modelToPixel = new TLcdGeoReference2GeoReference(entryReference, modelReference);
          Point3D origin = new Point3D();
          // origin is the query point at height zero in the tile's reference; vector is the step
          // from it to the point at height -1 / modelUnit, so it points down.
          modelToPixel.destinationPoint2sourceSFCT(new TLcdXYZPoint(px, py, 0), origin);
          Point3D vector = new Point3D();
          double modelUnit = EarthUtil.getUnitOfMeasure(modelToPixel.getDestinationReference());
          modelToPixel.destinationPoint2sourceSFCT(new TLcdXYZPoint(px, py, -1 / modelUnit), vector);
          vector.sub(origin);

          TileRayIntersector tri = new TileRayIntersector();
          TileIntersection ti = new TileIntersection();
          // The full double range accepts a hit at any distance along the ray.
          boolean intersects = tri.intersect(origin, vector, -Double.MAX_VALUE, Double.MAX_VALUE, entry, vertexData, 1.0, precise, entryReference, ti);
          if (intersects) {
            if (precise) {
              TLcdXYZPoint p0 = new TLcdXYZPoint();
              TLcdXYZPoint p1 = new TLcdXYZPoint();
              TLcdXYZPoint p2 = new TLcdXYZPoint();
              int vertexIndexOffset = 0;
              int triangleSize = 3;
              // Triangle corners are looked up through the index buffer, three indices per
              // triangle.
              readVertexByIndex(vertexData, ti.triangleIndex * triangleSize + 0 + vertexIndexOffset, p0);
              readVertexByIndex(vertexData, ti.triangleIndex * triangleSize + 1 + vertexIndexOffset, p1);
              readVertexByIndex(vertexData, ti.triangleIndex * triangleSize + 2 + vertexIndexOffset, p2);

              double localB = ti.weightB;
              double localC = ti.weightC;
              // Barycentric weights sum to one, so the first weight is derived from the two the
              // intersector returns.
              double localA = 1 - localB - localC;
              return interpolateElevation(vertexData, p0, p1, p2, localA, localB, localC);
            } else {
              // Without precision, the negated hit distance along the downward ray from height
              // zero is returned as the result.
              return -ti.distance;
            }
          } else {
            return Double.NaN;
          }
        } else {
          return Double.NaN;
        }
      } catch (TLcdOutOfBoundsException e) {
        return Double.NaN;
      }
    }

    int width = vertexData.getTileWidth();
    // Tile size at the entry's level, which can be coarser than the target level; tileX and tileY
    // are its offset from the bounds origin, in the same units as distX and distY.
    double tileWidth = bounds.getWidth() / (rootColumnCount << entry.getLevel());
    double tileHeight = bounds.getHeight() / (rootRowCount << entry.getLevel());
    double tileX = entry.getTileX() * tileWidth;
    double tileY = entry.getTileY() * tileHeight;

    // xf and yf are fractional grid positions inside the tile, clamped to 0..width-1; the same
    // width is used for both axes.
    double xf = MathUtil.clamp((width - 1) * ((distX - tileX) / tileWidth), 0.0, width - 1);
    double yf = MathUtil.clamp((width - 1) * ((distY - tileY) / tileHeight), 0.0, width - 1);

    // For example, width 33, xf 10.25 and yf 4.5 give a0 10, a1 11, b0 4, b1 5, u 0.25 and v 0.5.
    int a0 = (int) xf;
    int b0 = (int) yf;
    // a1 and b1 stop at the last column and row, so a point on the tile's far edge uses a
    // collapsed cell.
    int a1 = Math.min(width - 1, a0 + 1);
    int b1 = Math.min(width - 1, b0 + 1);

    double u = xf - a0;
    // v is measured from row b1, so it is 0 on row b1 and 1 on row b0.
    double v = b1 - yf;

    // Read the 3 points of triangle
    TLcdXYZPoint p00 = new TLcdXYZPoint();
    TLcdXYZPoint p01 = new TLcdXYZPoint();
    TLcdXYZPoint p10 = new TLcdXYZPoint();
    boolean hasData = false;
    // u + v below 1 selects the triangle whose corner is at (a0, b1); in the example, 0.75 selects
    // it with weights 0.25, 0.25 and 0.5. Otherwise the opposite triangle, cornered at (a1, b0),
    // is used with u and v mirrored.
    if (u + v < 1.0) {
      hasData = true;
      hasData &= readVertex(vertexData, a0, b1, p00);
      hasData &= readVertex(vertexData, a1, b1, p01);
      hasData &= readVertex(vertexData, a0, b0, p10);
    } else {
      hasData = true;
      u = 1.0 - u;
      v = 1.0 - v;
      hasData &= readVertex(vertexData, a1, b0, p00);
      hasData &= readVertex(vertexData, a0, b0, p01);
      hasData &= readVertex(vertexData, a1, b1, p10);
    }

    double localA = 1.0 - u - v;
    // In precise mode, any corner whose level readVertex reports as missing makes the result NaN;
    // the non-precise path interpolates regardless.
    if (precise && !hasData) {
      return Double.NaN;
    }
    if (precise) {
      return interpolateElevation(vertexData, p00, p01, p10, localA, u, v);
    }

    // Interpolate z-value.
    TLcdXYZPoint p = new TLcdXYZPoint();
    // The non-precise path interpolates the position first and converts it to an elevation once.
    p.move3D(
        localA * p00.getX() + u * p01.getX() + v * p10.getX(),
        localA * p00.getY() + u * p01.getY() + v * p10.getY(),
        localA * p00.getZ() + u * p01.getZ() + v * p10.getZ()
    );

    // The vertex offset is added to the interpolated position before conversion, as
    // interpolateElevation does for each corner.
    ILcdPoint offset = vertexData.getOffset();
    if (offset != null) {
      p.translate3D(offset.getX(), offset.getY(), offset.getZ());
    }

    // Geocentric tiles convert the position directly; other tiles map it from world to model
    // coordinates and take Z.
    if (entry.getGeoReference() instanceof ILcdGeocentricReference) {
      return ElevationConverter.convert(p, (ILcdGeocentricReference) (entry.getGeoReference()));
    } else {
      try {
        TLcdXYZPoint point = new TLcdXYZPoint();
        modelToWorldTransformer.worldPoint2modelSFCT(p, point);
        return point.getZ();
      } catch (TLcdOutOfBoundsException e) {
        return Double.NaN;
      }
    }
  }

  /**
   * Clear the cache
   */
  public void clearCache() {
    // The next getTiles call fetches again from the elevation source.
    this.cachedTiles = null;
  }

  private List<TLcdEarthTile> getTiles(TLspContext layerView) {
    if (cachedTiles == null) {
      // The context passed by the first caller decides which tiles are fetched and kept.
      this.cachedTiles = this.elevationSource.fetchTiles(tileSet, layerView, false, null);
    }
    return cachedTiles;
  }

  private double interpolateElevation(TerrainVertexData vertexData, TLcdXYZPoint p00, TLcdXYZPoint p01, TLcdXYZPoint p10, double localA, double u, double v) {
    ILcdPoint offset = vertexData.getOffset();
    if (offset != null) {
      double offsetX = offset.getX();
      double offsetY = offset.getY();
      double offsetZ = offset.getZ();
      p00.translate3D(offsetX, offsetY, offsetZ);
      p01.translate3D(offsetX, offsetY, offsetZ);
      p10.translate3D(offsetX, offsetY, offsetZ);
    }

    // Each corner is converted to an elevation before weighting, unlike the non-precise path,
    // which converts the weighted position.
    return toElevation(p00) * localA + toElevation(p01) * u + toElevation(p10) * v;
  }

  private double toElevation(ILcdPoint p00) {
    // Uses the world reference read from the context, not the tile's reference that the
    // non-precise path checks.
    if (worldReference instanceof ILcdGeocentricReference) {
      return ElevationConverter.convert(p00, ((ILcdGeocentricReference) worldReference));
    } else {
      return p00.getZ();
    }
  }

  private static boolean readVertex(TerrainVertexData vertexData, int a1, int b1, TLcdXYZPoint destination) {
    // Grid vertices are stored row by row, so (a, b) maps to index a + b * tileWidth.
    return readVertexData(vertexData, a1 + b1 * vertexData.getTileWidth(), destination);
  }

  private static boolean readVertexByIndex(TerrainVertexData vertexData, int index, TLcdXYZPoint destination) {
    IntBuffer indexBuffer = vertexData.getCurrentBuffer().getIndexBuffers()[0];
    // The index is relative to the index buffer's current position; the absolute get leaves that
    // position unchanged.
    return readVertexData(vertexData, indexBuffer.get(indexBuffer.position() + index), destination);
  }

  private static boolean readVertexData(TerrainVertexData vertexData, int index, TLcdXYZPoint destination) {
    FloatBuffer buffer = vertexData.getBuffer();
    ILspVertexAttribute positionAttribute = vertexData.getPositionAttribute();
    // The attribute offset and stride are in bytes and are divided by 4 to index floats; with
    // offset 0 and stride 24, vertex 5 starts at float 30.
    int position = (positionAttribute.getOffset() / 4) + (positionAttribute.getStride() * index / 4);
    destination.move3D(buffer.get(position), buffer.get(position + 1), buffer.get(position + 2));
    // The coordinates are written even when the result is false; the return value only reports
    // hasLevel for that index.
    return vertexData.hasLevel(index);
  }

  /**
   * A tile matches when the target column and row, shifted right by the level difference, equal
   * its coordinates; for target level 5, column 37 and a level-3 tile, 37 >> 2 = 9 must equal its
   * X. The deepest match is kept, an exact-level match returns at once, and null means no tile
   * covers the cell.
   */
  private static TLcdEarthTile findTile(int level, long x, long y, List<TLcdEarthTile> tiles) {
    int maxLevel = -1;
    TLcdEarthTile bestEntry = null;
    for (int i = 0; i < tiles.size(); i++) {
      TLcdEarthTile entry = tiles.get(i);
      int diff = level - entry.getLevel();
      if (entry.getLevel() > maxLevel &&
          (x >> diff) == entry.getTileX() &&
          (y >> diff) == entry.getTileY()) {
        bestEntry = entry;
        maxLevel = bestEntry.getLevel();
        if (maxLevel == level) {
          return bestEntry;
        }
      }
    }
    return bestEntry;
  }
}
