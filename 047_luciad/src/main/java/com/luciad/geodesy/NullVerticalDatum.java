package com.luciad.geodesy;

/**
 * A {@link VerticalDatum} whose offset is zero everywhere.
 */
public class NullVerticalDatum implements VerticalDatum {

  /**
   * Gets the displayable name of this datum.
   *
   * @return the displayable name of this datum.
   */
  @Override
  public String getName() {
    return "NullVerticalDatum";
  }

  /**
   * Returns number of units, added to the h axis of this datum's coordinate system
   * to raise the coordinate to reference this datum.
   *
   * @return number of units, added to the h axis of this datum's coordinate system
   *         to raise the coordinate to reference this datum.
   */
  @Override
  public double getOffset(double latitude, double longitude) {
    // Zero for every position, including out-of-range or NaN coordinates, so applying this datum
    // never changes a height.
    return 0.0;
  }

  @Override
  public String toString() {
    return "VerticalDatum " + getName();
  }

  @Override
  public boolean equals(Object o) {
    // The class has no state, so every instance equals every other. Subclass instances also
    // compare equal.
    return o instanceof NullVerticalDatum;
  }

  @Override
  public int hashCode() {
    // Based on the constant name, so all equal instances share one hash code, as equals requires.
    return getName().hashCode();
  }

}
