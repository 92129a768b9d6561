package com.luciad.view.lightspeed.style;

import java.awt.Color;

/**
 * <p>Builds instances of {@link HaloStyle}.</p>
 * <p>The style has a padding, an optional frame, an optional fill and a halo.</p>
 */
public class HaloStyleBuilder<B extends HaloStyleBuilder<B>> extends ALspStyle.Builder {

  int padding = 2;

  /**
   * Null means the width was never set. setFrameColor relies on this to pick a default width of 1.
   */
  Float frameWidth = null;
  Color frameColor = Color.black;

  /**
   * Null means filling was never set. setFillColor relies on this to switch filling on implicitly.
   */
  Boolean filled = null;
  Color fillColor = Color.white;

  Color haloColor = Color.white;
  float haloWidth = 1;

  /**
   * Protected: instances come from HaloStyle.createBuilder or from subclasses.
   */
  protected HaloStyleBuilder() {
  }

  /**
   * Specifies the padding of the style. The default is 2.
   *
   * @param padding The padding value.
   *
   * @return This builder
   */
  public B setPadding(int padding) {
    this.padding = padding;
    return (B) this;
  }

  /**
   * Sets the frame width for the style.
   *
   * @param frameWidth The frame width.
   *
   * @return This instance of this builder.
   */
  public B setFrameWidth(float frameWidth) {
    // The float is boxed, so any call, even with 0, marks the width as set.
    return setFrameWidthValue(frameWidth);
  }

  private B setFrameWidthValue(Float frameWidth) {
    this.frameWidth = frameWidth;
    return (B) this;
  }

  /**
   * Sets the frame color.
   * <p/>
   * If no frame width has been set before, the frame width is set to 1.
   *
   * @param frameColor The color to draw the frame with.
   *
   * @return This instance of this builder.
   */
  public B setFrameColor(Color frameColor) {
    // Only an unset width is changed. An explicit width, even 0, is kept.
    if (frameWidth == null) {
      this.frameWidth = 1f;
    }
    return applyFrameColor(frameColor);
  }

  private B applyFrameColor(Color frameColor) {
    this.frameColor = frameColor;
    return (B) this;
  }

  /**
   * Indicates whether the area is to be filled.
   *
   * @param filled {@code true} if the area should be filled, {@code false} otherwise.
   *
   * @return This builder
   */
  public B setFilled(boolean filled) {
    return applyFilled(filled);
  }

  private B applyFilled(Boolean filled) {
    this.filled = filled;
    return (B) this;
  }

  /**
   * Sets the fill color. <p/> If filling has not been set before, this implicitly enables {@link
   * #setFilled(boolean) filling}.
   *
   * @param fillColor The color to use to fill.
   *
   * @return This instance of this builder.
   */
  public B setFillColor(Color fillColor) {
    // Only unset filling is changed, so setFilled(false) followed by setFillColor leaves filling
    // off.
    if (filled == null) {
      this.filled = true;
    }
    return applyFillColor(fillColor);
  }

  private B applyFillColor(Color fillColor) {
    this.fillColor = fillColor;
    return (B) this;
  }

  /**
   * <p>Sets the color of the halo.</p>
   *
   * @param haloColor The non-null color of the halo.
   */
  public B setHaloColor(Color haloColor) {
    if (haloColor == null) {
      throw new IllegalArgumentException("Color should not be null. Use haloEnabled(false) to disable the halo.");
    } else {
      this.haloColor = haloColor;
    }
    return (B) this;
  }

  /**
   * <p>Sets the width of the halo.</p>
   *
   * @param haloWidth The width of the halo.
   */
  public B setHaloWidth(float haloWidth) {
    this.haloWidth = haloWidth;
    return (B) this;
  }

  /**
   * Copies the style properties of the given style in this builder.
   *
   * @param style a style
   *
   * @return This builder
   */
  public B copyFrom(ALspStyle style) {
    if (style instanceof HaloStyle) {
      HaloStyle other = (HaloStyle) style;
      setPadding(other.padding);
      setHaloWidth(other.haloWidth);
      // This cannot throw here: a HaloStyle only gets its halo color from a builder, which never
      // holds null.
      setHaloColor(other.haloColor);

      // Uses the private setters so the nullable width and fill flag are copied as they are.
      // setFrameColor and setFillColor would turn an unset width into 1 and unset filling into
      // true.
      setFrameWidthValue(other.frameWidthValue);
      applyFrameColor(other.frameColor);

      applyFilled(other.filledValue);
      applyFillColor(other.fillColor);
    }
    return (B) this;
  }

  /**
   * Create an HaloStyle using the settings on this builder.
   *
   * @return A new halo style
   */
  public HaloStyle createHaloStyle() {
    return new HaloStyle(this);
  }

  @Override
  public ALspStyle build() {
    return createHaloStyle();
  }

  @Override
  public ALspStyle.Builder all(ALspStyle style) {
    return copyFrom(style);
  }
}
