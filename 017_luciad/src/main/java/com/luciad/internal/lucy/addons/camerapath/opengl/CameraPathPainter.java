/*
 * Draws a camera path in an OpenGL view as a polyline, plus a dome-shaped head at the object's
 * second point, in two passes. The outer painter draws the line through a polyline paintable
 * factory. It forwards every style it is given to a nested head painter, so line and head share
 * color and width. Each pass wraps the caller's paint mode in an InnerPaintMode, first as outer
 * and then as inner, and the shared style reads that flag to choose its look. The head painter
 * builds a GL transform on each call and keeps the end and apex points in fields only while its
 * own paint runs; its visibility test reads those fields.
 */
package com.luciad.internal.lucy.addons.camerapath.opengl;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraView;
import com.luciad.internal.view.opengl.TLinGLGeocentricCullingUtil;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintablefactory.TLcdGLDomePaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolylinePaintableFactory;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter;
import com.luciad.view.opengl.style.ILcdGLStyle;

/**
 * A painter for a camera path.
 * <p>
 * It paints the path as a polyline and adds an "arrow" head to indicate the end point.
 */
public class CameraPathPainter extends TLcdGLPaintablePainter {

  /**
   * The field initializer runs before the constructor body, so the style setters called there can
   * already forward to this painter.
   */
  private TLcdGLPaintablePainter innerPainter = new ArrowHeadPainter();

  public CameraPathPainter() {
    super(new TLcdGLPolylinePaintableFactory());
    // Each role gets its own CameraPathStyle instance, and each goes through the overridden
    // setters below, so it also reaches the head painter.
    setOutlineStyle(new CameraPathStyle());
    setFillStyle(new CameraPathStyle());
    setSelectionStyle(new CameraPathStyle());
    setPaintOutline(true);
    setPaintFill(false);
  }

  /**
   * Overridden so that every style set through this painter also goes to the head painter; setting
   * a style on only one of them would make line and head look different.
   */
  public void setOutlineStyle(ILcdGLStyle aStyle) {
    super.setOutlineStyle(aStyle);
    innerPainter.setOutlineStyle(aStyle);
  }

  public void setFillStyle(ILcdGLStyle aStyle) {
    super.setFillStyle(aStyle);
    innerPainter.setFillStyle(aStyle);
  }

  public void setSelectionStyle(ILcdGLStyle aStyle) {
    super.setSelectionStyle(aStyle);
    innerPainter.setSelectionStyle(aStyle);
  }

