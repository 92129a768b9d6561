/*
 * Computes two floats for each vertex of each line primitive: a bisector half-angle and the angle
 * of the segment back to the previous point. They are stored at twice the vertex index in one
 * float buffer, which end hands over under BISECTOR_DESCRIPTOR. Calls must come as begin, then
 * beginPrimitive and vertex for each element in order, then end. A point's value is written only
 * once the next distinct point is known, so prevPoint, currentPoint and nextPoint slide along the
 * line, and repeated points wait in pendingIndices for the value of the point they repeat.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.paintable.StrokeContext;
import com.luciad.internal.view.attributes.writers.PrimitiveListener;
import com.luciad.internal.view.attributes.writers.StyledObject;
import com.luciad.internal.view.vertex.BufferList;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinVertexAttribute;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.util.collections.PendingIndices;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.graphics.vertex.VertexUsage;
import com.luciad.view.lightspeed.quality.RenderingDelegate;

import java.nio.FloatBuffer;

import org.hiranabe.vecmath.Tuple2d;
import org.hiranabe.vecmath.Vector2d;

public class OffsetLineBuilder extends PrimitiveListener {

  private static Logger sLogger = LoggerFactory.getLogger(RenderingDelegate.class);

  /**
   * Two floats per vertex: the bisector angle and the angle of the adjacent segment
   */
  public static final ILspVertexAttribute BISECTOR_DESCRIPTOR = new TLinVertexAttribute("bisector", VertexUsage.OTHER, AttributeType.FLOAT, 2, 0, 0, false);

  private FloatBuffer vertexBuffer;
  private BufferAllocator bufferFactory;


  private final Vector2d tmpA = new Vector2d();
  private final Vector2d direction = new Vector2d();
  private final Vector2d normal = new Vector2d();
  protected final Vector2d bisectorVector = new Vector2d();

  protected final Point3D prevPoint = new Point3D();
  protected final Point3D currentPoint = new Point3D();
  protected final Point3D nextPoint = new Point3D();

  /**
   * Counts the distinct points seen in the current primitive plus the duplicates already flushed,
   * and is compared with pointCount to detect the last point.
   */
  private int index = 0;
  private int prevIndex = -1;
  private int firstIndex = -1;
  private final Point3D firstPoint = new Point3D();
  /**
   * Holds the second distinct point, copied when index is 1, and is used as the outgoing direction
   * when a line closes on itself.
   */
  private final Point3D lastPoint = new Point3D();
  private final PendingIndices pendingIndices = new PendingIndices();

  private int pointCount;
  protected StrokeContext context;

  public OffsetLineBuilder(StrokeContext context) {
    this.context = context;
    this.bufferFactory = context.getBuffers();
  }

  @Override
  public void begin(int numVertices, BufferList attributes) {
    // Two floats per vertex; putVertex writes at absolute positions, so the buffer position never
    // advances.
    vertexBuffer = bufferFactory.allocateFloatBuffer(2 * numVertices);
    vertexBuffer.clear();
  }

  @Override
  public void beginObject(StyledObject o) {
  }

  @Override
  public void beginPrimitive(ALsp3DPrimitive primitiveId) {
    // Duplicates still pending here belong to the previous primitive, so they are reported and
    // dropped.
    if (!pendingIndices.isEmpty()) {
      sLogger.warn("Inavlid geometry in offset line computation: index: " + index + " count: " + pointCount);
      pendingIndices.clear();
    }
    index = 0;
    pointCount = primitiveId.getElementCount();
    // Resetting currentPoint keeps the previous primitive's last point from counting as a
    // duplicate of the new first vertex.
    currentPoint.set(Double.NaN, Double.NaN, Double.NaN);
  }

  @Override
  public void vertex(int vertexIndex, Point3D vertex) {

    if (vertex.equals(currentPoint)) {
      //this is a duplicate vertex
      pendingIndices.add(vertexIndex);
      // For example, A, B, B with pointCount 3 reaches this point with index 2 and one pending
      // index, so the value of B is written and then copied to its duplicate.
      if (index + pendingIndices.size() == pointCount) {
        //the last point is duplicate: with fewer than two distinct points the duplicates get
        //(0, 0), else the last distinct vertex is written and the duplicates get its value
        if (index < 2) {
          this.flushPending(new Vector2d(0, 0));
        } else {
          this.emitLast(prevIndex);
        }
      }
      return;
    }

    if (index == 0) {
      //normal is undefined at the 1st point
      prevPoint.copyFrom(vertex);

      currentPoint.copyFrom(vertex);
      firstPoint.copyFrom(vertex);
      firstIndex = vertexIndex;
    } else if (index == 1) {
      currentPoint.copyFrom(vertex);
      lastPoint.copyFrom(vertex);
      this.emitStart(prevIndex, prevPoint);
    } else if (index > 1) {
      nextPoint.copyFrom(vertex);
      this.emitEnd(prevIndex, currentPoint);
      prevPoint.copyFrom(currentPoint);
      currentPoint.copyFrom(nextPoint);
    }

    // Duplicates flushed by the emits above are already counted in index, so this test counts them
    // toward pointCount; for example A, B, B, C gives index 3 at C, which equals pointCount - 1.
    if (index == pointCount - 1) {
      this.emitLast(vertexIndex);
    }
    prevIndex = vertexIndex;
    index++;
  }

  /**
   * Writes the last distinct vertex, held in currentPoint.
   */
  private void emitLast(int aVertexIndex) {
    if (!currentPoint.equals(firstPoint)) {
      //normal is undefined at the last point
      this.emitStart(aVertexIndex, currentPoint);
    } else {
      //closed polyline, apply same bisector to first and last index
      nextPoint.copyFrom(lastPoint);
      // nextPoint is now the second point, so the bisector lies between the last segment and the
      // first, and the first vertex receives the same value.
      this.emitEnd(aVertexIndex, currentPoint);
      this.putVertex(firstIndex, bisectorVector);
    }
  }

  /**
   * π/2 is the half-angle emitEnd gives for a straight run, so an endpoint gets the same
   * half-angle as a straight interior point.
   */
  protected void emitStart(int vertexIndex, Point3D prevPoint) {
    normal.set(Math.PI / 2, computeAngle());
    this.putVertex(vertexIndex, normal);
    flushPending(normal);
  }

  protected static double normalizeAngle(double angle) {
    // Java's % keeps the sign of the dividend, so negative results are shifted up by 2π; for
    // example -π/2 becomes 3π/2, and every result lies in [0, 2π).
    double a = angle % (2 * Math.PI);
    return a >= 0 ? a : (2 * Math.PI) + a;
  }

  /**
   * The base version does not read the point argument, but subclasses use it. For example, with
   * prev (0,0), current (1,0) and next (1,1), a1 = -π, a2 = π/2, and (a2 - a1) normalizes to 3π/2,
   * so a3 = 3π/4.
   */
  protected void emitEnd(int vertexIndex, Point3D currentPoint) {
    double a1 = computeAngle(); // angle of the incoming segment, pointing back to the previous point
    bisectorVector.set(nextPoint.x, nextPoint.y);
    bisectorVector.x -= this.currentPoint.x;
    bisectorVector.y -= this.currentPoint.y;
    bisectorVector.normalize();
    double a2 = Math.acos(bisectorVector.x);
    if (bisectorVector.y < 0) {
      a2 = 2 * Math.PI - a2;
    }
    double a3 = normalizeAngle(a2 - a1) / 2.0;
    bisectorVector.set(a3, a1);
    this.putVertex(vertexIndex, bisectorVector);
    flushPending(bisectorVector);
  }

  protected double computeAngle() {
    tmpA.set(prevPoint.x, prevPoint.y);
    direction.set(currentPoint.x, currentPoint.y);
    direction.sub(tmpA);
    direction.normalize();
    normal.set(-direction.y, direction.x);//construct normal
    normal.normalize();
    // acos gives [0, π] and the sign of y extends that to [0, 2π); subtracting π then points the
    // direction back toward the previous point, in [-π, π).
    double a = Math.acos(direction.x);
    if (direction.y < 0) {
      a = 2 * Math.PI - a;
    }
    return a - Math.PI;
  }

  protected final void flushPending(Vector2d vector) {
    if (!pendingIndices.isEmpty()) {
      for (int i = 0; i < pendingIndices.size(); i++) {
        this.putVertex(pendingIndices.get(i), vector);
      }
      index += pendingIndices.size();
      pendingIndices.clear();
    }
  }

  protected final void putVertex(int index, Tuple2d vertex) {
    vertexBuffer.put(2 * index, (float) vertex.x);
    vertexBuffer.put(2 * index + 1, (float) vertex.y);
  }

  @Override
  public void end(BufferList attributes) {
    // Restores position 0 and the full limit so the consumer sees the whole buffer.
    vertexBuffer.clear();
    attributes.put(BISECTOR_DESCRIPTOR, vertexBuffer);
  }

}
