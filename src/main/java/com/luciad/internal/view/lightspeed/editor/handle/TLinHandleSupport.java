package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.view.TLinViewUtil;
import com.luciad.internal.view.lightspeed.controller.javafx.AwtMouseEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.AwtWheelEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.EventHolder;
import com.luciad.internal.view.lightspeed.controller.javafx.FxMouseEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.FxScrollEvent;
import com.luciad.internal.view.lightspeed.util.TLinModelReferenceUtil;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.internal.view.lightspeed.util.TLinZeroElevationIntersectionUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ALcd2DEditableLine;
import com.luciad.shape.shape2D.TLcdLonLatLine;
import com.luciad.shape.shape2D.TLcdXYLine;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ALcd3DEditableLine;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightLine;
import com.luciad.shape.shape3D.TLcdXYZLine;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.label.TLspLabelEditor;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspDomainObjectContext;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.MouseEvent;

import javafx.event.Event;
import javafx.scene.input.ScrollEvent;
import org.hiranabe.vecmath.Vector3d;

/**
 * Base class for helper methods for implementing 'normal' handle types on lines.
 */
public class TLinHandleSupport {

  /**
   * Tolerance constant that none of the methods shown here read.
   */
  private static final double EPSILON = 1e-8;

  // Little helper methods
  public static ALcd3DEditableLine get3DLine(ILcdModelReference aModelReference) {
    // Geodetic references get lon/lat/height lines and all others XYZ lines, so the line's
    // coordinates match the model reference. Each end gets its own new point, so moving one end
    // never moves the other.
    if (TLinReferenceUtil.isGeodeticReference(aModelReference)) {
      return new TLcdLonLatHeightLine(TLinModelReferenceUtil.create3DModelPoint(aModelReference), TLinModelReferenceUtil.create3DModelPoint(aModelReference));
    } else {
      return new TLcdXYZLine(TLinModelReferenceUtil.create3DModelPoint(aModelReference), TLinModelReferenceUtil.create3DModelPoint(aModelReference));
    }
  }

  /**
   * Same geodetic versus XY split as get3DLine, but with 2D points, so the lines carry no height.
   */
  public static ALcd2DEditableLine get2DLine(ILcdModelReference aModelReference) {
    if (TLinReferenceUtil.isGeodeticReference(aModelReference)) {
      return new TLcdLonLatLine(TLinModelReferenceUtil.create2DModelPoint(aModelReference), TLinModelReferenceUtil.create2DModelPoint(aModelReference));
    } else {
      return new TLcdXYLine(TLinModelReferenceUtil.create2DModelPoint(aModelReference), TLinModelReferenceUtil.create2DModelPoint(aModelReference));
    }
  }

  /**
   * Returns the given x, y position on the screen of the given view in model coordinates.
   * @param aUseTerrain If this is false, the result will always lie on zero elevation plane
   */
  public static ILcdPoint getAsModelPoint(double aX, double aY, TLspContext aContext, boolean aUseTerrain) {
    return getAsModelPoint(aX, aY, aContext, aUseTerrain, false);
  }

  /**
   * Returns the given x, y position on the screen of the given view in model coordinates.
   * @param aUseTerrain If this is false, the result will always lie on zero elevation plane
   * @param aEnsureZeroElevation If true the z element of the result will be zero
   */

