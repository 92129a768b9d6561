package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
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
 * Paints the unique designation rotated along the segment from point 1 to point 0, and paints
 * nothing for segments of 70 pixels or less.
 */
class TLcdMS2525bLabelPainter2X1C extends ALcdMilitarySymbolLabelPainter {
  private final Point firstAwtPoint = new Point();
  private final Point rotationPoint = new Point();
  private final Point secondAwtPoint = new Point();

  protected Rectangle labelBounds = new Rectangle();

  public TLcdMS2525bLabelPainter2X1C() {
  }

  /**
   * Returns the label bounds.
   * @param aGraphics          the <code>Graphics</code> instance used to paint.
   * @param aOutlineStyle      the paint mode.
   * @param aGXYContext        the view context.
   * @param aRectangleSFCT     the variable in which the result will be stored.
   * @return                   the rotation angle of this label. An angle of 0 means
   *                           no rotation, an angle of PI means the text is reversed.
   * @throws TLcdNoBoundsException  when the bounds cannot be determined.
   */
  @Override
  public double labelBoundsSFCT( Graphics aGraphics, int aOutlineStyle,
                               ILcdGXYContext aGXYContext,
                               Rectangle aRectangleSFCT )
      throws TLcdNoBoundsException {

    // This stays 0 when an exception escapes, but the method returns only on success, so callers
    // never see that 0.
    double rot_angle = 0;
    try {
      prepareGraphics( aGraphics );
      ILinSymbologyStyle style = getStyle();
      String label = TLinSymbologyPainterUtility.getUniqueDesignation(_object, style);
      if ( label == null ) {
        throw new TLcdNoBoundsException();
      }
      // calculate bounding box and location point
      rot_angle = placeLabel( label, aGraphics, aOutlineStyle , aGXYContext, rotationPoint, labelBounds );
      // rotate back to get the corrected location
      TLinSymbologyPainterUtility.rotatedPointSFCT(
          rotationPoint.x + (int) labelBounds.getX(),
          rotationPoint.y + (int) labelBounds.getY(),
          rotationPoint.x,
          rotationPoint.y,
          rot_angle, rotationPoint );

      // bounds is the location
      aRectangleSFCT.setLocation( (int) rotationPoint.getX(),(int) rotationPoint.getY());
      // size the bounding box
      aRectangleSFCT.setSize( (int) labelBounds.getWidth(), (int) labelBounds.getHeight() );
    }
    finally {
      // This runs even when the designation is null or the segment is too short, so the graphics
      // state is always restored.
      restoreGraphics( aGraphics );
    }
    return rot_angle;
  }

  @Override
  public void paintLabelContent( Graphics aGraphics, int aDetailLevel, ILcdGXYContext aGXYContext ) {
    try {
      ILinSymbologyStyle style = getStyle();
      String label = TLinSymbologyPainterUtility.getUniqueDesignation(_object, style);
      if ( label == null ) {
        return;
      }
     // calculate bounding box and location point
      double rot_angle = placeLabel(
        label,
        aGraphics,
        aDetailLevel,
        aGXYContext,
        rotationPoint,
        labelBounds
      );

      // reset stroke
      ( (Graphics2D) aGraphics ).setStroke(labelStroke);

      // Drawing goes through a copy so the translate and rotate below never alter the caller's
      // graphics.
      Graphics gg = aGraphics.create();

      //set the correct font
      gg.setFont(aGraphics.getFont().deriveFont(12f));
      //translate for point / rotation point
      gg.translate((int) rotationPoint.getX(), (int) rotationPoint.getY());
      //rotate for rotation angle
      ((Graphics2D)gg).rotate(rot_angle);

      //draw the text
      drawLabel(
        gg,
        label,
        (int) labelBounds.getX(),
        (int) labelBounds.getY(),
        (int) labelBounds.getWidth(),
        (int) labelBounds.getHeight()
      );
    }
    catch (TLcdNoBoundsException e) {
      // just ignore: no label painted
    }
  }

