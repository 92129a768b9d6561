package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Point mapper that refines the backward mapping of another mapper iteratively:
 * the source point is moved step by step until mapping it forward comes close
 * enough to the requested target point.
 */
class IterativeInverseMapper implements PointMapper {
  /**
   * Steps are scaled by 1/sqrt(2), so two shrinks halve a step's length.
   */
  private static final double SQRT2 = Math.sqrt( 2 );
  private static final double inverseSqrt2 = 1 / SQRT2;

  private final PointMapper pointMapper;

  public IterativeInverseMapper( PointMapper aPointMapper ) {
    this.pointMapper = aPointMapper;
  }

  // Implementation of com.luciad.internal.projection.PointMapper.

  @Override
  public void mapPointForward( ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT )
      throws TLcdOutOfBoundsException {
    pointMapper.mapPointForward( aSourcePoint, aTargetPointSFCT );
  }

  /*
  *  Starts from the backward mapping of the target point and moves the source point
  *  along the estimated error. When the target distance grows, the step is reversed and
  *  shrunk, or rotated by 90 degrees. Steps that fall out of bounds are shrunk
  *  and retried.
  */
  @Override
  public void mapPointBackward( ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT )
      throws TLcdOutOfBoundsException {
    //a local source point (x) and some temporary points
    TLcdXYPoint targeted_source_point = new TLcdXYPoint();
    TLcdXYPoint approximate_source_point = new TLcdXYPoint();
    TLcdXYPoint approximate_target_point = new TLcdXYPoint();
    TLcdXYPoint test_source_point = new TLcdXYPoint();

    //map backward, forward and backward again to estimate the error
    pointMapper.mapPointBackward( aTargetPoint, targeted_source_point );
    pointMapper.mapPointForward( targeted_source_point, approximate_target_point );
    // The round trip target to source to target to source shows the backward mapper's error;
    // applying that error in the opposite direction is the first correction step.
    pointMapper.mapPointBackward( approximate_target_point, approximate_source_point );

    //compute the target deviation
    double target_delta_x = aTargetPoint.getX() - approximate_target_point.getX();
    double target_delta_y = aTargetPoint.getY() - approximate_target_point.getY();

    //compute the source deviation
    double source_delta_x = targeted_source_point.getX() - approximate_source_point.getX();
    double source_delta_y = targeted_source_point.getY() - approximate_source_point.getY();
    double source_distance = source_delta_x * source_delta_x + source_delta_y * source_delta_y;
    double best_target_distance = target_delta_x * target_delta_x + target_delta_y * target_delta_y;

    double current_delta_multiplier = 1;
    double delta_multiplier = 1.5;

    aSourcePointSFCT.move2D( targeted_source_point );
    boolean rotate = false;

    for ( int iteration = 0; iteration < 200; iteration++ ) {
      // The threshold applies to the squared source distance, so iteration stops when the step is
      // shorter than 1e-8 source units.
      if ( source_distance < 1.e-16 ) {   //convergence criteria
        return;
      }
      //start from the current best source point
      test_source_point.move2D( aSourcePointSFCT );
      //apply the translation
      test_source_point.translate2D( current_delta_multiplier * source_delta_x,
                                     current_delta_multiplier * source_delta_y );

      boolean success = false;

      //shrink the step while the test point is out of bounds.
      int oob_iteration = 0;
      // Up to 20 halvings by sqrt(2), about a factor of 1000 in length, before the point is given
      // up as out of bounds.
      while ( !success && oob_iteration < 20 ) {
        ++oob_iteration;
        try {
          pointMapper.mapPointForward( test_source_point, approximate_target_point );
          success = true;
        }
        catch ( TLcdOutOfBoundsException e ) {
          source_delta_x *= inverseSqrt2;
          source_delta_y *= inverseSqrt2;

          //start from the current best source point
          test_source_point.move2D( aSourcePointSFCT );
          //apply the translation
          test_source_point.translate2D( current_delta_multiplier * source_delta_x,
                                         current_delta_multiplier * source_delta_y );
        }
      }

      if ( !success ) { //still probably unresolvable
        throw TLcdOutOfBoundsException.getSharedInstance();
      }

      //compute the target residue
      target_delta_x = aTargetPoint.getX() - approximate_target_point.getX();
      target_delta_y = aTargetPoint.getY() - approximate_target_point.getY();

      //compute the target distance
      double target_distance = target_delta_x * target_delta_x + target_delta_y * target_delta_y;

      //if the target distance got worse, change the search direction
      if ( target_distance > best_target_distance ) {
        // More than 5% worse shrinks the growth factor, which never goes below 1.5.
        if ( target_distance / best_target_distance > 1.05 ) {
          delta_multiplier = Math.max( 1.5, delta_multiplier / 1.5 );
        }
        //change the current source delta for a different search direction.
        if ( rotate ) {
          //rotate the step by 90 degrees
          double temp_source_delta_x = source_delta_x;
          source_delta_x = -source_delta_y;
          source_delta_y = temp_source_delta_x;
        }
        else {
          //reverse and shrink the step
          source_delta_x *= -inverseSqrt2;
          source_delta_y *= -inverseSqrt2;
        }

        //take turns
        rotate = !rotate;
      }
      else {
        if ( target_distance / best_target_distance < 0.75 ) {
          delta_multiplier = 1.5;
          current_delta_multiplier = 1;
        }
        else {
          // Improvement under 5% means slow progress, so the step is enlarged: the multiplier
          // becomes 1.5, then 2.25, and so on.
          if ( target_distance / best_target_distance > 0.95 ) {
            current_delta_multiplier = delta_multiplier;
            delta_multiplier *= 1.5;
          }
          else {
            current_delta_multiplier = 1;
          }
        }

        best_target_distance = target_distance;

        //accept the test point and recompute the source deviation
        //by mapping its forward image backward again
        aSourcePointSFCT.move2D( test_source_point );

        // The new source deviation comes from mapping the accepted point's forward image back
        // again, so it measures the remaining error.
        pointMapper.mapPointBackward( approximate_target_point, approximate_source_point );

        source_delta_x = targeted_source_point.getX() - approximate_source_point.getX();
        source_delta_y = targeted_source_point.getY() - approximate_source_point.getY();

        source_distance = source_delta_x * source_delta_x + source_delta_y * source_delta_y;

        rotate = false;
      }
    }
  }
}
