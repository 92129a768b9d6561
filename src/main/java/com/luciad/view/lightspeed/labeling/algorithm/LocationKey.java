/*
 * Groups a relative location and the two alignments into a value with equality.
 * AlongLineLabelLocationProvider builds one of these and hands it to AlongLineLocation, which uses
 * it as the key for its per-object anchor cache. The offsets are not part of the key.
 */
package com.luciad.view.lightspeed.labeling.algorithm;

/**
 * Uniquely identifies the relative location and the alignments for a label along a line.
 */
class LocationKey {

  private final double relativeLocation;
  private final VerticalAlignment verticalAlignment;
  private final HorizontalAlignment horizontalAlignment;

  LocationKey(double aRelativeLocation, VerticalAlignment aVerticalAlignment, HorizontalAlignment aHorizontalAlignment) {
    relativeLocation = aRelativeLocation;
    verticalAlignment = aVerticalAlignment;
    horizontalAlignment = aHorizontalAlignment;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LocationKey that = (LocationKey) o;

    // Double.compare makes NaN equal to itself and 0.0 differ from -0.0, which matches the
    // bit-based hash below.
    if (Double.compare(that.relativeLocation, relativeLocation) != 0) return false;
    if (horizontalAlignment != that.horizontalAlignment) return false;
    return verticalAlignment == that.verticalAlignment;
  }

  @Override
  public int hashCode() {
    long temp;
    temp = Double.doubleToLongBits(relativeLocation);
    // Folds the 64 bits of the double into an int, then mixes in each alignment with the usual
    // factor of 31; a null alignment contributes 0.
    int result = (int) (temp ^ (temp >>> 32));
    result = 31 * result + (verticalAlignment != null ? verticalAlignment.hashCode() : 0);
    result = 31 * result + (horizontalAlignment != null ? horizontalAlignment.hashCode() : 0);
    return result;
  }
}
