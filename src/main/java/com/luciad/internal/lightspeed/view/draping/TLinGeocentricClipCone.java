/*
 * Builds one cone per view, lazily, and draws it in immediate mode from the view's eye point and
 * the ellipsoid's semi-major axis. The geometry is recomputed on every paint, so it always follows
 * the current camera.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The cone from the earth center to the horizon circle seen from the eye of a geocentric 3D view.
 * As seen from the eye, the far side of the earth lies behind this cone: drawn into the depth buffer
 * only, it keeps what is draped on the far side of the earth from showing through. The earth is
 * taken as the sphere of the ellipsoid's semi-major axis.
 */
public final class TLinGeocentricClipCone {

  /**
   * Number of rim segments; the fan draws SEGMENT_COUNT triangles.
   */
  private static final int SEGMENT_COUNT = 64;
  // 6 is GL_TRIANGLE_FAN
  private static final int GL_TRIANGLE_FAN = 6;

  /**
   * The map holds views weakly, so an entry vanishes once its view is collected. The cone itself
   * keeps the view only through a weak reference, because a strong one from the value would keep
   * the key reachable forever.
   */
  private static final Map<ILspView, TLinGeocentricClipCone> sInstances = new WeakHashMap<ILspView, TLinGeocentricClipCone>();

  private final WeakReference<ILspView> view;

  private TLinGeocentricClipCone(ILspView aView) {
    view = new WeakReference<ILspView>(aView);
  }

  /**
   * Returns the clip cone of the given view.
   */
  public static synchronized TLinGeocentricClipCone getInstance(ILspView aView) {
    // Synchronized, so two threads asking for the same view get the same cone.
    TLinGeocentricClipCone cone = sInstances.get(aView);
    if (cone == null) {
      cone = new TLinGeocentricClipCone(aView);
      sInstances.put(aView, cone);
    }
    return cone;
  }

  /**
   * Draws the cone with the current GL state and matrices (the world transformation of the view).
   * Nothing is drawn when the view is not a geocentric 3D view, or the eye is inside the earth.
   */
  public void paint(ILcdGLDrawable aGLDrawable) {
    ILspView view = this.view.get();
    // The view may already have been collected; then there is nothing to draw.
    if (view == null) {
      return;
    }
    ILcdXYZWorldReference worldReference = view.getXYZWorldReference();
    ALspViewXYZWorldTransformation v2w = view.getViewXYZWorldTransformation();
    if (!(worldReference instanceof ILcdGeocentricReference) || !(v2w instanceof TLspViewXYZWorldTransformation3D)) {
      return;
    }
    double radius = ((ILcdGeocentricReference) worldReference).getGeodeticDatum().getEllipsoid().getA();
    ILcdPoint eye = ((TLspViewXYZWorldTransformation3D) v2w).getEyePoint();
    double ex = eye.getX();
    double ey = eye.getY();
    double ez = eye.getZ();
    double distance = Math.sqrt(ex * ex + ey * ey + ez * ez);
    // From on or inside the sphere there is no horizon circle, and the square root below would be
    // of a negative number.
    if (distance <= radius) {
      return;
    }
    // Unit direction to the eye, and two unit vectors perpendicular to it.
    double nx = ex / distance;
    double ny = ey / distance;
    double nz = ez / distance;
    // Uses the X axis as a helper unless the eye direction is nearly along X, where the cross
    // product would be tiny and unstable; then it switches to Y.
    double ax = Math.abs(nx) < 0.9 ? 1 : 0;
    double ay = Math.abs(nx) < 0.9 ? 0 : 1;
    // u is n cross the helper axis (with a zero z component), then normalised. Since n and u are
    // orthonormal, v = n cross u is already unit length.
    double ux = ny * 0 - nz * ay;
    double uy = nz * ax - nx * 0;
    double uz = nx * ay - ny * ax;
    double uLength = Math.sqrt(ux * ux + uy * uy + uz * uz);
    ux /= uLength;
    uy /= uLength;
    uz /= uLength;
    double vx = ny * uz - nz * uy;
    double vy = nz * ux - nx * uz;
    double vz = nx * uy - ny * ux;

    // The horizon circle: the tangent points of the lines of sight that graze the sphere.
    double centerDistance = radius * radius / distance;
    double circleRadius = radius * Math.sqrt(1 - (radius * radius) / (distance * distance));
    double cx = nx * centerDistance;
    double cy = ny * centerDistance;
    double cz = nz * centerDistance;

    ILcdGL gl = aGLDrawable.getGL();
    gl.glBegin(GL_TRIANGLE_FAN);
    // The fan's apex is the earth centre, the world origin.
    gl.glVertex3d(0, 0, 0);
    // The loop runs to SEGMENT_COUNT inclusive, so the last rim vertex repeats the first (angle
    // 2π) and closes the fan.
    for (int i = 0; i <= SEGMENT_COUNT; i++) {
      double angle = 2 * Math.PI * i / SEGMENT_COUNT;
      double cos = Math.cos(angle) * circleRadius;
      double sin = Math.sin(angle) * circleRadius;
      gl.glVertex3d(cx + cos * ux + sin * vx, cy + cos * uy + sin * vy, cz + cos * uz + sin * vz);
    }
    gl.glEnd();
  }
}
