/*
 * Finds where a ray first meets the triangles of a terrain tile, and reports the ray distance and
 * the interpolated texture coordinates of that hit. intersect reads each index triple and has
 * readPosition fill the scratch arrays v0, v1 and v2, adding the exaggeration shift.
 * intersectTriangle then tests those arrays and writes into hit, and the nearest accepted distance
 * narrows the later tests. intersectTriangle reads the scratch arrays directly rather than taking
 * them as parameters, so all three corners must be read before each test.
 */
package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainVertexArray;
import com.luciad.internal.view.lightspeed.painter.earth.TileRayIntersector;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Intersects a ray with the triangles of a terrain tile's vertex array. The vertex positions are
 * relative to the array's coordinate origin; with an altitude exaggeration the positions are moved
 * along the up direction of the draping data (4 floats a vertex: unit up direction, elevation).
 * An instance keeps scratch values, so it is used by one thread at a time.
 */
public class GeometryIntersector {

  /**
   * Determinant threshold below which a triangle counts as parallel to the ray (or, with culling,
   * as facing away) and is skipped.
   */
  private static final double EPSILON = 1e-12;

  /**
   * Corners of the triangle under test. They are instance state so that no arrays are allocated
   * per triangle.
   */
  private final double[] v0 = new double[3];
  private final double[] v1 = new double[3];
  private final double[] v2 = new double[3];
  /**
   * Output of intersectTriangle: ray distance t, then the barycentric u and v.
   */
  private final double[] hit = new double[3];

  /**
   * The result of a ray intersection with a tile's geometry: the ray distance, the hit tile and the
   * texture coordinates of the hit.
   */
  public static class GeometryIntersectionInfo extends TileRayIntersector.IntersectionInfo {
    /**
     * Set to the tile passed to intersect when it reports a hit.
     */
    public ALcdEarthTile tile;
    /**
     * texU and texV are NaN when the vertex array has no texture coordinate attribute.
     */
    public double texU;
    public double texV;
  }

  /**
   * Finds the nearest intersection of the ray p(t) = aRayOrigin + t * aRayDirection, with t in
   * [aTMin, aTMax], with the triangles of the vertex array.
   *
   * @param aTile                the tile the geometry belongs to
   * @param aVertexArray         the vertex array of the tile
   * @param aCoordinateOrigin    the origin the vertex positions are relative to
   * @param aPositionAttribute   the position attribute
   * @param aDrapingDataAttribute the draping data attribute, or null when there is no exaggeration
   * @param aExaggerationFactor  the altitude exaggeration factor
   * @param aCullBackFaces       whether triangles facing away from the ray are skipped
   * @param aGeoReference        the reference of the tile geometry
   * @param aInfoSFCT            receives the ray distance and texture coordinates of the hit
   * @return true when the ray hits a triangle
   */
  public boolean intersect(ILcdPoint aRayOrigin, ILcdPoint aRayDirection, double aTMin, double aTMax,
                           ALcdEarthTile aTile, TerrainVertexArray aVertexArray, ILcdPoint aCoordinateOrigin,
                           ILspVertexAttribute aPositionAttribute, ILspVertexAttribute aDrapingDataAttribute,
                           double aExaggerationFactor, boolean aCullBackFaces, ILcdGeoReference aGeoReference,
                           GeometryIntersectionInfo aInfoSFCT) {
    // Without geometry or an element array there is nothing to hit. On every false return
    // aInfoSFCT is left untouched.
    if (aVertexArray == null || aPositionAttribute == null || aVertexArray.getElementArrayCount() == 0) {
      return false;
    }
    FloatBuffer vertices = aVertexArray.getAttributeBuffer(aPositionAttribute);
    if (vertices == null) {
      return false;
    }
    // Interleaved: the strides and offsets are in bytes, 4 bytes a float.
    int stride = aPositionAttribute.getStride() > 0 ? aPositionAttribute.getStride() / 4 : aVertexArray.getVertexComponentCount();
    int positionOffset = aPositionAttribute.getOffset() / 4;
    // -1 marks a missing attribute. readPosition and the texture step test for a non-negative
    // offset.
    int drapingOffset = aDrapingDataAttribute != null ? aDrapingDataAttribute.getOffset() / 4 : -1;
    ILspVertexAttribute texCoordAttribute = aVertexArray.getTexCoordAttribute();
    int texCoordOffset = texCoordAttribute != null ? texCoordAttribute.getOffset() / 4 : -1;

    // Ray relative to the coordinate origin of the vertices.
    double ox = aRayOrigin.getX() - aCoordinateOrigin.getX();
    double oy = aRayOrigin.getY() - aCoordinateOrigin.getY();
    double oz = aRayOrigin.getZ() - aCoordinateOrigin.getZ();
    double dx = aRayDirection.getX();
    double dy = aRayDirection.getY();
    double dz = aRayDirection.getZ();

    // Only the first element array is searched.
    ILspElementArray elementArray = aVertexArray.getElementArray(0);
    IntBuffer[] indexBuffers = elementArray.getData();
    int[] sizes = elementArray.getSize();

    boolean found = false;
    // nearest starts at aTMax, so hits beyond the range fail the same comparison that keeps the
    // closest hit.
    double nearest = aTMax;
    int hitI0 = -1;
    int hitI1 = -1;
    int hitI2 = -1;
    double hitU = 0;
    double hitV = 0;
    for (int b = 0; b < indexBuffers.length; b++) {
      IntBuffer indices = indexBuffers[b];
      // The recorded size, when there is one, limits the indices read; otherwise the buffer limit
      // is used. Trailing indices that do not make a whole triangle fail the i + 2 < size test.
      int size = sizes != null && b < sizes.length ? sizes[b] : indices.limit();
      for (int i = 0; i + 2 < size; i += 3) {
        int i0 = indices.get(i);
        int i1 = indices.get(i + 1);
        int i2 = indices.get(i + 2);
        readPosition(vertices, i0, stride, positionOffset, drapingOffset, aExaggerationFactor, v0);
        readPosition(vertices, i1, stride, positionOffset, drapingOffset, aExaggerationFactor, v1);
        readPosition(vertices, i2, stride, positionOffset, drapingOffset, aExaggerationFactor, v2);
        if (intersectTriangle(ox, oy, oz, dx, dy, dz, aCullBackFaces, hit)) {
          double t = hit[0];
          // With <=, a later triangle at exactly the same distance replaces the earlier one, for
          // example on a shared edge.
          if (t >= aTMin && t <= nearest) {
            nearest = t;
            found = true;
            hitI0 = i0;
            hitI1 = i1;
            hitI2 = i2;
            hitU = hit[1];
            hitV = hit[2];
          }
        }
      }
    }
    if (!found) {
      return false;
    }
    aInfoSFCT.rayDistance = nearest;
    aInfoSFCT.tile = aTile;
    if (texCoordOffset >= 0) {
      // Barycentric interpolation of the texture coordinates of the hit triangle.
      double w = 1 - hitU - hitV;
      // u weights v1 and v weights v2, so w = 1 - u - v weights v0. Example: u = 0.25 and v = 0.25
      // give weights 0.5, 0.25 and 0.25.
      aInfoSFCT.texU = w * vertices.get(hitI0 * stride + texCoordOffset) + hitU * vertices.get(hitI1 * stride + texCoordOffset) + hitV * vertices.get(hitI2 * stride + texCoordOffset);
      aInfoSFCT.texV = w * vertices.get(hitI0 * stride + texCoordOffset + 1) + hitU * vertices.get(hitI1 * stride + texCoordOffset + 1) + hitV * vertices.get(hitI2 * stride + texCoordOffset + 1);
    } else {
      // NaN tells callers that this hit has no texture coordinates.
      aInfoSFCT.texU = Double.NaN;
      aInfoSFCT.texV = Double.NaN;
    }
    return true;
  }

