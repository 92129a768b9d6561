/*
 * Labels a three-point symbol: an upper label and a stack of lower labels headed by "FPF" are
 * placed midway between the first segment's midpoint and the third point's position across from
 * it. layoutLabels does the geometry for both entry points. It projects the third point onto the
 * perpendicular through the segment midpoint, and moves the model's third point there when the
 * list is editable. It also fills the two rotation angles, the rotation anchors and the label
 * rectangles. labelBoundsSFCT maps that local layout back to a view rectangle and angle, and
 * paintLabelContent replays the same translate-and-rotate chain to draw.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Paints an upper label and the "FPF" lower labels along the line between the first two points,
 * on the side facing the third point.
 */
class TLcdMS2525bLabelPainter2X426 extends ALcdMilitarySymbolLabelPainter {
  /**
   * Scratch fields reused by every call; layoutLabels writes them before reading them.
   */
  private final Point awtPoint1 = new Point();
  private final Point awtPoint2 = new Point();
  private final Point rotatedPoint = new Point();

  /**
   * Model position of the third point after it is moved to sit across from the segment midpoint.
   */
  protected TLcdXYZPoint anchorPoint = new TLcdXYZPoint();
  private TLcdXYZPoint viewPoint = new TLcdXYZPoint();

  /**
   * Rotation anchors set by layoutLabels: first the view midpoint of the first segment, then the
   * offset (-length/2, 0) applied after the first rotation.
   */
  protected Point[] rotPoints = { new Point(), new Point() };

  /**
   * Label rectangles in the frame after both rotations: the upper one sits above the x axis, and
   * the lower one starts 2 pixels below it.
   */
  protected Rectangle upperBounds = new Rectangle();
  protected Rectangle lowerBounds = new Rectangle();


  public TLcdMS2525bLabelPainter2X426() {
  }


