package com.luciad.internal.view.tilecache;

import com.luciad.core.math.GeoMath;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.internal.earth.geometry.Point2D;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainVertexData;
import com.luciad.internal.view.clip.PolygonClipper;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.ArrayList;

/**
 * Judges tile visibility by recursively splitting the tile's vertex grid into quads and adding
 * each piece's screen error to an accumulator. The accumulator, clipper, scratch arrays and vertex
 * pool are fields reused across calls, so one instance must not serve two calls at once.
 */
public class TerrainVisibilityTest implements TileVisibility {

  private final ErrorAccumulator accumulator = new ErrorAccumulator();

  @Override
  public boolean isTileVisible(TLcdEarthTile aTileEntry, TLspViewXYZWorldTransformation3D aTransformation, double aDepthBuffer, double aErrorTolerance, TerrainVertexData aVertexData, int aTileGridSize) {
    TerrainVertexList tvl = new TerrainVertexList(aVertexData, aTileEntry.getTileCoordinate(), aDepthBuffer);
    // Corners sit at grid indices 0 and size-1. The grid is row-major, so for size 17 the corner
    // (16,16) reads vertex 16 + 16*17 = 288.
    GridVertex gv00 = createVertex(tvl, aTileGridSize, 0, 0, aTransformation);
    GridVertex gv10 = createVertex(tvl, aTileGridSize, aTileGridSize - 1, 0, aTransformation);
    GridVertex gv11 = createVertex(tvl, aTileGridSize, aTileGridSize - 1, aTileGridSize - 1, aTransformation);
    GridVertex gv01 = createVertex(tvl, aTileGridSize, 0, aTileGridSize - 1, aTransformation);
    ErrorAccumulator ea = accumulator;
    // The accumulator is shared between calls, so it must be reset before each tile.
    ea.reset(aErrorTolerance);
    // The root weight is 1.0 and each split quarters it, so the leaf weights of one tile add up to
    // at most 1.
    subdivide(gv00, gv10, gv11, gv01, 1.0, aTransformation, tvl, aTileGridSize, ea);
    // The recursion releases only the vertices it creates itself. These four corners are returned
    // here.
    releaseVertex(gv00);
    releaseVertex(gv10);
    releaseVertex(gv11);
    releaseVertex(gv01);
    // The result comes from the accumulator state. The recursion's return value only cuts the work
    // short.
    return ea.exceedsTolerance();
  }

