package com.luciad.internal.view.lightspeed.painter.earth.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.lightspeed.view.geometry.RayIntersectionUtil;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainVertexArray;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTileResource;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.TLinMath;
import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.painter.earth.draping.EarthDrapingRasterPainter;
import com.luciad.internal.view.lightspeed.util.TLinAltitudeExaggerationUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

import org.hiranabe.vecmath.Tuple3d;

/**
 * <p>A elevation provider for a specific layer. This elevation provider computes elevations using
 * the textured terrain mesh.
 * Note that the elevations are only valid for data in the area of the tile set.</p>
 */
public class TerrainPainterElevationProvider extends ALcdEarthTerrainElevationProvider {

  private final EarthDrapingRasterPainter terrainPainter;
  private final TLspContext context;
  private final ILcdEarthTileSet tileSet;
  private final ILcdBounds bounds;
  private final int levelCount;
  private final long columnCount;
  private final long rowCount;
  private final ILcdGeoReference preferredReference;
  private final ILcdModelXYZWorldTransformation modelXYZWorldTransformation;
  private final ILcdXYZWorldReference xyzWorldReference;

  private boolean validHeightsOnly;

  private List<ALcdEarthTile> tiles;

  /**
   * Creates a terrain painter elevation provider for a given tile set.
   * @param aTerrainPainter The terrain painter that is used to prepare tiles, and upload data.
   * @param aTileSet The tile set that is used for the elevation calculations.
   * @param aContext The GL context that is used to upload data, and prepare tiles.
   */
  public TerrainPainterElevationProvider(EarthDrapingRasterPainter aTerrainPainter, ILcdEarthTileSet aTileSet, TLspContext aContext) {
    // Assume that only tile data is taken into account when determining the heights.
    // The base terrain height is ignored
    this(aTerrainPainter, aTileSet, true, aContext);
  }

  /**
   * Creates a terrain painter elevation provider for a given tile set.
   * @param aTerrainPainter The terrain painter that is used to prepare tiles, and upload data.
   * @param aTileSet The tile set that is used for the elevation calculations.
   * @param aValidHeightsOnly <code>true</code> if only vertices for which there is tile data should
   *                          be taken into account, <code>false</code> if all vertices should be taken into account
   * @param aContext The GL context that is used to upload data, and prepare tiles.
   */
  public TerrainPainterElevationProvider(EarthDrapingRasterPainter aTerrainPainter, ILcdEarthTileSet aTileSet, boolean aValidHeightsOnly, TLspContext aContext) {
    // The layer and view are required because the context supplies the model reference and world
    // transformation.
    if (aTerrainPainter == null || aTileSet == null || aContext == null || aContext.getView() == null || aContext.getLayer() == null) {
      throw new NullPointerException("Arguments for view dependent elevation provider should not be null.");
    }

    terrainPainter = aTerrainPainter;
    tileSet = aTileSet;
    context = aContext;
    validHeightsOnly = aValidHeightsOnly;
    bounds = tileSet.getBounds();
    levelCount = tileSet.getLevelCount();
    // Only level 0 counts are stored; deeper levels are derived by shifting.
    columnCount = tileSet.getTileColumnCount(0);
    rowCount = tileSet.getTileRowCount(0);
    preferredReference = (ILcdGeoReference) context.getModelReference();
    modelXYZWorldTransformation = context.getModelXYZWorldTransformation();
    xyzWorldReference = context.getXYZWorldReference();
  }

  private TerrainPainterElevationProvider(TerrainPainterElevationProvider aTerrainPainterElevationProvider, boolean aValidHeightsOnly) {
    terrainPainter = aTerrainPainterElevationProvider.terrainPainter;
    tileSet = aTerrainPainterElevationProvider.tileSet;
    // A copy uses its own asynchronous context for the same layer and view, and preloads its
    // tiles.
    context = TLinAsynchronousContext.get(aTerrainPainterElevationProvider.context.getLayer(), aTerrainPainterElevationProvider.context.getView());
    validHeightsOnly = aValidHeightsOnly;
    bounds = aTerrainPainterElevationProvider.bounds;
    levelCount = aTerrainPainterElevationProvider.levelCount;
    columnCount = aTerrainPainterElevationProvider.columnCount;
    rowCount = aTerrainPainterElevationProvider.rowCount;
    preferredReference = aTerrainPainterElevationProvider.preferredReference;
    modelXYZWorldTransformation = context.getModelXYZWorldTransformation();
    xyzWorldReference = context.getXYZWorldReference();
    getTiles(context);
  }

