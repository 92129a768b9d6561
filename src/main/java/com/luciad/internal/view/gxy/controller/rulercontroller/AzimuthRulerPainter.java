/*
 * Draws a small open arrowhead at the midpoint of each segment of a ruler polyline, pointing along
 * the segment as it appears in the view, and hands every other call to a wrapped painter. Painting
 * turns antialiasing on, applies the ruler's line style and draws the arrows only when the shared
 * ruler settings ask for azimuth, then always lets the wrapped painter paint over them. The
 * midpoint and direction follow the measure mode: a geodesic or rhumb line on the ellipsoid of a
 * geographic model reference, else a straight line in world coordinates.
 */
package com.luciad.internal.view.gxy.controller.rulercontroller;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.samples.gxy.common.OrientationHelper;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;

/**
 * This painter will draw arrows along the ruler, to visualize the azimuth of the segments of the polyline.
 */
class AzimuthRulerPainter extends ALcdGXYPainter implements Cloneable {

  /**
   * Holds the painted object and answers every call except drawing the arrows.
   */
  private ILcdGXYPainter delegatePainter;
  private RulerSupport rulerSupport;

  public AzimuthRulerPainter(RulerSupport aRulerSupport, ILcdGXYPainter aDelegatePainter) {
    rulerSupport = aRulerSupport;
    delegatePainter = aDelegatePainter;
  }

  @Override
  public Object clone() {
    AzimuthRulerPainter clone = (AzimuthRulerPainter) super.clone();
    // super.clone() leaves the clone pointing at this painter's delegate; copying it keeps
    // setObject on the clone from changing this painter's object, while rulerSupport stays shared.
    clone.delegatePainter = (ILcdGXYPainter) delegatePainter.clone();
    return clone;
  }

  @Override
  public void setObject(Object aObject) {
    delegatePainter.setObject(aObject);
  }

