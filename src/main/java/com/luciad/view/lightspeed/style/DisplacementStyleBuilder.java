package com.luciad.view.lightspeed.style;

/**
 * Builder for displacement styles
 */
public class DisplacementStyleBuilder<B extends DisplacementStyleBuilder<B>> extends ALspStyle.Builder {
  /**
   * The default (0,0) leaves objects where they are.
   */
  int offsetX = 0;
  int offsetY = 0;

  /**
   * Set the X and Y offset
   *
   * @param offsetX the X offset
   * @param offsetY the Y offset
   */
  public B setOffset(int offsetX, int offsetY) {
    // Any int is accepted, including negative values.
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    return (B) this;
  }

  /**
   * initialize all properties according to the style
   *
   * @param style the style
   */
  public B copyFrom(ALspStyle style) {
    // Any other style type is ignored; the offsets are copied directly, with no setter involved.
    if (style instanceof DisplacementStyle) {
      this.offsetX = ((DisplacementStyle) style).offsetX;
      this.offsetY = ((DisplacementStyle) style).offsetY;
    }
    return (B) this;
  }

  /** Creates the style described by the builder.
   * @return  The style
   */
  public DisplacementStyle create() {
    return new DisplacementStyle(this);
  }

  /** Creates the style described by the builder.
   * @return  The style
   */
  @Override
  public ALspStyle build() {
    return create();
  }

  @Override
  public ALspStyle.Builder all(ALspStyle style) {
    return copyFrom(style);
  }

}
