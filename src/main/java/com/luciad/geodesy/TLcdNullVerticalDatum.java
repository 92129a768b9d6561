package com.luciad.geodesy;

/**
 * Default implementation for no vertical datum. Vertical datum conversions
 * on a given <code>WGS84</code> height will return the original <code>WGS84</code>
 * height.
 */
public class TLcdNullVerticalDatum implements ILcdVerticalDatum {

  public String getName() {
    return "NullVerticalDatum";
  }

  @Override
  public double geoidHeight(double aLongitude, double aLatitude) {
    // Zero everywhere, so heights pass through unchanged.
    return 0.0;
  }

  /**
   * Returns the string representation of this object.
   * @return the string representation of this object.
   */
  @Override
  public String toString() {
    return "VerticalDatum " + getName();
  }

  @Override
  public boolean equals(Object aVerticalDatum) {
    // All instances are equal; hashCode uses the fixed name, so equal objects hash alike.
    return (aVerticalDatum instanceof TLcdNullVerticalDatum);
  }

  @Override
  public int hashCode() {
    return getName().hashCode();
  }
}
