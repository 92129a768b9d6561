/*
 * Tests a ray segment against one terrain tile for the painter's picking. It first checks the
 * tile's cached axis-aligned bounds, built from the tile's stored positions and origin. Only when
 * the ray hits those bounds within the allowed distance does it run the exact terrain test of
 * TerrainIntersector. Any hit is written into the TerrainIntersection that createResult supplies.
 */
package com.luciad.view.lightspeed.layer.projection;

import com.luciad.earth.tileset.EarthTile;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.geometry.TerrainIntersection;
import com.luciad.internal.lightspeed.view.geometry.TerrainIntersector;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTile;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainVertexData;
import com.luciad.internal.view.RayIntersections;
import com.luciad.internal.view.engine.terrain.cache.IntersectionResult;
import com.luciad.internal.view.engine.terrain.cache.TileIntersectionTester;
import com.luciad.internal.view.engine.terrain.cache.TilePointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

class TerrainIntersectionTester implements TileIntersectionTester {
  private final TerrainIntersector intersector = new TerrainIntersector();
  /**
   * Key for the per-tile bounds cache; ProjectorPainter passes one key object per painter.
   */
  private final Object cacheKey;

  public TerrainIntersectionTester(Object cacheKey) {
    this.cacheKey = cacheKey;
  }

  @Override
  public IntersectionResult createResult() {
    return new TerrainIntersection();
  }

  @Override
  public boolean intersects(ILcdPoint p1, ILcdPoint p2, EarthTile tile, double maxDistance, double terrainScale, TLspContext layerViewRef, IntersectionResult result) {
    TerrainVertexData vb = ((TerrainTile) tile.getData()).getVertexData();
    // The origin and positions come from what TerrainOriginComputer wrote for this tile.
    ILcdPoint origin = (ILcdPoint) vb.resolve(TerrainOriginComputer.TERRAIN_POSITION_ORIGIN);
    ILspVertexAttribute elevation = vb.findAttributeByName(TerrainOriginComputer.TERRAIN_POSITION);
    // No color attribute and a unit horizontal scale are passed unchanged to both the point list
    // and the intersector.
    ILspVertexAttribute color = null;
    double xyScale = 1.0;

    // The bounds of each tile are computed once and cached on the tile.
    ILcdBounds tileBounds = (ILcdBounds) tile.getCachedObject(cacheKey);
    if (tileBounds == null) {
      TilePointList points = new TilePointList(vb, tile.getCoordinates(), origin, elevation, color, xyScale);
      TLcdXYZBounds boundsShape = null;
      for (int i = 0; i < points.size(); ++i) {
        Point3D point = points.getPoint(i);
        if (boundsShape == null) {
          // The first point seeds the bounds, and later points grow them.
          boundsShape = new TLcdXYZBounds(point);
        }
        boundsShape.include(point);
      }
      tileBounds = boundsShape;
      tile.insertIntoCache(cacheKey, tileBounds);
    }
    // One-element array used as an out-parameter that receives the distance to the bounds hit.
    double[] distance = new double[] {Double.MAX_VALUE};
    if (!RayIntersections.intersectBounds(p1, p2, tileBounds, distance)) {
      return false;
    }
    // The exact terrain test runs only when the bounds hit lies within maxDistance.
    if (distance[0] <= maxDistance) {
      return intersector.intersect(p1, p2, maxDistance, terrainScale, tile, vb, origin, elevation, color, xyScale, false, tile.getCoordinates(), (TerrainIntersection) result);
    }
    return false;
  }
}
