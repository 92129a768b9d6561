package com.luciad.view.lightspeed.style;

/**
 * A style that displaces objects in the view by an x and y offset
 */
public class DisplacementStyle extends ALspStyle {

  /**
   * Creates a new uninitialized displacement style builder.
   *
   * @return A view style builder with uninitialized properties
   */
  public static DisplacementStyleBuilder<?> builder() {
    return new DisplacementStyleBuilder<>();
  }

  /**
   * Creates a new builder, initialized with the properties of this style
   *
   * @return a style builder that can be used to alter the properties of this style
   */
  public DisplacementStyleBuilder<?> toBuilder() {
    return builder().copyFrom(this);
  }

  /**
   * Package-visible so the builder's copyFrom can read them directly.
   */
  final int offsetX;
  final int offsetY;

  protected DisplacementStyle(DisplacementStyleBuilder builder) {
    // The z-order of this style is always 0.
    super(0);
    this.offsetX = builder.offsetX;
    this.offsetY = builder.offsetY;

  }

  /**
   * Returns the x offset
   *
   * @return the offset
   */
  public int getOffsetX() {
    return offsetX;
  }

  /**
   * Returns the y offset
   *
   * @return the offset
   */
  public int getOffsetY() {
    return offsetY;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    // Equal only when the class, the base fields and both offsets match.
    if (!super.equals(o)) return false;

    DisplacementStyle that = (DisplacementStyle) o;

    if (offsetX != that.offsetX) return false;
    if (offsetY != that.offsetY) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Offsets (1,0) and (0,31) both add 31 before the last step, so they can share a hash; equals
    // still tells them apart.
    result = 31 * result + offsetX;
    result = 31 * result + offsetY;
    return result;
  }

  @Override
  public String toString() {
    return "ViewDisplacementStyle " + "[" + offsetX + "," + offsetY + "]";
  }

  @Override
  public boolean isTransparent() {
    // A displacement paints nothing of its own, so it is never transparent.
    return false;
  }

  @Override
  public ALspStyle.Builder asBuilder() {
    return toBuilder();
  }
}
