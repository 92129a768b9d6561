package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import com.luciad.internal.util.FontUtil;

import java.awt.Color;
import java.awt.Font;

/**
 * Builder for text style
 */
public class TextStyleBuilder<B extends TextStyleBuilder<B>> extends ALspStyle.Builder implements ElevationModeBuilder {
  /**
   * Created once and shared by every builder that keeps the default font.
   */
  private static final Font DEFAULT_FONT = FontUtil.createFont("SansSerif", Font.BOLD, 14);

  /**
   * Defaults: bold SansSerif 14, black text on a white halo, scale 1, left aligned, spacing 1,
   * opaque.
   */
  int zOrder = 0;
  Font font = DEFAULT_FONT;
  Color textColor = Color.black;
  Color haloColor = Color.white;
  float scale = 1f;
  TextAlignment alignment = TextAlignment.LEFT;
  int verticalSpacing = 1;
  boolean transparent = false;
  ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;

  protected TextStyleBuilder() {

  }

  /**
   * Set the Z order.
   *
   * @param zOrder the z order
   */
  public B setZOrder(int zOrder) {
    this.zOrder = zOrder;
    return (B) this;
  }

  /**
   * Set the transparency
   *
   * @param transparent whether the style is transparent
   */
  public B setTransparent(boolean transparent) {
    this.transparent = transparent;
    return (B) this;
  }

  /**
   * Sets the font
   *
   * @param font the font
   */
  public B setFont(Font font) {
    // Font, text color and halo color reject null, so a style built here returns non-null values
    // for them.
    if (font == null) {
      throw new IllegalArgumentException("Font should not be null.");
    }
    this.font = font;
    return (B) this;
  }

  /**
   * Set the font's name
   *
   * @param fontName the new font.
   */
  public B setFontName(String fontName) {
    if (fontName == null) {
      throw new IllegalArgumentException("Font should not be null.");
    }
    // Font.decode reads "name-style-size", e.g. "SansSerif-BOLD-18"; a missing style becomes PLAIN
    // and a missing size becomes 12.
    this.font = Font.decode(fontName);
    return (B) this;
  }

  /**
   * Sets the text color.
   */
  public B setTextColor(Color textColor) {
    if (textColor == null) {
      throw new IllegalArgumentException("Color should not be null.");
    }
    this.textColor = textColor;
    return (B) this;
  }

  /**
   * Sets the halo color.
   */
  public B setHaloColor(Color haloColor) {
    if (haloColor == null) {
      throw new IllegalArgumentException("Color should not be null. Use haloThickness(0) to disable the halo.");
    }
    this.haloColor = haloColor;
    return (B) this;
  }

  /**
   * Set the text scaling factor.
   *
   * @param scale the text scale
   */
  public B setScale(float scale) {
    // No range check; any float, including zero or negative, is stored.
    this.scale = scale;
    return (B) this;
  }

  /**
   * Set the alignment of the text label.
   */
  public B setAlignment(TextAlignment alignment) {
    // Null is accepted here and in setElevationMode; TLspTextStyle compares and hashes these fields
    // null-safely.
    this.alignment = alignment;
    return (B) this;
  }

  /**
   * Sets the vertical spacing between multiple text lines.
   */
  public B setVerticalSpacing(int verticalSpacing) {
    this.verticalSpacing = verticalSpacing;
    return (B) this;
  }

  public B setElevationMode(ElevationMode elevationMode) {
    this.elevationMode = elevationMode;
    return (B) this;
  }

  /**
   * initialize all properties according to the style
   *
   * @param style the style
   */
  public B copyFrom(ALspStyle style) {
    // Any other style type is ignored and leaves the builder unchanged.
    if (style instanceof TLspTextStyle) {
      TLspTextStyle textStyle = (TLspTextStyle) style;
      // Copies go through the setters, so their null checks also apply to the copied values.
      this.setTransparent(style.isTransparent());
      this.setZOrder(style.getZOrder());
      this.setFont(textStyle.getFont());
      this.setTextColor(textStyle.getTextColor());
      this.setHaloColor(textStyle.getHaloColor());
      this.setScale(textStyle.getScale());
      this.setAlignment(textStyle.alignment);
      this.setVerticalSpacing(textStyle.verticalSpacing);
      this.setElevationMode(textStyle.getElevationMode());
    }

    return (B) this;
  }

  /** Creates the style described by the builder.
   * @return  The style
   */
  public TLspTextStyle create() {
    // Each call builds a new style, so the builder can be changed and reused afterwards.
    return new TLspTextStyle(this);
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

  @Override
  public ElevationModeBuilder withElevationMode(ElevationMode elevationMode) {
    return setElevationMode(elevationMode);
  }
}
