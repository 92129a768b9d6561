package com.luciad.view.gxy.asynchronous.paintblock;

/**
 * Describes a value range for a certain painting hint.
 *
 * @see PaintHints
 */
public class RangeHint implements Hint {

  private double minimumValue;
  private double maximumValue;

  /**
   * Creates a new <code>RangeHint</code> with the given values. The minimum value should be
   * smaller than or equal to the given maximum value.
   *
   * @param minimumValue The minimum value of the range; should be smaller than or equal to the given maximum value
   * @param maximumValue The maximum value of the range; should be greater than or equal to the given minimum value
   */
  public RangeHint(double minimumValue, double maximumValue) {
    // Equal bounds are allowed and give a single-point range. A NaN bound passes this check,
    // because every comparison with NaN is false.
    if (minimumValue > maximumValue) {
      throw new IllegalArgumentException(
          "The minimum value ["
              + minimumValue
              + "] must be smaller the or equal to the maximum value [" + maximumValue + "]");
    }

    this.minimumValue = minimumValue;
    this.maximumValue = maximumValue;
  }

  /**
   * Returns the minimum value of this <code>RangeHint</code>.
   *
   * @return the minimum value of this <code>RangeHint</code>.
   */
  public double getMinimumValue() {
    return minimumValue;
  }

  /**
   * Returns the maximum value of this <code>RangeHint</code>.
   *
   * @return the maximum value of this <code>RangeHint</code>.
   */
  public double getMaximumValue() {
    return maximumValue;
  }

  @Override
  public Hint intersect(Hint hint) {
    if (hint instanceof RangeHint) {
      return intersectRange((RangeHint) hint);
    }
    return null;
  }

  private RangeHint intersectRange(RangeHint hint) {
    // Ranges touching at one point do overlap: [0,2] with [2,5] gives [2,2], and [1,4] with [3,6]
    // gives [3,4].
    if (minimumValue > hint.getMaximumValue() ||
        maximumValue < hint.getMinimumValue() ||
        hint.getMinimumValue() > maximumValue ||
        hint.getMaximumValue() < hint.getMinimumValue()) {
      return null;
    }
    return new RangeHint(Math.max(minimumValue, hint.getMinimumValue()), Math.min(maximumValue, hint.getMaximumValue()));
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(getClass().getSimpleName()).append(":");
    builder.append("minimumValue[").append(minimumValue).append("]");
    builder.append("maximumValue[").append(maximumValue).append("]");
    return builder.toString();
  }
}
