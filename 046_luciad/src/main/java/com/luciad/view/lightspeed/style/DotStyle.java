package com.luciad.view.lightspeed.style;

/**
 * Represents a style for rendering a dot.
 *
 */
public abstract class DotStyle extends AbstractSizedStyle {

  /**
   * Always within [0.0, 1.0], because withHardness rejects anything outside that range.
   */
  private final double hardness;
  private final double width;
  /**
   * Decides the unit of width: world coordinates when true, pixels when false.
   */
  private final boolean worldSize;

  /**
   * Copies every attribute from the builder. The constructor is package-private, so instances come
   * only from builders in this package.
   */
  DotStyle(DotStyleBuilder<?> aBuilder) {
    super(aBuilder);
    hardness = aBuilder.hardness;
    worldSize = aBuilder.worldSize;
    width = aBuilder.width;
  }

  /**
   * Gets the dot hardness. Values range from 0.0 to 1.0.
   */
  public double getHardness() {
    return hardness;
  }

  /**
   * Gets the dot width. The unit (world size or pixel size) depends on whether 
   * this is a world-size or pixel-size dot style.
   *
   * @see #isWorldSize()
   */
  public double getWidth() {
    return width;
  }

  /**
   * Checks if the dot size is defined in world coordinates.
   */
  public boolean isWorldSize() {
    return worldSize;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || this.getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    DotStyle dotStyle = (DotStyle) o;

    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
    if (Double.compare(dotStyle.hardness, this.hardness) != 0) return false;
    if (dotStyle.worldSize != this.worldSize) return false;
    if (Double.compare(dotStyle.width, this.width) != 0) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Only the low 32 bits of the bit pattern are kept. Both zeros hash to 0, so equal styles
    // always share a hash.
    result = 31 * result + (hardness != 0.0d ? (int) Double.doubleToLongBits(hardness) : 0);
    result = 31 * result + (width != 0.0d ? (int) Double.doubleToLongBits(width) : 0);
    result = 31 * result + (worldSize ? 1 : 0);
    return result;
  }

}