  public TerrainPainterElevationProvider copy() {
    return new TerrainPainterElevationProvider(this, validHeightsOnly);
  }

  private TLcdGeoReference2GeoReference createTransformation(ILcdGeoReference aPointReference) {
    // A null transformation means point coordinates are used directly as model coordinates.
    if (TLinReferenceUtil.equalForTransformation(preferredReference, aPointReference)) {
      return null;
    }
    return new TLcdGeoReference2GeoReference(aPointReference, preferredReference);
  }

  /**
   * Returns <code>true</code> if only vertices for which there is elevation data are taken into account,
   * <code>false</code> otherwise.
   */
  public boolean isValidHeightsOnly() {
    return validHeightsOnly;
  }

  /**
   * Returns
   *
   * @return the model reference in which this elevation provider returns altitudes.
   */
  public ILcdGeoReference getPreferredReference() {
    return preferredReference;
  }

  /**
   * Approximates the average elevation in the underlying tile set using a number of tile levels.
   * @param aContext The GL context used for preparing the tiles.
   * @return An approximation for the average elevation in the tile set.
   */
  public double getAverageElevation(TLspContext aContext) {
    List<ALcdEarthTile> tiles = getTiles(aContext);
    if (tiles == null || tiles.isEmpty()) {
      return Double.NaN;
    }

    int maxLevel = 0;
    for (int i = 0; i < tiles.size(); i++) {
      maxLevel = Math.max(maxLevel, tiles.get(i).getLevel());
    }
    int numZ = 0;
    double sumZ = 0.0;

    for (int i = 0; i < tiles.size(); i++) {
      ALcdEarthTile tile = tiles.get(i);
      // Only the four deepest levels present are used, to favour detailed tiles.
      if (tile.getLevel() >= maxLevel - 3) {
        TerrainTileResource texturedGeometry = (TerrainTileResource) tile.getData();
        double z = texturedGeometry.getVertexArray().getCompactVertexGrid().getAverageZ();
        if (!Double.isNaN(z)) {
          sumZ += z;
          numZ++;
        }
      }
    }
    // If no tile has a valid average, numZ is 0 and this yields NaN (0 / 0).
    return sumZ / numZ;
  }

  /**
   * Finds the minimum of the average elevations of the tiles in the tile set.
   * @param aContext The context that is used to prepare the terrain.
   * @return the minimum elevation of all tiles
   */
  public double getMinimumElevation(TLspContext aContext) {
    List<ALcdEarthTile> tiles = getTiles(aContext);
    if (tiles == null || tiles.isEmpty()) {
      return Double.NaN;
    }

    int maxLevel = 0;
    for (int i = 0; i < tiles.size(); i++) {
      maxLevel = Math.max(maxLevel, tiles.get(i).getLevel());
    }

    double result = Double.MAX_VALUE;
    boolean valid = false;
    for (int i = 0; i < tiles.size(); i++) {
      ALcdEarthTile tile = tiles.get(i);
      if (tile.getLevel() >= maxLevel - 3) {
        TerrainTileResource texturedGeometry = (TerrainTileResource) tile.getData();
        double z = texturedGeometry.getVertexArray().getCompactVertexGrid().getAverageZ();
        if (!Double.isNaN(z)) {
          result = Math.min(result, z);
          valid = true;
        }
      }
    }
    // We must return NaN if the terrain was null, illegal or blank and certainly not leave the MAX_VALUE untouched
    return valid ? result : Double.NaN;
  }

