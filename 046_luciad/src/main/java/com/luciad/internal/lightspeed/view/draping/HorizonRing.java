package com.luciad.internal.lightspeed.view.draping;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.util.collection.WeakKeyMap;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.GlRenderer;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Renders the geocentric horizon.
 * There is only 1 horizon ring rendered for each view.
 */
public class HorizonRing {

  /**
   * 360 / 180 gives 2 degrees per segment. The vertex buffer holds 181 vertices, with index 0 as
   * the fan center. The index buffer holds 182 entries.
   */
  private static final int SEGMENT_COUNT = 180;

  // OpenGL enum values
  private static final int GL_VERTEX_ARRAY = 32884;
  private static final int GL_FLOAT = 5126;
  private static final int GL_TRIANGLE_FAN = 6;
  private static final int GL_UNSIGNED_INT = 5125;

  private FloatBuffer vertexBuffer;
  private Vector3d centerPoint;
  private Vector3d edgePoint;
  private Vector3d ringNormal;
  private Vector3d ringCenter;
  private Vector3d perpendicular;
  private AxisAngle4d ringRotation;
  private Matrix3d ringMatrix;
  private double radiusA;
  private double radiusB;
  private Point3D ringPoint;
  private IntBuffer indexBuffer;
  private WeakReference<ILspView> viewRef;
  /**
   * View handle seen at the last paint. Null forces a computation on the first paint.
   */
  private Object lastState = null;

  /**
   * One ring per view. Weak keys let a released view and its ring be collected.
   */
  private static final WeakKeyMap<ILspView, HorizonRing> instances = new WeakKeyMap<>();

  /**
   * Synchronized so that two threads never create two rings for the same view.
   */
  public static HorizonRing getInstance(ILspView aView) {
    synchronized (instances) {
      HorizonRing ring = instances.get(aView);
      if (ring == null) {
        ring = new HorizonRing(aView);
        instances.put(aView, ring);
      }
      return ring;
    }
  }

  /**
   * Creates a new horizon ring instance for the given {@link ILspView}
   *
   * @param aView the {@link ILspView}
   */
  private HorizonRing(ILspView aView) {
    // Weak so that the ring, stored as a map value, does not keep its own key view reachable.
    viewRef = new WeakReference<>(aView);

    // Three floats per vertex: 3 * 180 + 3 = 543. Vertex 0 stays at the origin, because
    // updateVertices writes only vertices 1 to 180.
    vertexBuffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(SEGMENT_COUNT * 3 + 3);
    vertexBuffer.put(0f);
    vertexBuffer.put(0f);
    vertexBuffer.put(0f);
    vertexBuffer.rewind();

    indexBuffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(SEGMENT_COUNT + 2);
    // Fan indices run from 0 to 180, then 1 again to close the ring. That is 182 in all, matching
    // the count in drawRing.
    for (int i = 0; i < SEGMENT_COUNT + 1; ++i) {
      indexBuffer.put(i);
    }
    indexBuffer.put(1);
    indexBuffer.rewind();

    centerPoint = new Vector3d();
    edgePoint = new Vector3d();
    ringNormal = new Vector3d();
    ringCenter = new Vector3d();
    perpendicular = new Vector3d();
    ringRotation = new AxisAngle4d();
    ringMatrix = new Matrix3d();
    ringPoint = new Point3D();
  }

  /**
   * Paints the horizon ring into the {@link PaintContext}.
   *
   * @param aPaintContext a {@link PaintContext}
   */
  public void paint(ILcdGLDrawable aPaintContext) {
    ILspView view = viewRef.get();
    if (view == null) {
      // The view has been released by the GC, ignore further calls
      return;
    }

    GlRenderer renderer = aPaintContext.getRenderer();
    TLspViewXYZWorldTransformation3D viewTransform = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();

    // Vertices are recomputed only when the view handle differs, by equals, from the one at the
    // last paint.
    if (!viewTransform.getIdentifier().equals(lastState)) {
      updateVertices(view, viewTransform);
    }

    drawRing(renderer);
    lastState = viewTransform.getIdentifier();
  }

  /**
   * Draws the vertexBuffer as a triangle fan.
   *
   * @param aRenderer the {@link GlRenderer}
   */
  private void drawRing(GlRenderer aRenderer) {
    // Rewind so drawing starts at the first vertex and the first index.
    vertexBuffer.rewind();
    indexBuffer.rewind();

    aRenderer.glEnableClientState(GL_VERTEX_ARRAY);
    aRenderer.glVertexPointer(3, GL_FLOAT, 0, vertexBuffer);

    aRenderer.glDrawElements(GL_TRIANGLE_FAN, SEGMENT_COUNT + 2, GL_UNSIGNED_INT, indexBuffer);

    aRenderer.glDisableClientState(GL_VERTEX_ARRAY);

  }