  public static ILcdPoint getAsModelPoint(double aX, double aY, TLspContext aContext, boolean aUseTerrain, boolean aEnsureZeroElevation) {
    ILcdModelReference modelReference = aContext.getModelReference();
    // For paint-in-view references the model coordinates are the view coordinates, so the screen
    // position is returned unchanged as a 2D point, with no terrain or world step.
    if (TLinModelReferenceUtil.isPaintInView(modelReference)) {
      return new TLcdXYPoint(aX, aY);
    } else {
      ILcdPoint worldPoint;
      ILspView view = aContext.getView();
      if (aUseTerrain) {
        worldPoint = view.getServices().getTerrainSupport()
                         .getPointOnTerrain(new TLcdXYPoint(aX, aY), new TLspContext(null, view));
      } else {
        // Without terrain, the point is where the screen ray meets the zero elevation plane. A
        // null result means that plane is not visible at that position.
        worldPoint = TLinZeroElevationIntersectionUtil.visibleAt(new TLcdXYPoint(aX, aY), view);
      }
      // Neither lookup is guaranteed to hit anything, for example a ray into the sky, so null is
      // passed on and callers must check for it.
      if (worldPoint == null) {
        return null;
      }
      ILcd3DEditablePoint modelPoint = TLinModelReferenceUtil.create3DModelPoint(modelReference);
      try {
        aContext.getModelXYZWorldTransformation().worldPoint2modelSFCT(worldPoint, modelPoint);
        // Only the height is cleared, after the transformation, so x and y still come from the
        // terrain or plane hit.
        if (aEnsureZeroElevation) {
          modelPoint.move3D(modelPoint.getX(), modelPoint.getY(), 0);
        }
        return modelPoint;
      } catch (TLcdOutOfBoundsException ignored) {
        return null;
      }
    }
  }

  /**
   * Returns the given x, y position on the screen of the given view, as a world coordinate.
   * @param aLayer Layer belonging to the aView, its model reference determines whether the view coordinates are returned as is
   * @param aUseTerrain If false, layers in a 3D view will be projected onto the zero elevation plane.
   */
  public static ILcdPoint getAsWorldPoint(double aX, double aY, ILspView aView, ILspLayer aLayer, boolean aUseTerrain) {
    // Unlike getAsModelPoint, this can return null from either lookup, and callers must handle
    // that.
    ILcdPoint worldPoint;
    // The reference comes from the layer's model and not from a context, so this overload works
    // without a TLspContext.
    ILcdModelReference modelReference = aLayer.getModel().getModelReference();
    if (TLinModelReferenceUtil.isPaintInView(modelReference)) {
      return new TLcdXYPoint(aX, aY);
    } else {
      if (aUseTerrain) {
        worldPoint = aView.getServices().getTerrainSupport()
                          .getPointOnTerrain(new TLcdXYPoint(aX, aY), new TLspContext(null, aView));
      } else {
        worldPoint = TLinZeroElevationIntersectionUtil.visibleAt(new TLcdXYPoint(aX, aY), aView);
      }
    }
    return worldPoint;
  }

