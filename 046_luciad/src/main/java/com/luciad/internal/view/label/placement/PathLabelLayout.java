package com.luciad.internal.view.label.placement;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.earth.geometry.Point3DSource;
import com.luciad.internal.util.buffer.BufferUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.collections.DoubleBuffer;

import java.util.List;

/**
 * Utility class to represent a sampled world path.
 */
class PathLabelLayout {

  /**
   * The number of passes of the moving average smoother applied *before* adding additional points.
   */
  private static final int SMOOTH_PASSES = 2;
  /**
   * The number of passes of moving average smoother applied *after* adding additional points.
   */
  private static final int SUBDIVISION_PASSES = 3;
  /**
   * The factor applied to the sample spacing to get the step between two samples.
   */
  private static final double SAMPLE_STEP_FACTOR = 10.0;

  /**
   * The sampled path as x,y pairs.
   */
  private final DoubleBuffer samples = new DoubleBuffer();

  /**
   * A scratch buffer for building the samples.
   */
  private final DoubleBuffer scratch = new DoubleBuffer();

  /**
   * A list of cumulative distances along the path, one per sampled point.
   */
  private final DoubleBuffer cumulativeLengths = new DoubleBuffer();

  /**
   * Caches angles between point pairs.
   */
  private final DoubleBuffer angleCache = new DoubleBuffer();

  /**
   * The length of the sampled path from start to end.
   */
  private double totalLength;
  /**
   * The distance along the sampled path that is used as its end.
   */
  private double maxDistance;

  /**
   * Clears all buffers and lengths.
   */
  public void reset() {
    // This must run before every layout. layout appends to angleCache without clearing it, so
    // stale entries would shift the cache.
    samples.clear();
    scratch.clear();
    cumulativeLengths.clear();
    angleCache.clear();
    totalLength = 0.;
    maxDistance = 0.;
  }

  /**
   * Samples points along a path and stores the path's key properties.
   *
   * @param path     the path to sample.
   * @param start    the position on the path to start sampling at.
   * @param desired  the desired length of the sampled path.
   * @param inset    the spacing factor of the samples.
   * @param vlt      provides the point used while sampling.
   * @param metrics  scratch buffers.
   *
   * @return <code>true</code> if sufficient points were found, <code>false</code> otherwise.
   */
  public boolean layout(List<ILcdPoint> path, double start, double desired, double inset, Point3DSource vlt, PathBuffers metrics) {
    // The loop runs up to five attempts, with attempts counting down from 4 to 0. The sampled
    // distance starts at 1.25 times the desired length and doubles after each attempt. For desired
    // = 100 that gives 125, 250, 500, 1000, then 2000.
    if (path.size() == 0) {
      return false;
    }

    double distance = desired * 1.25; //a small fudge factor to sample a little more than requested
    maxDistance = desired;

    int maxAttempts = 4;

    Point3D target = vlt.getPoint();

    boolean qualifies = false;
    for (int attempts = maxAttempts; attempts >= 0; attempts--) {
      boolean finished = sampleAlong(path, start, distance, target, metrics, inset);

      // An empty sampling uses up an attempt without doubling the distance.
      if (samples.size() == 0) {
        continue;
      }

      smoothSamples(SMOOTH_PASSES);
      subdivideSamples();
      smoothSamples(SUBDIVISION_PASSES);

      //iterate over the range adding up distances to compute the total distance of the path
      computeCumulativeLengths();

      // When the loop stops here, the path may still be long enough. The check after the loop
      // covers that case.
      if (finished || attempts == 0) { //stop when the end of the path was reached or no attempts are left
        break;
      }

      if (totalLength >= desired) { //if was able to find a long enough sub path, then it qualifies as well
        qualifies = true;
        break;
      }

      distance *= 2.; //increase the distance we sample exponentially

    }

    qualifies |= (samples.size() > 0 && totalLength >= desired);

    if (qualifies) {
      // The usable end is capped at the desired length even when more of the path was sampled.
      maxDistance = Math.min(desired, totalLength);

      for (int i = 0; i < cumulativeLengths.size(); i++) {
        // NaN marks an angle as not yet computed. segmentAngle fills the entries in lazily, one
        // per sampled point.
        angleCache.append(Double.NaN);
      }
    }

    return qualifies;
  }

