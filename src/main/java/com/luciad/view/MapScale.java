package com.luciad.view;

import com.luciad.internal.util.Preconditions;
import com.luciad.multidimensional.TLcdDimensionInterval;

/**
 * Represents a map scale factor (or zoom factor).
 * The scale factor denotes the ratio between the model-space of the map and the pixel-space.
 *
 */
public final class MapScale implements Comparable {

  /**
   * A value of 0 gives denominator 1/0, which is positive infinity.
   */
  public static final MapScale MAX_ZOOMED_OUT = new MapScale(0);
  public static final MapScale MAX_ZOOMED_IN = new MapScale(Double.MAX_VALUE);

  // value = 1.0 / denominator
  private final double value;
  private final double denominator;

  /**
   * Returns a map scale for the given denominator. Common usage:
   * When passing in 10, you probably mean 1:10 scale
   *
   * @param den Denominator
   * @return a map scale for the given denominator
   */
  public static MapScale ofDenominator(double den){
    // Zero is allowed and gives an infinite value.
    if (den < 0.0) {
      throw new IllegalArgumentException("MapScale denominator can not be smaller than 0, but was: [" + den + "]");
    }
    return new MapScale(1.0 / den, den);
  }

  /**
   * Returns a range of map scales, closed at the minimum and open at the maximum.
   * The minimum scale must be >= 0.
   *
   * @param minScale the minimum scale of the range
   * @param maxScale the maximum scale of the range
   *
   * @return a MapScale range with the given minimum/maximum values
   */
  public static TLcdDimensionInterval<MapScale> range(MapScale minScale, MapScale maxScale) {
    Preconditions.checkTrue(minScale.getValue() >= 0.0, "The minimum scale must be >= 0");
    return TLcdDimensionInterval.create(MapScale.class, minScale, TLcdDimensionInterval.Closure.CLOSED, maxScale, TLcdDimensionInterval.Closure.OPEN);
  }


  public MapScale(double v){
    // The denominator is computed before the sign check; a negative value is rejected only after
    // construction.
    this(v, 1.0 / v);
    if (v < 0.0) {
      throw new IllegalArgumentException("MapScale can not be smaller than 0, but was: [" + value + "]");
    }
  }

  private MapScale(double v, double den){
    this.value = v;
    this.denominator = den;
  }

  public MapScale divide(double factor){
    return new MapScale(value / factor);
  }

  public MapScale multiply(double factor){
    // Scaling the value by factor divides the denominator by it: 1:1000 multiplied by 2 gives
    // 1:500.
    return new MapScale(value * factor);
  }

  public double getDenominator(){
    return denominator;
  }

  public double getValue(){
    return value;
  }


  public int compareScale(MapScale scale) {
    return Double.compare(value, scale.getValue());
  }

  public boolean satisfies(ScaleRelation relation, MapScale otherScale){
    switch (relation) {
      case MORE_ZOOMED_IN_THAN:
        return this.getValue() > otherScale.getValue();
      case MORE_ZOOMED_IN_THAN_OR_EQUAL_TO:
        return this.getValue() >= otherScale.getValue();
      case MORE_ZOOMED_OUT_THAN:
        return this.getValue() < otherScale.getValue();
      case MORE_ZOOMED_OUT_THAN_OR_EQUAL_TO:
        return this.getValue() <= otherScale.getValue();
      default:
        throw new RuntimeException("Unsupported value " + relation);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    MapScale mapScale = (MapScale) o;

    // Only the value is compared, since the denominator is derived from it.
    if (Double.compare(mapScale.value, value) != 0) return false;

    return true;
  }

  @Override
  public int hashCode() {
    long temp = Double.doubleToLongBits(value);
    return (int) (temp ^ (temp >>> 32));
  }

  @Override
  public String toString() {
    if(MAX_ZOOMED_OUT.equals(this)){
      return "0 (MAX_ZOOMED_OUT)";
    }else if(MAX_ZOOMED_IN.equals(this)) {
      return "1 : 0 (MAX_ZOOMED_IN)";
    }else if (denominator >= 1.0) {
      return "1 : " + (int)Math.round(denominator);
    }else{
      return (int)Math.round(value) + " : 1";
    }
  }

  @Override
  public int compareTo(Object o) {
    // Throws ClassCastException for anything that is not a MapScale.
    return this.compareScale((MapScale)o);
  }
}
