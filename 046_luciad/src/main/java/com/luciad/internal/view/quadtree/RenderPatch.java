/*
 * Turns a tile's vertex rings into one interleaved triangle buffer, placed relative to the mean of
 * its valid vertices, and wraps it in an oriented box used for cheap rejection. The constructor
 * runs createGeometry, which sizes the buffer with countVertices, centres it with computeCenter
 * and fills it through writeVertex as one triangle fan per ring. It then builds the oriented box
 * from the same positions. intersectSegment reuses both: the box rejects segments first, then each
 * triangle in the buffer is tested and the texture coordinates at the hit are stored. Visibility
 * and reference count are plain mutable state kept for callers.
 */
package com.luciad.internal.view.quadtree;

import com.luciad.internal.earth.geometry.OrientedBox;
import com.luciad.internal.earth.geometry.OrientedBoxes;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.geometry.TriangleIntersector;
import com.luciad.internal.view.buffers.vertex.PositionList;
import com.luciad.internal.view.layer.style.TextureTileKey;
import com.luciad.internal.view.terrain.HeightScaler;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.vertex.VertexArrayFactory;
import com.luciad.view.lightspeed.geometry.vertex.VertexBuffer;

import java.nio.FloatBuffer;

import org.hiranabe.vecmath.Vector3d;

/**
 * Quadtree-specific representation of a render patch.
 */
public class RenderPatch {

  /*
   Padding used for patch bounds, in addition to the bounds computed from the patch geometry.
   */
  private static final double BOUNDS_PADDING = 0.001;

  /**
   * Taken from geometry.getTile(); PatchSet compares it in containsPatch and indexOfKey.
   */
  private final TextureTileKey key;

  /**
   * Primary geometry
   */
  private final VertexBuffer geometry;


  /**
   * Fallback geometry
   */
  private final VertexBuffer fallbackGeometry;

  /**
   * Oriented box around the patch positions, padded by BOUNDS_PADDING; intersectSegment tests it
   * before scanning any triangle.
   */
  private final OrientedBox terrainIndex;

  private boolean visible = true;
  /**
   * Starts at 1 for the creating owner; only setRefCount changes it, so callers keep the count
   * themselves.
   */
  private int refCount = 1;

  RenderPatch(TileGeometry geometry) {
    this.key = geometry.getTile();
    // With false, writeVertex takes each vertex's primary texture coordinates, and
    // fallbackGeometry is left null.
    boolean useFallback = false;
    this.geometry = createGeometry(geometry, useFallback);
    this.fallbackGeometry = null;
    // createGeometry returns null when no ring has three valid vertices; the box is then built
    // from one NaN point and three default points, and PatchSet's group constructor drops such
    // patches.
    if (this.geometry == null) {
      this.terrainIndex = new OrientedBox(new TLcdXYZPoint(Double.NaN, Double.NaN, Double.NaN),
          new TLcdXYZPoint(), new TLcdXYZPoint(), new TLcdXYZPoint());
    } else {
      PositionList points = new PositionList(this.geometry);
      int polygonCount = geometry.getPolygonCount();
      // The aligned box is chosen when rectangles outnumber twice the polygons: 10 rectangles and
      // 4 polygons gives 8 < 10, while 5 rectangles and 4 polygons gives 8 >= 5 and a general box
      // is fitted to the points.
      if (polygonCount * 2 < geometry.getRectangleCount()) {
        Point3D e10 = new Point3D();
        Point3D e01 = new Point3D();
        Point3D normal = new Point3D(0, 0, 1);
        // Sums the two edges of each quad along each grid direction into e10 and e01, which are
        // passed with the fixed (0,0,1) vector to buildAligned.
        for (int i = 0; i < geometry.getRectangleCount(); i++) {
          QuadNode quad = geometry.getRectangle(i);
          TransformedVertex c00 = quad.getVertex(0, 0);
          TransformedVertex c10 = quad.getVertex(1, 0);
          TransformedVertex c01 = quad.getVertex(0, 1);
          TransformedVertex c11 = quad.getVertex(1, 1);
          addEdge(c00, c10, e10);
          addEdge(c01, c11, e10);
          addEdge(c00, c01, e01);
          addEdge(c10, c11, e01);
        }
        this.terrainIndex = OrientedBoxes.buildAligned(points, BOUNDS_PADDING, e10, e01, normal);
      } else {
        this.terrainIndex = OrientedBoxes.build(points, BOUNDS_PADDING);
      }
    }
  }