  /**
   * Samples the path with the desired distance compression.
   */
  private boolean sampleAlong(List<ILcdPoint> path, double fraction, double desired, ILcd3DEditablePoint target, PathBuffers metrics, double sampleSpacing) {
    BufferUtils.clear(samples);
    BufferUtils.clear(cumulativeLengths);

    double f = fraction;
    DoubleBuffer lengths = PolylineMeasure.accumulateLengths(path, metrics.getScratchB());

    for (double native_ = 0.; native_ < desired; native_ += SAMPLE_STEP_FACTOR * sampleSpacing) {
      if (!PolylineMeasure.pointAtFraction(path, f, lengths, target)) {
        return true;
      }

      samples.append(target.getX());
      samples.append(target.getY());

      f = PolylineMeasure.fractionAfterOffset(path, f, lengths, SAMPLE_STEP_FACTOR * sampleSpacing);
    }

    return false;
  }

  /**
   * Determines whether the location lies in a rising or falling curve.
   */
  public boolean isRisingEdge(Point3DSource vlt) {
    // This is true when the point at maxDistance lies left of the start, meaning the path runs
    // right to left. It is false when either point cannot be computed.
    ILcd2DEditablePoint target = vlt.getPoint();

    if (!pointAt(0., target)) {
      return false;
    }
    double val0 = target.getX();

    if (!pointAt(maxDistance, target)) {
      return false;
    }
    return target.getX() - val0 < 0;
  }

  /**
   * Computes cumulative distances along the path.
   *
   * The size of the list equals the number of points.
   */
  private void computeCumulativeLengths() {
    BufferUtils.clear(cumulativeLengths);
    cumulativeLengths.append(0.0);
    // samples holds x,y pairs, so the point count is size / 2. The list starts at 0.0, so it has
    // exactly one entry per point.
    for (int i = 1; i < samples.size() / 2; i++) {
      double x1 = getX(i - 1);
      double y1 = getY(i - 1);
      double x2 = getX(i);
      double y2 = getY(i);
      double dx = x2 - x1;
      double dy = y2 - y1;
      double dist = Math.sqrt(dx * dx + dy * dy);
      cumulativeLengths.append(cumulativeLengths.get(i - 1) + dist);
    }
    // A single sample gives a total length of 0.
    totalLength = cumulativeLengths.get(cumulativeLengths.size() - 1);
  }

  /**
   * Performs moving average smoothing passes over the samples, averaging each point with its two neighbours.
   */
  private void smoothSamples(int passes) {
    // The first and last points are averaged with themselves, so the endpoints stay fixed. For
    // interior x values 0, 3, 6, the middle one stays 3 and the neighbours move toward it.
    double factor = 1 / 3.;
    int lastIndex = samples.size() / 2 - 1;

    for (int i = 0; i < passes; i++) {
      BufferUtils.clear(scratch);
      // Each pass reads only the previous pass's values from samples, because the results are
      // written to scratch first.
      for (int j = 0; j < (samples.size() / 2); j++) {
        double x1 = getX(j);
        double x0 = j == 0 ? x1 : j == lastIndex ? x1 : getX(j - 1);
        double x2 = j == 0 ? x1 : j == lastIndex ? x1 : getX(j + 1);

        double y1 = getY(j);
        double y0 = j == 0 ? y1 : j == lastIndex ? y1 : getY(j - 1);
        double y2 = j == 0 ? y1 : j == lastIndex ? y1 : getY(j + 1);

        scratch.append((x0 + x1 + x2) * factor);
        scratch.append((y0 + y1 + y2) * factor);
      }

      BufferUtils.clear(samples);
      for (int j = 0; j < scratch.size(); j++){
        samples.append(scratch.get(j));
      }
    }
  }

