/*
 * Holds the tiles of one RasterShape as TileGeometry objects that outlive the shape: each keeps
 * its texture key and world quad and adds a paint state, a visibility flag, a lazily built
 * bounding box and ray picking. Tiles are found again by key through indexOfTile, which is quicker
 * when the caller passes the index where it last found that tile. A tile's state and visibility
 * are volatile, so they can be set on one thread and read on another; the tile list itself has no
 * locking.
 */
package com.luciad.internal.view.lightspeed.painter.raster.geometry;

import com.luciad.internal.earth.util.TLinOBB;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.view.lightspeed.layer.raster.GeocentricExaggerationTransform;
import com.luciad.internal.view.lightspeed.painter.raster.TLinTextureTileKey;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The fill geometry of one mosaic level: a quad per tile, with its texture key and a paint state.
 */
public class RasterGeometryVA {

  private final int level;
  private final int textureLevel;
  /**
   * Kept in the shape's tile order by the copying constructor; addTile appends at the end.
   */
  private final List<TileGeometry> tiles = new ArrayList<>();

  public RasterGeometryVA(RasterShape aShape) {
    this(aShape.getLevel(), aShape.getTextureLevel());
    for (int i = 0; i < aShape.getTileCount(); i++) {
      tiles.add(new TileGeometry(aShape.getTileKey(i), aShape.getTileCorners(i)));
    }
  }

  /**
   * Starts with no tiles; the copying constructor delegates here and then adds one TileGeometry
   * per shape tile, sharing the shape's key and corner objects.
   */
  public RasterGeometryVA(int aLevel, int aTextureLevel) {
    level = aLevel;
    textureLevel = aTextureLevel;
  }

  public int getLevel() {
    return level;
  }

  public int getTextureLevel() {
    return textureLevel;
  }

  public int size() {
    return tiles.size();
  }

  public TileGeometry getTile(int aIndex) {
    return tiles.get(aIndex);
  }

  public void addTile(TileGeometry aTileGeometry) {
    tiles.add(aTileGeometry);
  }

  /**
   * Matches by tile key only, so a tile with the same key but different corners counts as
   * contained.
   */
  public boolean containsTile(TileGeometry aTileGeometry) {
    return indexOfTile(aTileGeometry.getTileKey(), 0) != -1;
  }

  /**
   * The search starts at the hint and wraps around, so every tile is still checked.
   */
  public int indexOfTile(TLinTextureTileKey aTileKey, int aHintIdx) {
    // Example: with 5 tiles and hint 3, indexes 3, 4, 0, 1, 2 are checked; with no tiles the loop
    // does not run and -1 is returned.
    int size = tiles.size();
    for (int i = 0; i < size; i++) {
      int index = (i + aHintIdx) % size;
      if (tiles.get(index).getTileKey().equals(aTileKey)) {
        return index;
      }
    }
    return -1;
  }

  @Override
  public String toString() {
    return "RasterGeometryVA{level=" + level + ", textureLevel=" + textureLevel + ", tiles=" + tiles.size() + '}';
  }

  /**
   * Where a ray hit a tile: the texture coordinates of the hit and the distance along the ray,
   * in units of the ray direction.
   */
  public static class HitInfo {
    /**
     * Interpolated from the corner texture coordinates, so each lies between 0 and 1 for a hit
     * inside the quad.
     */
    public double texU;
    public double texV;
    /**
     * The hit point is origin + rayT * direction; it is never negative.
     */
    public double rayT;
  }

  /**
   * One tile quad. Its corners are lower left, lower right, upper right, upper left; texture
   * coordinate v runs from 0 at the top to 1 at the bottom.
   */
  public static class TileGeometry {

    /**
     * Paint states held in state; this class only starts a tile at STATE_NEW, and other values
     * come through setState.
     */
    public static final int STATE_NEW = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_BACKUP = 3;
    public static final int STATE_PAINTED = 4;

    /**
     * Indexed by corner: the lower corners map to v = 1 and the upper corners to v = 0.
     */
    private static final double[][] TEXTURE_COORDINATES = {{0, 1}, {1, 1}, {1, 0}, {0, 0}};

    private final TLinTextureTileKey tileKey;
    private final ILcdPoint[] corners;
    /**
     * volatile, so a change made on one thread is seen on others without locking.
     */
    private volatile int state = STATE_NEW;
    private volatile boolean visible = true;
    /**
     * Built on the first call of getOBB and guarded by that method's lock.
     */
    private TLinOBB obb;

    public TileGeometry(TLinTextureTileKey aTileKey, ILcdPoint[] aCorners) {
      tileKey = aTileKey;
      corners = aCorners;
    }

    public TLinTextureTileKey getTileKey() {
      return tileKey;
    }

    public ILcdPoint getCorner(int aIndex) {
      return corners[aIndex];
    }

    public double getTextureU(int aCornerIndex) {
      return TEXTURE_COORDINATES[aCornerIndex][0];
    }

    public double getTextureV(int aCornerIndex) {
      return TEXTURE_COORDINATES[aCornerIndex][1];
    }

    public int getState() {
      return state;
    }

    public void setState(int aState) {
      state = aState;
    }

    public boolean isVisible() {
      return visible;
    }

    public void setVisible(boolean aVisible) {
      visible = aVisible;
    }

