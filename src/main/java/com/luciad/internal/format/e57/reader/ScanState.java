package com.luciad.internal.format.e57.reader;

/**
 * Holds the point counts and the bounds accumulated for a scan in the E57.
 * All accumulators are reset when a new instance is created.
 */
final class ScanState {

  // Number of points.
  public long pointCount;

  // Cartesian extent of the points.
  public E57Bounds cartesianBounds = new E57Bounds();

  // Angular extent of the points.
  public AngularBounds angularBounds = new AngularBounds();

  // Number of invalid points
  public long invalidPointCount;

  // Number of valid points
  public long validPointCount;

  // Create a new instance.
  public ScanState() {
    reset();
  }

  /**
   * Resets to the scan state to the initial value.
   */
  private void reset() {
    pointCount = 0;
    validPointCount = 0;
    invalidPointCount = 0;
    cartesianBounds.reset();
    angularBounds.reset();
  }
}