  /**
   * Finds the maximum of the average elevations of the tiles in the tile set.
   * @param aContext The context that is used to prepare the terrain.
   * @return the maximum elevation of all tiles
   */
  public double getMaximumElevation(TLspContext aContext) {
    List<ALcdEarthTile> tiles = getTiles(aContext);
    if (tiles == null || tiles.isEmpty()) {
      return Double.NaN;
    }

    int maxLevel = 0;
    for (int i = 0; i < tiles.size(); i++) {
      maxLevel = Math.max(maxLevel, tiles.get(i).getLevel());
    }

    double result = -Double.MAX_VALUE;
    boolean valid = false;

    for (int i = 0; i < tiles.size(); i++) {
      ALcdEarthTile tile = tiles.get(i);
      if (tile.getLevel() >= maxLevel - 3) {
        TerrainTileResource texturedGeometry = (TerrainTileResource) tile.getData();
        double z = texturedGeometry.getVertexArray().getCompactVertexGrid().getAverageZ();
        if (!Double.isNaN(z)) {
          result = Math.max(result, z);
          valid = true;
        }
      }
    }
    // We must return NaN if the terrain was null, illegal or blank and certainly not leave the -MAX_VALUE untouched
    return valid ? result : Double.NaN;
  }

  /**
   * Retrieves elevation using the layer and view of the context of this elevation provider.
   */
  @Override
  @Deprecated
  public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aPointReference) {
    return computeElevationAt(aPoint, aPointReference, context);
  }

  /**
   * Retrieves elevation using the visible layer, and view in aContext.
   */
  public double computeElevationAt(ILcdPoint aPoint, ILcdGeoReference aPointReference, TLspContext aContext) {
    List<ALcdEarthTile> tiles = getTiles(aContext);
    if (tiles == null || tiles.isEmpty()) {
      return Double.NaN;
    }

    // Transform the point from the point reference to the model reference
    TLcdGeoReference2GeoReference g2g = createTransformation(aPointReference);
    double modelX;
    double modelY;

    try {
      if (g2g != null) {
        TLcdXYZPoint xyzPt = new TLcdXYZPoint();
        g2g.sourcePoint2destinationSFCT(aPoint, xyzPt);
        modelX = xyzPt.getX();
        modelY = xyzPt.getY();
      } else {
        modelX = aPoint.getX();
        modelY = aPoint.getY();
      }
    } catch (TLcdOutOfBoundsException e) {
      return Double.NaN;
    }

    if (!bounds.contains2D(modelX, modelY)) {
      // Point isn't within the tile set, no elevations will be found
      return Double.NaN;
    }

    // Compute coordinates within the tile set
    // Move to relative coordinates
    double relX = modelX - bounds.getLocation().getX();
    double relY = modelY - bounds.getLocation().getY();

    // Scale to a normalized coordinate
    double normalizedX = relX / bounds.getWidth();
    double normalizedY = relY / bounds.getHeight();

    // Compute the tile positions at the deepest level
    int maxLevel = levelCount - 1;
    // Tile counts double per level, so level 0 counts are shifted by the deepest level. For
    // example, 2 columns and 4 levels give 2 << 3 = 16 columns.
    long nCols = columnCount << maxLevel;
    long nRows = rowCount << maxLevel;

    // Clamping keeps a point on the max edge of the bounds inside the grid. A normalizedX of 1.0
    // would otherwise yield nCols, one past the last tile.
    long tileX = Math.min(Math.max((int) (nCols * normalizedX), 0), nCols - 1);
    long tileY = Math.min(Math.max((int) (nRows * normalizedY), 0), nRows - 1);

    // Falls back to the deepest loaded ancestor when the deepest-level tile is not active.
    ALcdEarthTile tile = findTile(maxLevel, tileX, tileY, tiles);
    if (tile == null) {
      return Double.NaN;
    }

    TerrainTileResource texturedVertexArray = (TerrainTileResource) tile.getData();
    TerrainVertexArray vertexArray = texturedVertexArray.getVertexArray();

    // Meshes that are not grid based cannot be indexed by row and column. The elevation is found
    // by casting a vertical ray through the triangles instead.
    if (!vertexArray.isGridBased()) {
      ILcdGeoReference tileReference = tile.getGeoReference();
      try {
        if (!(preferredReference instanceof ILcdGridReference) && !(preferredReference instanceof ILcdGeodeticReference)) {
          return Double.NaN;
        }
        TLcdGeoReference2GeoReference tileToModelTransfo =
            new TLcdGeoReference2GeoReference(tileReference, preferredReference);

        TLinVector3d worldOrigin = new TLinVector3d();
        // The ray origin is the model point at height 0, expressed in the tile reference.
        tileToModelTransfo.destinationPoint2sourceSFCT(new TLcdXYZPoint(modelX, modelY, 0), worldOrigin);
        TLinVector3d worldDirection = new TLinVector3d();
        double uom = TLinEarthTileSetUtil.getUnitOfMeasure(tileToModelTransfo.getDestinationReference());
        // A second point one unit below the origin gives the downward ray direction. The unit is
        // scaled by the reference's unit of measure, so 1 / uom is one metre when uom is metres
        // per unit.
        tileToModelTransfo.destinationPoint2sourceSFCT(new TLcdXYZPoint(modelX, modelY, -1.0 / uom), worldDirection);
        worldDirection.sub((Tuple3d) worldOrigin);

        RayIntersectionUtil intersectionUtil = new RayIntersectionUtil();
        RayIntersectionUtil.Result result = new RayIntersectionUtil.Result();
        if (!intersectionUtil.intersect(worldOrigin, worldDirection, -Double.MAX_VALUE, Double.MAX_VALUE,
                                        tile, vertexArray, 1.0, validHeightsOnly, tileReference, result)) {
          return Double.NaN;
        }

        if (validHeightsOnly) {
          TLcdXYZPoint pA = new TLcdXYZPoint();
          TLcdXYZPoint pB = new TLcdXYZPoint();
          TLcdXYZPoint pC = new TLcdXYZPoint();
          // Each triangle takes three consecutive entries in the index buffer, starting at
          // triangleIndex * 3.
          loadIndexedVertex(vertexArray, result.triangleIndex * 3 + 0, pA);
          loadIndexedVertex(vertexArray, result.triangleIndex * 3 + 1, pB);
          loadIndexedVertex(vertexArray, result.triangleIndex * 3 + 2, pC);

          double beta = result.barycentricBeta;
          double gamma = result.barycentricGamma;
          return interpolateElevation(vertexArray, pA, pB, pC, 1 - beta - gamma, beta, gamma);
        } else {
          // The ray starts at height 0 and points down one unit per step, so the elevation is the
          // negated hit distance.
          return -result.distance;
        }
      } catch (TLcdOutOfBoundsException e) {
        return Double.NaN;
      }
    }

    int tileWidth = vertexArray.getTileWidth();

    // This is the tile size at the found tile's own level, which may be shallower than the deepest
    // level.
    double tileW = bounds.getWidth() / (columnCount << tile.getLevel());
    double tileH = bounds.getHeight() / (rowCount << tile.getLevel());

    double relTileX0 = tile.getTileX() * tileW;
    double relTileY0 = tile.getTileY() * tileH;

    // The relative position of the vertex inside the tile
    double relTileX = TLinMath.clamp((tileWidth - 1) * ((relX - relTileX0) / tileW), 0, tileWidth - 1);
    double relTileY = TLinMath.clamp((tileWidth - 1) * ((relY - relTileY0) / tileH), 0, tileWidth - 1);

    int vertXi0 = (int) relTileX; // The left-most x of the quad in which this point lies
    int vertYi0 = (int) relTileY; // The bottom-most y of the quad in which this point lies
    // On the last row or column, i1 equals i0, so the quad degenerates instead of reading outside
    // the grid.
    int vertXi1 = Math.min(tileWidth - 1, vertXi0 + 1); // The right-most x of the quad in which this point lies
    int vertYi1 = Math.min(tileWidth - 1, vertYi0 + 1); // The top-most y of the quad in which this point lies

    // The position of the point inside the quad
    double beta = (relTileX - vertXi0);
    // Gamma is measured from the top row down, matching the first triangle's vertex layout where
    // pA is at (x0, y1).
    double gamma = (vertYi1 - relTileY);
    TLcdXYZPoint pA = new TLcdXYZPoint();
    TLcdXYZPoint pB = new TLcdXYZPoint();
    TLcdXYZPoint pC = new TLcdXYZPoint();
    boolean elevationValid;
    // The diagonal splits the quad. beta + gamma < 1 means the point lies in the upper-left
    // triangle.
    if (beta + gamma < 1) {
      //          P0 +---+ P1  P0   P0 +
      // tile quad:  |  /     -> vertices: |  /
      //          P2 +     + P1         P2 +---+ P1
      elevationValid = loadGridVertex(vertexArray, vertXi0, vertYi1, pA);
      elevationValid &= loadGridVertex(vertexArray, vertXi1, vertYi1, pB);
      elevationValid &= loadGridVertex(vertexArray, vertXi0, vertYi0, pC);
    } else {
      //          P0 +---+ P1  P1 +---+   P1
      // tile quad:  |  /     -> vertices:     / |
      //          P2 +     + P1         P2 +---+ P0
      beta = 1 - beta;
      gamma = 1 - gamma;
      elevationValid = loadGridVertex(vertexArray, vertXi1, vertYi0, pA);
      elevationValid &= loadGridVertex(vertexArray, vertXi0, vertYi0, pB);
      elevationValid &= loadGridVertex(vertexArray, vertXi1, vertYi1, pC);
    }

    double alpha = 1 - beta - gamma;
    if (validHeightsOnly) {
      if (!elevationValid) {
        return Double.NaN;
      } else {
        return interpolateElevation(vertexArray, pA, pB, pC, alpha, beta, gamma);
      }
    } else {
      // We don't want to discard elevations
      // We need to move the point to a location in world coordinates
      // The coordinate origin of the vertex array presents us a translation that we might need to apply,
      // before we can get the elevation of the point.
      TLcdXYZPoint xyzPt = new TLcdXYZPoint();
      // The point is interpolated in world space before converting it to a height. Averaging
      // heights would differ on a curved geocentric surface.
      xyzPt.move3D(pA.getX() * alpha + pB.getX() * beta + pC.getX() * gamma,
                   pA.getY() * alpha + pB.getY() * beta + pC.getY() * gamma,
                   pA.getZ() * alpha + pB.getZ() * beta + pC.getZ() * gamma);

      ILcdPoint coordinateOrigin = vertexArray.getCoordinateOrigin();
      if (coordinateOrigin != null) {
        // Vertices are stored relative to the coordinate origin. Adding it back yields absolute
        // world coordinates.
        xyzPt.translate3D(coordinateOrigin.getX(), coordinateOrigin.getY(), coordinateOrigin.getZ());
      }

      if (tile.getGeoReference() instanceof ILcdGeocentricReference) {
        return TLinAltitudeExaggerationUtil.getGeocentricElevation(xyzPt, (ILcdGeocentricReference) tile.getGeoReference());
      } else {
        try {
          TLcdLonLatHeightPoint llhPt = new TLcdLonLatHeightPoint();
          modelXYZWorldTransformation.worldPoint2modelSFCT(xyzPt, llhPt);
          return llhPt.getZ();
        } catch (TLcdOutOfBoundsException e) {
          return Double.NaN;
        }
      }
    }
  }

  public void invalidateTiles() {
    tiles = null;
  }

  private List<ALcdEarthTile> getTiles(TLspContext aContext) {
    // Tiles are cached until invalidateTiles is called. Later calls ignore a different context
    // passed in.
    if (tiles == null) {
      tiles = terrainPainter.getActiveTiles(tileSet, aContext, false, null);
    }
    return tiles;
  }

  private double interpolateElevation(TerrainVertexArray aVertexArray, TLcdXYZPoint aPA, TLcdXYZPoint aPB, TLcdXYZPoint aPC,
                                      double aAlpha, double aBeta, double aGamma) {
    // This mutates the passed points by adding the vertex array's origin to each. Callers must
    // pass fresh points.
    ILcdPoint coordinateOrigin = aVertexArray.getCoordinateOrigin();
    if (coordinateOrigin != null) {
      double ox = coordinateOrigin.getX();
      double oy = coordinateOrigin.getY();
      double oz = coordinateOrigin.getZ();

      aPA.translate3D(ox, oy, oz);
      aPB.translate3D(ox, oy, oz);
      aPC.translate3D(ox, oy, oz);
    }

    double hA = getWorldElevation(aPA);
    double hB = getWorldElevation(aPB);
    double hC = getWorldElevation(aPC);

    // The weights sum to 1, so this is a barycentric blend of the three vertex heights.
    return hA * aAlpha + hB * aBeta + hC * aGamma;
  }

  private double getWorldElevation(ILcdPoint aWorldPoint) {
    // In a geocentric world Z is not height, so the height above the ellipsoid is derived from the
    // full position.
    if (xyzWorldReference instanceof ILcdGeocentricReference) {
      return TLinAltitudeExaggerationUtil.getGeocentricElevation(aWorldPoint, (ILcdGeocentricReference) xyzWorldReference);
    } else {
      return aWorldPoint.getZ();
    }
  }

  private static boolean loadGridVertex(TerrainVertexArray aVertexArray, int aX, int aY, TLcdXYZPoint aDst) {
    int vertexIndex = aX + aY * aVertexArray.getTileWidth();
    return loadVertex(aVertexArray, vertexIndex, aDst);
  }

  private static boolean loadIndexedVertex(TerrainVertexArray aVertexArray, int aIndex, TLcdXYZPoint aDst) {
    IntBuffer indices = aVertexArray.getIndices().getData()[0];
    // Indices are read relative to the buffer's current position, leaving the position itself
    // unchanged.
    int vertexIndex = indices.get(indices.position() + aIndex);
    return loadVertex(aVertexArray, vertexIndex, aDst);
  }

  private static boolean loadVertex(TerrainVertexArray aVertexArray, int aVertexIndex, TLcdXYZPoint aDst) {
    FloatBuffer vertices = aVertexArray.getVertexBuffer();
    ILspVertexAttribute vertexAttribute = aVertexArray.getVertexAttribute();

    // Offset and stride are in bytes. Dividing by 4 converts them to float indices; for example,
    // stride 20 and vertex 3 give 15.
    int vertexPosIndex = vertexAttribute.getOffset() / 4 + vertexAttribute.getStride() * aVertexIndex / 4;
    aDst.move3D(vertices.get(vertexPosIndex), vertices.get(vertexPosIndex + 1), vertices.get(vertexPosIndex + 2));

    return aVertexArray.isVertexElevationValid(aVertexIndex);
  }

  /**
   * Returns the deepest tile in the given list that contains the given tile of the deepest level,
   * or <code>null</code> if there is none. The search stops as soon as a tile of the deepest level is found.
   */
  private static ALcdEarthTile findTile(int aMaxLevel, long aTileX, long aTileY, List<ALcdEarthTile> aTiles) {
    int bestLevel = -1;
    ALcdEarthTile bestTile = null;
    for (int i = 0; i < aTiles.size(); i++) {
      ALcdEarthTile tile = aTiles.get(i);
      int deltaLevel = aMaxLevel - tile.getLevel();

      // Shifting right by the level difference maps a deepest-level tile index to its ancestor at
      // this tile's level. For example, x 13 with delta 2 gives 3.
      long parentTileX = aTileX >> deltaLevel;
      long parentTileY = aTileY >> deltaLevel;
      // Only a strictly deeper tile replaces the current match, so the first tile found at a given
      // level wins.
      if (tile.getLevel() > bestLevel && parentTileX == tile.getTileX() && parentTileY == tile.getTileY()) {
        bestLevel = tile.getLevel();
        bestTile = tile;
        if (bestLevel == aMaxLevel) {
          break;
        }
      }
    }

    return bestTile;
  }
}
