package com.luciad.view.lightspeed.style;

import java.awt.Color;

/**
 * <p>Style with a padding, an optional frame, an optional fill and a halo.</p>
 */
public class HaloStyle extends ALspStyle {
  final int padding;

  /**
   * Holds the width with null read as 0. frameWidthValue keeps the raw value, so toBuilder can
   * restore a width that was never set.
   */
  private final float frameWidth;              // Backed by frameWidthValue.
  final Float frameWidthValue;
  final Color frameColor;

  /**
   * Holds filling with null read as false. filledValue keeps the raw value, so toBuilder can
   * restore filling that was never set.
   */
  private final boolean filled;                  // Backed by filledValue.
  final Boolean filledValue;
  final Color fillColor;

  final Color haloColor;
  final float haloWidth;

  /**
   * Creates a new builder to create styles.
   */
  public static HaloStyleBuilder<?> createBuilder() {
    return new HaloStyleBuilder<>();
  }

  /**
   * Creates a new builder based on the current appearance of the given style.
   *
   * @return an appearance builder with values as currently used for the given style.
   */
  public HaloStyleBuilder<?> toBuilder() {
    return createBuilder().copyFrom(this);
  }

  HaloStyle(HaloStyleBuilder aBuilder) {
    // The z-order is always 0; the builder has no z-order setter.
    super(0);

    padding = aBuilder.padding;
    frameWidthValue = aBuilder.frameWidth;
    // The guard avoids unboxing null, which would throw NullPointerException.
    frameWidth = aBuilder.frameWidth == null ? 0f : aBuilder.frameWidth.floatValue();
    frameColor = aBuilder.frameColor;
    filledValue = aBuilder.filled;
    filled = aBuilder.filled == null ? false : aBuilder.filled;
    fillColor = aBuilder.fillColor;
    haloColor = aBuilder.haloColor;
    haloWidth = aBuilder.haloWidth;
  }

  /**
   * Returns the padding of this style.
   *
   * @return The padding value.
   *
   * @see HaloStyleBuilder#setPadding(int)
   */
  public int getPadding() {
    return padding;
  }

  /**
   * Returns the frame width used when a frame was set.
   *
   * @return The returned value is 0 if no frame width was set.
   * @see HaloStyleBuilder#setFrameWidth(float)
   */
  public float getFrameWidth() {
    return frameWidth;
  }

  /**
   * Returns the frame color.
   *
   * @return The frame color.
   */
  public Color getFrameColor() {
    return frameColor;
  }

  /**
   * Returns whether the area is filled.
   *
   * @return {@code false} if filling was never set.
   * @see HaloStyleBuilder#setFilled(boolean)
   */
  public boolean isFilled() {
    return filled;
  }

  /**
   * Returns the fill color.
   *
   * @return The fill color.
   */
  public Color getFillColor() {
    return fillColor;
  }

  /**
   * Returns the color of the halo.
   *
   * @return the color of the halo.
   */
  public Color getHaloColor() {
    return haloColor;
  }

  /**
   * Returns the width of the halo.
   *
   * @return the width of the halo.
   */
  public float getHaloWidth() {
    return haloWidth;
  }

  @Override
  public boolean isTransparent() {
    // Always reported as opaque, whatever the alpha of the frame, fill or halo colors.
    return false;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // instanceof also accepts subclasses. Only the resolved primitives are compared, so an unset
    // frame width equals an explicit 0, and unset filling equals false.
    if (!(o instanceof HaloStyle)) return false;
    if (!super.equals(o)) return false;

    HaloStyle that = (HaloStyle) o;

    if (filled != that.filled) return false;
    if (Float.compare(that.frameWidth, frameWidth) != 0) return false;
    if (Float.compare(that.haloWidth, haloWidth) != 0) return false;
    if (padding != that.padding) return false;
    if (fillColor != null ? !fillColor.equals(that.fillColor) : that.fillColor != null) return false;
    if (frameColor != null ? !frameColor.equals(that.frameColor) : that.frameColor != null) return false;
    if (haloColor != null ? !haloColor.equals(that.haloColor) : that.haloColor != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + padding;
    // Both +0.0f and -0.0f hash to 0, because != treats them as equal.
    result = 31 * result + (frameWidth != +0.0f ? Float.floatToIntBits(frameWidth) : 0);
    result = 31 * result + (frameColor != null ? frameColor.hashCode() : 0);
    result = 31 * result + (filled ? 1 : 0);
    result = 31 * result + (fillColor != null ? fillColor.hashCode() : 0);
    result = 31 * result + (haloColor != null ? haloColor.hashCode() : 0);
    result = 31 * result + (haloWidth != +0.0f ? Float.floatToIntBits(haloWidth) : 0);
    return result;
  }

  @Override
  public ALspStyle.Builder asBuilder() {
    return toBuilder();
  }
}
