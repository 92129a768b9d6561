/*
 * Paints a one-column visibility matrix as a thick polyline in which each pair of consecutive rows
 * becomes one segment, colored through the color map by the row values. setObject accepts only
 * single-column matrix views and caches their point bounds and one reusable two-point segment
 * shape. paint then walks the rows and reuses that shape and a single line style for every piece
 * it draws. Where two neighbouring values differ, the segment is split at its midpoint.
 * setColorMap must be called before painting, because lineStyleFor rejects a null color map.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.ad;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Graphics;

/**
 *
 * A painter for a single column visibility coverage map. The statuses of the column values
 * is represented using a color for every point.
 *
 */

class MatrixLinePainter extends com.luciad.view.gxy.i implements com.luciad.view.gxy.ILcdGXYPainter, com.luciad.view.gxy.ILcdGXYPainterProvider {

  // Used for drawing the line segments
  private aD contourPainter = new aD( 4 );
  // The color map
  private TLcdColorMap colorMap;
  // The linestyle
  private TLcdG2DLineStyle lineStyle = new af();
  // The visibility matrix we're rendering
  private ILcdVisibilityMatrixView matrixView;
  // The bounds of the matrix
  private com.luciad.shape.ILcdBounds bounds;
  // The Shape used for drawing the segments
  private com.luciad.shape.shape2D.c segmentShape;

  /**
   * Scratch points that paint overwrites for every segment, so their contents only mean something
   * during one paint call.
   */
  private transient TLcdXYPoint startPoint = new TLcdXYPoint();
  private transient TLcdXYPoint endPoint = new TLcdXYPoint();
  private transient TLcdXYPoint midPoint = new TLcdXYPoint();
  /**
   * Despite its name this holds bounds: boundsSFCT writes the transformed matrix bounds here
   * before the view step.
   */
  private transient TLcdXYBounds modelPoint = new TLcdXYBounds();

  public MatrixLinePainter() {
    super();
    // contourPainter receives this same style instance, so the color that lineStyleFor later sets
    // on lineStyle also changes what contourPainter draws with.
    lineStyle.setLineWidth( 3.0 );
    contourPainter.setLineStyle( lineStyle );
  }

  public void setColorMap( TLcdColorMap aColorMap ) {
    colorMap = aColorMap;
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, com.luciad.view.gxy.ILcdGXYContext aGXYView, com.luciad.shape.shape2D.ILcd2DEditableBounds aResultShape2D) throws TLcdNoBoundsException {
    // With no accepted matrix (wrong type or more than one column), the result bounds are left
    // untouched instead of an exception being thrown.
    if( matrixView == null ) {
      return;
    }

    com.luciad.transformation.ILcdModelXYWorldTransformation t = aGXYView.getModelXYWorldTransformation();
    com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation viewTransformation = aGXYView.getGXYViewXYWorldTransformation();

    // The cached model bounds go through t into modelPoint, and then through viewTransformation
    // into the caller's result bounds.
    t.c(bounds, modelPoint);

    viewTransformation.b( modelPoint, aResultShape2D );
  }

  @Override
  public Object getObject() {
    return matrixView;
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, com.luciad.view.gxy.ILcdGXYContext aGXYView) {
    // Always false, so this painter never reports a hit on the drawn column.
    return false;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, com.luciad.view.gxy.ILcdGXYContext aGXYView) {
    // Two rows are the minimum for one segment; computeBounds uses the same cutoff and returns
    // null below it.
    if( matrixView == null || matrixView.getRowCount() < 2 ) return;

    // start with the first point of the column
    double startValue = matrixView.getValue(0,0);
    double tempStartX = matrixView.retrieveAssociatedPointX(0, 0);
    double tempStartY = matrixView.retrieveAssociatedPointY(0, 0);
    startPoint.move2D( tempStartX, tempStartY );

    // Each pass draws the piece from row i-1 to row i. For values [V, V, I], rows 0→1 give one
    // segment in V's color, and rows 1→2 give a half in V's color up to the midpoint and a half in
    // I's color after it.
    for( int i = 1 ; i < matrixView.getRowCount() ; i++ ) {

      double tempEndX = matrixView.retrieveAssociatedPointX(0 , i);
      double tempEndY = matrixView.retrieveAssociatedPointY(0 , i);
      endPoint.move2D( tempEndX , tempEndY );

      double endValue = matrixView.getValue(0 , i);

      // same value => paint one segment in the style of that value
      if ( endValue == startValue ) {
        contourPainter.setObject(makeSegment(startPoint,endPoint));
        contourPainter.setLineStyle(lineStyleFor(endValue));
        contourPainter.paint(aGraphics, aMode, aGXYView);
      } else {
        // different value => split the segment half way the two points and
        // paint each half in the style of the value of its own end point.
        computeMidpoint(startPoint, endPoint, midPoint);
        contourPainter.setObject(makeSegment(startPoint,midPoint));
        contourPainter.setLineStyle(lineStyleFor(startValue));
        contourPainter.paint(aGraphics, aMode, aGXYView);

        contourPainter.setObject(makeSegment(midPoint,endPoint));
        contourPainter.setLineStyle(lineStyleFor(endValue));
        contourPainter.paint(aGraphics, aMode, aGXYView);
      }
      // the "end point" of the previous point is the starting point
      startPoint.move2D( endPoint );
      // The value is carried forward so the next row is compared with this row rather than with
      // row 0.
      startValue = endValue;
    }
  }

