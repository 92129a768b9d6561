/*
 * Paints a circle centred on the first point and passing through the second, with the radius given
 * by computeDistance in the model reference's terms. paintSegments draws previews while points are
 * added or edited: the circle through the stored points, a circle reaching to the mouse, and
 * circles shifted by the translation deltas. paintPoints draws the finished circle, isTouched
 * tests its outline before deferring to the superclass, and boundsSFCT takes its bounds from the
 * same arc. The scratch point fields are shared by these methods and are overwritten on every
 * call.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;

class TLcdMS2525bTacticalGXYPainter2X4113 extends ALcdMS2525bGXYLinePointListPainter {

  /**
   * Scratch points reused to avoid allocation; their contents are only meaningful inside the call
   * that filled them.
   */
  private TLcdXYPoint mousePoint = new TLcdXYPoint();
  private TLcdXYPoint worldPoint3 = new TLcdXYPoint();

  private TLcdXYZPoint modelPoint1 = new TLcdXYZPoint();
  private TLcdXYZPoint modelPoint2 = new TLcdXYZPoint();

  /**
   * Base tolerance handed, together with the context, to TLinGXYPainterUtil.getSensitivity for the
   * arc touch test.
   */
  private int touchSensitivity = 5;

  public TLcdMS2525bTacticalGXYPainter2X4113() {
    super(2, true);
  }

  @Override
  public void paintSegments(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, int aCurrentNumberOfPoints, int aIndexOfEditedPoint, boolean aTranslating, ILcdPointList aPointList, int aSpecificDeltaX, int aSpecificDeltaY, int aMouseDeltaX, int aMouseDeltaY) throws TLcdOutOfBoundsException {

    // Without a first point there is no centre to draw around.
    if (aCurrentNumberOfPoints == 0) {
      return;
    }

    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();

    double distance = 0;

    ILcdModelReference modelReference = aGXYContext.getModelXYWorldTransformation().getModelReference();

    // Draw a circle around the first point to the second point.
    if (aCurrentNumberOfPoints == 2 && aIndexOfEditedPoint != 1) {
      // Skipped while point 1 is edited, because the circle reaching to the mouse below replaces
      // it.
      distance = computeDistance(aPointList.getPoint(0), aPointList.getPoint(1), modelReference);

      pen.drawArc(
          aPointList.getPoint(0), distance, distance,
          0, 0, 360, modelXYWorldTransformation, gxyViewXYWorldTransformation,
          aGraphics
      );
    }

    // Draw a circle around the first point to the mouse position.
    if (aIndexOfEditedPoint > 0 || (aMode & 0x100) == 256) {
      // Get the mouse location
      mousePoint.move2D(aGXYContext.getX(), aGXYContext.getY());
      gxyViewXYWorldTransformation.viewXYPoint2worldSFCT(mousePoint, worldPoint3);
      modelXYWorldTransformation.worldPoint2modelSFCT(worldPoint3, modelPoint1);

      distance = computeDistance(modelPoint1, aPointList.getPoint(0), modelReference);

      pen.drawArc(
          aPointList.getPoint(0),
          distance, distance, // Radii.
          0,
          0,
          360,
          modelXYWorldTransformation, gxyViewXYWorldTransformation, aGraphics
      );
    }

    // Mode bit 0x40 draws the circle shifted by the deltas. With index -1 both points move by the
    // mouse delta; with index 0 only the centre moves by the specific delta.
    if ((aMode & 0x40) == 64) {
      if (aIndexOfEditedPoint == -1) {
        // If all the points are being moved, translate the circle by the given delta's.
        pen.moveTo(aPointList.getPoint(0), modelXYWorldTransformation, gxyViewXYWorldTransformation);
        // pen.moveTo puts the point at its pixel position, the delta is added there, and the
        // result goes back to model coordinates. For example, a point at view (100, 100) with a
        // delta of (10, 0) becomes the world point under (110, 100).
        gxyViewXYWorldTransformation.viewXYPoint2worldSFCT(pen.getX() + aMouseDeltaX, pen.getY() + aMouseDeltaY, worldPoint3);
        modelXYWorldTransformation.worldPoint2modelSFCT(worldPoint3, modelPoint1);

        pen.moveTo(aPointList.getPoint(1), modelXYWorldTransformation, gxyViewXYWorldTransformation);
        gxyViewXYWorldTransformation.viewXYPoint2worldSFCT(pen.getX() + aMouseDeltaX, pen.getY() + aMouseDeltaY, worldPoint3);
        modelXYWorldTransformation.worldPoint2modelSFCT(worldPoint3, modelPoint2);

        // The radius is computed again from both shifted points, so it reflects their new
        // positions rather than the stored ones.
        distance = computeDistance(modelPoint1, modelPoint2, modelReference);

        pen.drawArc(modelPoint1, distance, distance,
            0,
            0,
            360,
            modelXYWorldTransformation, gxyViewXYWorldTransformation, aGraphics
        );

      } else if (aIndexOfEditedPoint == 0) {

        pen.moveTo(aPointList.getPoint(0), modelXYWorldTransformation, gxyViewXYWorldTransformation);
        gxyViewXYWorldTransformation.viewXYPoint2worldSFCT(pen.getX() + aSpecificDeltaX, pen.getY() + aSpecificDeltaY, worldPoint3);
        modelXYWorldTransformation.worldPoint2modelSFCT(worldPoint3, modelPoint1);

        // Only the centre moved, so the radius now runs to the unchanged second point and changes
        // as the centre is dragged.
        distance = computeDistance(modelPoint1, aPointList.getPoint(1), modelReference);

        pen.drawArc(
            modelPoint1, distance, distance, // Radii.
            0,
            0,
            360,
            modelXYWorldTransformation, gxyViewXYWorldTransformation, aGraphics
        );
      }
    }

  }

  @Override
  public void paintPoints(Graphics aGraphics,
                          int aMode,
                          ILcdGXYContext aGXYContext,
                          ILcdPointList aPointList) throws TLcdOutOfBoundsException {

    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();

    double distance = 0.0;

    ILcdModelReference modelReference = aGXYContext.getModelXYWorldTransformation().getModelReference();

    //With 2 points, paint the circle shape.
    if (aPointList.getPointCount() == 2) {
        // With any count other than exactly two, nothing is drawn, so a single placed point shows
        // no circle here.
        distance = computeDistance(aPointList.getPoint(0), aPointList.getPoint(1), modelReference);

      pen.drawArc(
            aPointList.getPoint(0), distance, distance,
            0, 0, 360, modelXYWorldTransformation, gxyViewXYWorldTransformation,
            aGraphics
        );
      }

  }

  @Override
  public boolean isTouched(Graphics g, int mode, ILcdGXYContext gxyContext) {
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(getObject());

    int mouseX = gxyContext.getX();
    int mouseY = gxyContext.getY();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = gxyContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = gxyContext.getGXYViewXYWorldTransformation();
    ILcdGXYPen pen = gxyContext.getGXYPen();

    double distance = 0;

    ILcdModelReference modelReference = gxyContext.getModelXYWorldTransformation().getModelReference();

    int pointCount = points.getPointCount();
    // An empty shape is reported untouched without asking the superclass.
    if (pointCount == 0) {
      return false;
    } else if (pointCount == 2) {
      distance = computeDistance(points.getPoint(0), points.getPoint(1), modelReference);

      // Only the circle outline, within the sensitivity, counts as a hit here; the interior falls
      // through to the superclass test.
      if (pen.isArcTouched(points.getPoint(0), distance, distance, 0, 0, 360, mouseX, mouseY, TLinGXYPainterUtil.getSensitivity(gxyContext, touchSensitivity), modelXYWorldTransformation, gxyViewXYWorldTransformation)) {
        return true;
      }
    }

    return super.isTouched(g, mode, gxyContext);
  }

  @Override
  public void boundsSFCT(Graphics g, int mode, ILcdGXYContext gxyContext, ILcd2DEditableBounds bounds) throws TLcdNoBoundsException {
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(getObject());

    ILcdModelXYWorldTransformation modelXYWorldTransformation = gxyContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = gxyContext.getGXYViewXYWorldTransformation();
    ILcdGXYPen pen = gxyContext.getGXYPen();

    double distance = 0;

    ILcdModelReference modelReference = gxyContext.getModelXYWorldTransformation().getModelReference();

    int pointCount = points.getPointCount();
    // With no points, or with any count other than two, the bounds are left as passed in and no
    // exception is thrown.
    if (pointCount == 0) {
      return;
    } else if (pointCount == 2) {
      distance = computeDistance(points.getPoint(0), points.getPoint(1), modelReference);

      pen.arcBoundsSFCT(points.getPoint(0), distance, distance, 0, 0, 360, modelXYWorldTransformation, gxyViewXYWorldTransformation, bounds);
    }
  }

  /**
   * Geodetic references use the geodesic distance on their ellipsoid. Any other reference uses the
   * planar x/y distance divided by its unit of measure, ignoring z; a reference that is neither
   * grid nor geocentric keeps the unit 1. For example, a grid with unit 1000 and points (0, 0) and
   * (3000, 4000) gives dx = 3, dy = 4 and a distance of 5.
   */
  private double computeDistance(ILcdPoint p1, ILcdPoint p2, ILcdModelReference aModelReference) {
    double distance = 0;
    if (aModelReference instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference modelReference = (ILcdGeodeticReference) aModelReference;
      ILcdEllipsoid ellips = modelReference.getGeodeticDatum().getEllipsoid();
      distance = ellips.geodesicDistance(p1, p2);
    } else {
      //Default to unity
      double unitOfMeasure = 1;
      if (aModelReference instanceof ILcdGridReference) {
        unitOfMeasure = ((ILcdGridReference) aModelReference).getUnitOfMeasure();
      }
      // Checked after the grid case, so a reference that is both takes the geocentric unit.
      if (aModelReference instanceof ILcdGeocentricReference) {
        unitOfMeasure = ((ILcdGeocentricReference) aModelReference).getUnitOfMeasure();
      }

      double dx = (p2.getX() - p1.getX()) / unitOfMeasure;
      double dy = (p2.getY() - p1.getY()) / unitOfMeasure;
      distance = Math.sqrt(dx * dx + dy * dy);
    }
    return distance;
  }
}