  @Override
  public Object getObject() {
    return delegatePainter.getObject();
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    delegatePainter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    Graphics2D g = (Graphics2D) aGraphics;
    // The previous hint is saved so the finally block restores it even if painting throws.
    Object oldAntialiasingValue = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    try {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      paintAzimuthArrows(aGraphics, aMode, aGXYContext);
    } finally {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasingValue);
    }
  }

  private void paintAzimuthArrows(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (rulerSupport.isDisplayAzimuth()) {
      ILcdGXYPainterStyle lineStyle = rulerSupport.getLineStyle();
      if (lineStyle != null) {
        // The line style is applied before the arrows so they are drawn with it; that graphics
        // state is still set when the delegate paints.
        lineStyle.setupGraphics(aGraphics, getObject(), aMode, aGXYContext);
      }
      drawAzimuthArrows((Graphics2D) aGraphics, aGXYContext);
    }
    // Runs whether or not arrows are shown, so the ruler itself is always painted, above the
    // arrows.
    delegatePainter.paint(aGraphics, aMode, aGXYContext);
  }

  private void drawAzimuthArrows(Graphics2D aGraphics, ILcdGXYContext aGXYContext) {

    AdvancedMapRulerPolyline polyline = (AdvancedMapRulerPolyline) getObject();

    // With fewer than two points there is no segment and nothing is drawn.
    if (polyline.getPointCount() > 1) {
      ILcdModelXYWorldTransformation m2w = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation v2w = aGXYContext.getGXYViewXYWorldTransformation();

      for (int i = 1; i < polyline.getPointCount(); i++) {

        ILcdPoint p0 = polyline.getPoint(i - 1);
        ILcdPoint p1 = polyline.getPoint(i);

        // A segment whose endpoints differ by less than 1e-10 in both model coordinates has no
        // direction, so it gets no arrow.
        if (Math.abs(p0.getX() - p1.getX()) < 1.e-10 && Math.abs(p0.getY() - p1.getY()) < 1.e-10) {
          // Skip zero-length segments
          continue;
        }

        try {
          TLcdXYPoint resultV = new TLcdXYPoint();
          // Fills resultV with the segment midpoint in view coordinates and returns the arrow
          // angle in degrees.
          double viewAngle = computeViewAzimuth(p0, p1, m2w, v2w, resultV);

          Path2D.Double path = new Path2D.Double();

          double x = resultV.getX();
          double y = resultV.getY();

          // Backward perpendicular
          double cosAngle = Math.cos(Math.toRadians(viewAngle));
          double sinAngle = Math.sin(Math.toRadians(viewAngle));
          // Both wing ends lie 10 view units back from the tip along (cos, sin) of the angle and 5
          // to either side. For an angle of 0 the tip is (x, y) and the wings are (x - 10, y - 5)
          // and (x - 10, y + 5), an arrowhead pointing toward increasing x.
          path.moveTo(x - cosAngle * 10 + sinAngle * 5, y - sinAngle * 10 - cosAngle * 5);

          // Arrow point
          path.lineTo(x, y);

          // Forward perpendicular
          path.lineTo(x - cosAngle * 10 - sinAngle * 5, y - sinAngle * 10 + cosAngle * 5);

          // Draw the arrow
          aGraphics.draw(path);

        } catch (TLcdOutOfBoundsException e) {
          // Point is outside bounds
        }
      }
    }
  }

  /**
   * Writes the segment midpoint in view coordinates to aViewPointSFCT and returns the direction
   * there as a view angle in degrees, 90 less than the view azimuth or bearing; throws when a
   * point cannot be transformed.
   */
  private double computeViewAzimuth(ILcdPoint aP0, ILcdPoint aP1, ILcdModelXYWorldTransformation aM2w, ILcdGXYViewXYWorldTransformation aV2w,
                                    ILcd2DEditablePoint aViewPointSFCT) throws TLcdOutOfBoundsException {
    // A null ellipsoid, from a non-geographic model reference, forces the Cartesian branch
    // whatever the measure mode.
    ILcdEllipsoid ellipsoid = getEllipsoid3(aM2w);
    // measure mode 0 is geodesic, 1 is rhumbline
    if (ellipsoid != null && (rulerSupport.getMeasureMode() == 0 || rulerSupport.getMeasureMode() == 1)) {
      ILcd2DEditablePoint tempPoint = aP0.cloneAs2DEditablePoint();

      double azimuth;
      if (rulerSupport.getMeasureMode() == 0) {
        // Geodesic midpoint at half the path; the forward azimuth from it toward aP1 is converted
        // from radians to degrees.
        ellipsoid.geodesicPointSFCT(aP0, aP1, 0.5, tempPoint);
        azimuth = Math.toDegrees(ellipsoid.forwardAzimuth2D(tempPoint, aP1));
      } else {
        // rhumbline mode
        azimuth = ellipsoid.rhumblineAzimuth2D(tempPoint, aP1);

        // We have the line, let's compute the mid point.
        double distance = ellipsoid.rhumblineDistance(aP0, aP1);
        // The first azimuth, taken from the copy of aP0, gives the heading used to step half the
        // rhumb line distance from aP0; the azimuth is then recomputed from that midpoint.
        ellipsoid.rhumblinePointSFCT(aP0, distance * 0.5, azimuth, tempPoint);
        azimuth = ellipsoid.rhumblineAzimuth2D(tempPoint, aP1);
      }

      // Geographic2D to view
      TLcdXYZPoint resultW = new TLcdXYZPoint();
      // Model to world to view turns the midpoint into the arrow tip.
      aM2w.modelPoint2worldSFCT(tempPoint, resultW);
      aV2w.worldPoint2viewXYPointSFCT(resultW, aViewPointSFCT);

      // Return azimuth corrected for view rotation.
      return new OrientationHelper().getViewAzimuth(tempPoint, azimuth, aM2w, aV2w) - 90.0d;
    } else {  //Cartesian
      // Both endpoints go to world coordinates and their midpoint is taken there, halfway along
      // the segment as drawn in world space.
      TLcdXYPoint tempPoint1 = new TLcdXYPoint();
      TLcdXYPoint tempPoint2 = new TLcdXYPoint();
      aM2w.modelPoint2worldSFCT(aP0, tempPoint1);
      aM2w.modelPoint2worldSFCT(aP1, tempPoint2);

      TLcdXYZPoint resultW = new TLcdXYZPoint();
      TLcdCartesian.cartesianPointSFCT(tempPoint1, tempPoint2, 0.5, resultW);
      aV2w.worldPoint2viewXYPointSFCT(resultW, aViewPointSFCT);

      // Return bearing corrected for view rotation.
      return new OrientationHelper().getViewBearing(tempPoint1, tempPoint2, aV2w) - 90.0d;
    }
  }

  /**
   * Returns the geodetic datum's ellipsoid for a geographic model reference, and null for any
   * other reference.
   */
  private ILcdEllipsoid getEllipsoid3(ILcdModelXYWorldTransformation aModelXYWorldTransformation) {
    ILcdModelReference modelReference = aModelXYWorldTransformation.getModelReference();
    if (modelReference instanceof ILcdGeoReference) {
      ILcdGeoReference geoReference = (ILcdGeoReference) modelReference;
      return geoReference.getGeodeticDatum().getEllipsoid();
    }
    return null;
  }


  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Hit testing, bounds, snapping and cursor come from the delegate alone, so the arrows never
    // count as touched and do not widen the bounds.
    return delegatePainter.isTouched(aGraphics, aMode, aGXYContext);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    delegatePainter.boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return delegatePainter.supportSnap(aGraphics, aGXYContext);
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return delegatePainter.snapTarget(aGraphics, aGXYContext);
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return delegatePainter.getCursor(aGraphics, aMode, aGXYContext);
  }
}
