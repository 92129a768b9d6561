package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Point;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.util.ALinHaloUtil;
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

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Paints up to three circles around the first point of the point list,
 * each one passing through one of the following points.
 */
class TLcdMS2525bTacticalGXYPainter2X341 extends ALcdMS2525bGXYLinePointListPainter {
  private final Point labelViewPoint = new Point();
  private final TLcdXYZPoint labelWorldPoint = new TLcdXYZPoint();

  /**
   * Scratch points reused by every paint call to avoid allocations. Their contents are only valid
   * within one call, so one painter instance must not paint from several threads at once.
   */
  private TLcdXYPoint viewPoint = new TLcdXYPoint();
  private TLcdXYPoint worldPoint = new TLcdXYPoint();
  private TLcdXYZPoint modelCenter = new TLcdXYZPoint();
  private TLcdXYZPoint modelPoint1 = new TLcdXYZPoint();
  private TLcdXYZPoint modelPoint2 = new TLcdXYZPoint();
  private TLcdXYZPoint modelPoint3 = new TLcdXYZPoint();

  private static final int TOUCH_SENSITIVITY = 5;

  public TLcdMS2525bTacticalGXYPainter2X341() {
    super( 2, true );
  }

  /**
   * Paints the circles of the point list, including the preview while points are edited, created or moved.
   */
  @Override
  public void paintSegments( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, int aCurrentNumberOfPoints, int aIndexOfEditedPoint,
                      boolean aTranslating, ILcdPointList aPointList, int aSpecificDeltaX, int aSpecificDeltaY, int aMouseDeltaX, int aMouseDeltaY ) throws TLcdOutOfBoundsException {
    // With no points there is no center, so nothing is painted. A single point paints no circle
    // either, except for the preview below.
    if ( aCurrentNumberOfPoints == 0 ) {
      return;
    }
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation modelToWorld = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation viewToWorld = aGXYContext.getGXYViewXYWorldTransformation();
    // The model reference decides how computeDistance measures radii: geodesic or planar.
    ILcdModelReference modelRef = aGXYContext.getModelXYWorldTransformation().getModelReference();
    // At least two points are present in the list: draw the first circle.
    if ( aCurrentNumberOfPoints >= 2 ) {
      // Draw first circle if it is not being edited.
      if ( aIndexOfEditedPoint != 1 ) {
        // Each circle is skipped while its own defining point is edited. This way the preview
        // circle drawn below replaces it instead of being drawn twice.
        double radius = computeDistance( aPointList.getPoint( 0 ), aPointList.getPoint( 1 ), modelRef );
        pen.drawArc( aPointList.getPoint( 0 ), radius, radius, 0, 0, 360, modelToWorld, viewToWorld, aGraphics );
      }
      // At least three points are present in the list: draw the second circle.
      if ( aCurrentNumberOfPoints >= 3 ) {
        // Draw second circle if it is not being edited.
        if ( aIndexOfEditedPoint != 2 ) {
          double radius = computeDistance( aPointList.getPoint( 0 ), aPointList.getPoint( 2 ), modelRef );
          pen.drawArc( aPointList.getPoint( 0 ), radius, radius, 0, 0, 360, modelToWorld, viewToWorld, aGraphics );
        }
        // Four points are present in the list: draw the third circle.
        if ( aCurrentNumberOfPoints >= 4 ) {
          // Draw third circle if it is not being edited.
          if ( aIndexOfEditedPoint != 3 ) {
            double radius = computeDistance( aPointList.getPoint( 0 ), aPointList.getPoint( 3 ), modelRef );
            pen.drawArc( aPointList.getPoint( 0 ), radius, radius, 0, 0, 360, modelToWorld, viewToWorld, aGraphics );
          }
        }
      }
    }
    // Draw the circle while it is being edited (points are being added).
    if ( ( aIndexOfEditedPoint > 0 ) || ( aMode & 0x100 ) == 256 ) {
      // Convert view point to model point and measure distance to the center to paint the circle.
      viewPoint.move2D( aGXYContext.getX(), aGXYContext.getY() );
      // The mouse position of the context is taken as the free point of the circle being created
      // or edited. It is centered on point 0 and passes through the cursor.
      viewToWorld.viewXYPoint2worldSFCT( viewPoint, worldPoint );
      modelToWorld.worldPoint2modelSFCT( worldPoint, modelCenter );
      double radius = computeDistance( modelCenter, aPointList.getPoint( 0 ), modelRef );
      pen.drawArc( aPointList.getPoint( 0 ), radius, radius, 0, 0, 360, modelToWorld, viewToWorld, aGraphics );
    }
    // Paint the circles moved by the drag deltas.
    if ( ( aMode & 0x40 ) == 64 ) {
      // -1 means the whole shape is dragged. All four points are shifted by the mouse delta, each
      // converted to view, offset, and converted back to model coordinates, so the circles keep
      // their view-space shape while moving.
      if ( aIndexOfEditedPoint == -1 ) {
        // No single point is edited: move all points by the mouse delta.
        // first point
        pen.moveTo( aPointList.getPoint( 0 ), modelToWorld, viewToWorld );
        // The pen's current view position, set by the preceding moveTo, is the base for the
        // offset. The order moveTo then getX/getY must be kept.
        viewToWorld.viewXYPoint2worldSFCT( pen.getX() + aMouseDeltaX, pen.getY() + aMouseDeltaY, worldPoint );
        modelToWorld.worldPoint2modelSFCT( worldPoint, modelCenter );
        // second point
        if ( aCurrentNumberOfPoints >= 2 ) {
          pen.moveTo( aPointList.getPoint( 1 ), modelToWorld, viewToWorld );
          viewToWorld.viewXYPoint2worldSFCT( pen.getX() + aMouseDeltaX, pen.getY() + aMouseDeltaY, worldPoint );
          modelToWorld.worldPoint2modelSFCT( worldPoint, modelPoint1 );
          // Paint the first circle.
          double radius = computeDistance( modelCenter, modelPoint1, modelRef );
          pen.drawArc( modelCenter, radius, radius, 0, 0, 360, modelToWorld, viewToWorld, aGraphics );
        }
        // third point
        if ( aCurrentNumberOfPoints >= 3 ) {
          pen.moveTo( aPointList.getPoint( 2 ), modelToWorld, viewToWorld );
          viewToWorld.viewXYPoint2worldSFCT( pen.getX() + aMouseDeltaX, pen.getY() + aMouseDeltaY, worldPoint );
          modelToWorld.worldPoint2modelSFCT( worldPoint, modelPoint2 );
          // Paint the second circle which can be of the same radius as the first circle.
          double radius = computeDistance( modelCenter, modelPoint2, modelRef );
          pen.drawArc( modelCenter, radius, radius, 0, 0, 360, modelToWorld, viewToWorld, aGraphics );
        }
        // fourth point
        if ( aCurrentNumberOfPoints >= 4 ) {
          pen.moveTo( aPointList.getPoint( 3 ), modelToWorld, viewToWorld );
          viewToWorld.viewXYPoint2worldSFCT( pen.getX() + aMouseDeltaX, pen.getY() + aMouseDeltaY, worldPoint );
          modelToWorld.worldPoint2modelSFCT( worldPoint, modelPoint3 );
          // Paint the third circle which can be of the same radius as the first two circles.
          double radius = computeDistance( modelCenter, modelPoint3, modelRef );
          pen.drawArc( modelCenter, radius, radius, 0, 0, 360, modelToWorld, viewToWorld, aGraphics );
        }
      } else if ( aIndexOfEditedPoint == 0 ) {
        // First point is being edited: move the center, but leave the other points where they are.
        // Create the new center point.
        pen.moveTo( aPointList.getPoint( 0 ), modelToWorld, viewToWorld );
        // Only the center follows the specific delta. The circles are then measured from the new
        // center to the unchanged points 1 to 3, so their radii change during the drag.
        viewToWorld.viewXYPoint2worldSFCT( pen.getX() + aSpecificDeltaX, pen.getY() + aSpecificDeltaY, worldPoint );
        modelToWorld.worldPoint2modelSFCT( worldPoint, modelCenter );
        // Paint the existing circles, up to three.
        if ( aCurrentNumberOfPoints >= 2 ) {
          double radius = computeDistance( modelCenter, aPointList.getPoint( 1 ), modelRef );
          pen.drawArc( modelCenter, radius, radius, 0, 0, 360, modelToWorld, viewToWorld, aGraphics );
        }
        if ( aCurrentNumberOfPoints >= 3 ) {
          double radius = computeDistance( modelCenter, aPointList.getPoint( 2 ), modelRef );
          pen.drawArc( modelCenter, radius, radius, 0, 0, 360, modelToWorld, viewToWorld, aGraphics );
        }
        if ( aCurrentNumberOfPoints >= 4 ) {
          double radius = computeDistance( modelCenter, aPointList.getPoint( 3 ), modelRef );
          pen.drawArc( modelCenter, radius, radius, 0, 0, 360, modelToWorld, viewToWorld, aGraphics );
        }
      }
    }
  }