  @Override
  public double labelBoundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext,
                                 Rectangle aRectangleSFCT ) throws TLcdNoBoundsException {
    double rot_angle = 0.;
    boolean bounds_set = false;

    try {
      // The graphics are restored in the finally block even when an exception leaves early.
      prepareGraphics( aGraphics );
      ILinSymbologyStyle style = getStyle();
      String upper_label = getUpperLabel( style );
      String[] lower_labels = getLowerLabels( style );

      if ( ( upper_label == null ) && ( lower_labels == null ) ) {
        throw new TLcdNoBoundsException(); // no label
      }

      // Cleared so that a rectangle layoutLabels leaves untouched, such as the upper one when
      // there is no upper label, adds no stale size to the union.
      upperBounds.setSize( 0, 0 );
      lowerBounds.setSize( 0, 0 );
      double[] rot_angles = layoutLabels( upper_label, lower_labels, aGraphics, aMode, aGXYContext, rotPoints, upperBounds, lowerBounds );

      boolean temp_set = false;
      Rectangle temp_bounds = new Rectangle();
      temp_set = unionBounds( upperBounds, temp_set, temp_bounds );
      temp_set = unionBounds( lowerBounds, temp_set, temp_bounds );
      if ( temp_set ) {
        // Maps the local layout to view space. The frame origin is the midpoint plus the offset
        // turned by the first angle; the union's corner is then turned about that origin by the
        // total angle.
        TLinSymbologyPainterUtility.rotatedPointSFCT( rotPoints[0].x + rotPoints[1].x, rotPoints[0].y + rotPoints[1].y,
                                                      rotPoints[0].x, rotPoints[0].y, rot_angles[0], rotatedPoint );
        // The total angle is returned so the caller can rotate the rectangle about its location.
        rot_angle = rot_angles[0] + rot_angles[1];
        TLinSymbologyPainterUtility.rotatedPointSFCT( rotatedPoint.x + (int) temp_bounds.getX(), rotatedPoint.y + (int) temp_bounds.getY(),
                                                      rotatedPoint.x, rotatedPoint.y, rot_angle, rotatedPoint );
        aRectangleSFCT.setLocation( (int) rotatedPoint.getX(), (int) rotatedPoint.getY() );
        aRectangleSFCT.setSize( (int) temp_bounds.getWidth(), (int) temp_bounds.getHeight() );
        bounds_set = true;
      }
    } finally {
      restoreGraphics( aGraphics );
    }

    // Reached when the union stayed empty, so callers get an exception rather than an unset
    // rectangle.
    if ( !bounds_set ) {
      throw new TLcdNoBoundsException(); // no bounds set yet.
    }

    return rot_angle;
  }


  @Override
  public void paintLabelContent( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    try {
      ILinSymbologyStyle style = getStyle();
      String upper_label = getUpperLabel( style );
      String[] lower_labels = getLowerLabels( style );

      if ( ( upper_label == null ) && ( lower_labels == null ) ) {
        return;
      }

      // The layout is recomputed here, so painting does not depend on labelBoundsSFCT having been
      // called first.
      double[] rot_angles = layoutLabels( upper_label, lower_labels, aGraphics, aMode, aGXYContext, rotPoints, upperBounds, lowerBounds );

      ( (Graphics2D) aGraphics ).setStroke( labelStroke );
      Graphics gg = aGraphics.create();
      gg.setFont( aGraphics.getFont().deriveFont( getFontSize() ) );

      // Same chain as in layoutLabels: move to the midpoint, turn by the perpendicular angle,
      // shift halfway toward the third point, then apply the half-turn flip when it was set.
      gg.translate( (int) rotPoints[0].getX(), (int) rotPoints[0].getY() );
      ( (Graphics2D) gg ).rotate( rot_angles[0] );
      gg.translate( (int) rotPoints[1].getX(), (int) rotPoints[1].getY() );
      ( (Graphics2D) gg ).rotate( rot_angles[1] );

      if ( upper_label != null ) {
        drawLabel( gg, upper_label, (int) upperBounds.getX(), (int) upperBounds.getY(),
                   (int) upperBounds.getWidth(), (int) upperBounds.getHeight() );
      }
      if ( lower_labels != null ) {
        drawLabelsAutoSize( gg, lower_labels, (int) lowerBounds.getX(), (int) lowerBounds.getY(), true );
      }
    } catch ( TLcdNoBoundsException e ) {
      // do nothing
    }
  }


  /**
   * Fills aRotPointSFCT and both rectangles, and returns {perpendicular angle, 0 or PI}. Throws
   * TLcdNoBoundsException when there are fewer than three points or a point cannot be transformed.
   */
  private double[] layoutLabels( String aUpperLabel, String[] aLowerLabel, Graphics aGraphics, int aMode,
                                 ILcdGXYContext aGXYContext, Point[] aRotPointSFCT,
                                 Rectangle aUpperBoundsSFCT, Rectangle aLowerBoundsSFCT ) throws TLcdNoBoundsException {

    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList( _object );
    getStyle();
    int n = points.getPointCount();
    double[] rot_angle = new double[2];
    rot_angle[0] = 0.;
    rot_angle[1] = 0.;

    if ( n < 3 ) {
      throw new TLcdNoBoundsException(); // there should be 3 points
    }

    try {
      // get angle of rotation
      ILcdPoint p1 = points.getPoint( 0 );
      ILcdPoint p2 = points.getPoint( 1 );
      ILcdPoint p3 = points.getPoint( 2 );

      modelXYWorldTransformation.modelPoint2worldSFCT( p1, worldPoint );
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT( worldPoint, awtPoint1 );
      modelXYWorldTransformation.modelPoint2worldSFCT( p2, worldPoint );
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT( worldPoint, awtPoint2 );

      // View slope of the first segment. A vertical segment (dx of 0) is recorded as slope 0 and
      // is told apart by dx later.
      double dx = ( awtPoint2.x - awtPoint1.x );
      double dy = ( awtPoint2.y - awtPoint1.y );
      double slope = ( ( dx == 0. ) ? 0. : ( dy / dx ) );
      double angle = Math.atan( slope );
      if ( ( angle > 0. ) && ( dy < 0. ) ) {
        angle -= Math.PI;
      } else if ( ( angle < 0. ) && ( dy > 0. ) ) {
        angle += Math.PI;
      } else if ( slope == 0. ) {
        if ( dx == 0. ) { // angle is 0, pi/2 or -pi/2
          if ( dy > 0. ) {
            angle = Math.PI / 2;
          } else if ( dy < 0. ) {
            angle = -Math.PI / 2;
          }
        } else if ( dx < 0. ) {
          angle = Math.PI;
        }
      }
      if ( angle < 0. ) {
        angle += 2. * Math.PI;
      }

      // get proper angle of label from this angle
      double midX = ( awtPoint2.x + awtPoint1.x ) / 2.;
      double midY = ( awtPoint2.y + awtPoint1.y ) / 2.;

      modelXYWorldTransformation.modelPoint2worldSFCT( p3, worldPoint );
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT( worldPoint, awtPoint2 );

      double perpX;
      double perpY;

      // Finds the foot of the perpendicular from the midpoint onto the line through the third
      // point parallel to the segment; for a vertical segment that foot is (third x, midY).
      // Example: first points (0,0) and (100,0) with third point (30,40) give midpoint (50,0) and
      // foot (50,40).
      if ( ( slope == 0. ) && ( dx == 0. ) ) {
        perpX = awtPoint2.x;
        perpY = midY;
      } else {
        perpX = ( midX + slope * ( midY - awtPoint2.y ) + slope * slope * awtPoint2.x ) / ( 1. + slope * slope );
        perpY = slope * ( perpX - awtPoint2.x ) + awtPoint2.y;
      }

      // Vector from the foot to the midpoint; its length is the gap between the segment and the
      // third point, 40 in the example.
      dx = ( midX - perpX );
      dy = ( midY - perpY );

      slope = ( ( dx == 0. ) ? 0. : ( dy / dx ) );

      // Direction of that vector, with quadrant corrections for atan. In the example dx is 0 and
      // dy is -40, so labelAngle is -PI/2, pointing up the screen.
      double labelAngle = Math.atan( slope );
      if ( ( labelAngle > 0. ) && ( dy < 0. ) ) {
        labelAngle -= Math.PI;
      } else if ( ( labelAngle < 0. ) && ( dy > 0. ) ) {
        labelAngle += Math.PI;
      } else if ( slope == 0. ) {
        if ( dx == 0. ) { // angle is 0, pi/2 or -pi/2
          if ( dy > 0. ) {
            labelAngle = Math.PI / 2;
          } else if ( dy < 0. ) {
            labelAngle = -Math.PI / 2;
          }
        } else if ( dx < 0. ) {
          labelAngle = Math.PI;
        }
      }

      // move 3rd point so it lines up with the center of the 1st and 2nd
      viewPoint.move2D( perpX, perpY );
      gxyViewXYWorldTransformation.viewXYPoint2worldSFCT( viewPoint, worldPoint );
      modelXYWorldTransformation.worldPoint2modelSFCT( worldPoint, anchorPoint );
      if ( points instanceof ILcd2DEditablePointList ) {
        ILcd2DEditablePointList mil_points = (ILcd2DEditablePointList) points;
        mil_points.move2DPoint( 2, anchorPoint.getX(), anchorPoint.getY() );
      }

      int length = (int) Math.sqrt( ( dx * dx ) + ( dy * dy ) );

      // This copy is used only to measure text in the rotated frame and is disposed at the end.
      Graphics gg = aGraphics.create();
      gg.translate( (int) midX, (int) midY );
      aRotPointSFCT[0].move( (int) midX, (int) midY );
      ( (Graphics2D) gg ).rotate( labelAngle );
      rot_angle[0] = labelAngle;
      if ( labelAngle < 0. ) {
        labelAngle += 2. * Math.PI;
      }

      // Shifts the origin halfway from the midpoint toward the foot; in the example it lands at
      // view (50,20).
      gg.translate( -( length / 2 ), 0 );
      aRotPointSFCT[1].move( -( length / 2 ), 0 );
      // Labels whose direction points left get an extra half turn so the text stays upright. At
      // exactly 3*PI/2, as in the example, no flip is applied.
      if ( ( labelAngle > ( Math.PI / 2 ) ) && ( labelAngle < ( 3. * Math.PI / 2. ) ) ) {
        ( (Graphics2D) gg ).rotate( Math.PI );
        rot_angle[1] = Math.PI;
      }

      String label = aUpperLabel;
      String[] lowerLabels = aLowerLabel;

      ( (Graphics2D) gg ).setStroke( labelStroke );
      gg.setFont( gg.getFont().deriveFont( getFontSize() ) );

      FontMetrics fm = gg.getFontMetrics();

      Rectangle2D bounds = ( ( label == null ) ? null : fm.getStringBounds( label, gg ) );
      if ( label != null ) {
        // Upper label centered on the origin, with its bottom 2 pixels above the x axis.
        aUpperBoundsSFCT.setBounds( -(int) bounds.getWidth() / 2, -(int) bounds.getHeight() - 2,
                                    (int) bounds.getWidth(), (int) bounds.getHeight() );
      }
      // The widest lower text sets the shared left edge, so the block is centered on the origin.
      bounds = fm.getStringBounds( lowerLabels[0], gg );
      if ( lowerLabels[1] != null ) {
        Rectangle2D other = fm.getStringBounds( lowerLabels[1], gg );
        if ( other.getWidth() > bounds.getWidth() ) {
          bounds = other;
        }
      }
      if ( lowerLabels[2] != null ) {
        Rectangle2D other = fm.getStringBounds( lowerLabels[2], gg );
        if ( other.getWidth() > bounds.getWidth() ) {
          bounds = other;
        }
      }
      // placeLabels records the lower block's extent in aLowerBoundsSFCT.
      placeLabels( gg, lowerLabels, -(int) bounds.getWidth() / 2, 2, aLowerBoundsSFCT );
      gg.dispose();
    } catch ( TLcdOutOfBoundsException oex ) {
      // A failed transformation is reported as no bounds, which paintLabelContent treats as
      // nothing to draw.
      throw new TLcdNoBoundsException(); // couldn't transform a point.
    }

    return rot_angle;
  }


  /**
   * Text before the first colon, or the whole designation when there is no colon or the colon
   * comes first: "A:B" gives "A", ":B" stays ":B", and null stays null.
   */
  private String getUpperLabel( ILinSymbologyStyle aStyle ) {
    String label = TLinSymbologyPainterUtility.getUniqueDesignation( _object, aStyle );
    int idx = ( ( label == null ) ? -1 : label.indexOf( ":" ) );
    if ( idx > 0 ) {
      label = label.substring( 0, idx );
    }
    return label;
  }


  /**
   * Returns "FPF", the text after the first colon, and the type label. The middle entry is null
   * when there is no colon or the colon ends the string. "A:B" yields {"FPF", "B", type}.
   */
  private String[] getLowerLabels( ILinSymbologyStyle aStyle ) {
    String label = TLinSymbologyPainterUtility.getUniqueDesignation( _object, aStyle );
    int idx = ( label == null ) ? -1 : label.indexOf( ":" );
    String detail = ( ( idx >= 0 ) && ( idx <= label.length() - 2 ) ) ? label.substring( idx + 1 ) : null;
    String type = TLinSymbologyPainterUtility.getTypeLabel( _object, aStyle );
    return new String[]{"FPF", detail, type};
  }


  /**
   * One size used for both measuring and drawing, so the laid-out rectangles match the painted
   * text.
   */
  private float getFontSize() {
    return 10.0f;
  }
}
