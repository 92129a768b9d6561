package com.luciad.view.altitude;

/**
 * <p>
 * Grid calculator whose computed span is never negative.
 * </p>
 */
class ClampedGridRange extends GridCalculator {
  final FlightLevelGrid owner;

  ClampedGridRange(FlightLevelGrid flightLevelGrid, double aTickGap, double aLogZoom, double aClampThreshold) {
    owner = flightLevelGrid;
    // The owner is set before the super call, matching the slider's order.
    super(aTickGap, aLogZoom, aClampThreshold);
  }

  @Override
  double nonNegativeSpan(double aValue1, double aValue2) {
    // Clamping at zero means a negative span from the superclass is reported as 0.
    return Math.max(0.0, super.nonNegativeSpan(aValue1, aValue2));
  }
}