  /**
   * Returns the given world point as a model coordinate
   * @param aEnsureZeroElevation True if the z value of the model point should be forced to zero.
   */
  public static ILcdPoint getAsModelPoint(ILcdPoint aWorldPoint, ILspView aView, ILspLayer aLayer, boolean aEnsureZeroElevation) {
    // Null is passed straight through, so the result of getAsWorldPoint can be fed in without a
    // check.
    if (aWorldPoint == null) {
      return null;
    }
    ILcdModelReference modelReference = aLayer.getModel().getModelReference();
    if (TLinModelReferenceUtil.isPaintInView(modelReference)) {
      // Paint-in-view points are copied as 2D points, so aEnsureZeroElevation has no effect on
      // this path.
      return new TLcdXYPoint(aWorldPoint);
    } else {
      ILcd3DEditablePoint modelPoint = TLinModelReferenceUtil.create3DModelPoint(modelReference);
      try {
        // Uses the layer's own model-to-world transformation for the given view. The model point
        // is filled in place.
        aLayer.getModelXYZWorldTransformation(aView).worldPoint2modelSFCT(aWorldPoint, modelPoint);
        if (aEnsureZeroElevation) {
          modelPoint.move3D(modelPoint.getX(), modelPoint.getY(), 0);
        }
        return modelPoint;
      } catch (TLcdOutOfBoundsException ignore) {
        return null;
      }
    }
  }
  /**
   * Utility method to retrieve the x value for the given event considering its type.
   */
  public static double getX(AWTEvent aEvent) {
    // Touch events use the modified touch point, meaning the one that changed in this event, and
    // not the first point in the event.
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchPoint mp = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
      return mp.getLocation().x;
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aEvent;
      return me.getX();
    } else {
      // Only touch and mouse events are supported. Other event types fail here, whereas
      // calculateModelPoint returns null for them.
      throw new IllegalArgumentException("Unknown event: " + aEvent);
    }
  }

  /**
   * Utility method to retrieve the y value for the given event considering its type.
   */
  public static double getY(AWTEvent aEvent) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchPoint mp = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
      return mp.getLocation().y;
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aEvent;
      return me.getY();
    } else {
      throw new IllegalArgumentException("Unknown event: " + aEvent);
    }
  }

  /**
   * The x value of the given event, in pixels of the view: the AWT coordinate multiplied by the
   * graphics density factor of the event's component (for example, x = 100 with factor 2 gives 200).
   */
  public static double getXForAWT(AWTEvent aEvent) {
    return getX(aEvent) * getGraphicsDensityFactor(aEvent);
  }

  /**
   * The y value of the given event, in pixels of the view (see {@link #getXForAWT(AWTEvent)}).
   */
  public static double getYForAWT(AWTEvent aEvent) {
    return getY(aEvent) * getGraphicsDensityFactor(aEvent);
  }

  /**
   * The x value of the event that the given holder contains: AWT events as
   * {@link #getXForAWT(AWTEvent)}, JavaFX events as {@link #getXForFX(Event)}.
   */
  public static double getX(EventHolder aEvent) {
    if (aEvent instanceof AwtMouseEvent || aEvent instanceof AwtWheelEvent) {
      return getXForAWT((AWTEvent) aEvent.getEvent());
    } else if (aEvent instanceof FxMouseEvent || aEvent instanceof FxScrollEvent) {
      return getXForFX((Event) (Object) aEvent.getEvent());
    } else {
      throw new IllegalArgumentException("Unknown event: " + aEvent);
    }
  }

  /**
   * The y value of the event that the given holder contains (see {@link #getX(EventHolder)}).
   */
  public static double getY(EventHolder aEvent) {
    if (aEvent instanceof AwtMouseEvent || aEvent instanceof AwtWheelEvent) {
      return getYForAWT((AWTEvent) aEvent.getEvent());
    } else if (aEvent instanceof FxMouseEvent || aEvent instanceof FxScrollEvent) {
      return getYForFX((Event) (Object) aEvent.getEvent());
    } else {
      throw new IllegalArgumentException("Unknown event: " + aEvent);
    }
  }

  /**
   * The x value of the given JavaFX mouse or scroll event; JavaFX coordinates are not scaled.
   */
  public static double getXForFX(Event aEvent) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      return ((javafx.scene.input.MouseEvent) aEvent).getX();
    } else if (aEvent instanceof ScrollEvent) {
      return ((ScrollEvent) aEvent).getX();
    } else {
      throw new IllegalArgumentException("Unknown event: " + aEvent);
    }
  }

  /**
   * The y value of the given JavaFX mouse or scroll event; JavaFX coordinates are not scaled.
   */
  public static double getYForFX(Event aEvent) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      return ((javafx.scene.input.MouseEvent) aEvent).getY();
    } else if (aEvent instanceof ScrollEvent) {
      return ((ScrollEvent) aEvent).getY();
    } else {
      throw new IllegalArgumentException("Unknown event: " + aEvent);
    }
  }

  public static double getGraphicsDensityFactor(AWTEvent aEvent) {
    Object source = aEvent instanceof MouseEvent ? ((MouseEvent) aEvent).getComponent() : aEvent.getSource();
    return source instanceof Component ? TLinViewUtil.graphicsDensityFactor((Component) source) : 1.0;
  }

  /**
   * Converts an event position to a model point, always using the terrain. Returns null for
   * unsupported events, for a miss, or when the point lies outside the model reference.
   */
  public static ILcdPoint calculateModelPoint(AWTEvent aEvent, TLspContext aContext) {
    double x, y;

    // Retrieve x and y according to the event type.
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchPoint mp = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
      x = mp.getLocation().x;
      y = mp.getLocation().y;
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aEvent;
      x = me.getX();
      y = me.getY();
    } else {
      return null;
    }

    try {
      ILcdModelReference modelReference = aContext.getModelReference();
      if (!TLinModelReferenceUtil.isPaintInView(modelReference)) {
        // Calculate the point on the terrain
        ILcdPoint worldPoint = aContext.getView().getServices().getTerrainSupport()
                                       .getPointOnTerrain(new TLcdXYPoint(x, y), aContext);
        if (worldPoint == null) {
          return null;
        }
        ILcd3DEditablePoint modelPoint = TLinModelReferenceUtil.create3DModelPoint(modelReference);
        ILcdModelXYZWorldTransformation m2w = aContext.getModelXYZWorldTransformation();
        m2w.worldPoint2modelSFCT(worldPoint, modelPoint);
        return modelPoint;
      } else {
        // In paint-in-view mode the screen coordinates become the model x and y with zero height.
        ILcd3DEditablePoint modelPoint = TLinModelReferenceUtil.create3DModelPoint(modelReference);
        modelPoint.move3D(x, y, 0);
        return modelPoint;
      }
    } catch (TLcdOutOfBoundsException ignored) {
      return null;
    }
  }

  /**
   * Both references are cast to ILcdGeoReference, so a non-geo model or world reference gives a
   * ClassCastException, not null. A new transformation is built on every call.
   */
  public static ILcdPoint getAsWorldPoint(ILcdPoint aModelPoint, ILspView aView, ILcdModelReference aModelReference) {
    try {
      TLcdGeoReference2GeoReference m2w = new TLcdGeoReference2GeoReference((ILcdGeoReference) aModelReference,
                                                                            (ILcdGeoReference) aView.getXYZWorldReference());
      TLcdXYZPoint worldPoint = new TLcdXYZPoint();
      m2w.sourcePoint2destinationSFCT(aModelPoint, worldPoint);
      return worldPoint;
    } catch (TLcdOutOfBoundsException ignore) {
      return null;
    }
  }

  public static void paintCrossArrows(ILcdGLDrawable aGLDrawable, int aX, int aY) {
    // The ortho setup is flipped in y so that pixel coordinates can be used directly. It must be
    // paired with endOrthoRendering.
    TLinViewUtilitiesInternal.beginFlippedYOrthoRendering(aGLDrawable);
    ILcdGL gl = aGLDrawable.getGL();
    // Depth writes are off, so the overlay neither hides nor is hidden by later geometry. They are
    // switched back on before returning.
    gl.glDepthMask(false);

    gl.glColor3f(0, 0, 0);
    gl.glLineWidth(1);
    // GL_MODELVIEW
    gl.glMatrixMode(5888);
    // Draws the black glyph nine times, offset by -1, 0 and +1 pixel in x and y. This gives a
    // 1-pixel black outline around the white glyph drawn last.
    for (int i = -1; i <= 1; i++) {
      for (int j = -1; j <= 1; j++) {
        // The finally block keeps the matrix stack balanced even if drawing throws.
        try {
          gl.glPushMatrix();
          gl.glTranslatef(i, j, 0);
          drawCrossArrows(aGLDrawable, aX, aY);
        } finally {
          gl.glPopMatrix();
        }
      }
    }
    // The white glyph is drawn last, without offset, so it sits on top of the outline.
    gl.glColor3f(1, 1, 1);

    drawCrossArrows(aGLDrawable, aX, aY);
    gl.glDepthMask(true);
    TLinViewUtilitiesInternal.endOrthoRendering(aGLDrawable);
  }

  private static void drawCrossArrows(ILcdGLDrawable aGLDrawable, int aX, int aY) {
    ILcdGL gl = aGLDrawable.getGL();

    // Arms reach 12 pixels from the centre. Arrowheads start 6 pixels in, with a half-width of 2
    // pixels.
    int halfSize = 12;
    int vArrowX = 2;
    int vArrowY = 6;
    int hArrowX = vArrowY;
    int hArrowY = vArrowX;

    // GL_LINES
    gl.glBegin(1);
    gl.glVertex2i(aX - halfSize, aY);
    gl.glVertex2i(aX + halfSize, aY);
    gl.glVertex2i(aX, aY - halfSize);
    gl.glVertex2i(aX, aY + halfSize);
    gl.glEnd();

    // GL_TRIANGLES
    gl.glBegin(4);
    // The -1 or +1 on one side of each arrowhead widens it by one pixel, for example from x-3 to
    // x+2 instead of x-2 to x+2.
    gl.glVertex2i(aX - vArrowX - 1, aY + vArrowY);
    gl.glVertex2i(aX, aY + halfSize);
    gl.glVertex2i(aX + vArrowX, aY + vArrowY);
    gl.glVertex2i(aX - vArrowX - 1, aY - vArrowY);
    gl.glVertex2i(aX, aY - halfSize);
    gl.glVertex2i(aX + vArrowX, aY - vArrowY);
    gl.glVertex2i(aX - hArrowX, aY - hArrowY);
    gl.glVertex2i(aX - halfSize, aY);
    gl.glVertex2i(aX - hArrowX, aY + hArrowY + 1);
    gl.glVertex2i(aX + hArrowX, aY - hArrowY);
    gl.glVertex2i(aX + halfSize, aY);
    gl.glVertex2i(aX + hArrowX, aY + hArrowY + 1);
    gl.glEnd();
  }

  /**
   * fAngle is in degrees around the screen z axis. The glyph uses the same nine-offset black
   * outline and white top layer as paintCrossArrows.
   */
  public static void paintRotateArrows(ILcdGLDrawable aGLDrawable, int aX, int aY, double fAngle) {
    TLinViewUtilitiesInternal.beginFlippedYOrthoRendering(aGLDrawable);
    ILcdGL gl = aGLDrawable.getGL();
    gl.glDepthMask(false);

    gl.glColor3f(0, 0, 0);
    gl.glLineWidth(1);
    // GL_MODELVIEW
    gl.glMatrixMode(5888);
    for (int i = -1; i <= 1; i++) {
      for (int j = -1; j <= 1; j++) {
        gl.glPushMatrix();
        gl.glTranslatef(i, j, 0);
        // Translate, rotate and translate back, so the rotation is about (aX, aY) and not about
        // the origin. In OpenGL order this applies before the i, j outline offset.
        gl.glTranslated(aX, aY, 0);
        gl.glRotated(fAngle, 0, 0, 1);
        gl.glTranslated(-aX, -aY, 0);
        drawRotateArrow(gl, aX, aY);
        gl.glPopMatrix();
      }
    }
    gl.glColor3f(1, 1, 1);

    gl.glPushMatrix();
    gl.glTranslated(aX, aY, 0);
    gl.glRotated(fAngle, 0, 0, 1);
    gl.glTranslated(-aX, -aY, 0);

    drawRotateArrow(gl, aX, aY);
    gl.glPopMatrix();

    gl.glDepthMask(true);
    TLinViewUtilitiesInternal.endOrthoRendering(aGLDrawable);
    // The line width is reset again after ortho rendering ends.
    gl.glLineWidth(1);
  }

  private static void drawRotateArrow(ILcdGL gl, double aX, double aY) {
    double radius = 8.0;

    // GL_LINE_STRIP
    gl.glBegin(3);
    // Draws a 270-degree arc in 10-degree steps, which gives 28 vertices from 0 to 270 inclusive,
    // with a radius of 8 pixels.
    for (double angle = 0; angle <= 270; angle += 10) {
      double cos_angle = Math.cos(Math.toRadians(angle));
      double sin_angle = Math.sin(Math.toRadians(angle));
      gl.glVertex2d(aX + radius * cos_angle, aY + radius * sin_angle);
    }
    gl.glEnd();

    // ARROW

    double tipy = aY - radius;
    // GL_TRIANGLES
    gl.glBegin(4);
    gl.glVertex2d(aX + 6, tipy);
    gl.glVertex2d(aX, tipy - 3);
    gl.glVertex2d(aX, tipy + 3);
    gl.glEnd();
  }


  /**
   * Calculate the closest point on the line formed by aA and aB to point p.
   */

  public static ILcdPoint getClosestPointOnLine(ILcdPoint aA, ILcdPoint aB, ILcdPoint aP) {
    // This is the squared distance from aA to aB, not the length. If aA equals aB it is zero, and
    // t becomes NaN or infinite.
    final double length = (aB.getX() - aA.getX()) * (aB.getX() - aA.getX()) + (aB.getY() - aA.getY()) * (aB.getY() - aA.getY()) + (aB.getZ() - aA.getZ()) * (aB.getZ() - aA.getZ());
    // t is the projection parameter along A to B and is not clamped. The result can lie beyond
    // either end, so it is a point on the infinite line, not on the segment. For example,
    // A=(0,0,0), B=(2,0,0), P=(1,5,0) gives t=0.5 and the result (1,0,0).
    final double t = ((aP.getX() - aA.getX()) * (aB.getX() - aA.getX()) + (aP.getY() - aA.getY()) * (aB.getY() - aA.getY()) + (aP.getZ() - aA.getZ()) * (aB.getZ() - aA.getZ())) / length;
    return new TLcdXYZPoint(aA.getX() + t * (aB.getX() - aA.getX()), aA.getY() + t * (aB.getY() - aA.getY()), aA.getZ() + t * (aB.getZ() - aA.getZ()));
  }

  /**
   * Projects aP2 onto the plane through aP with normal aN, which need not be unit length. The sign
   * test chooses which way along the normal to move.
   */
  private static ILcdPoint projectPointOntoPlane(Vector3d aN, Vector3d aP, Vector3d aP2) {
    Vector3d dir = new Vector3d(aP2.x - aP.x, aP2.y - aP.y, aP2.z - aP.z);
    double dist = dir.dot(aN) / aN.dot(aN);

    TLcdXYZPoint result = new TLcdXYZPoint();
    if (aN.dot(aP2) - aN.dot(aP) > 0) {
      result.move3D(aP2.x - dist * aN.x, aP2.y - dist * aN.y, aP2.z - dist * aN.z);
    } else {
      result.move3D(aP2.x + dist * aN.x, aP2.y + dist * aN.y, aP2.z + dist * aN.z);
    }
    return result;
  }

  /**
   * Returns the intersection between the line through point o with direction d with the plane
   * represented by normal n and point p.
   */
  public static ILcdPoint getRayPlaneIntersection(Vector3d aN, Vector3d aP, Vector3d aO, Vector3d aD) {
    // Solves n·(o + t·d) = n·p for t. If d is parallel to the plane, n·d is zero and the
    // coordinates become infinite or NaN.
    double nom = -aN.dot(aO) + aN.dot(aP);
    double t = nom / aN.dot(aD);
    return new TLcdXYZPoint(aO.x + t * aD.x, aO.y + t * aD.y, aO.z + t * aD.z);
  }

  public static boolean isLabel(TLspDomainObjectContext aDomainObjectContext) {
    TLspPaintRepresentation pr = aDomainObjectContext.getPaintRepresentationState().getPaintRepresentation();
    ILspEditor editor = aDomainObjectContext.getLayer().getEditor(pr);
    // A label can be recognised either by its paint representation or by the layer's editor for
    // that representation.
    return pr == TLspPaintRepresentation.LABEL || editor instanceof TLspLabelEditor;
  }
}