  /**
   * Draws the whole object twice, line then head each time; the inner pass comes second, so it is
   * drawn over the outer pass.
   */
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext) {
    // The CameraPathStyle picks its color and width based on whether
    // inner or outer painting is done.
    ILcdGLPaintMode outer = new InnerPaintMode(aGLPaintMode, false);
    ILcdGLPaintMode inner = new InnerPaintMode(aGLPaintMode, true);
    // In each pass the line and the arrow head use the same wrapped mode, so they pick the same
    // color and width.
    super.paint(aGLDrawable, aObject, outer, aGLContext);
    innerPainter.paint(aGLDrawable, aObject, outer, aGLContext);
    // The inner pass follows the outer one, so its color and width end up on top.
    super.paint(aGLDrawable, aObject, inner, aGLContext);
    innerPainter.paint(aGLDrawable, aObject, inner, aGLContext);
  }

  /**
   * Draws a filled dome built on a circle around the object's second point, turned and scaled so
   * that it sits at that end of the first segment.
   */
  private static class ArrowHeadPainter extends TLcdGLPaintablePainter {

    /**
     * Set only around the super.paint call in paint and reset to null right after;
     * isPaintableVisible reads them, so it only works during that call.
     */
    private TLcdXYZPoint origin;
    private TLcdXYZPoint offset;

    public ArrowHeadPainter() {
      // One latitude band and sixteen longitude segments give a coarse dome; with fill on and
      // outline off, the head is drawn as a solid shape.
      super(new TLcdGLDomePaintableFactory(false));
      ((TLcdGLDomePaintableFactory) getPaintableFactory()).setLatitudeSubdivisionCount(1);
      ((TLcdGLDomePaintableFactory) getPaintableFactory()).setLongitudeSubdivisionCount(16);
      setPaintFill(true);
      setPaintOutline(false);
    }

    protected boolean isPaintableVisible(ILcdGLPaintable aGLPaintable, ILcdGLContext aGLContext) {
      try {
        ILcd3DEditableBounds bounds = aGLPaintable.getBounds().cloneAs3DEditableBounds();
        // Shifts the dome's bounds by origin minus offset, matching the two glTranslated calls in
        // paint; the rotations and scaling are not applied to these bounds.
        bounds.translate3D(origin.getX(), origin.getY(), origin.getZ());
        bounds.translate3D(-offset.getX(), -offset.getY(), -offset.getZ());
        boolean boundsVisible = aGLContext.getView().getCamera().isBoundsVisible(bounds);
        ILcdXYZWorldReference worldRef = aGLContext.getView().getXYZWorldReference();
        if (!(worldRef instanceof ILcdGeocentricReference)) {
          return boundsVisible;
        }
        else {
          // In a geocentric world, the bounds must also lie in front of the horizon.
          boolean occluded = TLinGLGeocentricCullingUtil.isBoundsBehindHorizon(aGLContext.getView(), bounds);
          return boundsVisible && !occluded;
        }
      } catch (TLcdNoBoundsException e) {
        // A paintable without bounds counts as invisible and is not drawn.
        return false;
      }
    }

    @Override
    public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext) {
      try {

        // The cast expects a CameraView with at least two points; the head is placed at point 1.
        ILcdPoint model_point0 = ((CameraView) aObject).getPoint(0);
        ILcdPoint model_point1 = ((CameraView) aObject).getPoint(1);

        // Used as both the circle radius and the lift of the apex, so the reference dome is as
        // tall as its radius before scaling.
        int height = 10000;
        ILcdCircle arrow = new TLcdLonLatCircle(model_point1, height, TLcdEllipsoid.DEFAULT);

        ILcdPoint arrow_pointA = arrow.getCenter();
        // The apex is the centre raised by height, so the distance from A to B gives that lift in
        // world units.
        ILcdPoint arrow_pointB = arrow.getCenter().cloneAs3DEditablePoint();
        ((ILcd3DEditablePoint) arrow_pointB).translate3D(0, 0, height);

        TLcdXYZPoint world_point0 = new TLcdXYZPoint();
        TLcdXYZPoint world_point1 = new TLcdXYZPoint();

        TLcdXYZPoint world_pointA = new TLcdXYZPoint();
        TLcdXYZPoint world_pointB = new TLcdXYZPoint();

        aGLContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(model_point0, world_point0);
        aGLContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(model_point1, world_point1);

        aGLContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(arrow_pointA, world_pointA);
        aGLContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(arrow_pointB, world_pointB);

        // Get the lengths of the line and of the cone in world coordinates.
        double world_height_line = TLcdCartesian.distance3D(world_point0, world_point1);
        double world_height_cone = TLcdCartesian.distance3D(world_pointA, world_pointB);

        // Get some info from the camera
        double factor = aGLContext.getView().getCamera().getAltitudeExaggerationFactor();

        // Both lengths above are taken before exaggeration, while the placement and the eye
        // distance use the exaggerated points.
        aGLContext.getAltitudeExaggerator().exaggerateAltitude(world_point0, world_point0, factor);
        aGLContext.getAltitudeExaggerator().exaggerateAltitude(world_point1, world_point1, factor);
        aGLContext.getAltitudeExaggerator().exaggerateAltitude(world_pointA, world_pointA, factor);
        aGLContext.getAltitudeExaggerator().exaggerateAltitude(world_pointB, world_pointB, factor);
        double distance = TLcdCartesian.distance3D(world_point1, aGLContext.getView().getCamera().getEyePoint());
        double width = Math.min(aGLContext.getView().getWidth(), aGLContext.getView().getHeight());
        double pixel_size = 10.0;
        // Determine the scaling factor of the arrow to keep it a constant screen size.
        double screen_scale = distance / world_height_cone * (pixel_size / width);

        // Don't draw the arrow head if it would take more than 2/3 of the line.
        if (2.0 * screen_scale * world_height_cone > 2.0 * world_height_line / 3.0) {
          return;
        }

        TLcdXYZPoint translated_world_point0 = new TLcdXYZPoint(world_point0);
        translated_world_point0
            .translate3D(-world_point1.getX(), -world_point1.getY(), -world_point1.getZ());

        TLcdXYZPoint translated_world_pointA = new TLcdXYZPoint(world_pointA);
        translated_world_pointA
            .translate3D(-world_pointB.getX(), -world_pointB.getY(), -world_pointB.getZ());

        // A horizontal axis perpendicular to the direction from the end point back to point0;
        // angle0 is that direction's angle from the z axis.
        TLcdXYZPoint normal0
            = new TLcdXYZPoint(translated_world_point0.getY(), -translated_world_point0.getX(), 0.0);
        double length0 = Math.sqrt(translated_world_point0.getX() * translated_world_point0.getX() +
                                   translated_world_point0.getY() * translated_world_point0.getY() +
                                   translated_world_point0.getZ() * translated_world_point0.getZ());
        double angle0 = Math.toDegrees(Math.acos(translated_world_point0.getZ() / length0));

        TLcdXYZPoint normalA
            = new TLcdXYZPoint(-translated_world_pointA.getY(), translated_world_pointA.getX(), 0.0);
        double lengthA = Math.sqrt(translated_world_pointA.getX() * translated_world_pointA.getX() +
                                   translated_world_pointA.getY() * translated_world_pointA.getY() +
                                   translated_world_pointA.getZ() * translated_world_pointA.getZ());
        double angleA = Math.toDegrees(Math.acos(translated_world_pointA.getZ() / lengthA));

        // Draw the arrow

        ILcdGL gl = aGLDrawable.getGL();

        gl.glPushMatrix();

        gl.glTranslated(world_point1.getX(), world_point1.getY(), world_point1.getZ());
        // Rotating by minus angle0 about normal0 turns local z onto the direction back toward
        // point0, so the dome's base faces back along the line.
        gl.glRotated(-angle0, normal0.getX(), normal0.getY(), normal0.getZ());
        // The base is scaled by 0.6 and the length by 2 times screen_scale, which matches the head
        // length used in the skip check; z is also divided by the exaggeration factor.
        gl.glScaled(0.6 * screen_scale, 0.6 * screen_scale, 2.0 * screen_scale / factor);
        // isPaintableVisible uses these to move the paintable bounds to where the arrow is drawn.
        origin = world_point1;
        offset = world_pointB;
        // These last steps act on the vertices first: the dome is moved so that its apex B is at
        // the origin, then turned so that the vector from the apex to the base centre lies on
        // local z.
        gl.glRotated(-angleA, normalA.getX(), normalA.getY(), normalA.getZ());
        gl.glTranslated(-world_pointB.getX(), -world_pointB.getY(), -world_pointB.getZ());

        // Paints the circle, not the CameraView, through the dome factory under the pushed matrix.
        super.paint(aGLDrawable, arrow, aGLPaintMode, aGLContext);
        origin = null;
        offset = null;

        gl.glPopMatrix();

      } catch (TLcdOutOfBoundsException ex) {
        // The arrow head is skipped when a point cannot be transformed.
      }

    }
  }

}
