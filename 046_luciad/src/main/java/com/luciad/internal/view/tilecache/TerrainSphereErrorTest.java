/*
 * Decides whether a terrain tile's grid is too coarse by following one path of shrinking sample
 * windows toward the eye and measuring how large a cell there appears on screen. isTileVisible
 * wraps the tile's vertex data in a TerrainVertexList, samples the four grid corners and passes
 * them to subdivide. subdivide narrows to a half-size window around whichever sample lies closest
 * to the eye until the window spans at most two cells. It then turns that window's mean edge
 * length and eye distance into a pixel size and feeds its square to a SimpleErrorAccumulator.
 * Calls on one instance share the accumulator, the sample pool and the edge scratch points, so
 * they must not overlap.
 */
package com.luciad.internal.view.tilecache;

import com.luciad.math.geometry.GeoMath;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainVertexData;
import com.luciad.internal.util.MathUtil;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.ArrayList;

public class TerrainSphereErrorTest implements TileVisibility {

  /**
   * Reused across calls; isTileVisible resets it with the current tolerance before each walk.
   */
  private final SimpleErrorAccumulator accumulator = new SimpleErrorAccumulator();

  @Override
  public boolean isTileVisible(TLcdEarthTile aTileEntry, TLspViewXYZWorldTransformation3D aTransformation, double aDepthBuffer, double aErrorTolerance, TerrainVertexData aVertexData, int aTileGridSize) {
    TerrainVertexList tvl = new TerrainVertexList(aVertexData, aTileEntry.getTileCoordinate(), aDepthBuffer);
    // When containsRange reports the full grid range from (0,0) to (n-1,n-1), the method returns
    // false without sampling anything.
    if (tvl.containsRange(0, 0, aTileGridSize - 1, aTileGridSize - 1)) {
      return false;
    }
    TileCenter ts00 = createSample(tvl, aTileGridSize, 0, 0);
    TileCenter ts10 = createSample(tvl, aTileGridSize, aTileGridSize - 1, 0);
    TileCenter ts11 = createSample(tvl, aTileGridSize, aTileGridSize - 1, aTileGridSize - 1);
    TileCenter ts01 = createSample(tvl, aTileGridSize, 0, aTileGridSize - 1);
    SimpleErrorAccumulator ea = accumulator;
    ea.reset(aErrorTolerance);
    // The walk starts with world parameter 1.0 for the whole tile; the return value of subdivide
    // is ignored and only the accumulator state decides the result.
    subdivide(ts00, ts10, ts11, ts01, 1.0, aTransformation, new Point3D(aTransformation.getEyePoint()), tvl, aTileGridSize, ea);
    // Corner samples go back to the pool only after the walk, because subdivide reads their
    // positions throughout.
    releaseSample(ts00);
    releaseSample(ts10);
    releaseSample(ts11);
    releaseSample(ts01);
    return ea.exceedsTolerance();
  }