  /**
   * Update the geocentric ring information.
   *
   * @param aView          the {@link ILspView}
   * @param aViewTransform the {@link TLspViewXYZWorldTransformation3D}
   */
  private void updateVertices(ILspView aView, TLspViewXYZWorldTransformation3D aViewTransform) {
    computeRingParams(aView, aViewTransform);

    // Starts from ringNormal and scales each point back to ellipsoid axes (A, A, B). Each step
    // rotates 2 degrees about ringCenter, so the last point written lies at 358 degrees.
    ringPoint.set(ringNormal);

    for (int i = 1; i <= SEGMENT_COUNT; ++i) {
      // Absolute puts leave the buffer position unchanged and never touch vertex 0.
      vertexBuffer.put(i * 3, (float) (ringPoint.x * radiusA));
      vertexBuffer.put(i * 3 + 1, (float) (ringPoint.y * radiusA));
      vertexBuffer.put(i * 3 + 2, (float) (ringPoint.z * radiusB));

      ringMatrix.transform(ringPoint);
    }
  }

  /**
   * Compute the parameters for rendering the geocentric ring.
   *
   * @param aView          the {@link ILspView}
   * @param aViewTransform the {@link TLspViewXYZWorldTransformation3D}
   */
  private void computeRingParams(ILspView aView, TLspViewXYZWorldTransformation3D aViewTransform) {
    // The view's world reference must be geocentric; any other reference throws a
    // ClassCastException.
    Ellipsoid ellipsoid = ((ILcdGeocentricReference) aView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();

    ILcdPoint eye = aViewTransform.getEyePoint();
    ILcdPoint reference = aViewTransform.getReferencePoint();

    double epsilon = 0.9999999;

    radiusA = ellipsoid.getA();
    radiusB = ellipsoid.getB();

    // Dividing x and y by A and z by B maps the ellipsoid to the unit sphere, so the ring math is
    // spherical.
    centerPoint.set(eye.getX() / radiusA, eye.getY() / radiusA, eye.getZ() / radiusB);
    edgePoint.set(reference.getX() / radiusA, reference.getY() / radiusA, reference.getZ() / radiusB);

    edgePoint.sub(centerPoint);

    ringNormal.set(centerPoint);
    // ringNormal now points from the eye toward the center.
    ringNormal.negate();

    // Example with d = 2: r = sqrt(4 - c * c), about 1.732, and tamperDistance is about 1.155. If
    // d < c, the square root is NaN.
    double c = epsilon;
    double d = ringNormal.length();
    double r = Math.sqrt((d * d) - (c * c));

    double tamperDistance = c * Math.sqrt(1.0 + c * c / (r * r));
    computePerpendicular(ringNormal, perpendicular);
    perpendicular.normalize();
    perpendicular.scale(tamperDistance);
    ringNormal.add(perpendicular);

    // The result is normalized and scaled to length epsilon, so the start point lies on a sphere
    // of radius epsilon.
    ringNormal.normalize();
    ringNormal.scale(r);
    ringNormal.add(centerPoint);
    ringNormal.normalize();
    ringNormal.scale(epsilon);

    ringCenter.set(centerPoint);

    // The rotation axis is the eye direction; the angle is one segment.
    ringRotation.set(ringCenter, Math.toRadians(360d / SEGMENT_COUNT));
    ringMatrix.set(ringRotation);
  }

  /**
   * Computes a vector that is perpendicular to the given vector and has an
   * undefined orientation along the plane that is perpendicular to the given vector.
   *
   * @param aVector       the input vector
   * @param aPerpendicular the perpendicular vector is placed in this result parameter
   */
  private void computePerpendicular(Vector3d aVector, Vector3d aPerpendicular) {
    double x = Math.abs(aVector.x);
    double y = Math.abs(aVector.y);
    double z = Math.abs(aVector.z);

    // Zeroes the smallest-magnitude component and swaps the other two with one sign flipped. For
    // example, (1, 2, 3) gives (0, -3, 2), with dot product 0. A zero input gives a zero result.
    if (x <= y && x <= z) {
      aPerpendicular.set(0, -aVector.z, aVector.y);
    } else if (y <= x && y <= z) {
      aPerpendicular.set(-aVector.z, 0, aVector.x);
    } else {
      aPerpendicular.set(-aVector.y, aVector.x, 0);
    }
  }
}
