/*
 * The builder starts from a black 1-pixel frame, a white 1-pixel halo, 2 pixels of padding and a
 * white fill with alpha 200, and build() copies these into final fields with the z-order fixed at
 * 0. asBuilder() refills a fresh builder through all(), which reads the style's private fields
 * directly. Colors may be null throughout: isTransparent, equals and hashCode all handle null.
 * Transparency is judged only from the parts that are actually drawn.
 */
package com.luciad.view.lightspeed.style;

import java.awt.Color;

/**
 * Style for the box around a label: the padding between text and frame, the frame (thickness and
 * color) with its halo, and an optional fill. Instances are immutable; use {@link #newBuilder()} or
 * {@link #asBuilder()} to make one.
 */
public class TLspLabelBoxStyle extends ALspStyle {

  private final int padding;
  private final float frameThickness;
  private final Color frameColor;
  private final boolean filled;
  /**
   * Kept even when filled is false; it then still affects equals and hashCode but not
   * isTransparent.
   */
  private final Color fillColor;
  private final float haloThickness;
  private final Color haloColor;

  protected TLspLabelBoxStyle(Builder<?> aBuilder) {
    // The z-order is always 0.
    super(0);
    padding = aBuilder.padding;
    frameThickness = aBuilder.frameThickness;
    frameColor = aBuilder.frameColor;
    filled = aBuilder.filled;
    fillColor = aBuilder.fillColor;
    haloThickness = aBuilder.haloThickness;
    haloColor = aBuilder.haloColor;
  }

  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    return newBuilder().all(this);
  }

  /**
   * @return the space in pixels between the text and the frame
   */
  public int getPadding() {
    return padding;
  }

  /**
   * @return the thickness in pixels of the frame; 0 draws no frame
   */
  public float getFrameThickness() {
    return frameThickness;
  }

  public Color getFrameColor() {
    return frameColor;
  }

  /**
   * @return whether the box is filled with the fill color
   */
  public boolean isFilled() {
    return filled;
  }

  public Color getFillColor() {
    return fillColor;
  }

  /**
   * @return the thickness in pixels of the halo around the frame; 0 draws no halo
   */
  public float getHaloThickness() {
    return haloThickness;
  }

  public Color getHaloColor() {
    return haloColor;
  }

  @Override
  public boolean isTransparent() {
    // Only a part that is drawn can make the box transparent: the fill counts when filled, the
    // frame and halo when thicker than 0. With the builder defaults the fill's alpha of 200 alone
    // makes this true; after filled(false) only the opaque frame and halo remain, so it becomes
    // false.
    return (filled && fillColor != null && fillColor.getAlpha() < 255) ||
           (frameThickness > 0 && frameColor != null && frameColor.getAlpha() < 255) ||
           (haloThickness > 0 && haloColor != null && haloColor.getAlpha() < 255);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!super.equals(o)) {
      return false;
    }
    TLspLabelBoxStyle that = (TLspLabelBoxStyle) o;
    // Float.compare tells 0.0f from -0.0f, so styles whose frame or halo thickness differ only in
    // the sign of zero are not equal.
    return padding == that.padding &&
           Float.compare(frameThickness, that.frameThickness) == 0 &&
           filled == that.filled &&
           Float.compare(haloThickness, that.haloThickness) == 0 &&
           (frameColor != null ? frameColor.equals(that.frameColor) : that.frameColor == null) &&
           (fillColor != null ? fillColor.equals(that.fillColor) : that.fillColor == null) &&
           (haloColor != null ? haloColor.equals(that.haloColor) : that.haloColor == null);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + padding;
    // floatToIntBits gives different bits for 0.0f and -0.0f, matching Float.compare in equals, so
    // equal styles keep equal hashes.
    result = 31 * result + Float.floatToIntBits(frameThickness);
    result = 31 * result + (frameColor != null ? frameColor.hashCode() : 0);
    result = 31 * result + (filled ? 1 : 0);
    result = 31 * result + (fillColor != null ? fillColor.hashCode() : 0);
    result = 31 * result + Float.floatToIntBits(haloThickness);
    result = 31 * result + (haloColor != null ? haloColor.hashCode() : 0);
    return result;
  }

  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> {

    private int padding = 2;
    private float frameThickness = 1f;
    private Color frameColor = Color.BLACK;
    private boolean filled = true;
    /**
     * White with alpha 200, so a box built from the defaults reports itself transparent.
     */
    private Color fillColor = new Color(255, 255, 255, 200);
    private float haloThickness = 1f;
    private Color haloColor = Color.WHITE;

    protected Builder() {
    }

    /**
     * None of the setters checks its value; null colors and negative sizes are stored as given.
     */
    public B padding(int aPadding) {
      padding = aPadding;
      return (B) this;
    }

    public B frameThickness(float aFrameThickness) {
      frameThickness = aFrameThickness;
      return (B) this;
    }

    public B frameColor(Color aFrameColor) {
      frameColor = aFrameColor;
      return (B) this;
    }

    public B filled(boolean aFilled) {
      filled = aFilled;
      return (B) this;
    }

    public B fillColor(Color aFillColor) {
      fillColor = aFillColor;
      return (B) this;
    }

    public B haloThickness(float aHaloThickness) {
      haloThickness = aHaloThickness;
      return (B) this;
    }

    public B haloColor(Color aHaloColor) {
      haloColor = aHaloColor;
      return (B) this;
    }

    @Override
    public B all(ALspStyle aStyle) {
      // Styles of other types leave this builder unchanged.
      if (aStyle instanceof TLspLabelBoxStyle) {
        TLspLabelBoxStyle style = (TLspLabelBoxStyle) aStyle;
        // Reads the style's private fields directly, which the enclosing class allows, and passes
        // each one through the matching setter.
        padding(style.padding);
        frameThickness(style.frameThickness);
        frameColor(style.frameColor);
        filled(style.filled);
        fillColor(style.fillColor);
        haloThickness(style.haloThickness);
        haloColor(style.haloColor);
      }
      return (B) this;
    }

    @Override
    public TLspLabelBoxStyle build() {
      return new TLspLabelBoxStyle(this);
    }
  }
}
