package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.view.gxy.ILcdGeneralPath;

/**
 * Painter for symbols: MS2525B, Category: 2.X.2.5.2.1.4.2,
 * a class extending ALcdSymbologyBufferArrowGXYPainter
 */
class TLcdMS2525bTacticalGXYPainter2X252142 extends ALcdSymbologyBufferArrowGXYPainter
{
  /**
   * The offsets at the first and last axis point are 1.5 × aWidth; interior corners use aWidth
   * itself. For example, aWidth 10 gives 15 at the ends and 10 at the corners.
   */
  private static final double WIDTH_FACTOR = 1.5;

  public TLcdMS2525bTacticalGXYPainter2X252142() {}

  /**
   * Offsets a single-subpath axis to both sides. If there is more than one subpath or fewer than
   * two points, the outputs are left untouched.
   */
  @Override
  protected void buildRoundedBuffer( ILcdGeneralPath aAxisPath,
                                     double aWidth,
                                     ILcdGeneralPath aUpperContourPathSFCT,
                                     ILcdGeneralPath aLowerContourPathSFCT,
                                     ILcdGeneralPath aDecorationPathSFCT )
  {
    if ( aAxisPath.subPathCount() != 1 || aAxisPath.subPathLength( 0 ) < 2 ) {
      return;
    }

    // Two points of the axis.
    double aPoint0_x = aAxisPath.getX( 0, 0 );
    double aPoint0_y = aAxisPath.getY( 0, 0 );
    double aPoint1_x = aAxisPath.getX( 0, 1 );
    double aPoint1_y = aAxisPath.getY( 0, 1 );

    // Compute the normal angle of the first axis segment.
    double normal_to_axis_activangle = Math.PI / 2.0 +
                                       getGoniometricAngle( aPoint0_x, aPoint0_y,
                                                            aPoint1_x, aPoint1_y );

    double w = WIDTH_FACTOR * aWidth;

    double upper_x = aPoint0_x + w * Math.cos( normal_to_axis_activangle );
    double upper_y = aPoint0_y + w * Math.sin( normal_to_axis_activangle );
    double lower_x = aPoint0_x - w * Math.cos( normal_to_axis_activangle );
    double lower_y = aPoint0_y - w * Math.sin( normal_to_axis_activangle );

    aUpperContourPathSFCT.moveTo( upper_x, upper_y );
    aLowerContourPathSFCT.moveTo( lower_x, lower_y );

    // Add corner points to the contour.

    double upper_last_x;
    double upper_last_y;
    double lower_last_x;
    double lower_last_y;

    // Visits each interior vertex i + 1. With exactly two points the loop does not run, so each
    // contour is only its start and end point.
    for ( int i = 0; i < aAxisPath.subPathLength( 0 ) - 2; i++ ) {
      aPoint0_x = aAxisPath.getX( 0, i );
      aPoint0_y = aAxisPath.getY( 0, i );
      aPoint1_x = aAxisPath.getX( 0, i + 1 );
      aPoint1_y = aAxisPath.getY( 0, i + 1 );
      double aPoint2_x = aAxisPath.getX( 0, i + 2 );
      double aPoint2_y = aAxisPath.getY( 0, i + 2 );

      // Normal to previous segment, normal to next segment
      double activangle1 = normalizeAngle( Math.PI / 2.0 +
                                           getGoniometricAngle( aPoint0_x, aPoint0_y,
                                                                aPoint1_x, aPoint1_y ) );
      double activangle2 = normalizeAngle( Math.PI / 2.0 +
                                           getGoniometricAngle( aPoint1_x, aPoint1_y,
                                                                aPoint2_x, aPoint2_y ) );
      // ensure coherence of the angles
      // handles the case when activangle1 & activangle2 have opposite sign
      if ( activangle1 < 0.0 && activangle2 > 0.0 &&
           Math.abs( activangle1 ) +
           activangle2 > Math.PI ) {
        // This unwraps the pair so that their average lies between them. For example, -3.0 and 3.0
        // would average to 0, the wrong side. After 3.0 - 2π ≈ -3.28, the average is ≈ -3.14.
        activangle2 -= 2.0 * Math.PI;
      }
      else if ( activangle2 < 0.0 && activangle1 > 0.0 &&
                Math.abs( activangle2 ) +
                activangle1 > Math.PI ) {
        activangle1 -= 2.0 * Math.PI;
      }

      // point in the center of the bisectrice  
      double bissectrice = normalizeAngle( ( activangle1 + activangle2 ) / 2.0 );

      // half width of the bissectrice @ center of the bisectrice 

      double component = normalizeAngle( ( activangle1 - activangle2 ) / 2.0 );
      // Along the bisector, aWidth / cos(half the turn) keeps both neighbouring edges aWidth away.
      // A 90° turn gives aWidth × 1.414. Near a hairpin the cosine approaches 0, so the result is
      // capped at 2e6.
      double w_no_overshoot = aWidth / Math.cos( component );
      // prevent overshoot in extreme cases 
      w_no_overshoot = Math.min( w_no_overshoot, 2e6 );
      upper_x = aPoint1_x + w_no_overshoot * Math.cos( bissectrice );
      upper_y = aPoint1_y + w_no_overshoot * Math.sin( bissectrice );
      lower_x = aPoint1_x - w_no_overshoot * Math.cos( bissectrice );
      lower_y = aPoint1_y - w_no_overshoot * Math.sin( bissectrice );

      aUpperContourPathSFCT.lineTo( upper_x, upper_y );
      aLowerContourPathSFCT.lineTo( lower_x, lower_y );
    }

    // Up to this point all the corner points have been computed and added to 
    // the contour. We still have to add the last two points.
    aPoint0_x = aAxisPath.getX( 0, aAxisPath.subPathLength( 0 ) - 2 );
    aPoint0_y = aAxisPath.getY( 0, aAxisPath.subPathLength( 0 ) - 2 );
    aPoint1_x = aAxisPath.getX( 0, aAxisPath.subPathLength( 0 ) - 1 );
    aPoint1_y = aAxisPath.getY( 0, aAxisPath.subPathLength( 0 ) - 1 );

    normal_to_axis_activangle = Math.PI / 2.0 +
                                getGoniometricAngle( aPoint0_x, aPoint0_y,
                                                     aPoint1_x, aPoint1_y );

    // The end point uses w and the normal of the last segment only, matching how the start point
    // was placed.
    upper_last_x = aPoint1_x + w * Math.cos( normal_to_axis_activangle );
    upper_last_y = aPoint1_y + w * Math.sin( normal_to_axis_activangle );
    lower_last_x = aPoint1_x - w * Math.cos( normal_to_axis_activangle );
    lower_last_y = aPoint1_y - w * Math.sin( normal_to_axis_activangle );

    aUpperContourPathSFCT.lineTo( upper_last_x, upper_last_y );
    aLowerContourPathSFCT.lineTo( lower_last_x, lower_last_y );
  }
}
