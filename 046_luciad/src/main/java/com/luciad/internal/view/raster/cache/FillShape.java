/*
 * Turns a TileGroup's rings into one triangle vertex array with texture coordinates for a single
 * texture tile, and tests segments against it. The constructor builds that array once through
 * buildFillGeometry, which sizes the buffer with countVertices, stores positions relative to
 * computeCenter and writes each vertex with putVertex. intersectSegment first checks the lazily
 * built surface from getBoundingShape, then walks the same interleaved floats triangle by triangle
 * to find a hit and its texture coordinates.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.earth.geometry.Surface;
import com.luciad.internal.earth.geometry.SurfaceUtils;
import com.luciad.internal.lightspeed.view.intersection.TriangleIntersector;
import com.luciad.internal.view.terrain.HeightScaler;
import com.luciad.internal.view.buffers.vertex.PositionList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.vertex.VertexArrayFactory;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.render.context.ViewRenderContext;

import java.nio.FloatBuffer;

import org.hiranabe.vecmath.Vector3d;

/**
 * FillShape represents a fill tile: triangulated geometry with texture coordinates for one texture tile.
 */
class FillShape {

  /**
   * Relative padding: createBoundingBox grows each side by 0.1% of the box extent, and
   * getBoundingShape passes it to SurfaceUtils.createSurface.
   */
  private static final double TOLERANCE = 0.001;

  private final TextureTile tileId;
  private final ILspVertexArray fillGeometry;
  private final ILspVertexArray outlineGeometry;
  /**
   * Null until getBoundingShape first builds it, then kept for later calls.
   */
  private Surface boundingShape;

  /**
   * fillGeometry stays null when no ring has three valid vertices; outlineGeometry is always null
   * here, and the main texture coordinates are used because fallBack is false.
   */
  FillShape(TileGroup tile) {
    tileId = tile.getTile();
    fillGeometry = buildFillGeometry(tile, false);
    outlineGeometry = null;
  }

  public TextureTile getId() {
    return tileId;
  }

  public ILspVertexArray getFillGeometry() {
    return fillGeometry;
  }

  public ILspVertexArray getOutlineGeometry() {
    return outlineGeometry;
  }

  public Surface getBoundingShape() {
    // Built from fillGeometry, so this needs a shape whose fill geometry is not null.
    if (boundingShape == null) {
      boundingShape = SurfaceUtils.createSurface(new PositionList(fillGeometry), TOLERANCE);
    }
    return boundingShape;
  }

  public ILcdBounds createBoundingBox(HeightScaler heightScaler) {
    TLcdXYZBounds boundingBox = new TLcdXYZBounds();
    PositionList pl = new PositionList(fillGeometry);
    int count = pl.size();
    for (int i = 0; i < count; i++) {
      Point3D p = pl.getPoint(i);
      // A null scaler keeps heights as stored; otherwise each point is rescaled in place before it
      // extends the box.
      if (heightScaler != null) {
        heightScaler.transformPoint(p.x, p.y, p.z, p);
      }
      boundingBox.extend(p.x, p.y, p.z);
    }

    // Moving the origin back by 0.1% and widening by 0.2% pads both sides: a width of 1000 moves
    // the origin by -1 and becomes 1002, while a zero extent stays zero.
    boundingBox.translate3D(
        -TOLERANCE * boundingBox.getWidth(),
        -TOLERANCE * boundingBox.getHeight(),
        -TOLERANCE * boundingBox.getDepth()
    );
    boundingBox.setWidth(boundingBox.getWidth() + 2 * TOLERANCE * boundingBox.getWidth());
    boundingBox.setHeight(boundingBox.getHeight() + 2 * TOLERANCE * boundingBox.getHeight());
    boundingBox.setDepth(boundingBox.getDepth() + 2 * TOLERANCE * boundingBox.getDepth());

    return boundingBox;
  }

  private ILspVertexArray buildFillGeometry(TileGroup tile, boolean fallBack) {
    int vertexCount = countVertices(tile);
    // No ring yields a triangle, so no array is allocated.
    if (vertexCount == 0) {
      return null;
    }

    // 5 floats per vertex: 2 texture coordinates and 3 position coordinates relative to the center.
    FloatBuffer dst = ViewRenderContext.getCurrent().getBufferPool().allocateFloatBuffer(vertexCount * 5);
    TLcdXYZPoint center = computeCenter(tile);

    for (int i = 0; i < tile.getPrimitiveCount(); i++) {
      Ring ring = tile.getPrimitive(i);
      int count = ring.getValidCount();
      int i0 = 0;

      // Fan triangulation around the last valid vertex of the ring.
      RingVertex v0 = ring.getSlot(ring.findPrevValid(ring.getSize() - 1));
      // A ring with n valid vertices gives n - 2 triangles, the count countVertices used, so the
      // buffer fills exactly: 5 valid vertices give 3 triangles, 9 vertices and 45 floats.
      for (int v = 0; v <= count - 3; v++) {
        int i1 = ring.findNextValid(i0);
        int i2 = ring.findNextValid(i1 + 1);
        putVertex(ring.getSlot(i1), center, fallBack, dst);
        putVertex(ring.getSlot(i2), center, fallBack, dst);
        putVertex(v0, center, fallBack, dst);
        i0 = i2;
      }
    }

    // The puts left the position at the end; rewinding exposes the data from the first float.
    dst.rewind();

    return VertexArrayFactory.createArrayAt(dst, vertexCount, center, 10791, TLspPrimitiveType.TRIANGLES);
  }

