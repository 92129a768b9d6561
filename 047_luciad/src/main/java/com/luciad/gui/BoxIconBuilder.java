package com.luciad.gui;

import java.awt.Color;
import java.util.Objects;

/**
 * Builder for BoxIcon instances.
 */
public final class BoxIconBuilder {

  private ILcdIcon icon = null;
  private boolean frame = true;
  /**
   * Defaults are a mostly opaque white frame (alpha 230 of 255), one pixel wide, with 2 pixels of
   * padding and no fill.
   */
  private Color frameColor = new Color(255, 255, 255, 230);
  private int frameLineWidth = 1;
  private boolean filled = false;
  private Color fillColor = new Color(0, 0, 0, 230);
  private int padding = 2;

  /**
   * Sets the icon to wrap.
   *
   * @param icon the icon to wrap
   *
   * @return this builder
   */
  public BoxIconBuilder setIcon(ILcdIcon icon) {
    // Null is rejected here, so build() fails only when no icon was ever set.
    Objects.requireNonNull(icon);
    this.icon = icon;
    return this;
  }

  /**
   * Sets the color to use when the frame property is set to true.
   *
   * @param frameColor the color of the frame enabled by {@link BoxIconBuilder#setFrame(boolean)}
   *
   * @return this builder
   */
  public BoxIconBuilder setFrameColor(Color frameColor) {
    this.frameColor = frameColor;
    return this;
  }

  /**
   * Set the background color of this icon to the new fillColor
   *
   * @param fillColor the Color to be set
   *
   * @return this builder
   *
   * @see #setFilled(boolean)
   */
  public BoxIconBuilder setFillColor(Color fillColor) {
    this.fillColor = fillColor;
    return this;
  }

  /**
   * Sets whether this icon is surrounded by a frame/border, which is painted before the
   * icon is painted. By default, this is <code>true</code>.
   *
   * @param frame Whether the frame should be painted.
   *
   * @return this builder
   *
   * @see #setFrameColor(Color)
   * @see #setFrameLineWidth(int)
   */
  public BoxIconBuilder setFrame(boolean frame) {
    this.frame = frame;
    return this;
  }

  /**
   * Sets the frame's line width
   *
   * @param frameLineWidth the frame's line width in pixels
   *
   * @return this builder
   */
  public BoxIconBuilder setFrameLineWidth(int frameLineWidth) {
    this.frameLineWidth = frameLineWidth;
    return this;
  }

  /**
   * Sets whether the interior area of this icon is filled in with the fill color before
   * this icon's image is painted. By default, this is <code>false</code>.
   *
   * @param filled Whether the interior of this icon will be filled.
   *
   * @return this builder
   *
   * @see #setFillColor(Color)
   */
  public BoxIconBuilder setFilled(boolean filled) {
    this.filled = filled;
    return this;
  }

  /**
   * Sets the padding of this icon. The padding will be a "frame" of the corresponding width and fill color
   * around the icon contents.
   *
   * @param padding the padding in pixels
   *
   * @return this builder
   */
  public BoxIconBuilder setPadding(int padding) {
    // Negative padding would shrink the box below the wrapped icon and shift its content, so it is
    // refused.
    if (padding < 0) throw new IllegalArgumentException("Padding cannot be negative");
    this.padding = padding;
    return this;
  }

  /**
   * Builds the BoxIcon
   *
   * @return the BoxIcon
   */
  public BoxIcon build() {
    if (icon == null) {
      // An icon is the only required property; every other property has a default.
      throw new IllegalStateException("Text content must be set");
    }
    return new BoxIcon(icon, frameColor, padding, frameLineWidth, fillColor, frame, filled);
  }

  /**
   * Field references are copied as they are. The wrapped icon is therefore shared, not cloned,
   * between the source box and anything built from this builder.
   */
  BoxIconBuilder copyFrom(BoxIcon box) {
    this.icon = box.icon;
    this.frame = box.frame;
    this.frameColor = box.frameColor;
    this.frameLineWidth = box.frameLineWidth;
    this.filled = box.filled;
    this.fillColor = box.fillColor;
    this.padding = box.fPadding;
    return this;
  }
}
