package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYMultiLabelPainter;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * <p>LabelPainter that paints the additional data fields of MS2525b symbols.</p>
 * <b>This class is not thread safe.</b>
 */
class TLcdMS2525bLineLabelPainter extends ALcdMilitarySymbolLabelPainter implements ILcdGXYMultiLabelPainter {
  private final TLcdXYZPoint modelPoint = new TLcdXYZPoint();
   /**
    * Scratch point that placeLabel overwrites on every paint and bounds call, so two threads
    * sharing this painter would mix label positions.
    */
   private TLcdXYZPoint labelPosition = new TLcdXYZPoint();

   /**
    * View positions of the two points that set the label angle, overwritten on each placeLabel
    * call.
    */
   private TLcdXYZPoint startViewPoint = new TLcdXYZPoint();
   private TLcdXYZPoint endViewPoint = new TLcdXYZPoint();

   // The current label to display. See getLabelCount.
   private int labelIndex;

   public void setLabelIndex( int aLabelIndex ) {
    labelIndex = aLabelIndex;
  }

  public int getLabelIndex() {
    return labelIndex;
  }

  /*
   * Labels on fixed lines are split up in 6 different parts:
   *  - 0: near start of line, unique designation part 1, with "ENY" for hostile objects
   *  - 1: near start of line, unique designation part 2
   *  - 2: near start of line, date time and effective time
   *  - 3: near end of line, unique designation part 1, with "ENY" for hostile objects
   *  - 4: near end of line, unique designation part 2
   *  - 5: near end of line, date time and effective time
   */
  public int getLabelCount( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return 6;
  }

  public int getSubLabelIndex() {
    return 0;
  }

  public void setSubLabelIndex( int aIndex ) {
  }

  public int getSubLabelCount( int aIndex ) {
    return 1;
  }

  @Override
  public void paintLabelContent( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    ILcdPointList pointList = TLinSymbologyPainterUtility.getPointList( _object );

    int pointCount = pointList.getPointCount();
    // The minimum is compared by magnitude, so a negative value still requires that many points;
    // placeLabel reads points 0 and 1 or the last two.
    if ( pointCount < Math.abs( TLinSymbologyPainterUtility.getMinimumPointCount( _object ) ) ) {
      return;
    }

    String[] labels = getLabelTexts( labelIndex );
    // Null for index 0 or 3 when there is no designation and the object is not hostile, and for
    // any index outside 0..5.
    if ( labels == null ) {
      return;
    }

    try {
      Rectangle2D stringBounds = computeLabelBounds( labels, labelIndex, aGraphics );
      if ( stringBounds == null ) {
        return;
      }

      double polarAngle = placeLabel( pointList, stringBounds, labelIndex, aGXYContext, labelPosition );

      // The translate and rotate go on a copy, so the caller's Graphics keeps its transform.
      Graphics graphicsClone = aGraphics.create();
      graphicsClone.translate( (int) labelPosition.getX(), (int) labelPosition.getY() );

      ( (Graphics2D) graphicsClone ).rotate( polarAngle );

      // Watch out for the angles because of the y axis orientation.
      double positiveAngle = polarAngle;
      if ( positiveAngle < 0 ) { // convert to positive
        positiveAngle += Math.PI * 2;
      }

      // True for angles strictly between 90 and 270 degrees, where the text would read upside
      // down; for example -2.0 rad becomes 4.28 rad and is reverted.
      boolean revert = positiveAngle > Math.PI / 2 && positiveAngle < 3 * Math.PI / 2;

      if ( revert ) { // revert the text direction
        ( (Graphics2D) graphicsClone ).rotate( Math.PI ); // rotate 180 degrees
        // After the extra half turn the text runs toward negative x, so it starts at -width-2 and
        // ends 2 px before the anchor; -height/2 centres the block on the line.
        drawLabelsAutoSize( graphicsClone, labels, -(int) stringBounds.getWidth() -2   , -( (int) stringBounds.getHeight() / 2 ), true );
      }
      else {
        drawLabelsAutoSize( graphicsClone, labels, 2 , -( (int) stringBounds.getHeight() / 2 ), true );
      }
      graphicsClone.dispose();
    }
     catch ( TLcdOutOfBoundsException e ) {
    }

  }