  /**
   * Places a label at the right location given the screen points and the graphics context
   *
   * @param aLabel               the Text of the label
   * @param aGraphics            the graphics context to draw in
   * @param aOutlineStyle        the outline style
   * @param aGXYContext          the view context
   * @param aRotPointSFCT        the rotation point in screen coordinates
   * @param aRectangleSFCT       the bounds of the text relative to the rotation point
   * @return                    the rotation angle of this label. An angle of 0 means
   *                           no rotation, an angle of PI means the text is reversed.
   * @throws TLcdNoBoundsException no text should be painted
   */
  private double placeLabel( String aLabel, Graphics aGraphics, int aOutlineStyle ,
                             ILcdGXYContext aGXYContext, Point aRotPointSFCT, Rectangle aRectangleSFCT )
      throws TLcdNoBoundsException {

    //get model transformation
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    //get view to world transformation
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    //get the points of the shape
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList( _object );
    // The list comes from the symbol object itself, not from a list passed in by the caller.
    int pointCount = points.getPointCount();

    double rot_angle = 0;

    // line should have at least two points
    if (pointCount < 2) {
      throw new TLcdNoBoundsException();
    }
    try {
      // The label anchors at point 1 and the direction points towards point 0.
      ILcdPoint p1 = points.getPoint( 1 );
      ILcdPoint p2 = points.getPoint( 0 );
      //calculate their position
      modelXYWorldTransformation.modelPoint2worldSFCT(p1,worldPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint,firstAwtPoint);
      //calculate the delta position
      modelXYWorldTransformation.modelPoint2worldSFCT(p2,worldPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint,secondAwtPoint);
      double dx = secondAwtPoint.x-firstAwtPoint.x;
      double dy = secondAwtPoint.y-firstAwtPoint.y;
      // For a vertical segment (dx == 0) the slope is forced to 0 to avoid a division by zero. The
      // slope == 0 branch below then rebuilds the angle from the sign of dy.
      double slope = (dx==0.0) ? 0.0 : dy/dx;
      double angle = Math.atan(slope);
      // Segments of 70 pixels or less are too short for the label, so no bounds are reported. For
      // example, dx=60 and dy=30 give a length of 67, and the label is skipped.
      int length = (int)Math.sqrt(dx*dx + dy*dy);
      //check length
      if (length <=  70){
        throw new TLcdNoBoundsException();
      }
      // correct angle
      if ((angle > 0.0) && (dy < 0.0)) {
        angle = angle - Math.PI;
      } else if ((angle < 0.0) && (dy > 0.0)) {
        angle = angle + Math.PI;
      } else if ( slope == 0 ){
        // line has vertical or horizontal orientation
        // vertical orientation
        if ( dx == 0 ){
          if ( dy > 0 ){
            // This branch is also taken when both dx and dy are 0, and then the angle stays 0.
            // That case cannot reach here because such a segment is rejected by the length check.
            angle = Math.PI/2.;
          }
          else if ( dy < 0 ){
            angle = -Math.PI/2.;
          }
        }
        // horizontal orientation
        else if ( dx < 0 ){
          // correction to let text
          // appear top of the line
          angle = Math.PI;
        }
      }
      //apply rotation to context
      Graphics gg = aGraphics.create();
      //save angle
      rot_angle = angle;
      //set center for rotation
      gg.translate( firstAwtPoint.x, firstAwtPoint.y );
      //rotate
      ((Graphics2D)gg).rotate(angle)     ;
      //calculate label coordinates
      // save point for rotation
      aRotPointSFCT.move( firstAwtPoint.x, firstAwtPoint.y );
       // When the direction points leftwards, the text is turned a further PI so it never reads
       // upside down. The box is then shifted to the opposite side of the anchor (-20 instead of
       // +20), so the text still sits 20 pixels along the segment.
       if ( angle > Math.PI/2. || angle < -Math.PI/2. ){
        // text has to be rotated with 180degrees
        rot_angle += Math.PI;
        ( (Graphics2D) gg ).rotate(  Math.PI   );
        //set the correct font
        gg.setFont(aGraphics.getFont().deriveFont(12f));
        //get font metrics
        FontMetrics fm = gg.getFontMetrics();
        // Measuring with the rotated 12 point graphics copy keeps the bounds consistent with how
        // paintLabel draws the text.
        Rectangle2D textBounds = fm.getStringBounds( aLabel, gg );
        // translate for point / rotation point
        aRectangleSFCT.setBounds( -20 - (int)(textBounds.getWidth()/2.), -(int)textBounds.getHeight()/2,(int)textBounds.getWidth()+5,(int)textBounds.getHeight());
      }
      else {
        //set the correct font
        gg.setFont(aGraphics.getFont().deriveFont(12f));
        //get the font metrics
        FontMetrics fm = gg.getFontMetrics();
        //get the bounds of the text
        Rectangle2D textBounds = fm.getStringBounds( aLabel, gg );
        // translate for point / rotation point
        aRectangleSFCT.setBounds( 20 - (int)(textBounds.getWidth()/2.) ,-(int)textBounds.getHeight()/2,(int)textBounds.getWidth()+5,(int)textBounds.getHeight());
      }
      // The copy was only used for measuring, so it is released here.
      gg.dispose();
    }
    catch (TLcdOutOfBoundsException ex) {
      // A point that cannot be projected into the view is reported as having no bounds, which
      // tells callers to skip the label.
      throw new TLcdNoBoundsException();
    }
    return TLinSymbologyPainterUtility.normalizeAngle(rot_angle);
  }

}