  private static void putVertex(RingVertex vertex, TLcdXYZPoint center, boolean fallback, FloatBuffer dst) {
    ILcdPoint textureCoordinates = fallback ? vertex.getFallbackTextureCoordinates() : vertex.getTextureCoordinates();
    dst.put((float) textureCoordinates.getX());
    // The vertical texture coordinate is flipped, so 0.25 is stored as 0.75.
    dst.put(1 - (float) textureCoordinates.getY());

    ILcdPoint modelPoint = vertex.getVertex().getPoint();
    dst.put((float) (modelPoint.getX() - center.getX()));
    dst.put((float) (modelPoint.getY() - center.getY()));
    dst.put((float) (modelPoint.getZ() - center.getZ()));
  }

  /**
   * Averages all valid slots of all rings; buildFillGeometry only calls it after countVertices
   * returned a non-zero count.
   */
  public static TLcdXYZPoint computeCenter(TileGroup tile) {
    double sumX = 0;
    double sumY = 0;
    double sumZ = 0;
    int count = 0;

    for (int i = 0; i < tile.getPrimitiveCount(); i++) {
      Ring ring = tile.getPrimitive(i);
      for (int j = 0; j < ring.getSize(); j++) {
        if (ring.isSlotValid(j)) {
          ILcdPoint point = ring.getGeoPoint(j).getPoint();
          sumX += point.getX();
          sumY += point.getY();
          sumZ += point.getZ();
          count++;
        }
      }
    }

    return new TLcdXYZPoint(sumX / count, sumY / count, sumZ / count);
  }

  public static int countVertices(TileGroup tile) {
    int count = 0;
    for (int i = 0, seq = tile.getPrimitiveCount(); i < seq; i++) {
      Ring ring = tile.getPrimitive(i);
      int validCount = ring.getValidCount();
      // Rings with fewer than three valid vertices add nothing instead of a negative count.
      int triangleCount = Math.max(0, validCount - 2);
      count += 3 * triangleCount;
    }
    return count;
  }

  public boolean intersectSegment(Point3D p0, Point3D p1, IntersectionResult result) {
    // Cheap reject against the bounding surface before any triangle is tested.
    boolean intersects = SurfaceUtils.intersect(p0, p1, getBoundingShape(), new double[1]);
    if (!intersects) {
      return false;
    }
    // A read-only view leaves the vertex array's own buffer position untouched.
    FloatBuffer floatBuffer = ((FloatBuffer) fillGeometry.getData(0)).asReadOnlyBuffer();
    floatBuffer.rewind();
    Vector3d v0 = new Vector3d();
    Vector3d v1 = new Vector3d();
    Vector3d v2 = new Vector3d();
    ILcdPoint bounds = fillGeometry.getCoordinateOrigin();

    // Positions are stored relative to the array origin, so a copy of p0 is shifted into that
    // frame.
    Point3D pt0 = new Point3D(p0);
    pt0.subtract(bounds);

    TriangleIntersector triangleIntersector = new TriangleIntersector();
    // Each pass reads one triangle: per corner two texture floats, then three position floats, the
    // layout putVertex writes; the first triangle in buffer order that reports a hit is used.
    while (floatBuffer.hasRemaining()) {
      double t0 = floatBuffer.get();
      double t1 = floatBuffer.get();

      v0.set(floatBuffer.get(), floatBuffer.get(), floatBuffer.get());

      double t2 = floatBuffer.get();
      double t3 = floatBuffer.get();

      v1.set(floatBuffer.get(), floatBuffer.get(), floatBuffer.get());

      double t4 = floatBuffer.get();
      double t5 = floatBuffer.get();

      v2.set(floatBuffer.get(), floatBuffer.get(), floatBuffer.get());
      if (triangleIntersector.intersectTriangle(pt0, p1, v0, v1, v2, 0, Double.MAX_VALUE, result)) {
        // The corners' first texture coordinates are interpolated into surfacePointA and their
        // second ones into surfacePointB.
        result.surfacePointA = result.interpolate(t0, t2, t4);
        result.surfacePointB = result.interpolate(t1, t3, t5);
        return true;
      }
    }
    return false;
  }
}