  /**
   * Recurses once per level, not into four quadrants, and always returns false; aWorldParameter
   * tracks what fraction of the tile's cell area the current window covers and scales the
   * tolerance used at the end.
   */
  private boolean subdivide(TileCenter v00, TileCenter v10, TileCenter v11, TileCenter v01, double aWorldParameter, TLspViewXYZWorldTransformation3D aTransformation, Point3D aEye, TerrainVertexList aTVL, int aGridSize, SimpleErrorAccumulator aErrorAccumulator) {
    int minx = v00.tileRow;
    int maxx = v11.tileRow;
    int miny = v00.tileColumn;
    int maxy = v11.tileColumn;
    int dx = maxx - minx;
    int dy = maxy - miny;
    // Stops once either side spans at most two cells; for example a 65-vertex grid narrows through
    // spans of 64, 32, 16, 8 and 4 down to 2.
    if (dx <= 2 || dy <= 2) {
      // The eye distance to the quad is taken as the distance to the nearer of its two triangles.
      double dist = Math.min(distanceToTriangle(v00.center, v10.center, v11.center, aEye), distanceToTriangle(v00.center, v11.center, v01.center, aEye));
      double len2d = 0.25 * (GeoMath.distance(v00.center, v10.center) + GeoMath.distance(v10.center, v11.center) + GeoMath.distance(v11.center, v01.center) + GeoMath.distance(v01.center, v00.center));
      // Angular size of the average edge seen from dist; for example len 100 at dist 1000 gives
      // 2·atan(0.05), about 5.72 degrees.
      double error = 2.0 * Math.atan(len2d / (2 * dist));
      // The angle is taken as a fraction of getFieldOfView, capped at 1 and scaled by view height;
      // 5.72 degrees in a 60-degree view 1000 pixels high gives about 95 pixels.
      error = Math.toDegrees(error) / aTransformation.getFieldOfView();
      error = Math.min(1, error);
      double diam = aTransformation.getHeight();
      error *= diam;
      // The squared pixel size is compared against tolerance times the remaining area fraction.
      aErrorAccumulator.accumulate(error * error, aWorldParameter);
    } else {
      // A centre sample is only made when both spans are even and at least 3, so (min+max)/2 falls
      // exactly on a grid point.
      TileCenter cm = dx >= 3 && dx % 2 == 0 && dy >= 3 && dy % 2 == 0 ? createSample(aTVL, aGridSize, (minx + maxx) / 2, (miny + maxy) / 2) : null;
      double dv00 = GeoMath.distanceSquared(aEye, v00.center);
      double dv10 = GeoMath.distanceSquared(aEye, v10.center);
      double dv11 = GeoMath.distanceSquared(aEye, v11.center);
      double dv01 = GeoMath.distanceSquared(aEye, v01.center);
      // Without a centre sample, Double.MAX_VALUE keeps dm from ever being the minimum.
      double dm = cm != null ? GeoMath.distanceSquared(aEye, cm.center) : Double.MAX_VALUE;
      double min = Math.min(Math.min(dv00, dv10), Math.min(Math.min(dv01, dv11), dm));
      // Ties go to the centre first, then v00, v10, v11 and v01.
      TileCenter nearest = cm != null && min == dm ? cm : min == dv00 ? v00 : min == dv10 ? v10 : min == dv11 ? v11 : v01;
      // Continue with a half-size window around the sample nearest to the eye
      int sx = dx / 2;
      int sy = dy / 2;
      // The half-span window is centred on the nearest sample, then shifted back inside the grid;
      // with 65 vertices, dx 64 and nearest at 64: nx0 = 48, nx1 = min(64, 80) = 64, then nx0 = 64
      // − 32 = 32.
      int nx0 = Math.max(0, nearest.tileRow - sx / 2);
      int ny0 = Math.max(0, nearest.tileColumn - sy / 2);
      int nx1 = Math.min(aGridSize - 1, nx0 + sx);
      int ny1 = Math.min(aGridSize - 1, ny0 + sy);
      nx0 = Math.max(0, nx1 - sx);
      ny0 = Math.max(0, ny1 - sx);
      // The centre sample returns to the pool before the new corners are obtained, so it can be
      // reused for one of them.
      if (cm != null) {
        releaseSample(cm);
      }
      // The area ratio shrinks the parameter; a 64×64 window followed by a 32×32 one multiplies it
      // by 0.25.
      aWorldParameter = aWorldParameter * (nx1 - nx0) * (ny1 - ny0) / (dx * dy);
      v00 = createSample(aTVL, aGridSize, nx0, ny0);
      v10 = createSample(aTVL, aGridSize, nx1, ny0);
      v11 = createSample(aTVL, aGridSize, nx1, ny1);
      v01 = createSample(aTVL, aGridSize, nx0, ny1);
      // The finally block returns the new corners to the pool even if the recursion throws.
      try {
        return subdivide(v00, v10, v11, v01, aWorldParameter, aTransformation, aEye, aTVL, aGridSize, aErrorAccumulator);
      } finally {
        releaseSample(v00);
        releaseSample(v10);
        releaseSample(v11);
        releaseSample(v01);
      }
    }
    return false;
  }

  /**
   * Scratch vectors reused by distanceToTriangle so each call allocates no edge vectors.
   */
  private final Point3D edgeA = new Point3D(), edgeB = new Point3D(), edgeC = new Point3D();

