/*
 * On each paint, preRender finds the enabled atmosphere effect and checks that the view is 3D, has
 * a geocentric world and has its eye outside the atmosphere. It then draws one quad strip ring
 * between two horizon circles: the earth's, opaque in the sky color, and the outer sphere's, fully
 * transparent. vertexOnHorizon places every ring vertex in an orthonormal frame built around the
 * eye direction with the help of perpendicular. The only state is the view given at construction,
 * which is used when preRender gets no view.
 */
package com.luciad.internal.view.lightspeed;

import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.services.effects.ALspGraphicsEffect;
import com.luciad.view.lightspeed.services.effects.TLspAtmosphere;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;

/**
 * The view effect that draws the atmosphere of a 3D view: when the view's graphics effects hold an
 * enabled {@link TLspAtmosphere}, a glow in its sky color around the earth, fading out from the
 * horizon to the top of the atmosphere. It is drawn before the layers, so the earth covers its
 * inner edge.
 */
public class TLinAtmosphere extends ALinViewEffect {

  /**
   * The loop runs from 0 to SEGMENTS inclusive, so the last vertex pair repeats the first one at
   * angle 2π and closes the ring.
   */
  private static final int SEGMENTS = 128;
  /**
   * The height of the atmosphere, as a fraction of the equatorial radius of the ellipsoid.
   */
  private static final double THICKNESS = 0.025;
  // GL_TEXTURE_2D, GL_CULL_FACE, GL_QUAD_STRIP, GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
  private static final int GL_TEXTURE_2D = 3553;
  private static final int GL_CULL_FACE = 2884;
  private static final int GL_QUAD_STRIP = 8;
  private static final int GL_SRC_ALPHA = 770;
  private static final int GL_ONE_MINUS_SRC_ALPHA = 771;

  private final ILspView view;

  public TLinAtmosphere(ILspView aView) {
    view = aView;
  }

  @Override
  public void preRender(ILspView aView, ILcdGLDrawable aGLDrawable, TLspPaintPhase.PaintStereo aStereoPhase) {
    TLspAtmosphere atmosphere = findAtmosphere(aView);
    if (atmosphere == null ||
        !(aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) ||
        !(aView.getXYZWorldReference() instanceof ILcdGeocentricReference)) {
      return;
    }
    TLspViewXYZWorldTransformation3D v2w = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
    // For example, a radius of 6,400,000 gives an outer radius of 6,560,000.
    double radius = ((ILcdGeocentricReference) aView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid().getA();
    double outerRadius = radius * (1 + THICKNESS);
    ILcdPoint eye = v2w.getEyePoint();
    double distance = Math.sqrt(eye.getX() * eye.getX() + eye.getY() * eye.getY() + eye.getZ() * eye.getZ());
    // This check also keeps the square root in vertexOnHorizon real: for the outer sphere it needs
    // the eye distance to exceed outerRadius.
    if (distance <= outerRadius) {
      // Inside the atmosphere there is no glow around the earth to see.
      return;
    }
    // w: from the center of the earth to the eye; u, v: perpendicular to w and to each other.
    double wx = eye.getX() / distance;
    double wy = eye.getY() / distance;
    double wz = eye.getZ() / distance;
    double[] u = perpendicular(wx, wy, wz);
    // v is w crossed with u; because w and u are perpendicular unit vectors, v is a unit vector
    // too, and u, v and w form an orthonormal frame.
    double vx = wy * u[2] - wz * u[1];
    double vy = wz * u[0] - wx * u[2];
    double vz = wx * u[1] - wy * u[0];

    Color sky = atmosphere.getSkyColor() != null ? atmosphere.getSkyColor() : new Color(0.6f, 0.8f, 1f);
    float[] rgb = sky.getRGBColorComponents(null);

    ILcdGL gl = aGLDrawable.getGL();
    // Saving the attribute state before the changes below, and popping it in finally, gives the
    // layers their depth, texture, culling and blend state back even when a GL call throws.
    gl.glPushAttrib(-1);
    try {
      gl.glDisable(ILcdGL.GL_DEPTH_TEST);
      gl.glDisable(GL_TEXTURE_2D);
      gl.glDisable(GL_CULL_FACE);
      gl.glEnable(ILcdGL.GL_BLEND);
      gl.glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
      gl.glBegin(GL_QUAD_STRIP);
      for (int i = 0; i <= SEGMENTS; i++) {
        double angle = 2 * Math.PI * i / SEGMENTS;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        // Alpha 1 on the inner vertex and 0 on the outer one makes the color fade across each
        // quad, from the earth's horizon to the top of the atmosphere.
        gl.glColor4f(rgb[0], rgb[1], rgb[2], 1f);
        vertexOnHorizon(gl, radius, distance, wx, wy, wz, u, vx, vy, vz, cos, sin);
        gl.glColor4f(rgb[0], rgb[1], rgb[2], 0f);
        vertexOnHorizon(gl, outerRadius, distance, wx, wy, wz, u, vx, vy, vz, cos, sin);
      }
      gl.glEnd();
    } finally {
      gl.glPopAttrib();
    }
  }

  /**
   * A point of the horizon of the sphere with the given radius, seen from the eye at the given
   * distance: the circle where the lines from the eye touch the sphere.
   */
  private static void vertexOnHorizon(ILcdGL aGL, double aRadius, double aEyeDistance,
                                      double aWx, double aWy, double aWz, double[] aU,
                                      double aVx, double aVy, double aVz, double aCos, double aSin) {
    // The touching point lies aRadius²/d along w from the center, on a circle of radius
    // aRadius·sqrt(1 − aRadius²/d²); for aRadius 1 and d 2 that gives 0.5 along and about 0.866
    // across, and 0.5² + 0.866² = 1 puts the point on the sphere.
    double along = aRadius * aRadius / aEyeDistance;
    double across = aRadius * Math.sqrt(1 - (aRadius * aRadius) / (aEyeDistance * aEyeDistance));
    aGL.glVertex3d(along * aWx + across * (aCos * aU[0] + aSin * aVx),
                   along * aWy + across * (aCos * aU[1] + aSin * aVy),
                   along * aWz + across * (aCos * aU[2] + aSin * aVz));
  }

  /**
   * A unit vector perpendicular to the given unit vector.
   */
  private static double[] perpendicular(double aX, double aY, double aZ) {
    // Cross with the axis the vector is least aligned with.
    double ax = Math.abs(aX) < 0.9 ? 1 : 0;
    double ay = Math.abs(aX) < 0.9 ? 0 : 1;
    // p is the input vector crossed with the x axis when |aX| < 0.9 and with the y axis otherwise,
    // so its length never nears zero: it is at least sqrt(1 − 0.81) ≈ 0.44 in the first case and
    // at least 0.9 in the second.
    double px = -aZ * ay;
    double py = aZ * ax;
    double pz = aX * ay - aY * ax;
    double length = Math.sqrt(px * px + py * py + pz * pz);
    return new double[]{px / length, py / length, pz / length};
  }

  private TLspAtmosphere findAtmosphere(ILspView aView) {
    // A null view falls back to the one given at construction; the first enabled TLspAtmosphere is
    // returned, and disabled ones are skipped.
    ILspView target = aView != null ? aView : view;
    if (target.getServices() == null) {
      return null;
    }
    for (ALspGraphicsEffect effect : target.getServices().getGraphicsEffects()) {
      if (effect instanceof TLspAtmosphere && effect.isEnabled()) {
        return (TLspAtmosphere) effect;
      }
    }
    return null;
  }
}