  /**
   * Returns false to stop the whole recursion once the accumulator leaves tolerance, and true to
   * keep going. Corners are ordered v00 (min column and row), v10, v11 (max column and row), v01.
   */
  private boolean subdivide(GridVertex v00, GridVertex v10, GridVertex v11, GridVertex v01, double aWeight, TLspViewXYZWorldTransformation3D aTransformation, TerrainVertexList aTVL, int aGridSize, ErrorAccumulator aErrorAccumulator) {
    int minx = v00.column;
    int maxx = v11.column;
    int miny = v00.row;
    int maxy = v11.row;
    // The non-short-circuit & evaluates every term. A quad counts as visible only when
    // containsRange rejects it and all four corners have non-NaN x and y.
    boolean visible = !aTVL.containsRange(minx, miny, maxx, maxy)
                      & v00.isValid() & v10.isValid() & v11.isValid() & v01.isValid();
    // A quad with zero width or height adds nothing.
    if (maxx <= minx || maxy <= miny) {
      return true;
    }
    if (visible || aTVL.intersectsRange(minx, miny, maxx, maxy)) {
      boolean onscreen = v00.isOnScreen() & v10.isOnScreen() & v01.isOnScreen() & v11.isOnScreen();
      // Once a side spans a single cell, midpoints would repeat the corners, so the quad is
      // treated as a leaf.
      if (maxx == minx + 1 || maxy == miny + 1) {
        if (visible) {
          if (onscreen) {
            // A quad fully on screen adds its projected screen area, weighted by its share of the
            // tile.
            aErrorAccumulator.accumulate(triangleArea(v00.screenPosition, v10.screenPosition, v11.screenPosition, v01.screenPosition), aWeight);
            return aErrorAccumulator.isWithinTolerance();
          } else {
            // A partly visible quad is clipped against the render context, one triangle on each
            // side of the v00-v11 diagonal.
            TLcdXYZBounds a = boundsOf4(v00.position, v10.position, v01.position, v11.position, scratchBox);
            if (aTransformation.getRenderContext().intersects(a)) {
              projectionBuffer.setRenderContext(aTransformation.getRenderContext());
              double len = 0;
              double area = 0;
              for (int i = 0; i < 2; i++) {
                int cnt = projectionBuffer.clipTriangle(i == 0 ? v00.position : v00.position,
                                                        i == 0 ? v10.position : v01.position,
                                                        i == 0 ? v11.position : v11.position);
                if (cnt != 0) {
                  ArrayList<ILcdPoint> dp = projectionBuffer.getClippedPoints();
                  Point3D scratch[] = ensureScratch(cnt);
                  for (int j = 0; j < cnt; j++) {
                    aTransformation.worldPoint2ViewSFCT(dp.get(j), scratch[j]);
                  }
                  // len sums the clipped area in view coordinates.
                  len += Math.abs(GeoMath.polygonArea(scratch, cnt));
                  ArrayList<Point2D> wp = projectionBuffer.getClippedParameterPoints();
                  for (int j = 0; j < cnt; j++) {
                    Point2D m = wp.get(j);
                    // Parameter-space points get z = 0 so that polygonArea measures a planar
                    // polygon.
                    scratch[j].set(m.x, m.y, 0);
                  }
                  // area sums the clipped area in parameter space, scaled by the quad's weight.
                  area += Math.abs(GeoMath.polygonArea(scratch, cnt)) * aWeight;
                }
              }
              // A clipped view area below 1 is ignored.
              if (len < 1) {
                return true;
              } else {
                aErrorAccumulator.accumulate(len, area);
                return aErrorAccumulator.isWithinTolerance();
              }
            } else {
              // outside view
              return true;
            }
          }
        } else {
          return true;
        }
      }
      // Integer midpoints round down: 0 and 16 give 8, 0 and 3 give 1.
      int mx = (minx + maxx) / 2;
      int my = (miny + maxy) / 2;
      // gv00 and gv10 are the midpoints of the left and right edges, and gv01 and gv11 those of
      // the miny and maxy edges. Their names do not match corner positions.
      GridVertex gv00 = createVertex(aTVL, aGridSize, minx, my, aTransformation);
      GridVertex gv10 = createVertex(aTVL, aGridSize, maxx, my, aTransformation);
      GridVertex gv01 = createVertex(aTVL, aGridSize, mx, miny, aTransformation);
      GridVertex gv11 = createVertex(aTVL, aGridSize, mx, maxy, aTransformation);
      GridVertex gvm = createVertex(aTVL, aGridSize, mx, my, aTransformation);
      // Culls against the bounds of all nine samples, which boundsOf9 pads.
      if (visible && !aTransformation.getRenderContext().intersects(boundsOf9(v00.position, v10.position, v01.position, v11.position, gv00.position, gv10.position, gv01.position, gv11.position, gvm.position, scratchBox))) {
        return true;
      }
      // If all six sample triples are nearly collinear in world and in view space, the quad is
      // scored as one piece instead of being split.
      boolean smallFlat = visible && onscreen && isSmall(v00, v10, gv01) && isSmall(
          v10,
          v11,
          gv10) && isSmall(v11, v01, gv11) && isSmall(v01, v00, gv00) && isSmall(
          gv00,
          gv10,
          gvm) && isSmall(gv01, gv11, gvm);
      boolean interrupted = true;
      if (smallFlat) {
        aErrorAccumulator.accumulate(triangleArea(v00.screenPosition, v10.screenPosition, v11.screenPosition, v01.screenPosition), aWeight);
        interrupted = aErrorAccumulator.isWithinTolerance();
      } else {
        // Each child gets a quarter of the weight. The && chain skips the remaining children once
        // one returns false.
        interrupted = interrupted && subdivide(v00, gv01, gvm, gv00, aWeight * 0.25, aTransformation, aTVL, aGridSize, aErrorAccumulator);
        interrupted = interrupted && subdivide(gv01, v10, gv10, gvm, aWeight * 0.25, aTransformation, aTVL, aGridSize, aErrorAccumulator);
        interrupted = interrupted && subdivide(gv00, gvm, gv11, v01, aWeight * 0.25, aTransformation, aTVL, aGridSize, aErrorAccumulator);
        interrupted = interrupted && subdivide(gvm, gv10, v11, gv11, aWeight * 0.25, aTransformation, aTVL, aGridSize, aErrorAccumulator);
      }
      // Only the five vertices created here are released. The caller owns the corners.
      releaseVertex(gv00);
      releaseVertex(gv10);
      releaseVertex(gv01);
      releaseVertex(gv11);
      releaseVertex(gvm);
      return interrupted;
    } else {
      return true;
    }
  }