  /**
   * Finds the closest point of the triangle to aPos as v0 + sc·u + tc·v by locating the
   * unconstrained minimum, whose s and t are still scaled by f = a·c − b², relative to the
   * triangle's regions and clamping onto an edge or corner when it falls outside; returns the
   * distance to that point.
   */
  private double distanceToTriangle(Point3D v0, Point3D v1, Point3D v2, Point3D aPos) {
    Point3D u = Point3D.subtract(v1, v0, edgeA);
    Point3D v = Point3D.subtract(v2, v0, edgeB);
    Point3D w = Point3D.subtract(v0, aPos, edgeC);
    double a = Point3D.dot(u, u);
    double b = Point3D.dot(u, v);
    double c = Point3D.dot(v, v);
    double d = Point3D.dot(u, w);
    double e = Point3D.dot(v, w);
    double f = a * c - b * b;
    double s = b * e - c * d;
    double t = b * d - a * e;
    double sc, tc;
    // With s and t both non-negative, s + t < f means the unconstrained minimum lies inside the
    // triangle.
    if (s + t < f) {
      if (s < 0) {
        if (t < 0) {
          if (d < 0) {
            sc = MathUtil.clamp(-d / a, 0, 1);
            tc = 0;
          } else {
            sc = 0;
            tc = MathUtil.clamp(-e / c, 0, 1);
          }
        } else {
          sc = 0;
          tc = MathUtil.clamp(-e / c, 0, 1);
        }
      } else {
        if (t < 0) {
          sc = MathUtil.clamp(-d / a, 0, 1);
          tc = 0;
        } else {
          // Inside the triangle, dividing by f turns s and t into the actual parameters.
          double s1 = 1 / f;
          sc = s * s1;
          tc = t * s1;
        }
      }
    } else {
      // Beyond the v1–v2 edge the point is placed on that edge, where tc = 1 − sc, or clamped onto
      // a neighbouring edge.
      if (s < 0) {
        sc = b + d;
        tc = c + e;
        if (tc > sc) {
          sc = MathUtil.clamp((tc - sc) / (a - 2 * b + c), 0, 1);
          tc = 1 - sc;
        } else {
          tc = MathUtil.clamp(-e / c, 0, 1);
          sc = 0;
        }
      } else {
        if (t < 0) {
          double ad = a + d;
          double bd = b + e;
          if (ad > bd) {
            sc = MathUtil.clamp((c + e - b - d) / (a - 2 * b + c), 0, 1);
            tc = 1 - sc;
          } else {
            sc = MathUtil.clamp(-d / a, 0, 1);
            tc = 0;
          }
        } else {
          sc = MathUtil.clamp((c + e - b - d) / (a - 2 * b + c), 0, 1);
          tc = 1 - sc;
        }
      }
    }
    double x = v0.x + sc * u.x + tc * v.x;
    double y = v0.y + sc * u.y + tc * v.y;
    double z = v0.z + sc * u.z + tc * v.z;
    return GeoMath.coordinateDistance(x, y, z, aPos.x, aPos.y, aPos.z);
  }

  /**
   * The vertex index is aColumn + aRow·aGridSize; aColumn is stored in tileRow and aRow in
   * tileColumn, which is the pairing subdivide reads back as x and y.
   */
  private TileCenter createSample(TerrainVertexList aTVL, int aGridSize, int aColumn, int aRow) {
    TileCenter ts = obtainSample();
    ts.tileRow = aColumn;
    ts.tileColumn = aRow;
    aTVL.writeVertex(aColumn + aRow * aGridSize, ts.center);
    ts.update();
    return ts;
  }

  /**
   * A stack of released samples; obtainSample takes from the end, so no elements are shifted.
   */
  private final ArrayList<TileCenter> samplePool = new ArrayList<>();

  private TileCenter obtainSample() {
    if (samplePool.isEmpty()) {
      return new TileCenter();
    } else {
      return samplePool.remove(samplePool.size() - 1);
    }
  }

  private void releaseSample(TileCenter aGridVertex) {
    samplePool.add(aGridVertex);
  }


  /**
   * True only when the context uses a 3D world transformation, which isTileVisible takes as input.
   */
  public static boolean isSupported(TLspContext aLayerViewRef) {
    return aLayerViewRef.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }
}
