package com.luciad.internal.transform;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * <p> Provide a sequence of positions along one axis of the contour bounds so as to find how far beyond these bounds
 * the inverse transformation still yields points inside the target bounds.
 * The search is done first beyond the lower end of the range, then beyond the upper end.
 * Once both a valid and an invalid position are known, the interval between them is narrowed by bisection.</p>
 */
public class BoundarySearchIterator implements PointIterator {

  /**
   * Number of bisection steps used to narrow the interval between the last valid and the first invalid position.
   */
  private static final int BISECTIONS = 6;

  /**
   * Minimum number of doublings, and number of times the initial step is shrunk or expanded.
   */
  private static final int MIN_SCALES = 2;
  /**
   * Maximum number of doublings.
   */
  private static final int MAX_SCALE_STEPS = 10;

  /**
   * Number of search passes: one beyond the lower end of the range, one beyond the upper end.
   */
  private static final int SEARCH_PASSES = 2;

  /**
   * Growth factor of the search bracket.
   */
  private static final double GROWTH_FACTOR = 2.0;

  /**
   * Factor by which the initial step is expanded while the probed position stays valid.
   */
  private static final double EXPAND_FACTOR = 4.0;


  /**
   * Factor by which the initial step is shrunk.
   */
  private static final double SHRINK_FACTOR = 0.25;

  private final PointTransform transformation;
  private final ILcdBounds bounds;
  private final boolean is3D;

  private final ILcd3DEditablePoint workPoint;
  private final ILcd3DEditablePoint transformedPoint;

  // position of the proposed point for exploration
  private double currentX;
  private double currentY;
  private double currentZ;
  private boolean valid = true;

  private final double rangeMin;
  private final double rangeMax;
  private final double initialStep;
  private double step;
  private double bracketSize;
  // last known valid position
  private double validBound = Double.NaN;
  // if exists, first known invalid position
  private double invalidBound = Double.NaN;
  private int attempt = 0;
  private final boolean alongX;
  private final int maxRefinements;
  private int remainingRefinements;
  private int bisectionsLeft = BISECTIONS;

  public BoundarySearchIterator(ILcdBounds aContourBounds,
                                PointTransform aTransformation,
                                ILcdBounds aBounds,
                                ILcd3DEditablePoint aWorkPoint,
                                ILcd3DEditablePoint aTransformedPoint,
                                boolean is3D,
                                boolean alongX) {
    this.transformation = aTransformation;
    this.bounds = aBounds;
    this.workPoint = aWorkPoint;
    this.transformedPoint = aTransformedPoint;
    this.alongX = alongX;
    this.is3D = is3D;
    // start at the center of the contour bounds
    currentX = aContourBounds.getMinX() + aContourBounds.getWidth() * 0.5;
    currentY = aContourBounds.getMinY() + aContourBounds.getHeight() * 0.5;
    currentZ = aContourBounds.getMinZ() + aContourBounds.getDepth() * 0.5;
    if (alongX) {
      rangeMin = aContourBounds.getMinX();
      rangeMax = rangeMin + aContourBounds.getWidth();
    } else {
      rangeMin = aContourBounds.getMinY();
      rangeMax = rangeMin + aContourBounds.getHeight();
    }
    initialStep = initialStepSize(rangeMin, rangeMax);
    step = initialStep;
    maxRefinements = countDoublings(alongX, aContourBounds.getWidth(), aContourBounds.getHeight());
    remainingRefinements = maxRefinements;
  }

  /**
   * Count how many times the extent along the search axis can be doubled before it reaches ten times the other
   * extent, with at least {@link #MIN_SCALES} and at most {@link #MAX_SCALE_STEPS} doublings.
   */
  private static int countDoublings(boolean aSearchAlongX,
                                    double aWidth,
                                    double aHeight) {
    int count = 0;
    double targetSize = aSearchAlongX ? aHeight : aWidth;
    double comparisonSize = aSearchAlongX ? aWidth : aHeight;
    // Doubles until the searched extent is at least ten times the other one, but no fewer than
    // MIN_SCALES and no more than MAX_SCALE_STEPS times; a 1 by 1 box with alongX stops after 4.
    while (!(!(comparisonSize < 10 * targetSize) && count >= MIN_SCALES) && count < MAX_SCALE_STEPS) {
      comparisonSize = comparisonSize * 2;
      count++;
    }
    return count;
  }

  /**
   * Get the initial step of iteration, when first calling {@link #advanceSearch()}.
   */
  private static double initialStepSize(double aLow,
                                        double aHigh) {
    // Five percent of the range, shrunk twice by a quarter: a range of 100 gives 0.3125.
    double size = (aHigh - aLow) * .05;
    for (int k = 0; k < MIN_SCALES; k++) {
      size *= SHRINK_FACTOR;
    }
    return size;
  }