  private final PolygonClipper projectionBuffer = new PolygonClipper();
  private Point3D[] scratchPoints = new Point3D[0];

  /**
   * Grows to at least 16 entries, doubling: with length 16 and a request for 20 the array becomes
   * 32. Old contents are not kept.
   */
  private Point3D[] ensureScratch(int aSize) {
    if (scratchPoints.length < aSize) {
      int n = Math.max(16, Math.max(aSize, scratchPoints.length * 2));
      scratchPoints = new Point3D[n];
      for (int i = 0; i < scratchPoints.length; i++) {
        scratchPoints[i] = new Point3D();
      }
    }
    return scratchPoints;
  }

  /**
   * Writes the axis-aligned box into r and returns it. Callers pass the shared scratchBox.
   */
  private static TLcdXYZBounds boundsOf4(Point3D a, Point3D b, Point3D c, Point3D d, TLcdXYZBounds r) {
    double x = min4(a.x, b.x, c.x, d.x);
    double y = min4(a.y, b.y, c.y, d.y);
    double z = min4(a.z, b.z, c.z, d.z);
    double w = max4(a.x, b.x, c.x, d.x) - x;
    double h = max4(a.y, b.y, c.y, d.y) - y;
    double dp = max4(a.z, b.z, c.z, d.z) - z;
    r.move3D(x, y, z);
    r.setWidth(w);
    r.setHeight(h);
    r.setDepth(dp);
    return r;
  }

  private static TLcdXYZBounds boundsOf9(Point3D a, Point3D b, Point3D c, Point3D d, Point3D e, Point3D f, Point3D g, Point3D h, Point3D i, TLcdXYZBounds r) {
    double x = min9(a.x, b.x, c.x, d.x, e.x, f.x, g.x, h.x, i.x);
    double y = min9(a.y, b.y, c.y, d.y, e.y, f.y, g.y, h.y, i.y);
    double z = min9(a.z, b.z, c.z, d.z, e.z, f.z, g.z, h.z, i.z);
    double w = max9(a.x, b.x, c.x, d.x, e.x, f.x, g.x, h.x, i.x) - x;
    double ht = max9(a.y, b.y, c.y, d.y, e.y, f.y, g.y, h.y, i.y) - y;
    double dp = max9(a.z, b.z, c.z, d.z, e.z, f.z, g.z, h.z, i.z) - z;
    // Pads each axis by 10% of its extent and at least 1 on each side. A width of 50 gets 5 per
    // side, a width of 4 gets 1.
    double eps = Math.max(1.0, w * 0.1);
    double eps2 = Math.max(1.0, ht * 0.1);
    double eps3 = Math.max(1.0, dp * 0.1);
    r.move3D(x - eps, y - eps2, z - eps3);
    r.setWidth(w + eps * 2);
    r.setHeight(ht + eps2 * 2);
    r.setDepth(dp + eps3 * 2);
    return r;
  }

  private static double min4(double a, double b, double c, double d) {
    return Math.min(Math.min(a, b), Math.min(c, d));
  }

  private static double max4(double a, double b, double c, double d) {
    return Math.max(Math.max(a, b), Math.max(c, d));
  }

  private static double min9(double a, double b, double c, double d, double e, double f, double g, double h, double i) {
    return Math.min(Math.min(Math.min(Math.min(a, b), Math.min(c, d)), Math.min(Math.min(e, f), Math.min(g, h))), i);
  }

  private static double max9(double a, double b, double c, double d, double e, double f, double g, double h, double i) {
    return Math.max(Math.max(Math.max(Math.max(a, b), Math.max(c, d)), Math.max(Math.max(e, f), Math.max(g, h))), i);
  }


  /**
   * True when v01 lies within 1,000,000 world units of segment v00-v10 and within 5 view units of
   * it on screen.
   */
  private boolean isSmall(GridVertex v00, GridVertex v10, GridVertex v01) {
    return isNear3D(v00.position, v10.position, v01.position, 1000000) && isNear2D(v00.screenPosition, v10.screenPosition, v01.screenPosition, 5);
  }

