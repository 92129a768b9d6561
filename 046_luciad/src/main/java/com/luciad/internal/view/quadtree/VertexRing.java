package com.luciad.internal.view.quadtree;

import com.luciad.math.geometry.GeoMath;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.Polygon2D;
import com.luciad.shape.shape2D.Polyline2D;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.Polyline3D;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import org.hiranabe.vecmath.Vector3d;

/**
 * Fixed-size ring whose slots may be empty or hold a clipped vertex. A vertex is valid only if it
 * is present and not clipped. validCount and the distance and bounding-box caches track valid
 * vertices and are kept current by setVertex.
 */
abstract class VertexRing {

  /**
   * The array of vertices, each of which may be null.
   */
  private final VertexData[] vertices;

  /**
   * Whether this vertex ring is up-to-date.
   */
  private boolean upToDate = true;

  /**
   * Cached maximum squared distance between two valid vertices, negative when not computed.
   */
  private double maxDistanceCache = -1;

  /**
   * Whether the bounding box cache is valid.
   */
  private boolean boundingBoxValid = false;

  /**
   * The cached bounding box of the valid vertices.
   */
  private final TLcdXYZBounds boundingBox = new TLcdXYZBounds();

  /**
   * The number of valid vertices in this ring, updated whenever a vertex is set.
   */
  private int validCount = 0;

  /**
   * Creates a new vertex ring object with the given size.
   *
   * @param size the maximum number of elements in the ring.
   */
  protected VertexRing(int size) {
    vertices = new VertexData[size];
  }

  /**
   * Gets the vertex data for the vertex at the given index.
   *
   * @param index the index
   *
   * @return the vertex data, or null if there is none.
   */
  VertexData getVertexData(int index) {
    return vertices[index];
  }

  /**
   * Sets the transformed vertex at the given index, creating the vertex data if there is none yet.
   *
   * @param index  the index of the vertex
   * @param vertex the vertex
   */
  void setVertex(int index, TransformedVertex vertex) {
    if (vertices[index] == null) {
      vertices[index] = new VertexData();
    } else {
      // Removes the old vertex's share before replacing it, so validCount stays equal to the
      // number of valid slots when a slot is overwritten.
      validCount -= isValidVertex(vertices[index].getVertex()) ? 1 : 0;
    }

    vertices[index].setVertex(vertex);
    validCount += isValidVertex(vertex) ? 1 : 0;

    // Any vertex change can move the maximum distance and the bounding box, so both caches are
    // dropped.
    invalidateCache();
  }

  /**
   * Needed when a held vertex changes without going through setVertex, since the caches cannot see
   * such changes.
   */
  public void invalidateCache() {
    maxDistanceCache = -1;
    boundingBoxValid = false;
  }

  public TransformedVertex getVertex(int index) {
    // Throws NullPointerException for an empty slot; check hasVertex first.
    return getVertexData(index).getVertex();
  }

  /**
   * Sets the texture coordinates at the given index.
   *
   * @param index       the index
   * @param texCoordRef the texture coordinates
   */
  void setTexCoords(int index, ILcdPoint texCoordRef) {
    // The slot must already hold vertex data created by setVertex, otherwise this throws
    // NullPointerException.
    getVertexData(index).setTexCoords(texCoordRef);
  }

  /**
   * Gets the texture coordinates at the given index.
   *
   * @param index the index
   *
   * @return the texture coordinates
   */
  public ILcdPoint getTexCoords(int index) {
    return getVertexData(index).getTexCoords();
  }

  /**
   * Sets the fallback texture coordinates at the given index.
   *
   * @param index                   the index
   * @param fallbackTexCoordinatesRef the texture coordinates
   */
  void setFallbackTexCoords(int index, ILcdPoint fallbackTexCoordinatesRef) {
    getVertexData(index).setFallbackTexCoords(fallbackTexCoordinatesRef);
  }

  /**
   * Gets the fallback texture coordinates at the given index.
   *
   * @param index the index
   *
   * @return the fallback texture coordinates
   */
  public ILcdPoint getFallbackTexCoords(int index) {
    return getVertexData(index).getFallbackTexCoords();
  }