  /**
   * Returns the rotation angle, or 0 when there is nothing to label. The rectangle is moved to
   * the anchor, so any location it already holds is replaced.
   */
  public double labelBoundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT )
      throws TLcdNoBoundsException {

    ILcdPointList pointList = TLinSymbologyPainterUtility.getPointList( _object );
    int pointCount = pointList.getPointCount();
    if ( pointCount < Math.abs( TLinSymbologyPainterUtility.getMinimumPointCount( _object ) ) ) {
      return 0.0;
    }
    String[] labels = getLabelTexts( labelIndex );
    if ( labels == null ) {
      return 0.0;
    }

    try {
      Rectangle2D bounds = computeLabelBounds( labels, labelIndex, aGraphics );
      if ( bounds == null ) {
        return 0.0;
      }

      double polarAngle = placeLabel( pointList, bounds, labelIndex, aGXYContext, labelPosition );

      // set the rotated label bounds
      aRectangleSFCT.setLocation(
          (int) labelPosition.getX() - (int) ( Math.sin( -polarAngle ) * bounds.getHeight() / 2.0 ),
          (int) labelPosition.getY() - (int) ( Math.cos( -polarAngle ) * bounds.getHeight() / 2.0 )
      );
      aRectangleSFCT.setSize( (int) bounds.getWidth(), (int) bounds.getHeight() );

      return polarAngle;
    }
     catch ( TLcdOutOfBoundsException e ) {
    }
    // Reached only when a line point cannot be transformed to the view.
    return 0;
  }

  /**
   * Stacks the non-blank labels vertically: width is the widest, height is the sum, origin comes
   * from the first one. For example 20x12 and 30x12 give 30x24. Returns null when every label is
   * null or blank.
   */
  private Rectangle2D computeLabelBounds( String[] aLabels, int aLabelIndex, Graphics aGraphics ) {

    FontMetrics fm = aGraphics.getFontMetrics();

    Rectangle2D totalBounds = null;

    // iterate through labels (maximum 2).
    for ( String label : aLabels ) {

      Rectangle2D fontBounds = null;
      if ( label != null && label.trim().length() > 0 ) {
        fontBounds = fm.getStringBounds( label, aGraphics );
      }

      if ( fontBounds != null ) {
        if ( totalBounds == null ) {
          totalBounds = fontBounds;
        } else {
          double width = Math.max( fontBounds.getWidth(), totalBounds.getWidth() );
          double height = fontBounds.getHeight() + totalBounds.getHeight();

          totalBounds.setFrame( totalBounds.getX(), totalBounds.getY(), width, height );
        }
      }
    }
    return totalBounds;
  }


  /**
   * Indexes 0/3, 1/4 and 2/5 give the same text and differ only in placement. A designation "A" on
   * a hostile object gives "A ENY". Array elements may be null; computeLabelBounds skips them.
   */
  private String[] getLabelTexts( int aLabelIndex ) {
    switch ( aLabelIndex ) {
      case 0:
      case 3:
        String tLabel = TLinSymbologyPainterUtility.getModifierPart1(
            TLinSymbologyPainterUtility.getUniqueDesignation( getObject(), getStyle() ) );

        // Show "ENY" next to the text label. If there is no text label, only show "ENY".
        String hostileLabel = MilitarySymbolUtil.isHostile( getObject() ) ? "ENY" : null;

        StringBuilder builder = new StringBuilder();
        if ( tLabel != null ) {
          builder.append( tLabel );
          if ( hostileLabel != null ) {
            builder.append( " " );
            builder.append( hostileLabel );
          }
          return new String[]{builder.toString()};
        } else if ( hostileLabel != null ) {
          builder.append( hostileLabel );
          return new String[]{builder.toString()};
        } else {
          return null;
        }
      case 1:
      case 4:
          return new String[]{TLinSymbologyPainterUtility.getModifierPart2(
              TLinSymbologyPainterUtility.getUniqueDesignation( getObject(), getStyle() )
          )};

      case 2:
      case 5:
        return new String[]{TLinSymbologyPainterUtility.getDateTime( getObject(), getStyle() ),
          TLinSymbologyPainterUtility.getEffectiveTime( getObject(), getStyle() )};
      default:
        break;
    }
    return null;
  }

  /**
   * Stores the view position of the label in aPositionSFCT and returns the rotation angle.
   */
  protected double placeLabel( ILcdPointList aPointList,
                        Rectangle2D aStringBounds,
                        int aLabelIndex,
                        ILcdGXYContext aGXYContext,
                        ILcd2DEditablePoint aPositionSFCT )
      throws TLcdOutOfBoundsException {

    // We determine the angle of the edge of the symbol, near the label.
    ILcdPoint startWorldPoint,endWorldPoint;
    // Labels 0-2 take the first segment, from point 0 toward 1. Labels 3-5 take the last segment,
    // running inward from the last point, so their angle is reversed relative to the line.
    if ( aLabelIndex == 0 || aLabelIndex == 1 || aLabelIndex == 2 ) {
      startWorldPoint = aPointList.getPoint( 0 );
      endWorldPoint = aPointList.getPoint( 1 );
    } else { // labels near the end of the line
      startWorldPoint = aPointList.getPoint( aPointList.getPointCount() - 1 );
      endWorldPoint = aPointList.getPoint( aPointList.getPointCount() - 2 );
    }

    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();

    // modelPoint is shared scratch, so the start point must be fully converted before the end
    // conversion overwrites it.
    modelXYWorldTransformation.modelPoint2worldSFCT( startWorldPoint, modelPoint );
    gxyViewXYWorldTransformation.worldPoint2viewXYPointSFCT( modelPoint, startViewPoint );

    modelXYWorldTransformation.modelPoint2worldSFCT( endWorldPoint, modelPoint );
    gxyViewXYWorldTransformation.worldPoint2viewXYPointSFCT( modelPoint, endViewPoint );

    double polarAngle = TLinSymbologyPainterUtility.calculatePolarAngle(
        startViewPoint.getX(), startViewPoint.getY(),
        endViewPoint.getX(), endViewPoint.getY()
    );


    // Same revert test as paintLabel5, so the offsets match the direction the text is drawn in.
    double positiveAngle = polarAngle;
    if ( positiveAngle < 0 ) { // convert to positive
      positiveAngle += Math.PI * 2;
    }
    boolean revert = positiveAngle > Math.PI / 2 && positiveAngle < 3 * Math.PI / 2;

    double horizontalOffset, verticalOffset;

    horizontalOffset = getHorizontalOffset( aStringBounds, aLabelIndex, revert );
    verticalOffset = getVerticalOffset( aStringBounds, aLabelIndex, revert);

    aPositionSFCT.move2D( startViewPoint.getX(), startViewPoint.getY() );
    // Rotates the offset vector by the segment angle and subtracts it from the start point. At
    // angle 0 with offsets (46, 0) the label lands at start + (-46, 0), behind the line end. A
    // positive vertical offset moves it up.
    aPositionSFCT.translate2D(
        -horizontalOffset * Math.cos( -polarAngle ) - ( verticalOffset ) * Math.sin( -polarAngle ),
        horizontalOffset * Math.sin( -polarAngle ) - ( verticalOffset ) * Math.cos( -polarAngle )
    );

    return polarAngle;
  }

  /**
   * Only labels 0 and 3 are pushed along the line, by their width plus a margin. The margin is 6
   * px, or 12 or 8 px when reverted. A 40 px wide label 0 that is not reverted gets 46.
   */
  protected double getHorizontalOffset( Rectangle2D aStringBounds, int aLabelIndex, boolean aRevert ) {
    if ( aLabelIndex == 0 ) {
      return ( aRevert
               ? aStringBounds.getWidth() + 12
               : aStringBounds.getWidth() + 6 );
    } else if ( aLabelIndex == 3 ) {
      return ( aRevert
               ? aStringBounds.getWidth() + 8
               : aStringBounds.getWidth() + 6 );
    } else {
      return 0.0;
    }
  }

  /**
   * Labels 1/4 and 2/5 sit height+3 px on opposite sides of the line, with the signs flipped when
   * reverted. Labels 0/3 stay centred on it.
   */
  protected double getVerticalOffset( Rectangle2D aStringBounds, int aLabelIndex, boolean aRevert ) {
    if ( aLabelIndex == 1 || aLabelIndex == 4 ) {
      return ( aRevert ? -aStringBounds.getHeight() - 3 : aStringBounds.getHeight() + 3 );
    }
    if ( aLabelIndex == 2 || aLabelIndex == 5 ) {
      return ( aRevert ? aStringBounds.getHeight() + 3 : -aStringBounds.getHeight() - 3 );
    }
    return 0;
  }

}