  private final TLcdXYZBounds scratchBox = new TLcdXYZBounds();

  private boolean isNear2D(Point3D v00, Point3D v10, Point3D v01, double aTol) {
    return distanceSq2D(v00, v10, v01) < aTol * aTol;
  }

  private boolean isNear3D(Point3D v00, Point3D v10, Point3D v01, double aTol) {
    return distanceSq3D(v00, v10, v01) < aTol * aTol;
  }

  /**
   * Squared x/y distance from v01 to segment v00-v10, with t clamped to [0,1]. A zero-length
   * segment measures to v00. For segment (0,0)-(10,0) and point (5,3), t = 0.5 and the result is
   * 9.
   */
  private static double distanceSq2D(Point3D v00, Point3D v10, Point3D v01) {
    double vx = v01.x - v00.x;
    double ux = v10.x - v00.x;
    double vy = v01.y - v00.y;
    double uy = v10.y - v00.y;
    double len = ux * ux + uy * uy;
    double dotUV = ux * vx + uy * vy;
    double t = len != 0 ? dotUV / len : 0;
    t = t < 0 ? 0 : t > 1 ? 1 : t;
    vx = v00.x + t * (v10.x - v00.x);
    vy = v00.y + t * (v10.y - v00.y);
    double dx = v01.x - vx;
    double dy = v01.y - vy;
    return dx * dx + dy * dy;
  }

  private static double distanceSq3D(Point3D v00, Point3D v10, Point3D v01) {
    double vx = v01.x - v00.x;
    double ux = v10.x - v00.x;
    double vy = v01.y - v00.y;
    double uy = v10.y - v00.y;
    double vz = v01.z - v00.z;
    double uz = v10.z - v00.z;
    double len = ux * ux + uy * uy + uz * uz;
    double dotUV = ux * vx + uy * vy + uz * vz;
    double t = len != 0 ? dotUV / len : 0;
    t = t < 0 ? 0 : t > 1 ? 1 : t;
    vx = v00.x + t * (v10.x - v00.x);
    vy = v00.y + t * (v10.y - v00.y);
    vz = v00.z + t * (v10.z - v00.z);
    double dx = v01.x - vx;
    double dy = v01.y - vy;
    double dz = v01.z - vz;
    return dx * dx + dy * dy + dz * dz;
  }

  /**
   * Shoelace area of the quad with corners taken in order, not of a triangle. The screen square
   * (0,0),(2,0),(2,2),(0,2) gives 8 * 0.5 = 4.
   */
  private static double triangleArea(Point3D v00, Point3D v10, Point3D v11, Point3D v01) {
    double area = 0;
    area += v00.getX() * v10.getY() - v10.getX() * v00.getY();
    area += v10.getX() * v11.getY() - v11.getX() * v10.getY();
    area += v11.getX() * v01.getY() - v01.getX() * v11.getY();
    area += v01.getX() * v00.getY() - v00.getX() * v01.getY();
    return Math.abs(area * 0.5);
  }

  /**
   * Every field of the pooled vertex is rewritten here, so a reused instance carries no stale
   * flags.
   */
  private GridVertex createVertex(TerrainVertexList aTVL, int aGridSize, int aColumn, int aRow, TLspViewXYZWorldTransformation3D aTransformation) {
    GridVertex v = obtainVertex();
    v.column = aColumn;
    v.row = aRow;
    aTVL.writeVertex(aColumn + aRow * aGridSize, v.position);
    aTransformation.worldPoint2ViewSFCT(v.position, v.screenPosition);
    v.computeFlags(aTransformation);
    return v;
  }

  private final ArrayList<GridVertex> vertexPool = new ArrayList<>();

  /**
   * LIFO pool. An unreleased vertex is simply lost and replaced with a new one.
   */
  private GridVertex obtainVertex() {
    if (vertexPool.isEmpty()) {
      return new GridVertex();
    } else {
      return vertexPool.remove(vertexPool.size() - 1);
    }
  }

  private void releaseVertex(GridVertex aGridVertex) {
    vertexPool.add(aGridVertex);
  }


  /**
   * isTileVisible needs a TLspViewXYZWorldTransformation3D.
   */
  public static boolean isSupported(TLspContext aLayerViewRef) {
    return aLayerViewRef.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }
}
