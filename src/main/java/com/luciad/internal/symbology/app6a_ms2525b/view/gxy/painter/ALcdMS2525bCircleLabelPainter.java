/*
 * Paints up to two text blocks for a circle symbol given by two model points, a center and a point
 * on its edge. One block is centered on the center's view position. The other ends at the view
 * position of a point one radius west of the center. Subclasses supply the text by overriding
 * getCenterLabels and getLeftLabels, where null means no block. labelBoundsSFCT and
 * paintLabelContent place the blocks the same way and reuse this instance's scratch fields, so
 * calls on one instance must not overlap; any point count other than 2 yields nothing.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ELcdHorizontalAlignment;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * This class allows painting up to 2 labels on a MilStd2525 symbol
 */
abstract class ALcdMS2525bCircleLabelPainter extends ALcdMilitarySymbolLabelPainter {

  public static final int ALIGN_CENTER = 0;
  public static final int ALIGN_LEFT = 1;
  public static final int ALIGN_RIGHT = 2;
  /**
   * Maps the ALIGN_ constants to alignment values by index; drawAlignedLabels indexes it directly,
   * so an alignment outside 0 to 2 throws ArrayIndexOutOfBoundsException.
   */
  private static final ELcdHorizontalAlignment[] alignments = new ELcdHorizontalAlignment[3];

  protected String labelText;
  /**
   * Scratch rectangle that measureLabels overwrites with the measured text size on every call.
   */
  protected Rectangle labelBounds = new Rectangle();

  static {
    alignments[ALIGN_CENTER] = ELcdHorizontalAlignment.CENTER;
    alignments[ALIGN_LEFT] = ELcdHorizontalAlignment.LEFT;
    alignments[ALIGN_RIGHT] = ELcdHorizontalAlignment.RIGHT;
  }

  public ALcdMS2525bCircleLabelPainter() {
  }

  protected ALcdMS2525bCircleLabelPainter( String aLabel ) {
    labelText = aLabel;
  }

  /**
   * Default of no center block; a null result makes both the bounds and the painting code skip
   * that block.
   */
  protected String[] getCenterLabels( ILinSymbologyStyle aStyle ) {
    return null;
  }

  protected String[] getLeftLabels( ILinSymbologyStyle aStyle ) {
    return null;
  }

  protected int getCenterAlignment() {
    return ALIGN_CENTER;
  }

  protected int getLeftAlignment() {
    return ALIGN_LEFT;
  }

  /**
   * Scratch points shared by the coordinate helpers; each transformation overwrites them.
   */
  protected Point viewPoint = new Point();
  protected TLcdLonLatPoint geodeticPoint = new TLcdLonLatPoint();
  protected TLcdXYZPoint worldPoint = new TLcdXYZPoint();