  /**
   * Adds v2 minus v1, in effective world coordinates, onto edgeRef, so repeated calls accumulate a
   * summed edge vector instead of replacing it.
   */
  private static void addEdge(TransformedVertex v1, TransformedVertex v2, Point3D edgeRef) {
    edgeRef.addXYZ(v2.getEffectiveWorldPoint().getX() - v1.getEffectiveWorldPoint().getX(),
        v2.getEffectiveWorldPoint().getY() - v1.getEffectiveWorldPoint().getY(),
        v2.getEffectiveWorldPoint().getZ() - v1.getEffectiveWorldPoint().getZ());
  }

  public TextureTileKey getKey() {
    return key;
  }

  /**
   * Returns the primary geometry for this tile.
   *
   * @return the geometry
   */
  public VertexBuffer getGeometry() {
    return geometry;
  }


  /**
   * Returns the fallback geometry for this tile.
   *
   * @return the fallback geometry
   */
  public VertexBuffer getFallbackGeometry() {
    return fallbackGeometry;
  }

  /**
   * Returns the reference count for this entry.
   *
   * @return the reference count
   */
  public int getRefCount() {
    return refCount;
  }

  /**
   * Sets the reference count for this entry.
   *
   * @param refCount the reference count
   */
  public void setRefCount(int refCount) {
    this.refCount = refCount;
  }

  /**
   * Gets the visibility of this entry.
   *
   * @return true if visible, false otherwise
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * Sets the visibility of this entry.
   *
   * @param visible true if visible, false otherwise
   */
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public OrientedBox getTerrainIndex() {
    return terrainIndex;
  }

  /**
   * Takes the axis-aligned bounds of the buffer positions, each optionally passed through
   * heightScaler in place, and widens each side by BOUNDS_PADDING times that extent.
   */
  public ILcdBounds buildBounds(HeightScaler heightScaler) {
    TLcdXYZBounds bounds = new TLcdXYZBounds();
    PositionList positions = new PositionList(geometry);
    for (int i = 0, length = positions.size(); i < length; i++) {
      Point3D point = positions.getPoint(i);
      if (heightScaler != null) {
        heightScaler.transformPoint(point.x, point.y, point.z, point);
      }
      bounds.includeXYZ(point.x, point.y, point.z);
    }

    // apply some padding to the bounds
    bounds.translate3D(-BOUNDS_PADDING * bounds.getWidth(),
        -BOUNDS_PADDING * bounds.getHeight(),
        -BOUNDS_PADDING * bounds.getDepth());
    // The translate above reads the unpadded size, so it must run before these setters; for
    // example, a width of 1000 shifts the minimum by -1 and then becomes 1002.
    bounds.setWidth(bounds.getWidth() + BOUNDS_PADDING * 2 * bounds.getWidth());
    bounds.setHeight(bounds.getHeight() + BOUNDS_PADDING * 2 * bounds.getHeight());
    bounds.setDepth(bounds.getDepth() + BOUNDS_PADDING * 2 * bounds.getDepth());
    return bounds;
  }

  /**
   * Returns null when countVertices gives 0, that is, when no ring has three or more valid
   * vertices.
   */
  private VertexBuffer createGeometry(TileGeometry source, boolean fallback) {
    int count = countVertices(source);
    if (count == 0) {
      return null;
    }

    // 5 floats per vertex: 2 texture coordinates and 3 position coordinates
    FloatBuffer data = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(count * 5);

    // Positions are written as float offsets from this mean point, which keeps float values small
    // where world coordinates are large; the same point is passed to the buffer as its reference.
    TLcdXYZPoint reference = computeCenter(source);

    for (int i = 0; i < source.getPrimitiveCount(); i++) {
      VertexRing ring = source.getPrimitive(i);
      int validCount = ring.getValidCount();
      int pi = 0;

      // obtain the last valid vertex to initialize the triangle fan
      VertexData c = ring.getVertexData(ring.findPrevValid(ring.getSize() - 1));
      for (int j = 0; j <= validCount - 3; j++) {
        int a = ring.findNextValid(pi);
        int b2 = ring.findNextValid(a + 1);
        writeVertex(ring.getVertexData(a), reference, fallback, data);
        writeVertex(ring.getVertexData(b2), reference, fallback, data);
        writeVertex(c, reference, fallback, data);
        pi = b2;
      }
    }

    // The puts leave the position at the end; rewinding makes the buffer readable from its first
    // float.
    data.rewind();

    // 10791: interleaved format of 2 texture coordinates followed by 3 vertex coordinates
    VertexBuffer vertices = VertexArrayFactory.createArrayAt(data, count, reference, 10791, TLspPrimitiveType.TRIANGLES);
    return vertices;
  }