  @Override
  public void setObject(Object aObject) {
    // Only a view with exactly one column is kept. Any other object clears all three fields, which
    // turns paint and boundsSFCT into no-ops.
    if( aObject instanceof ILcdVisibilityMatrixView ) {

      if (((ILcdVisibilityMatrixView) aObject).getColumnCount() == 1) {

        matrixView = (ILcdVisibilityMatrixView) aObject;
        // matrixView must be assigned first, because computeBounds and createSegmentShape both
        // read it.
        bounds = computeBounds();
        segmentShape = createSegmentShape();

      } else {
        matrixView = null;
        bounds = null;
        segmentShape = null;
      }
    } else {
      matrixView = null;
      bounds = null;
      segmentShape = null;
    }
  }

  /**
   * Recolors the one shared lineStyle in place and returns it, so each call overwrites the
   * previous color; paint therefore sets the style right before each paint call. It throws
   * IllegalArgumentException for a value the descriptor does not count as special, or when no
   * color map was set.
   */
  private com.luciad.view.gxy.ILcdGXYPainterStyle lineStyleFor(double aValue) {

    //Can not have other than the three states
    if ( !( matrixView.getVisibilityDescriptor().isSpecialValue( aValue) ) || colorMap == null ) {
      throw new IllegalArgumentException("Invalid visibility value found!");
    }

    lineStyle.setColor( colorMap.retrieveColor( aValue ) );

    return lineStyle;
  }

  private com.luciad.shape.ILcdBounds computeBounds() {
    if( matrixView == null || matrixView.getRowCount() < 2 ) {
        return null;
    }

    // The bounds object is copied from a model point of the matrix reference, so it has that
    // reference's bounds type. It is then moved to row 0 and grown to include every row point. Row
    // 0 is included a second time in the loop, which changes nothing.
    final com.luciad.shape.shape2D.ILcd2DEditableBounds b =  ((ILcdModelReference) matrixView.getReference()).makeModelPoint().getBounds().cloneAs2DEditableBounds();

    b.move2D( matrixView.retrieveAssociatedPointX(0 , 0), matrixView.retrieveAssociatedPointY(0, 0) );

    for( int i = 0 ; i < matrixView.getRowCount() ; i++ ) {
      double px =  matrixView.retrieveAssociatedPointX(0,i);
      double py =  matrixView.retrieveAssociatedPointY(0,i);
      b.setToIncludePoint2D( px , py );
    }
    return b;
  }

  private com.luciad.shape.shape2D.c createSegmentShape() {
    if (matrixView == null) {
      return null;
    }
    // The result of c.M picks lon-lat end points (ad) or XY end points (aL) for the shared
    // segment. computeMidpoint uses the same test.
    if (com.luciad.internal.reference.format.c.M((com.luciad.reference.ILcdGeoReference) matrixView.getReference())) {
      return new ad(new TLcdLonLatPoint(), new TLcdLonLatPoint());
    } else {
      return new com.luciad.shape.shape2D.aL( new TLcdXYPoint() , new TLcdXYPoint() );
    }
  }

  /**
   * Moves both end points of the single cached shape and returns that same instance, so each call
   * invalidates the previous segment. With no shape it returns null.
   */
  private com.luciad.shape.shape2D.c makeSegment( com.luciad.shape.ILcdPoint startPoint , com.luciad.shape.ILcdPoint endPoint ) {
    if (segmentShape != null) {
      segmentShape.move2DPoint(0, startPoint.getX(), startPoint.getY());
      segmentShape.move2DPoint(1, endPoint.getX(), endPoint.getY());
    }
    return segmentShape;
  }

  private void computeMidpoint( com.luciad.shape.ILcdPoint startPoint , com.luciad.shape.ILcdPoint endPoint , com.luciad.shape.shape2D.ILcd2DEditablePoint aResult ) {
    if (matrixView != null) {
      if (com.luciad.internal.reference.format.c.M((com.luciad.reference.ILcdGeoReference) matrixView.getReference())) {
        // Use geodetic midpoint computation to get more accurate results.
        ((com.luciad.reference.ILcdGeoReference) matrixView.getReference()).getGeodeticDatum().getEllipsoid().a(startPoint, endPoint, 0.5, aResult);
      } else {
        // Plain average of the coordinates: (0,0) and (4,2) give (2,1). When matrixView is null,
        // aResult is left unchanged.
        aResult.move2D(0.5*startPoint.getX()+0.5*endPoint.getX(),
                       0.5*startPoint.getY()+0.5*endPoint.getY());
      }
    }
  }
}