  /**
   * Unions the two label rectangles in view pixels and always returns 0. For example, a center
   * block at (80,40,40,20) and a left block at (30,45,30,10) give (30,40,90,20). When neither
   * block has a positive size, the result is an empty rectangle at the center's view point. If a
   * point cannot be transformed, rectangleSFCT keeps its old value.
   */
  @Override
  public double labelBoundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext gxyContext, Rectangle rectangleSFCT ) throws TLcdNoBoundsException {
    ILinSymbologyStyle style = getStyle();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    int n = points.getPointCount();

    // We expect exactly 2 points: center + point on edge to determine radius.
    // Return 0 as a height.
    if ( n != 2 ) {
      return 0;
    }
    try {
      prepareGraphics(aGraphics);
      boolean bounds_set = false;
      // Reset so that a skipped block reads as zero size. labelBounds is also the target passed to
      // the getter, so the result lands in the same rectangle the text was measured into.
      labelBounds.setBounds(0, 0, 0, 0);
      getCenterLabelBounds(aGraphics, aMode, gxyContext, style, points, labelBounds);
      if (labelBounds.getWidth() > 0  && labelBounds.getHeight() > 0) {
        if ( !bounds_set ) {
          rectangleSFCT.setBounds( labelBounds );
          bounds_set = true;
        } else {
          rectangleSFCT.setBounds(rectangleSFCT.union( labelBounds ));
        }
      }
      // Reset again so the center block's rectangle is not read as the left block's.
      labelBounds.setBounds(0, 0, 0, 0);
      getLeftLabelBounds(aGraphics, aMode, gxyContext, style, points, labelBounds);
      if (labelBounds.getWidth() > 0 && labelBounds.getHeight() > 0) {
        if ( !bounds_set ) {
          rectangleSFCT.setBounds( labelBounds );
          bounds_set = true;
        } else {
          rectangleSFCT.setBounds(rectangleSFCT.union( labelBounds ));
        }
      }

      // No block had a size, so the bounds collapse to the projected center.
      if( !bounds_set ) {
        toViewPoint(points, gxyContext, viewPoint);
        rectangleSFCT.setBounds(viewPoint.x, viewPoint.y, 0, 0);
      }

      restoreGraphics(aGraphics);
    } catch ( TLcdOutOfBoundsException e1 ) {
      // a point could not be transformed to the view: the bounds stay as they are
    }
    return 0;
  }

  /**
   * Centers the measured text on the projected center: a center at (100,50) with text 40 by 20
   * gives (80,40,40,20). Width and height are read before aRectangleSFCT is set, which matters
   * because callers may pass labelBounds itself. Without center labels, aRectangleSFCT is left
   * untouched.
   */
  protected double getCenterLabelBounds(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILinSymbologyStyle aStyle, ILcdPointList aPoints, Rectangle aRectangleSFCT)
          throws TLcdOutOfBoundsException {
    String[] center_labels = getCenterLabels(aStyle);
    if (center_labels != null) {
      toViewPoint(aPoints, aGXYContext, viewPoint);
      int center_x = viewPoint.x;
      int center_y = viewPoint.y;
      measureLabels(aGraphics, center_labels, labelBounds);
      double width = labelBounds.getWidth();
      double height = labelBounds.getHeight();
      aRectangleSFCT.setBounds(center_x - (int) (width / 2.0), center_y - (int) (height / 2.0), (int) width, (int) height);
    }
    return 0;
  }

  /**
   * Places the text so its right edge sits on the radius point and it is centered vertically
   * there: a radius point at (60,50) with text 30 by 10 gives (30,45,30,10).
   */
  protected double getLeftLabelBounds(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILinSymbologyStyle aStyle, ILcdPointList aPoints, Rectangle aRectangleSFCT)
          throws TLcdOutOfBoundsException {
    String[] left_labels = getLeftLabels(aStyle);
    if (left_labels != null) {
      computeRadiusPoint(aPoints, aGXYContext, viewPoint);
      int left_x = viewPoint.x;
      int left_y = viewPoint.y;
      measureLabels(aGraphics, left_labels, labelBounds);
      double width = labelBounds.getWidth();
      double height = labelBounds.getHeight();
      aRectangleSFCT.setBounds(left_x - (int) width, left_y - (int) (height / 2.0), (int) width, (int) height);
    }
    return 0;
  }

  /**
   * Draws the blocks with the same placement as the bounds methods, center first and then left;
   * the int casts truncate the top-left corner toward zero. A transformation failure stops
   * painting, so a failure on the left block still leaves the center block drawn.
   */
  @Override
  public void paintLabelContent( Graphics aGraphics, int aMode, ILcdGXYContext gxyContext ) {

    ILinSymbologyStyle style = getStyle();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList( _object );
    int n = points.getPointCount();

    // We expect exactly 2 points: center + point on edge to determine radius.
    if ( n != 2 ) {
      return;
    }
    try {
      // Center label
      String[] center_labels = getCenterLabels( style );
      if ( center_labels != null ) {
        toViewPoint( points, gxyContext, viewPoint );
        measureLabels( aGraphics, center_labels, labelBounds );
        double start_x = viewPoint.x - labelBounds.getWidth() / 2.0;
        double start_y = viewPoint.y - labelBounds.getHeight() / 2.0;
        drawAlignedLabels( aGraphics, center_labels, (int) start_x, (int) start_y, getCenterAlignment() );
      }

      // Left label
      String[] left_labels = getLeftLabels( style );
      if ( left_labels != null ) {
        computeRadiusPoint( points, gxyContext, viewPoint );
        measureLabels( aGraphics, left_labels, labelBounds );
        double start_x = viewPoint.x - labelBounds.getWidth();
        double start_y = viewPoint.y - labelBounds.getHeight() / 2.0;
        drawAlignedLabels( aGraphics, left_labels, (int) start_x, (int) start_y, getLeftAlignment() );
      }
    } catch ( TLcdOutOfBoundsException e1 ) {
      // a point could not be transformed to the view: nothing is painted
    }
  }

  private void drawAlignedLabels( Graphics g, String[] text, int x, int y, int align ) {
    drawMeasuredLabels(g, text, x, y, alignments[align]);
  }

  /**
   * Lays the text out at the origin only to learn its size; callers use just the width and height.
   */
  private void measureLabels( Graphics g, String[] text, Rectangle aRectangle ) {
    placeLabels(g, text, 0, 0, aRectangle);
  }

  /**
   * Projects the first point, the center, from model to world to view coordinates into aAWTPoint.
   */
  private void toViewPoint( ILcdPointList aPoints, ILcdGXYContext aGXYContext, Point aAWTPoint ) throws TLcdOutOfBoundsException {
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    modelXYWorldTransformation.modelPoint2worldSFCT(aPoints.getPoint(0), worldPoint);
    gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, aAWTPoint);
  }

  /**
   * For a geodetic reference, the radius is the ellipsoid distance from center to edge, and the
   * point is found by travelling that far from the center at azimuth 270 (due west). Otherwise the
   * center is shifted left in model x by the planar distance: center (10,20) and edge (13,24) give
   * hypot 5, so (5,20), keeping the center's z. The result is then projected to view coordinates
   * in aAWTPoint.
   */
  private void computeRadiusPoint( ILcdPointList aPoints, ILcdGXYContext aGXYContext, Point aAWTPoint ) throws TLcdOutOfBoundsException {
    double radius = computeModelDistance(aPoints.getPoint(0), aPoints.getPoint(1), aGXYContext.getModelXYWorldTransformation().getModelReference());
    // For a geodetic model reference the point is found along a geodesic; otherwise it is found in
    // model coordinates.
    if (aGXYContext.getModelXYWorldTransformation().getModelReference() instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference geodetic_reference = (ILcdGeodeticReference) aGXYContext.getModelXYWorldTransformation().getModelReference();
      ILcdEllipsoid ellips = geodetic_reference.getGeodeticDatum().getEllipsoid();
      ellips.geodesicPointSFCT(aPoints.getPoint(0), radius, 270, geodeticPoint);
      ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();
      modelXYWorldTransformation.modelPoint2worldSFCT(geodeticPoint, worldPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, aAWTPoint);
    } else {
      ILcdPoint center = aPoints.getPoint(0);
      ILcdPoint edge = aPoints.getPoint(1);
      double model_radius = Math.hypot(edge.getX() - center.getX(), edge.getY() - center.getY());
      TLcdXYZPoint model_point = new TLcdXYZPoint(center.getX() - model_radius, center.getY(), center.getZ());
      aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(model_point, worldPoint);
      aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, aAWTPoint);
    }
  }

  /**
   * Uses the ellipsoid's geodesic distance for geodetic references. For others, it takes the
   * Euclidean length of the x and y differences divided by the unit of measure for grid and
   * geocentric references, and by 1 for anything else. For example, dx 3000, dy 4000 and unit 1000
   * give 5. Z is ignored.
   */
  protected double computeModelDistance( ILcdPoint p1, ILcdPoint p2, ILcdModelReference aModelReference ) {
    double l = 0;
    if ( aModelReference instanceof ILcdGeodeticReference ) {
      ILcdGeodeticReference model_reference = (ILcdGeodeticReference) aModelReference;
      ILcdEllipsoid ellips = model_reference.getGeodeticDatum().getEllipsoid();
      //get the geodesic distance
      l = ellips.geodesicDistance( p1, p2 );
    } else {
      //default, we assume that we are in cartesian uom=meter
      double unit_of_measure = 1;
      if ( aModelReference instanceof ILcdGridReference ) {
        unit_of_measure = ((ILcdGridReference) aModelReference).getUnitOfMeasure();
      }
      if ( aModelReference instanceof ILcdGeocentricReference ) {
        unit_of_measure = ((ILcdGeocentricReference) aModelReference).getUnitOfMeasure();
      }

      double dx = ( p2.getX() - p1.getX() ) / unit_of_measure;
      double dy = ( p2.getY() - p1.getY() ) / unit_of_measure;
      l = Math.sqrt( dx * dx + dy * dy );
    }
    return l;
  }
}