  /**
   * Writes five floats: s, then 1 - t so that the texture's vertical axis is flipped, then the raw
   * world position minus reference.
   */
  private static void writeVertex(VertexData data, TLcdXYZPoint reference, boolean fallback, FloatBuffer buffer) {
    ILcdPoint texCoord = fallback ? data.getFallbackTexCoords() : data.getTexCoords();
    buffer.put((float) texCoord.getX());
    buffer.put(1f - (float) texCoord.getY());
    ILcdPoint position = data.getVertex().getRawWorldPoint();
    buffer.put((float) (position.getX() - reference.getX()));
    buffer.put((float) (position.getY() - reference.getY()));
    buffer.put((float) (position.getZ() - reference.getZ()));
  }

  /**
   * Mean of the raw world points of the valid vertices across all rings; with none, n is 0 and
   * each coordinate is 0/0, which is NaN.
   */
  public static TLcdXYZPoint computeCenter(TileGeometry source) {
    double x = 0;
    double y = 0;
    double z = 0;
    int n = 0;
    for (int i = 0; i < source.getPrimitiveCount(); i++) {
      VertexRing ring = source.getPrimitive(i);
      for (int j = 0; j < ring.getSize(); j++) {
        if (ring.isValidAt(j)) {
          ILcdPoint position = ring.getVertex(j).getRawWorldPoint();
          x += position.getX();
          y += position.getY();
          z += position.getZ();
          n++;
        }
      }
    }

    return new TLcdXYZPoint(x / n, y / n, z / n);
  }

  /**
   * Counts fan vertices: a ring with k valid vertices gives k - 2 triangles, so k = 5 adds 9, and
   * k <= 2 adds nothing because of Math.max.
   */
  public static int countVertices(TileGeometry source) {
    int count = 0;
    for (int i = 0, length = source.getPrimitiveCount(); i < length; i++) {
      VertexRing ring = source.getPrimitive(i);
      count += 3 * Math.max(0, ring.getValidCount() - 2);
    }
    return count;
  }

  /**
   * Runs the box test first. Only on a hit is every triangle scanned, and the first triangle in
   * buffer order that the intersector accepts wins, which is not necessarily the nearest.
   */
  public boolean intersectSegment(Point3D p0, Point3D p1, IntersectionResult intersectionResultRef) {
    double[] t = new double[1];
    if (!OrientedBoxes.intersectSegment(p0, p1, getTerrainIndex(), t)) {
      return false;
    }

    // A read-only view has its own position, so rewinding and reading it leaves the shared
    // buffer's position untouched.
    FloatBuffer buffer = ((FloatBuffer) geometry.getBuffer(0)).asReadOnlyBuffer();
    buffer.rewind();

    Vector3d v0 = new Vector3d();
    Vector3d v1 = new Vector3d();
    Vector3d v2 = new Vector3d();

    // p0 is expressed relative to the point returned by geometry.getBounds() before the triangle
    // tests.
    ILcdPoint reference = geometry.getBounds();
    Point3D ray = new Point3D(p0);
    ray.subtractPoint(reference);

    TriangleIntersector intersector = new TriangleIntersector();
    // Reads one triangle per pass: 15 floats in the s, t, x, y, z order written by writeVertex.
    while (buffer.hasRemaining()) {
      double s0 = buffer.get();
      double t0 = buffer.get();
      double x0 = buffer.get();
      double y0 = buffer.get();
      double z0 = buffer.get();
      v0.set(x0, y0, z0);
      double s1 = buffer.get();
      double t1 = buffer.get();
      double x1 = buffer.get();
      double y1 = buffer.get();
      double z1 = buffer.get();
      v1.set(x1, y1, z1);
      double s2 = buffer.get();
      double t2 = buffer.get();
      double x2 = buffer.get();
      double y2 = buffer.get();
      double z2 = buffer.get();
      v2.set(x2, y2, z2);

      if (intersector.intersect(ray, p1, v0, v1, v2, 0.0, Double.MAX_VALUE, intersectionResultRef)) {
        // hitU and hitV are the s and t texture coordinates of the three corners, interpolated at
        // the hit.
        intersectionResultRef.hitU = intersectionResultRef.interpolate(s0, s1, s2);
        intersectionResultRef.hitV = intersectionResultRef.interpolate(t0, t1, t2);
        return true;
      }
    }

    return false;
  }

}
