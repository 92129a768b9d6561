package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * <p>Implementation of the <code>PointMapper</code> interface that calculates the backward mapping
 * using an iterative algorithm.</p>
 *
 * <p>The forward mapping is delegated to a <code>PointMapper</code> that is stored in this object.
 * The backward mapping is calculated using an iterative algorithm. Note that calculating the backward
 * mapping takes significantly longer than the forward mapping.</p>
 */
class IterativeInversePointMapper implements PointMapper {
  /**
   * The maximum iteration count bounds the running time. When the loop runs out, the best point
   * found so far is kept.
   */
  private static final int MAX_ITERATIONS = 20;
  /**
   * EPSILON is compared with a squared source distance in source units.
   */
  private static final double EPSILON = 1.0e-16;
  private final PointMapper delegate;

  /**
   * Creates a new iterative inverse point mapper that uses the given <code>PointMapper</code> to delegate the forward mapping to.
   */
  public IterativeInversePointMapper(PointMapper aPointMapper) {
    delegate = aPointMapper;
  }

  public void mapPointForward(ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException {
    delegate.mapPointForward(aSourcePoint, aTargetPointSFCT);
  }

  public void mapPointBackward(ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {

    TLcdXYPoint targeted_source_point = new TLcdXYPoint();

    TLcdXYPoint approximate_source_point = new TLcdXYPoint();
    TLcdXYPoint approximate_target_point = new TLcdXYPoint();
    TLcdXYPoint test_source_point = new TLcdXYPoint();

    // The first guess is the delegate's own inverse. Mapping it forward and then back again
    // measures the inverse's error in source space.
    delegate.mapPointBackward(aTargetPoint, targeted_source_point);
    delegate.mapPointForward(targeted_source_point, approximate_target_point);
    delegate.mapPointBackward(approximate_target_point, approximate_source_point);

    double target_delta_x = aTargetPoint.getX() - approximate_target_point.getX();
    double target_delta_y = aTargetPoint.getY() - approximate_target_point.getY();

    double source_delta_x = targeted_source_point.getX() - approximate_source_point.getX();
    double source_delta_y = targeted_source_point.getY() - approximate_source_point.getY();

    double best_target_distance = target_delta_x * target_delta_x + target_delta_y * target_delta_y;

    // The output is written before the loop, so it always holds the best point found so far, even
    // if no step improves on it.
    aSourcePointSFCT.move2D(targeted_source_point);

    for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
      test_source_point.move2D(aSourcePointSFCT);
      test_source_point.translate2D(source_delta_x, source_delta_y);

      delegate.mapPointForward(test_source_point, approximate_target_point);

      target_delta_x = aTargetPoint.getX() - approximate_target_point.getX();
      target_delta_y = aTargetPoint.getY() - approximate_target_point.getY();

      double target_distance = target_delta_x * target_delta_x + target_delta_y * target_delta_y;

      // When a step overshoots, its size is halved and it is retried from the same best point.
      if (target_distance > best_target_distance) {
        source_delta_x /= 2.0;
        source_delta_y /= 2.0;
      } else {
        best_target_distance = target_distance;

        aSourcePointSFCT.move2D(test_source_point);

        // The correction is recomputed from the new best point. Any out-of-bounds exception
        // propagates out of the loop.
        delegate.mapPointBackward(approximate_target_point, approximate_source_point);

        source_delta_x = targeted_source_point.getX() - approximate_source_point.getX();
        source_delta_y = targeted_source_point.getY() - approximate_source_point.getY();

        double source_distance = source_delta_x * source_delta_x + source_delta_y * source_delta_y;
        if (source_distance < EPSILON) {
          break;
        }
      }
    }
  }
}