  /**
   * Paints the circles and the numbered labels of the point list of this painter.
   */
  @Override
  public void paintPoints( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList ) throws TLcdOutOfBoundsException {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation modelToWorld = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation viewToWorld = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdModelReference modelRef = aGXYContext.getModelXYWorldTransformation().getModelReference();
    // Labels use the full point count of the list rather than a creation-progress count. Circles
    // are redrawn here too, each labelled 1, 2 or 3 at the point it passes through.
    int numberOfPoints = aPointList.getPointCount();
    if ( numberOfPoints == 0 ) {
      return;
    }
    // Paint a circle and a numbered label for each point after the first one.
    if ( numberOfPoints >= 2 ) {
      // Paint the first circle.
      double radius = computeDistance( aPointList.getPoint( 0 ), aPointList.getPoint( 1 ), modelRef );
      pen.drawArc( aPointList.getPoint( 0 ), radius, radius, 0, 0, 360, modelToWorld, viewToWorld, aGraphics );
      // labelWorldPoint and labelViewPoint are reused fields, overwritten for every label.
      modelToWorld.modelPoint2worldSFCT( aPointList.getPoint( 1 ), labelWorldPoint );
      viewToWorld.worldPoint2viewAWTPointSFCT( labelWorldPoint, labelViewPoint );
      drawLabel( "1", labelViewPoint.x, labelViewPoint.y, aGraphics );
      if ( numberOfPoints >= 3 ) {
        // Paint the second circle.
        radius = computeDistance( aPointList.getPoint( 0 ), aPointList.getPoint( 2 ), modelRef );
        pen.drawArc( aPointList.getPoint( 0 ), radius, radius, 0, 0, 360, modelToWorld, viewToWorld, aGraphics );
        modelToWorld.modelPoint2worldSFCT( aPointList.getPoint( 2 ), labelWorldPoint );
        viewToWorld.worldPoint2viewAWTPointSFCT( labelWorldPoint, labelViewPoint );
        drawLabel( "2", labelViewPoint.x, labelViewPoint.y, aGraphics );
        if ( numberOfPoints >= 4 ) {
          // Paint the third circle.
          radius = computeDistance( aPointList.getPoint( 0 ), aPointList.getPoint( 3 ), modelRef );
          pen.drawArc( aPointList.getPoint( 0 ), radius, radius, 0, 0, 360, modelToWorld, viewToWorld, aGraphics );
          modelToWorld.modelPoint2worldSFCT( aPointList.getPoint( 3 ), labelWorldPoint );
          viewToWorld.worldPoint2viewAWTPointSFCT( labelWorldPoint, labelViewPoint );
          drawLabel( "3", labelViewPoint.x, labelViewPoint.y, aGraphics );
        }
      }
    }
  }

