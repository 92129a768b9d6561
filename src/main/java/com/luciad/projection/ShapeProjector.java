package com.luciad.projection;

import com.luciad.internal.projection.PointTransformation;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Wraps a transformation and iteratively refines its inverse until the forward transformation of the result
 * matches the input.
 */
class ShapeProjector
    implements PointTransformation {

  private static final double STEP_GROWTH = 1.5;
  private static final double SQRT_2 = Math.sqrt(2);
  private static final double INVERSE_SQRT_2 = 1 / SQRT_2;
  private static final int MAX_ITERATIONS = 200;
  private static final int MAX_STEP_HALVINGS = 20;
  private static final double CONVERGENCE_TOLERANCE = 1e-16;

  private final PointTransformation delegate;

  public ShapeProjector(PointTransformation aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public void transform(ILcdPoint aPointGCRS, ILcd2DEditablePoint aPointSFCT) throws TLcdOutOfBoundsException {
    delegate.transform(aPointGCRS, aPointSFCT);
  }

  @Override
  public void inverseTransform(ILcdPoint aPointSFCT, ILcd2DEditablePoint aPointGCRS) throws TLcdOutOfBoundsException {
    MutablePoint2D lGCRSEstimate = new MutablePoint2D();
    MutablePoint2D lSFCTEstimate = new MutablePoint2D();
    MutablePoint2D lGCRSEstimate2 = new MutablePoint2D();
    MutablePoint2D lGCRSProbe = new MutablePoint2D();

    // Get first estimate of the inverse
    delegate.inverseTransform(aPointSFCT, lGCRSEstimate);
    delegate.transform(lGCRSEstimate, lSFCTEstimate);
    delegate.inverseTransform(lSFCTEstimate, lGCRSEstimate2);

    double lResidualX = aPointSFCT.getX() - lSFCTEstimate.getX();
    double lResidualY = aPointSFCT.getY() - lSFCTEstimate.getY();

    // The offset is how far the delegate's inverse drifts after a forward and inverse round trip.
    // It serves as the correction step toward the true inverse.
    double lOffsetX = lGCRSEstimate.getX() - lGCRSEstimate2.getX();
    double lOffsetY = lGCRSEstimate.getY() - lGCRSEstimate2.getY();
    double lOffsetSquaredLength = lOffsetX * lOffsetX + lOffsetY * lOffsetY;

    double lResidualSquaredLength = lResidualX * lResidualX + lResidualY * lResidualY;

    double lStepFactor = 1.0;
    double lStepGrowth = STEP_GROWTH;
    double lOffsetSquaredLengthNew;
    double lResidualSquaredLengthNew;

    boolean lTrippingOverAMinimum = false;

    // Store the first estimate in the final answer.
    aPointGCRS.move2D(lGCRSEstimate);

    // After MAX_ITERATIONS, the last accepted point is returned without an error.
    for (int lIterationCount = 0; lIterationCount < MAX_ITERATIONS; lIterationCount++) {
      // Check to see if we have converged
      if (lOffsetSquaredLength < CONVERGENCE_TOLERANCE) {
        break;
      }

      // Apply a step to get probe location
      lGCRSProbe.move2D(aPointGCRS);
      lGCRSProbe.translate2D(lStepFactor * lOffsetX, lStepFactor * lOffsetY);

      // Forward project so we can tell how we are doing
      boolean lProbeIsProjectable = false;
      int lStepHalvingCount = 0;
      // Each failed forward projection shrinks the step by 1/√2, so 20 tries reduce it about
      // 1000-fold before giving up.
      while (!lProbeIsProjectable && lStepHalvingCount < MAX_STEP_HALVINGS) {
        lStepHalvingCount++;

        try {
          delegate.transform(lGCRSProbe, lSFCTEstimate);
          lProbeIsProjectable = true;
        } catch (TLcdOutOfBoundsException e) {
          // Reduce the step size and try again
          lOffsetX *= INVERSE_SQRT_2;
          lOffsetY *= INVERSE_SQRT_2;
          // Reset the probe location to the last location that worked
          lGCRSProbe.move2D(aPointGCRS);
          lGCRSProbe.translate2D(lStepFactor * lOffsetX, lStepFactor * lOffsetY);
        }
      }

      // We have run out of ideas. Fail.
      if (!lProbeIsProjectable) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }

      // Check residual at probe
      double lResidualXNew = aPointSFCT.getX() - lSFCTEstimate.getX();
      double lResidualYNew = aPointSFCT.getY() - lSFCTEstimate.getY();
      lResidualSquaredLengthNew = lResidualXNew * lResidualXNew + lResidualYNew * lResidualYNew;

      // We've started to diverge
      if (lResidualSquaredLengthNew > lResidualSquaredLength) {
        if (lResidualSquaredLengthNew / lResidualSquaredLength > 1.05) {
          lStepGrowth = Math.max(STEP_GROWTH, lStepGrowth / STEP_GROWTH);
        }

        if (lTrippingOverAMinimum) {
          double tempX = lOffsetX;
          lOffsetX = -lOffsetY;
          lOffsetY = tempX;
        } else {
          lOffsetX *= -INVERSE_SQRT_2;
          lOffsetY *= -INVERSE_SQRT_2;
        }
        lTrippingOverAMinimum = !lTrippingOverAMinimum;
        continue;
      }

      // We are converging well
      if ((lResidualSquaredLengthNew / lResidualSquaredLength) < 0.75) {
        // Converge fast
        lStepFactor = 1.0;
        lStepGrowth = STEP_GROWTH;
      } else if ((lResidualSquaredLengthNew / lResidualSquaredLength) > 0.95) {
        // Take a bigger step this time
        lStepFactor = lStepGrowth;
        lStepGrowth *= STEP_GROWTH;
      } else {
        lStepFactor = 1.0;
      }

      // Take the step
      lResidualSquaredLength = lResidualSquaredLengthNew;
      aPointGCRS.move2D(lGCRSProbe);

      // recompute new offset
      delegate.inverseTransform(lSFCTEstimate, lGCRSEstimate2);

      // lGCRSEstimate stays the first inverse, so each new offset is measured against that fixed
      // start.
      double lOffsetXNew = lGCRSEstimate.getX() - lGCRSEstimate2.getX();
      double lOffsetYNew = lGCRSEstimate.getY() - lGCRSEstimate2.getY();

      lOffsetX = lOffsetXNew;
      lOffsetY = lOffsetYNew;
      lOffsetSquaredLengthNew = lOffsetX * lOffsetX + lOffsetY * lOffsetY;
      lOffsetSquaredLength = lOffsetSquaredLengthNew;
      lTrippingOverAMinimum = false;
    }
  }
}
