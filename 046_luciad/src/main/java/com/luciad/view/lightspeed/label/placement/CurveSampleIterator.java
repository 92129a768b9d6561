package com.luciad.view.lightspeed.label.placement;

import com.luciad.internal.view.path.ClippedPath;
import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An iterator used to gather potential sample points that lie on the curve. As it traverses the curve, it keeps track of which parts of the curve have been sampled.
 * When a sample is chosen, the parts of the curve that are too close to it are excluded from further sampling.
 */
class CurveSampleIterator implements Iterator<PathPoint> {

  private static final double EPSILON = 1e-10;

  private PathPoint next = null;
  /**
   * Always overwritten by the constructor argument.
   */
  private double minSpan = 25;
  private List<CurveTracker> curves = new ArrayList<CurveTracker>();
  private int curveIndex = 0;

  /**
   * Reused buffer that nextGap fills with the gap bounds.
   */
  private double[] range = new double[2];//Used to return intermediary values

  /**
   * Creates a new sample iterator for the given curves. The iterator guarantees that it will not return sample points that are
   * too close together (too close = closer than <code>minSpan</code>).
   *
   * @param curves  A list of curves (sequence of points) to sample.
   * @param minSpan A value that representing the minimum distance separation between samples.
   */
  CurveSampleIterator(List<ClippedPath<List<List<ILcdPoint>>>> curves, double minSpan) {
    this.minSpan = minSpan;
    for (ClippedPath<List<List<ILcdPoint>>> curve : curves) {
      CurveTracker curveTracker = new CurveTracker(curve);
      this.curves.add(curveTracker);
    }
  }

  /**
   * Restarts the iterator.
   */
  public void reset() {
    next = null;
  }

  /**
   * Returns true if there is at least one more sample available.
   *
   * @return true if there is at least one more sample available; false otherwise
   */
  @Override
  public boolean hasNext() {
    // Each call computes and tracks a new sample, replacing any sample not yet taken.
    next = computeNext();
    return next != null;
  }

  /**
   * Returns the next potential sample point.
   *
   * @return The next sample, or null if there are no more samples.
   */
  public PathPoint takeNext() {
    PathPoint tmp = next;
    next = null;
    return tmp;
  }

  /**
   * Returns the next potential sample point.
   *
   * @return The next sample, or null if there are no more samples.
   */
  public PathPoint computeNext() {
    PathPoint sample = null;

    while (sample == null) {
      // Once curveIndex passes the last curve, sampling stays finished.
      if (curveIndex >= curves.size()) {
        //No more curves
        return null;
      }

      //Use this curve
      CurveTracker curveTracker = curves.get(curveIndex);
      ClippedPath<List<List<ILcdPoint>>> curve = curveTracker.curve;

      //Compute the total length of the curve
      double length = curve.getLength();

      //Only keep/check curves that are not too small
      if (length < EPSILON) {
        curveIndex++;//Try the next one
        continue;
      }

      //Get the next gap and return the center of the gap as the sample
      if (!curveTracker.tracker.nextGap(range)) {
        curveIndex++;//Try the next one
        continue;
      }

      // Example: a gap of [0.2, 0.6] gives the sample offset (0.2 + 0.6) * 0.5 = 0.4.
      double rat0 = range[0];
      double rat1 = range[1];
      //Take the center of the gap
      double center = (rat0 + rat1);

      //Check that this is large enough:
      if ((rat1 - rat0) * length < minSpan) {
        // This particular path is not long enough
        curveIndex++;//Try the next one
        continue;
      }

      //Construct a new sample
      sample = new PathPoint();
      // index is the position in the tracked list, not the curve's path index.
      sample.index = curveIndex;
      sample.shape = curve;
      sample.offset = center * 0.5;

      //So the user calls this automatically, and doesn't forget:
      trackSample(sample);
    }

    return sample;
  }

  /**
   * Not supported.
   */
  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  /**
   * Retrieves a sample from the curve at a given ratio from the start point
   *
   * @param index Curve index
   * @param rat   between 0 and 1. 0 gives the start point, 1 gives the end point, 0.5 gives a point halfway.
   *
   * @return the sample found for the given ratio, or null if none was found
   */
  public PathPoint sampleAt(int index, double rat) {
    // Ratios outside [0, 1] return null without searching.
    if (rat >= 0.0 && rat <= 1.0) {
      return findSample(index, rat);
    }
    return null;
  }

  /**
   * Checks whether the sample point exists in the list of sample points
   *
   * @param p the point to check for
   *
   * @return true if this point was listed in the list of sample points offered by this iterator previously; false otherwise
   */
  public boolean isValid(PathPoint p) {
    if (p == null) {
      return false;
    }
    if (p.index >= curves.size()) {
      //No more curves
      return false;
    }
    CurveTracker curveTracker = curves.get(p.index);
    // Identity check: the point must refer to the exact curve object tracked at that index.
    if (curveTracker.curve != p.shape) {
      return false;
    }
    return p.shape.getLength() >= EPSILON;
  }

  /**
   * Excludes parts of the curve that are too close to the gives sample point from future samples
   *
   * @param sample the sample point
   */
  public void trackSample(PathPoint sample) {
    CurveTracker curve = curves.get(sample.index);

    // The excluded interval reaches half of minSpan (as a ratio of the curve length) on each side of
    // the offset. A later sample is the centre of a gap of at least minSpan, so it stays at least
    // minSpan away from it.
    double halfWidth = Math.max(EPSILON, minSpan / (2 * curve.curve.getLength()));
    double off0 = sample.offset - halfWidth;
    double off1 = sample.offset + halfWidth;
    //Update the range of the curve
    curve.tracker.exclude(off0, off1);
  }

  /**
   * Retrieves a sample from the curve at a given ratio from the start point
   *
   * @param pathIndex Curve index
   * @param rat       between 0 and 1. 0 gives the start point, 1 gives the end point, 0.5 gives a point halfway.
   *
   * @return the found sample
   */
  private PathPoint findSample(int pathIndex, double rat) {
    // Curves are matched by their path index, and several tracked curves may share one.
    for (int c = 0; c < curves.size(); c++) {
      ClippedPath<List<List<ILcdPoint>>> curve = curves.get(c).curve;
      if (curve.getPathIndex() == pathIndex) {
        double offset = curve.toOffset(rat);
        // A negative offset means the ratio does not fall on this piece, so the search goes on.
        if (offset >= 0.0) {
          //Valid sample for this parameter
          PathPoint sample = new PathPoint();
          sample.shape = curve;
          sample.index = c;
          sample.offset = offset;
          return sample;
        }
        //If the value is invalid, continue the search in other curves
      }
    }
    return null;
  }

  /**
   * Returns the next potential sample point.
   *
   * @return The next sample, or null if there are no more samples.
   */
  @Override
  public PathPoint next() {
    return takeNext();
  }
}