  private void drawLabel( String aLabel, int aX, int aY, Graphics aGraphics ) {
    FontMetrics fontMetrics = aGraphics.getFontMetrics();
    // The bounds are measured with the original graphics, before the copy is translated.
    Rectangle2D labelBounds = fontMetrics.getStringBounds( aLabel, aGraphics );
    // A copy is used so the translation does not leak into the caller's Graphics. It is disposed
    // in finally even if painting fails.
    Graphics newGraphics = aGraphics.create();
    try {
      ILinSymbologyStyle style = getStyle();
      // Center the label horizontally on the given position.
      newGraphics.translate(
              aX - (int) ( labelBounds.getWidth() * 0.5 ),
              aY + fontMetrics.getDescent()
      );

      // The label is centered horizontally. For example, a width of 12 shifts it 6 pixels left.
      // The baseline is lowered by the descent so the text sits on the point.
      LabelHalo haloUtil = new LabelHalo( aLabel, labelBounds, style.getLabelColor() );
      // The image cache is disabled because each label differs in text and position.
      haloUtil.setUseImageCache( false );
      haloUtil.setHaloColor( style.getLabelHaloColor() );
      haloUtil.paintWithHalo( getObject(), newGraphics );
    }
    finally {
      newGraphics.dispose();
    }
  }

