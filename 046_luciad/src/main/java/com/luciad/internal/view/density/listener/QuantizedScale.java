package com.luciad.internal.view.density.listener;

/**
 * Stores the currently used scale, quantized to reasonable boundaries. This means that
 * small deviations in the actual zoom level do not trigger this object to change.
 */
class QuantizedScale {

  private final OrientedGridPoint source;
  private final double quantizedX;
  private final double quantizedY;

  QuantizedScale(OrientedGridPoint source) {
    this.source = source;

    //quantize the world coordinates to multiples of 1e-12.
    double gridSteps = 1e-12d;
    // Rounds to the nearest multiple of 1e-12, e.g. 2.0000000000004 becomes round(2000000000000.4)
    // * 1e-12, about 2.0, so jitter below half a step does not change the value.
    this.quantizedX = quantize(source.getWorldX(), gridSteps);
    this.quantizedY = quantize(source.getWorldY(), gridSteps);
  }

  public double getQuantizedX() {
    return quantizedX;
  }

  public double getQuantizedY() {
    return quantizedY;
  }

  public OrientedGridPoint getSource() {
    return source;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    QuantizedScale that = (QuantizedScale) o;

    // Only the quantized values count; the source point plays no part in equality.
    if (Double.compare(that.quantizedY, this.quantizedY) != 0) return false;
    if (Double.compare(that.quantizedX, this.quantizedX) != 0) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    // -0.0 == +0.0 is true, so both zeros hash to 0; equal objects have identical bits and thus
    // still get equal hashes.
    temp = this.quantizedX != +0.0d ? Double.doubleToLongBits(this.quantizedX) : 0L;
    result = (int) (temp ^ (temp >>> 32));
    temp = this.quantizedY != +0.0d ? Double.doubleToLongBits(this.quantizedY) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  private static double quantize(double number, double boundary) {
    // Math.round saturates at Long.MAX_VALUE, so magnitudes beyond about 9.2e6 all quantize to the
    // same value.
    long integered = Math.round(number / boundary);
    return integered * boundary;
  }
}