  /**
   * Finds the index of the next transformed vertex that is not clipped.
   *
   * @param index the starting index to check
   *
   * @return the index, or -1 if no valid vertex could be found
   */
  int findNextValid(int index) {
    for (int i = index; i < vertices.length; i++) {
      if (isValidAt(i)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Finds the index of the next transformed vertex that is not clipped, wrapping around over the end of this ring if needed.
   *
   * @param index the starting index to check
   *
   * @return the index, or -1 if no valid vertex could be found
   */
  int findValidWrapping(int index) {
    // Visits each slot once, starting at index. For example, size 6 and index 4 check 4, 5, 0, 1,
    // 2, 3. index must be non-negative.
    for (int i = 0; i < vertices.length; i++) {
      int j = (index + i) % vertices.length;
      if (isValidAt(j)) {
        return j;
      }
    }
    return -1;
  }

  /**
   * Finds the index of the previous transformed vertex that is not clipped.
   *
   * @param index the starting index to check
   *
   * @return the index, or -1 if no previous valid vertex could be found
   */
  int findPrevValid(int index) {
    // With index -1 the loop does not run and -1 is returned.
    for (int i = index; i >= 0; i--) {
      if (isValidAt(i)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The number of vertices in this ring that have a geometry associated and are valid
   *
   * @return the number of valid vertices
   */
  public int getValidCount() {
    // Kept in step by setVertex, so this is constant time with no recount.
    return validCount;
  }

  /**
   * Returns how many vertices there really are in this ring.
   *
   * @return the number of vertices
   */
  public int getVertexCount() {
    // Counts every present slot, including clipped vertices, unlike getValidCount.
    int count = 0;
    for (int i = 0; i < vertices.length; i++) {
      if (hasVertex(i)) {
        count++;
      }
    }
    return count;
  }

  /**
   * Checks whether the vertex at the given index is valid.
   *
   * @param index the index to check
   *
   * @return true if the vertex at the given index is not {@code null} and valid, false otherwise
   */
  public boolean isValidAt(int index) {
    VertexData patchVertex = vertices[index];
    if (patchVertex == null) {
      return false;
    }
    return isValidVertex(patchVertex.getVertex());
  }

  private static boolean isValidVertex(TransformedVertex transformedVertex) {
    return transformedVertex != null && !transformedVertex.isClipped();
  }

  /**
   * Checks if there is a vertex at the specified index.
   *
   * @param index the index to check
   *
   * @return {@code true} if there is a transformed vertex for the index, even if it is clipped, {@code false} otherwise
   */
  public boolean hasVertex(int index) {
    return vertices[index] != null;
  }

  /**
   * Sets the vertex data including texture coordinates on the given index.
   *
   * @param index                   the index
   * @param v                       the vertex
   * @param texCoordRef             the texture coordinates
   * @param fallbackTexCoordinatesRef the fallback texture coordinates
   */
  void setVertexData(int index, TransformedVertex v, ILcdPoint texCoordRef, ILcdPoint fallbackTexCoordinatesRef) {
    // setVertex must come first because it creates the VertexData that the texture setters
    // dereference.
    setVertex(index, v);
    setTexCoords(index, texCoordRef);
    setFallbackTexCoords(index, fallbackTexCoordinatesRef);
  }

  /**
   * Gets the number of vertices in this vertex ring.
   *
   * @return the number of vertices
   */
  public int getSize() {
    return vertices.length;
  }

  /**
   * Checks the winding order of this vertex ring.
   * <br><br>
   * For a 3D world transformation, the winding of all triangles in the triangle fan is checked based on the eye position.
   * Otherwise, the orientation of the ring of view points is checked.
   *
   * @param context  the transform
   * @param winding  the winding to test for
   *
   * @return {@code true} if the vertex ring conforms to the given winding, {@code false} otherwise
   */
  boolean checkWinding(ALspViewXYZWorldTransformation context, boolean winding) {
    if (context instanceof TLspViewXYZWorldTransformation3D) {
      boolean result = true;
      int count = getValidCount();
      int index = 0;

      // Check the winding of the triangles of the fan
      //
      //     0      1
      //      o----o
      //     / \  / \      Triangle "fan" used for winding test
      //    /   \/   \
      //   o----*----o     ->  (a, b, c)
      //  5      c      2
      //    \   /  \ /
      //     \ /    o
      //      o----o
      //     4      3

      // obtain the last valid vertex to initialize the triangle fan
      int last = findPrevValid(getSize() - 1);
      VertexData c = last < 0 ? null : getVertexData(last);
      // n valid vertices give n-2 fan triangles, all sharing c, the last valid vertex. For
      // example, valid slots 0..5 give (0,1,5), (1,2,5), (2,3,5), (3,4,5). With 1 or 2 valid
      // vertices the loop does not run and the result is true.
      for (int i = 0; i <= count - 3; i++) {
        int a = findNextValid(index);
        int b = findNextValid(a + 1);
        result &= checkTriangle(getVertexData(a), getVertexData(b), c, (TLspViewXYZWorldTransformation3D) context, winding);

        // b becomes the next triangle's a, so consecutive triangles share an edge.
        index = b;
        // Once a triangle fails, the result cannot become true again, so the loop stops early.
        if (!result) {
          break;
        }
      }

      return result;
    } else {
      int index = 0;
      // Collects the view points of the valid vertices in slot order, skipping empty and clipped
      // slots.
      ILcdPoint[] ring = new ILcdPoint[getValidCount()];
      for (int i = 0; i < ring.length; i++) {
        int nextValid = findNextValid(index);
        ring[i] = getVertex(nextValid).getViewPoint();
        index = nextValid + 1;
      }
      // Expects orientation code 1 when winding is true and 0 otherwise.
      return GeoMath.orientation(ring, ring.length) == (winding ? 1 : 0);
    }
  }

  /**
   * Returns whether the given triangle conforms to the given winding when viewing it from the eye of the given transformation.
   *
   * @param a       vertex a of the triangle
   * @param b       vertex b of the triangle
   * @param c       vertex c of the triangle, with which to make the triangle fan
   * @param context the transformation providing the eye position
   * @param winding the winding to test for
   *
   * @return {@code true} if the triangle conforms to the given winding, {@code false} otherwise
   */
  private boolean checkTriangle(VertexData a, VertexData b, VertexData c, TLspViewXYZWorldTransformation3D context, boolean winding) {
    // precalculate triangle edges
    Point3D ab = new Point3D(b.getVertex().getEffectiveWorldPoint());
    ab.subtract(a.getVertex().getEffectiveWorldPoint());
    Point3D ac = new Point3D(c.getVertex().getEffectiveWorldPoint());
    ac.subtract(a.getVertex().getEffectiveWorldPoint());

    // compute the triangle normal
    Point3D normal = new Point3D();
    // The normal direction follows the order a, b, c, so swapping two vertices flips the outcome.
    normal.cross(ab, ac);

    // a vector pointing from the eye to the first of the triangle's vertices
    Point3D eyeToVertexRay = new Point3D(a.getVertex().getEffectiveWorldPoint());
    eyeToVertexRay.subtractPoint(context.getEyePoint());

    // the triangle faces the eye when the dot product between the vector 'eye->first vertex' and
    // the triangle's normal is negative
    double normalDotDirection = normal.dotProduct(eyeToVertexRay);

    // winding false accepts triangles facing the eye; winding true accepts those facing away. A
    // zero dot product counts as facing away.
    return ((normalDotDirection < 0) != winding);
  }

  /**
   * Checks whether this vertex ring is completely outside of the given rectangle in view coordinates.
   *
   * @param x      the x coordinate of the rectangle
   * @param y      the y coordinate of the rectangle
   * @param width  the width of the rectangle
   * @param height the height of the rectangle
   *
   * @return {@code true} if all points in this vertex ring are outside of the given rect, {@code false} otherwise
   */
  boolean isOutsideRect(int x, int y, int width, int height) {
    // Extreme start values let the first valid point set all four bounds. With no valid vertex
    // xMax stays at -MAX_VALUE, so the ring reports outside.
    double xMin = Double.MAX_VALUE;
    double xMax = -Double.MAX_VALUE;
    double yMin = Double.MAX_VALUE;
    double yMax = -Double.MAX_VALUE;
    for (int i = 0; i < vertices.length; i++) {
      if (!isValidAt(i)) {
        continue;
      }
      ILcdPoint viewPoint = getVertex(i).getViewPoint();
      double x0 = viewPoint.getX();
      double y0 = viewPoint.getY();
      if (x0 < xMin) {
        xMin = x0;
      }
      if (x0 > xMax) {
        xMax = x0;
      }
      if (y0 < yMin) {
        yMin = y0;
      }
      if (y0 > yMax) {
        yMax = y0;
      }
    }

    // Tests the view-space bounding box only, with inclusive edges: a box touching the rectangle
    // counts as inside.
    return xMax < x || xMin > x + width || yMax < y || yMin > y + height;
  }

  /**
   * The maximum squared distance between two valid vertices. It is cached until any vertex is updated and is
   * computed by {@link #computeMaxDistance()}.
   */
  public final double getMaxDistance() {
    // Negative marks "not computed". Squared distances are never negative, so a computed value
    // cannot be mistaken for the marker.
    if (maxDistanceCache < 0) {
      maxDistanceCache = computeMaxDistance();
    }
    return maxDistanceCache;
  }

  /**
   * Computes the maximum squared distance between two valid vertices in the vertex ring
   */
  protected double computeMaxDistance() {
    // A ring with no measurable extent reads as maximally large.
    if (getValidCount() <= 1) {
      // return huge number when number of valid vertices is 0 or 1
      return Double.MAX_VALUE;
    }
    double max2 = 0.0;

    // Checks every pair of valid vertices, O(n²), and keeps the squared distance. For example,
    // (0,0,0) and (3,4,0) give 25, not 5.
    for (int i = 0; i < getSize(); i++) {
      if (this.isValidAt(i)) {
        for (int j = i + 1; j < getSize(); j++) {
          if (this.isValidAt(j)) {
            ILcdPoint m0 = this.getVertex(i).getEffectiveWorldPoint();
            ILcdPoint m1 = this.getVertex(j).getEffectiveWorldPoint();
            double dist2 = squaredDistance(m0, m1);
            if (dist2 > max2) {
              max2 = dist2;
            }
          }
        }
      }
    }
    return max2;
  }

  /**
   * Includes z, so this is a 3D distance.
   */
  private static double squaredDistance(ILcdPoint a, ILcdPoint b) {
    double dx = b.getX() - a.getX();
    double dy = b.getY() - a.getY();
    double dz = b.getZ() - a.getZ();
    return dx * dx + dy * dy + dz * dz;
  }

  /**
   * Returns the length of the cross product of the two edges from p0, i.e. twice the area of the triangle.
   */
  static double triangleArea(ILcdPoint p0, ILcdPoint p1, ILcdPoint p2) {
    // For example, (0,0,0), (1,0,0), (0,1,0) give length 1, twice the area 0.5.
    Vector3d v01 = new Vector3d(p1.getX() - p0.getX(), p1.getY() - p0.getY(), p1.getZ() - p0.getZ());
    Vector3d v02 = new Vector3d(p2.getX() - p0.getX(), p2.getY() - p0.getY(), p2.getZ() - p0.getZ());
    Vector3d c = new Vector3d();
    c.cross(v01, v02);
    return c.length();
  }

  /**
   * Computes the maximum distance between two of the vertices of this node in the view.
   *
   * @return the maximum distance between two of the vertices of this node in the view.
   */
  public double getMaxVertexDistance() {
    // compute the maximum distance between two vertices in view space
    int count = getValidCount();
    // Returns a plain view-space distance, not squared, unlike getMaxDistance.
    if (count <= 1) {
      return Double.MAX_VALUE;
    } else if (count >= 2) {
      double max = 0.0;
      for (int i = 0; i < getSize(); i++) {
        if (this.isValidAt(i)) {
          for (int j = i + 1; j < getSize(); j++) {
            if (this.isValidAt(j)) {
              ILcdPoint m0 = this.getVertex(i).getViewPoint();
              ILcdPoint m1 = this.getVertex(j).getViewPoint();
              double dist = GeoMath.distance(m0, m1);
              if (dist > max) {
                max = dist;
              }
            }
          }
        }
      }
      return max;
    }
    return Double.MAX_VALUE;
  }

  /**
   * Computes the maximum distance between two vertices in the texture space.
   *
   * @return the maximum distance in texture space.
   */
  public double getMaxTexDistance() {
    // compute the maximum distance between two vertices in texture space
    int count = getValidCount();
    if (count <= 1) {
      return Double.MAX_VALUE;
    } else if (count >= 2) {
      double max = 0.0;
      for (int i = 0; i < getSize(); i++) {
        if (this.isValidAt(i)) {
          for (int j = i + 1; j < getSize(); j++) {
            if (this.isValidAt(j)) {
              // Uses the primary texture coordinates, which every valid vertex is expected to have
              // set.
              ILcdPoint m0 = this.getVertexData(i).getTexCoords();
              ILcdPoint m1 = this.getVertexData(j).getTexCoords();
              double dist = GeoMath.distance(m0, m1);
              if (dist > max) {
                max = dist;
              }
            }
          }
        }
      }
      return max;
    }
    return Double.MAX_VALUE;
  }

  public boolean isUpToDate() {
    return upToDate;
  }

  /**
   * Sets the flag and asks every held vertex, clipped or not, to update. Each present slot must
   * hold a vertex.
   */
  public void refreshAll() {
    upToDate = true;
    for (VertexData vertex : vertices) {
      if (vertex != null) {
        vertex.getVertex().setNeedsUpdate();
      }
    }
  }

  public void markDirty() {
    upToDate = false;
  }

  /**
   * Returns the bounding box of the effective world points of the valid vertices.
   *
   * @return the bounding box, or {@code null} if there are no valid vertices.
   */
  public TLcdXYZBounds getBoundingBox() {
    // Returns null rather than an empty box when no vertex is valid.
    if (getValidCount() == 0) {
      return null;
    }

    if (!boundingBoxValid) {
      boolean valid = false;
      for (int i = 0; i < getSize(); i++) {
        if (!isValidAt(i)) {
          continue;
        }

        Point3D m = getVertex(i).getEffectiveWorldPoint();

        // The shared box is reset to zero size at the first valid point, so extents from an
        // earlier computation do not carry over.
        if (!valid) {
          valid = true;
          boundingBox.move3D(m);
          boundingBox.setWidth(0);
          boundingBox.setHeight(0);
          boundingBox.setDepth(0);
        }

        boundingBox.include(m);
      }

      boundingBoxValid = true;
    }

    // Returns the cached instance itself; changing it changes the cache until the next
    // invalidation.
    return boundingBox;
  }

  /**
   * Returns a 2D shape through the model points of all vertices of this ring.
   *
   * @return a {@link Shape} containing the x and y coordinates of the model points.
   */
  public ILcdShape toPolyline(boolean shape2) {
    // shape2 selects Polygon2D over Polyline2D. Clipped vertices are included, unlike
    // toLineString3D.
    ILcd2DEditablePointList line = shape2 ? new Polygon2D() : new Polyline2D();
    int pi = 0;
    double z = 0;
    for (int pj = 0; pj < getSize(); pj++) {
      if (hasVertex(pj)) {
        VertexData vertex = getVertexData(pj);
        ILcdPoint mp = vertex.getVertex().getModelPoint();
        line.insert2DPoint(line.getPointCount(), mp.getX(), mp.getY());
        z += mp.getZ();
        pi++;
      }
    }
    z /= pi;
    return (ILcdShape) line;
  }

  /**
   * Returns a 3D polyline through the effective world points of the valid vertices of this ring.
   *
   * @return a {@link Polyline3D} through the valid vertices.
   */
  public ILcdShape toLineString3D() {
    Polyline3D line = new Polyline3D();
    for (int pj = 0; pj < getSize(); pj++) {
      // Only valid vertices are used, in slot order.
      if (isValidAt(pj)) {
        VertexData vertex = getVertexData(pj);
        ILcdPoint mp = vertex.getVertex().getEffectiveWorldPoint();
        line.insert3DPoint(line.getPointCount(), mp.getX(), mp.getY(), mp.getZ());
      }
    }
    return line;
  }

  /**
   * Empty hook for subclasses.
   */
  public void onReset() {
  }
}