  /**
   * Halo helper that paints one string at the origin of the already translated graphics.
   */
  private static class LabelHalo extends ALinHaloUtil {
    private final String fText;
    private final Rectangle2D stringBounds;
    private final Color textColor;

    private LabelHalo( String aText, Rectangle2D aStringBounds, Color aTextColor ) {
      fText = aText;
      stringBounds = aStringBounds;
      textColor = aTextColor;
    }

    /**
     * The reported bounds are the string bounds truncated to integers. The returned halo thickness
     * is 0.
     */
    protected double boundsSFCT( Object aObject, Graphics aGraphics, Rectangle aBoundsSFCT ) throws TLcdNoBoundsException {
      aBoundsSFCT.setBounds(
              (int) stringBounds.getX(), (int) stringBounds.getY(),
              (int) stringBounds.getWidth(), (int) stringBounds.getHeight()
      );
      double expectedHaloThickness = 0;
      return expectedHaloThickness;
    }

    protected boolean paint( Object aObject, Graphics aGraphics ) {
      aGraphics.setColor( textColor );
      // The baseline is at (0,0); drawLabel positions it through the translation.
      aGraphics.drawString( fText, 0, 0 );
      return true;
    }
  }

  /**
   * Returns true if one of the drawn arcs is touched, otherwise falls back to the default check.
   */
  @Override
  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // The point list of the painted object is used here, not the context, so the checks match what
    // paintLabels draws.
    ILcdPointList pointList = TLinSymbologyPainterUtility.getPointList( getObject() );
    // Retrieve context variables needed for calculation.
    int x = aGXYContext.getX();
    int y = aGXYContext.getY();
    ILcdModelXYWorldTransformation modelToWorld = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation viewToWorld = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    double radius;
    ILcdModelReference modelRef = aGXYContext.getModelXYWorldTransformation().getModelReference();
    int numberOfPoints = pointList.getPointCount();

    if ( numberOfPoints == 0 ) {
      return false;
    }

    if ( numberOfPoints >= 2 ) {
      // The base sensitivity of 5 pixels is adapted to the context by the utility.
      int sensitivity = TLinGXYPainterUtil.getSensitivity( aGXYContext, TOUCH_SENSITIVITY );
      // Check the first arc for touches.
      radius = computeDistance( pointList.getPoint( 0 ), pointList.getPoint( 1 ), modelRef );
      // Only the circle outline counts as a hit, not its interior. Circles are tested in order and
      // the first hit wins.
      if ( pen.isArcTouched( pointList.getPoint( 0 ), radius, radius, 0, 0, 360, x, y, sensitivity, modelToWorld, viewToWorld ) ) {
        return true;
      }
      if ( numberOfPoints >= 3 ) {
        // Check the second arc for touches.
        radius = computeDistance( pointList.getPoint( 0 ), pointList.getPoint( 2 ), modelRef );
        if ( pen.isArcTouched( pointList.getPoint( 0 ), radius, radius, 0, 0, 360, x, y, sensitivity, modelToWorld, viewToWorld ) ) {

          return true;
        }
        if ( numberOfPoints >= 4 ) {
          radius = computeDistance( pointList.getPoint( 0 ), pointList.getPoint( 3 ), modelRef );
          if ( pen.isArcTouched( pointList.getPoint( 0 ), radius, radius, 0, 0, 360, x, y, sensitivity, modelToWorld, viewToWorld ) ) {

            return true;
          }
        }
      }
    }