  /**
   * Subdivides each segment of the samples into four equal parts, building the result in the scratch buffer and copying it back to the samples.
   */
  private void subdivideSamples() {
    if (samples.size() == 0) {
      return;
    }

    BufferUtils.clear(scratch);

    // Each segment contributes its start point plus points at 1/4, 1/2 and 3/4 along it, so n
    // points become 4(n - 1) + 1.
    for (int i = 0; i < samples.size() / 2 - 1; i++) {
      double x1 = getX(i);
      double y1 = getY(i);
      double x2 = getX(i + 1);
      double y2 = getY(i + 1);

      scratch.append(x1);
      scratch.append(y1);

      scratch.append(x1 * (3. / 4.) + x2 * (1. / 4.));
      scratch.append(y1 * (3. / 4.) + y2 * (1. / 4.));

      scratch.append(x1 * (2. / 4.) + x2 * (2. / 4.));
      scratch.append(y1 * (2. / 4.) + y2 * (2. / 4.));

      scratch.append(x1 * (1. / 4.) + x2 * (3. / 4.));
      scratch.append(y1 * (1. / 4.) + y2 * (3. / 4.));
    }

    //append the final point
    scratch.append(samples.get(samples.size() - 2));
    scratch.append(samples.get(samples.size() - 1));

    BufferUtils.clear(samples);
    for (int j = 0; j < scratch.size(); j++) {
      samples.append(scratch.get(j));
    }
  }

  /**
   * Computes the point at the given distance along the sampled path.
   *
   * @param at     the distance along the line to sample at.
   * @param target the target point to place the result in.
   *
   * @return <code>true</code> if the result point was computed, <code>false</code> otherwise.
   */
  public boolean pointAt(double at, ILcd2DEditablePoint target) {
    // Distances outside [0, totalLength] are rejected, and so is an empty layout.
    if (at > totalLength) {
      return false;
    }

    if (at < 0) {
      return false;
    }

    if (cumulativeLengths.size() == 0) {
      return false;
    }

    if (at == 0.) { //handle the trivial case
      target.move2D(samples.get(0), samples.get(1));
      return true;
    }

    int index = -1;
    double fraction = 0;
    // The first i that matches gives cum[index] < at <= cum[index + 1], with at > 0. Zero-length
    // segments are therefore never selected, and segmentLength stays positive. For lengths [0, 5,
    // 12] and at = 8, index is 1 and fraction is 3/7.
    for (int i = 0; i < cumulativeLengths.size(); i++) {
      if (at <= cumulativeLengths.get(i)) {
        index = i - 1; //index of the segment's start point
        double segmentStart = cumulativeLengths.get(index);
        double segmentEnd = cumulativeLengths.get(index + 1);
        double segmentLength = segmentEnd - segmentStart;
        double segmentOffset = at - segmentStart;
        fraction = segmentOffset / segmentLength;
        break;
      }
    }

    if (index == -1) {
      return false;
    }

    double x1 = getX(index);
    double y1 = getY(index);
    double x2 = getX(index + 1);
    double y2 = getY(index + 1);
    double x = x1 + fraction * (x2 - x1);
    double y = y1 + fraction * (y2 - y1);

    target.move2D(x, y);

    return true;
  }

  /**
   * Returns the angle of the segment at the given distance along the sampled path.
   */
  public double angleAt(double at) {
    // Out-of-range distances and layouts with fewer than two points return 0 instead of failing.
    if (at > totalLength) {
      return 0;
    }

    if (at < 0) {
      return 0;
    }

    if (cumulativeLengths.size() == 0) {
      return 0;
    }

    if (cumulativeLengths.size() == 1) {
      return 0;
    }

    if (at == 0.) { //handle the trivial case
      return segmentAngle(0);
    }

    int index = -1;
    for (int i = 0; i < cumulativeLengths.size(); i++) {
      if (at <= cumulativeLengths.get(i)) {
        index = i - 1; //index of the segment's start point
        break;
      }
    }

    if (index == -1) {
      return 0;
    }

    return segmentAngle(index);
  }

  /**
   * Returns the angle formed by the line formed by points at <code>index</code> and <code>index+1</code>.
   */
  private double segmentAngle(int index) {
    // This relies on angleCache having one entry per point, as filled by layout. index + 1 must be
    // a valid sample.
    double angle = angleCache.valueAt(index);

    if (Double.isNaN(angle)) {
      double x1 = getX(index);
      double y1 = getY(index);
      double x2 = getX(index + 1);
      double y2 = getY(index + 1);
      angle = Math.atan2(y2 - y1, x2 - x1);
      angleCache.set(index, angle);
    }

    return angle;
  }

  /**
   * Returns the x coordinate of the sample at <code>index</code>.
   */
  private double getX(int index) {
    return samples.get(index * 2);
  }

  /**
   * Returns the y coordinate of the sample at <code>index</code>.
   */
  private double getY(int index) {
    return samples.get(index * 2 + 1);
  }

}