  /**
   * Reads the position of vertex aIndex, relative to the coordinate origin, into aResultSFCT, and
   * exaggerates it when draping data is given. In the draping data, the unit up vector is at
   * offsets 0 to 2 and the elevation at offset 3.
   */
  private static void readPosition(FloatBuffer aVertices, int aIndex, int aStride, int aPositionOffset,
                                   int aDrapingOffset, double aExaggerationFactor, double[] aResultSFCT) {
    int base = aIndex * aStride;
    aResultSFCT[0] = aVertices.get(base + aPositionOffset);
    aResultSFCT[1] = aVertices.get(base + aPositionOffset + 1);
    aResultSFCT[2] = aVertices.get(base + aPositionOffset + 2);
    // A factor of exactly 1 needs no shift, so the draping data is not read. Example: elevation
    // 100 with factor 3 moves the vertex 200 along the up vector, which puts it at 300 along that
    // direction.
    if (aDrapingOffset >= 0 && aExaggerationFactor != 1.0) {
      // Move along the up direction by the extra part of the exaggerated elevation.
      double elevation = aVertices.get(base + aDrapingOffset + 3);
      double shift = elevation * (aExaggerationFactor - 1.0);
      aResultSFCT[0] += aVertices.get(base + aDrapingOffset) * shift;
      aResultSFCT[1] += aVertices.get(base + aDrapingOffset + 1) * shift;
      aResultSFCT[2] += aVertices.get(base + aDrapingOffset + 2) * shift;
    }
  }

  /**
   * Ray-triangle intersection (Moller-Trumbore) with the triangle v0, v1, v2. On a hit, aResultSFCT
   * holds the ray distance and the barycentric coordinates of v1 and v2.
   */
  private boolean intersectTriangle(double ox, double oy, double oz, double dx, double dy, double dz,
                                    boolean aCullBackFaces, double[] aResultSFCT) {
    double e1x = v1[0] - v0[0], e1y = v1[1] - v0[1], e1z = v1[2] - v0[2];
    double e2x = v2[0] - v0[0], e2y = v2[1] - v0[1], e2z = v2[2] - v0[2];
    double px = dy * e2z - dz * e2y;
    double py = dz * e2x - dx * e2z;
    double pz = dx * e2y - dy * e2x;
    double det = e1x * px + e1y * py + e1z * pz;
    // With culling, only positive determinants pass, so triangles whose winding faces away from
    // the ray are rejected. Without culling, only near-parallel triangles are rejected.
    if (aCullBackFaces ? det < EPSILON : Math.abs(det) < EPSILON) {
      return false;
    }
    double invDet = 1.0 / det;
    double tx = ox - v0[0], ty = oy - v0[1], tz = oz - v0[2];
    double u = (tx * px + ty * py + tz * pz) * invDet;
    // A u outside [0, 1] means the ray passes outside the triangle. It is checked before q is
    // computed, which saves that work.
    if (u < 0 || u > 1) {
      return false;
    }
    double qx = ty * e1z - tz * e1y;
    double qy = tz * e1x - tx * e1z;
    double qz = tx * e1y - ty * e1x;
    double v = (dx * qx + dy * qy + dz * qz) * invDet;
    // u + v > 1 puts the point beyond the edge from v1 to v2.
    if (v < 0 || u + v > 1) {
      return false;
    }
    // t may be negative, behind the ray origin; intersect filters it against aTMin.
    aResultSFCT[0] = (e2x * qx + e2y * qy + e2z * qz) * invDet;
    aResultSFCT[1] = u;
    aResultSFCT[2] = v;
    return true;
  }
}