    // When no arc is hit, for example with fewer than two points, the default check of the super
    // class decides.
    return super.isTouched( aGraphics, aMode, aGXYContext );
  }

  /**
   * Returns the bounds of the largest painted circle in aBounds.
   */
  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBounds )
          throws TLcdNoBoundsException {
    ILcdPointList pointList = TLinSymbologyPainterUtility.getPointList( getObject() );
    ILcdModelXYWorldTransformation modelToWorld = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation viewToWorld = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    // A radius of 0 is never used for bounds: with a single point, aBounds is left unchanged.
    double radius = 0;
    double tempRadius = 0;
    ILcdModelReference modelRef = aGXYContext.getModelXYWorldTransformation().getModelReference();
    int numberOfPoints = pointList.getPointCount();

    if ( numberOfPoints == 0 ) {
      return;
    }

    // The largest radius alone determines the bounds, since all circles share center point 0 and
    // the largest one contains the others.
    if ( numberOfPoints >= 2 ) {
      // Find biggest arc.
      radius = computeDistance( pointList.getPoint( 0 ), pointList.getPoint( 1 ), modelRef );
      if ( numberOfPoints >= 3 ) {
        tempRadius = computeDistance( pointList.getPoint( 0 ), pointList.getPoint( 2 ), modelRef );
        if ( tempRadius > radius ) {
          radius = tempRadius;
        }
        if ( numberOfPoints >= 4 ) {
          tempRadius = computeDistance( pointList.getPoint( 0 ), pointList.getPoint( 3 ), modelRef );
          if ( tempRadius > radius ) {
            radius = tempRadius;
          }
        }
      }
      // Calculate the bounds of the biggest circle.
      pen.arcBoundsSFCT( pointList.getPoint( 0 ), radius, radius, 0, 0, 360, modelToWorld, viewToWorld, aBounds );
    }
  }

  /**
   * Calculates the distance between the two given points. If the model reference is a geodetic reference, the geodesic distance is calculated. Otherwise
   * the distance is calculated assuming a grid based reference.
   *
   * @param aPoint1 First point.
   * @param aPoint2 Second point.
   * @param aModelRef Model reference used to give the points a context.
   *
   * @return The distance between the to given points.
   */
  private double computeDistance( ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdModelReference aModelRef ) {
    double distance;
    // For geodetic references the distance comes from the ellipsoid of the datum, so the radius is
    // a geodesic distance rather than a difference in degrees.
    if ( aModelRef instanceof ILcdGeodeticReference ) {
      ILcdGeodeticReference geodeticRef = (ILcdGeodeticReference) aModelRef;
      ILcdEllipsoid ellipsoid = geodeticRef.getGeodeticDatum().getEllipsoid();
      distance = ellipsoid.geodesicDistance( aPoint1, aPoint2 );
    } else {
      double unitOfMeasure = 1;
      if ( aModelRef instanceof ILcdGridReference ) {
        unitOfMeasure = ( (ILcdGridReference) aModelRef ).getUnitOfMeasure();
      }
      // Geocentric references are tested after grid references, so a reference implementing both
      // takes its unit of measure from the geocentric side. Only X and Y enter the formula; Z is
      // ignored.
      if ( aModelRef instanceof ILcdGeocentricReference ) {
        unitOfMeasure = ( (ILcdGeocentricReference) aModelRef ).getUnitOfMeasure();
      }
      // The coordinate differences are divided by the unit of measure. For example, with a unit of
      // 1000, points at (0,0) and (3000,4000) give dx 3, dy 4 and a distance of 5. A reference
      // that is neither grid nor geocentric keeps the unit at 1.
      double dx = ( aPoint2.getX() - aPoint1.getX() ) / unitOfMeasure;
      double dy = ( aPoint2.getY() - aPoint1.getY() ) / unitOfMeasure;
      distance = Math.sqrt( dx * dx + dy * dy );
    }
    return distance;
  }
}