    /**
     * The axis-aligned box around the four corners, as an oriented box.
     */
    public synchronized TLinOBB getOBB() {
      // Computed once from the corners, then reused on every later call.
      if (obb == null) {
        TLcdXYZBounds bounds = boundsOf(corners);
        // The box is passed as its lower corner plus three edge vectors along x, y and z, with
        // lengths equal to the box's width, height and depth.
        obb = new TLinOBB(new TLcdXYZPoint(bounds.getLocation().getX(), bounds.getLocation().getY(), bounds.getLocation().getZ()),
                          new TLcdXYZPoint(bounds.getWidth(), 0, 0),
                          new TLcdXYZPoint(0, bounds.getHeight(), 0),
                          new TLcdXYZPoint(0, 0, bounds.getDepth()));
      }
      return obb;
    }

    /**
     * The box around the corners after the terrain exaggeration moved them.
     */
    public ILcdBounds getExaggeratedBounds(GeocentricExaggerationTransform aExaggerator) {
      ILcdPoint[] exaggerated = new ILcdPoint[corners.length];
      for (int i = 0; i < corners.length; i++) {
        // A new vector for each corner, because the array keeps every result.
        TLinVector3d p = new TLinVector3d();
        aExaggerator.transformPoint(corners[i], p);
        exaggerated[i] = p;
      }
      return boundsOf(exaggerated);
    }

    /**
     * Intersects the ray with the two triangles of the quad (lower left, lower right, upper right
     * and lower left, upper right, upper left). Fills in the texture coordinates of the hit and
     * the ray parameter; only hits in front of the origin count.
     */
    public boolean intersectRay(TLinVector3d aRayOrigin, TLinVector3d aRayDir, HitInfo aHitInfoSFCT) {
      // The first triangle is tried first, so a hit on the shared diagonal is reported from it;
      // both triangles give the same texture coordinates there. On a miss, aHitInfoSFCT is left
      // unchanged.
      return intersectTriangle(0, 1, 2, aRayOrigin, aRayDir, aHitInfoSFCT) ||
             intersectTriangle(0, 2, 3, aRayOrigin, aRayDir, aHitInfoSFCT);
    }

    private boolean intersectTriangle(int aI0, int aI1, int aI2, TLinVector3d aO, TLinVector3d aD, HitInfo aHitInfoSFCT) {
      ILcdPoint p0 = corners[aI0];
      ILcdPoint p1 = corners[aI1];
      ILcdPoint p2 = corners[aI2];
      // e1 and e2 are the triangle's edges, both starting at its first corner.
      double e1x = p1.getX() - p0.getX(), e1y = p1.getY() - p0.getY(), e1z = p1.getZ() - p0.getZ();
      double e2x = p2.getX() - p0.getX(), e2y = p2.getY() - p0.getY(), e2z = p2.getZ() - p0.getZ();
      // Moeller-Trumbore
      double px = aD.y * e2z - aD.z * e2y;
      double py = aD.z * e2x - aD.x * e2z;
      double pz = aD.x * e2y - aD.y * e2x;
      // p is the cross product of the direction and e2, and det = e1 . p; a det near zero means
      // the ray runs parallel to the triangle's plane.
      double det = e1x * px + e1y * py + e1z * pz;
      if (Math.abs(det) < 1e-12) {
        return false;
      }
      double invDet = 1.0 / det;
      double tx = aO.x - p0.getX(), ty = aO.y - p0.getY(), tz = aO.z - p0.getZ();
      // b1 is the barycentric weight of the second corner; a value outside 0 to 1 puts the hit
      // outside the triangle.
      double b1 = (tx * px + ty * py + tz * pz) * invDet;
      if (b1 < 0 || b1 > 1) {
        return false;
      }
      double qx = ty * e1z - tz * e1y;
      double qy = tz * e1x - tx * e1z;
      double qz = tx * e1y - ty * e1x;
      // b2 is the weight of the third corner; b1 + b2 above 1 also falls outside the triangle.
      double b2 = (aD.x * qx + aD.y * qy + aD.z * qz) * invDet;
      if (b2 < 0 || b1 + b2 > 1) {
        return false;
      }
      double t = (e2x * qx + e2y * qy + e2z * qz) * invDet;
      // Hits behind the ray origin are rejected.
      if (t < 0) {
        return false;
      }
      double b0 = 1 - b1 - b2;
      // Example: a hit exactly on the lower right corner of the first triangle has b1 = 1 and b0 =
      // b2 = 0, giving texU = 1 and texV = 1.
      aHitInfoSFCT.texU = b0 * getTextureU(aI0) + b1 * getTextureU(aI1) + b2 * getTextureU(aI2);
      aHitInfoSFCT.texV = b0 * getTextureV(aI0) + b1 * getTextureV(aI1) + b2 * getTextureV(aI2);
      aHitInfoSFCT.rayT = t;
      return true;
    }

    /**
     * Axis-aligned box around the points, used by getOBB and getExaggeratedBounds.
     */
    private static TLcdXYZBounds boundsOf(ILcdPoint[] aPoints) {
      double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, minZ = Double.POSITIVE_INFINITY;
      double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;
      for (ILcdPoint p : aPoints) {
        minX = Math.min(minX, p.getX());
        minY = Math.min(minY, p.getY());
        minZ = Math.min(minZ, p.getZ());
        maxX = Math.max(maxX, p.getX());
        maxY = Math.max(maxY, p.getY());
        maxZ = Math.max(maxZ, p.getZ());
      }
      return new TLcdXYZBounds(minX, minY, minZ, maxX - minX, maxY - minY, maxZ - minZ);
    }

    @Override
    public String toString() {
      return "TileGeometry{" + tileKey + ", state=" + state + '}';
    }
  }
}
