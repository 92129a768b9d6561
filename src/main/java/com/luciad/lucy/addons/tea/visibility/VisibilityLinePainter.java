/*
 * Paints a single-column visibility matrix as a polyline through each row's associated point, one
 * strip for each pair of consecutive rows. Each strip is colored from the color map by its cell
 * value. When the two ends of a strip have different values, the strip is split at its midpoint: a
 * geodesic midpoint for geodetic references, an arithmetic one otherwise. setObject precomputes
 * the bounds and a reusable two-point line, and paint reuses that line, the shared line style and
 * the scratch points for every strip. Touch detection always reports false.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ALcd2DEditableLine;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatLine;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYLine;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.tea.TLcdVisibilityDescriptor;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Graphics;

/**
 * Painter for visibility lines between links (fromX, fromY, toX, toY).
 * Shows the line between the matching pairs and splits a segment at its midpoint
 * when the visibility status changes.
 */
class VisibilityLinePainter extends ALcdGXYPainter
    implements ILcdGXYPainter, ILcdGXYPainterProvider {

  /**
   * Polyline painter reused for every strip; it gets a new object and style before each paint.
   */
  private TLcdGXYPointListPainter pointListPainter;
  private TLcdColorMap colorMap;
  /**
   * Width 3, shared by all strips; only its color changes, in lineStyleFor.
   */
  private TLcdG2DLineStyle lineStyle;
  private ILcdVisibilityMatrixView matrixView;
  /**
   * Model bounds of all associated points; null when there is no matrix or it has fewer than two
   * rows.
   */
  private ILcdBounds bounds;
  /**
   * Two-point line, lon/lat or XY to match the matrix reference, moved in place for each strip.
   */
  private ALcd2DEditableLine editableLine;
  // SFCTs
  private transient TLcdXYPoint startPoint = new TLcdXYPoint();
  /**
   * Scratch points and bounds are reused on every paint to avoid allocating; they make the painter
   * unsafe to share across threads.
   */
  private transient TLcdXYPoint endPoint = new TLcdXYPoint();
  private transient TLcdXYPoint midPoint = new TLcdXYPoint();
  private transient TLcdXYBounds worldBounds = new TLcdXYBounds();

  public VisibilityLinePainter() {
    pointListPainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYLINE);
    lineStyle = new TLcdG2DLineStyle();
    lineStyle.setLineWidth(3.0);
    pointListPainter.setLineStyle(lineStyle);
  }

  public void setColorMap(TLcdColorMap aColorMap) {
    colorMap = aColorMap;
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT)
      throws TLcdNoBoundsException {
    // With no object set, the output bounds are left untouched.
    if (matrixView == null) {
      return;
    }
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    // Model bounds are first transformed to world bounds, then world bounds to view bounds, which
    // are written into aBoundsSFCT.
    mwt.modelBounds2worldSFCT(bounds, worldBounds);
    vwt.worldBounds2viewXYSFCT(worldBounds, aBoundsSFCT);
  }

  @Override
  public Object getObject() {
    return matrixView;
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // The painter never reports a hit, so these lines can't be picked by touch.
    return false;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // A single row gives no strip to draw.
    if (matrixView == null || matrixView.getRowCount() < 2) {
      return;
    }

    // Only column 0 is read; setObject accepts only single-column matrices.
    double value1 = matrixView.getValue(0, 0);
    double point_x = matrixView.retrieveAssociatedPointX(0, 0);
    double point_y = matrixView.retrieveAssociatedPointY(0, 0);
    startPoint.move2D(point_x, point_y);

    // Example: values a, a, b across rows 0..2 give one strip of color a from row 0 to row 1, then
    // from row 1 to row 2 a half in color a and a half in color b, split at the midpoint.
    for (int i = 1; i < matrixView.getRowCount(); i++) {
      point_x = matrixView.retrieveAssociatedPointX(0, i);
      point_y = matrixView.retrieveAssociatedPointY(0, i);
      endPoint.move2D(point_x, point_y);

      double value2 = matrixView.getValue(0, i);

      // Paint the strip from i-1 to i
      if (value2 == value1) {
        // Straight line
        pointListPainter.setObject(updateLine(startPoint, endPoint));
        // The style must be set right before painting because lineStyleFor mutates and returns the
        // one shared lineStyle.
        pointListPainter.setLineStyle(lineStyleFor(value2));
        pointListPainter.paint(aGraphics, aMode, aGXYContext);
      } else {
        // Two lines split at the midpoint, each in the color of its own value
        computeMidpoint(startPoint, endPoint, midPoint);

        // updateLine moves the same editableLine each time, so each half must be painted before
        // the line is moved again.
        pointListPainter.setObject(updateLine(startPoint, midPoint));
        pointListPainter.setLineStyle(lineStyleFor(value1));
        pointListPainter.paint(aGraphics, aMode, aGXYContext);

        pointListPainter.setObject(updateLine(midPoint, endPoint));
        pointListPainter.setLineStyle(lineStyleFor(value2));
        pointListPainter.paint(aGraphics, aMode, aGXYContext);
      }

      // next pair
      startPoint.move2D(endPoint);
      // The end of this strip becomes the start of the next, for both position and value.
      value1 = value2;
    }
  }

  @Override
  public void setObject(Object aObject) {
    // Any row count is accepted here; single-row matrices are stored but produce no drawing and
    // null bounds.
    if (aObject instanceof ILcdVisibilityMatrixView && (((ILcdVisibilityMatrixView) aObject).getColumnCount() == 1)) {
      this.matrixView = (ILcdVisibilityMatrixView) aObject;
      bounds = computeBounds();
      editableLine = createEditableLine();
    } else {
      this.matrixView = null;
      bounds = null;
      editableLine = null;
    }
  }

  // helper methods

  private ILcdGXYPainterStyle lineStyleFor(double aVisibilityValue) {
    TLcdVisibilityDescriptor descriptor = matrixView.getVisibilityDescriptor();
    // Throws for any value the descriptor does not mark as special, or when no color map has been
    // set, so setColorMap must precede painting.
    if (!descriptor.isSpecialValue(aVisibilityValue) || colorMap == null) {
      throw new IllegalArgumentException("Invalid visibility value found!");
    }

    lineStyle.setColor(colorMap.retrieveColor(aVisibilityValue));
    return lineStyle;
  }

  private ILcdBounds computeBounds() {
    if (matrixView == null || matrixView.getRowCount() < 2) {
      return null;
    }
    // The model point's bounds are cloned to get editable bounds in the right reference, then
    // moved onto the first associated point before being grown.
    ILcd2DEditableBounds bounds = ((ILcdModelReference) matrixView.getReference()).makeModelPoint().getBounds().cloneAs2DEditableBounds();
    bounds.move2D(matrixView.retrieveAssociatedPointX(0, 0), matrixView.retrieveAssociatedPointY(0, 0));
    // Starting at 0 includes the first point again, which leaves the bounds unchanged; each later
    // point enlarges them as needed.
    for (int i = 0; i < matrixView.getRowCount(); i++) {
      bounds.setToIncludePoint2D(matrixView.retrieveAssociatedPointX(0, i), matrixView.retrieveAssociatedPointY(0, i));
    }
    return bounds;
  }

  private ALcd2DEditableLine createEditableLine() {
    if (matrixView == null) {
      return null;
    }
    //two-point line
    if (TLinReferenceUtil.isGeodeticReference(matrixView.getReference())) {
      // A lon/lat line for geodetic references, so the point list painter interprets the
      // coordinates as longitude and latitude.
      return new TLcdLonLatLine(new TLcdLonLatPoint(), new TLcdLonLatPoint());
    } else {
      return new TLcdXYLine(new TLcdXYPoint(), new TLcdXYPoint());
    }
  }

  private ALcd2DEditableLine updateLine(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    // With no editableLine, null is returned and the point list painter receives null.
    if (editableLine != null) {
      editableLine.move2DPoint(0, aPoint1.getX(), aPoint1.getY());
      editableLine.move2DPoint(1, aPoint2.getX(), aPoint2.getY());
    }
    return editableLine;
  }

  private void computeMidpoint(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcd2DEditablePoint aPointSFCT) {
    if (matrixView != null) {
      if (TLinReferenceUtil.isGeodeticReference(matrixView.getReference())) {
        ILcdEllipsoid ellipsoid = matrixView.getReference().getGeodeticDatum().getEllipsoid();
        // Fraction 0.5 along the geodesic on the reference's ellipsoid gives the halfway point
        // along the earth's surface.
        ellipsoid.geodesicPointSFCT(aPoint1, aPoint2, 0.5, aPointSFCT);
      } else {
        // Plain average, e.g. (0,0) and (4,2) give (2,1).
        aPointSFCT.move2D(0.5 * aPoint1.getX() + 0.5 * aPoint2.getX(), 0.5 * aPoint1.getY() + 0.5 * aPoint2.getY());
      }
    }
  }
}