  @Override
  public boolean hasNext() {
    // hasNext moves the search on, so each call probes new positions; next only reports the last
    // position found.
    return advanceSearch();
  }

  @Override
  public boolean next(ILcd3DEditablePoint aPoint) {
    aPoint.move3D(currentX, currentY, currentZ);
    boolean newRow = valid;
    valid = false;
    return newRow;
  }

  /**
   * Search for the next position to visit on the current search axis.
   *
   * @return {@code true} if a next position was found otherwise {@code false}
   */
  private boolean advanceSearch() {
    // A range with no width gives a step of zero, and then nothing is searched.
    if (step < 1e-12) {
      // nothing viable after all
      return false;
    }
    // Only two passes are made: below the range minimum, then above the range maximum.
    if (attempt > SEARCH_PASSES - 1) {
      return false;
    }
    if (Double.isNaN(validBound)) {
      // probe beyond one end of the range along the search axis
      double expand = step;
      double x = currentX, y = currentY, z = currentZ;
      // The first probe lies one step beyond the end for this pass; if even it fails, the pass is
      // dropped.
      double probe = attempt == 0 ? (rangeMin - expand) : (rangeMax + expand);
      if (alongX) {
        x = probe;
      } else {
        y = probe;
      }
      if (isValidAt(x, y, z)) {
        // still valid, probe further out
        for (int k = 0; k < MIN_SCALES; k++) {
          expand *= EXPAND_FACTOR;
          double next = attempt == 0 ? rangeMin - expand : rangeMax + expand;
          if (alongX) {
            x = next;
          } else {
            y = next;
          }
          if (!isValidAt(x, y, z)) {
            // Steps back one expansion to the last factor that was still valid.
            expand *= SHRINK_FACTOR;
            break;
          }
        }

        double expandedEdge = attempt == 0 ? (rangeMin - expand) : (rangeMax + expand);
        if (alongX) {
          currentX = expandedEdge;
        } else {
          currentY = expandedEdge;
        }
        // The bracket covers twice the last step, so the next move outward is larger than the
        // expansion itself.
        this.bracketSize = 2 * expand;
        this.validBound = expandedEdge;
        return true;
      } else {
        restartSearch();
        return advanceSearch();
      }
    } else if (Double.isNaN(invalidBound)) {
      // After maxRefinements doublings without reaching an invalid point, the pass is given up.
      if (remainingRefinements == 0) {
        // we spent too much time exploring
        restartSearch();
        return advanceSearch();
      }
      remainingRefinements--;
      // move further out by the current bracket size
      double candidate = attempt == 0 ? validBound - bracketSize : validBound + bracketSize;
      if (alongX) {
        currentX = candidate;
      } else {
        currentY = candidate;
      }
      if (isValidAt(currentX, currentY, currentZ)) {
        // still valid, let's double the bracket
        validBound = candidate;
        bracketSize *= 2;
        return true;
      } else {
        // invalid position found, narrow the interval by bisection
        this.invalidBound = candidate;
        return advanceSearch();
      }
    } else {
      if (bisectionsLeft > 0) {
        bisectionsLeft--;
        // The bracket is halved BISECTIONS times, so its final width is one sixty-fourth of the
        // first gap found.
        double middle = validBound + .5 * (invalidBound - validBound);
        if (alongX) {
          currentX = middle;
        } else {
          currentY = middle;
        }

        if (isValidAt(currentX, currentY, currentZ)) {
          validBound = middle;
          return true;
        } else {
          invalidBound = middle;
          return advanceSearch();
        }
      } else {
        // done with this search
        restartSearch();
        return advanceSearch();
      }
    }
  }

  /**
   * Reset internal values so as to continue iteration with the next search pass.
   */
  private void restartSearch() {
    validBound = Double.NaN;
    invalidBound = Double.NaN;
    // Moving to the next pass also resets the counters so each pass has the same budget.
    attempt++;
    bisectionsLeft = BISECTIONS;
    remainingRefinements = maxRefinements;
    valid = true;
    step = initialStep;
  }

  private boolean isValidAt(double aX,
                            double aY,
                            double aZ) {
    try {
      workPoint.move3D(aX, aY, aZ);
      transformation.inverseTransformPoint(workPoint, transformedPoint);
      if (!isInside()) {
        return false;
      }
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
    return true;
  }

  private boolean isInside() {
    boolean isValid;
    if (is3D) {
      isValid = bounds.contains3D(transformedPoint);
    } else {
      isValid = bounds.contains2D(transformedPoint);
    }
    return isValid;
  }
}
