/*
 * Holds text style settings as plain mutable fields, each with a getter that returns the stored
 * value and a setter that stores its argument unchanged. No setter checks its input, so null, zero
 * or negative values are kept as given, and a later call simply overwrites the earlier one.
 */
package com.luciad.internal.format.s101.view.geometry;

/**
 * Mutable text style with defaults of size 10.0, proportional spacing, medium weight, upright
 * slant, Start/Bottom alignment and zero offset.
 */
public class HaloStyle {

  /**
   * The color tokens start as empty-token instances, never null. Their default sizes differ: 0.0
   * for ColorToken and 1.0 for TextToken.
   */
  private ColorToken fontColor = new ColorToken("");
  /**
   * Typed as TextToken rather than ColorToken, so setFontBackgroundColor only accepts a TextToken
   * even though fontColor uses ColorToken.
   */
  private TextToken fontBackgroundColor = new TextToken("");
  private double size = 10.0;
  private FontSpacing spacing = FontSpacing.Proportional;
  private FontWeight weight = FontWeight.Medium;
  private FontSlant slant = FontSlant.Upright;
  /**
   * The four line flags below are independent booleans, so several can be true together, for
   * example underlined and strikethrough at once.
   */
  private boolean serifs = false;
  private boolean underlined = false;

  private boolean strikethrough = false;
  private boolean upperline = false;

  /**
   * Starts non-null, so getFontReference returns null only after setFontReference(null).
   */
  private String fontReference = "";
  // Alignment and offsets:
  private HorizontalAlignment horizontalAlignment = HorizontalAlignment.Start;
  private VerticalAlignment verticalAlignment = VerticalAlignment.Bottom;
  private double offset = 0.0;

  public ColorToken getFontColor() {
    return fontColor;
  }

  /**
   * The token is stored by reference, not copied, so later changes the caller makes to it show
   * through getFontColor.
   */
  public void setFontColor(ColorToken fontColor) {
    this.fontColor = fontColor;
  }

  public TextToken getFontBackgroundColor() {
    return fontBackgroundColor;
  }

  /**
   * Like fontColor, stored by reference, so the caller's token object is shared with this style.
   */
  public void setFontBackgroundColor(TextToken fontBackgroundColor) {
    this.fontBackgroundColor = fontBackgroundColor;
  }

  public double getSize() {
    return size;
  }

  public void setSize(double size) {
    this.size = size;
  }

  public FontSpacing getSpacing() {
    return spacing;
  }

  public void setSpacing(FontSpacing spacing) {
    this.spacing = spacing;
  }

  public FontWeight getWeight() {
    return weight;
  }

  public void setWeight(FontWeight weight) {
    this.weight = weight;
  }

  public FontSlant getSlant() {
    return slant;
  }

  public void setSlant(FontSlant slant) {
    this.slant = slant;
  }

  public boolean hasSerifs() {
    return serifs;
  }

  public void setSerifs(boolean serifs) {
    this.serifs = serifs;
  }

  public boolean isUnderlined() {
    return underlined;
  }

  public void setUnderlined(boolean underlined) {
    this.underlined = underlined;
  }

  public boolean isStrikethrough() {
    return strikethrough;
  }

  public void setStrikethrough(boolean strikethrough) {
    this.strikethrough = strikethrough;
  }

  public boolean isUpperline() {
    return upperline;
  }

  public void setUpperline(boolean upperline) {
    this.upperline = upperline;
  }

  public String getFontReference() {
    return fontReference;
  }

  public void setFontReference(String fontReference) {
    this.fontReference = fontReference;
  }

  public HorizontalAlignment getHorizontalAlignment() {
    return horizontalAlignment;
  }

  public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
    this.horizontalAlignment = horizontalAlignment;
  }

  public VerticalAlignment getVerticalAlignment() {
    return verticalAlignment;
  }

  public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
    this.verticalAlignment = verticalAlignment;
  }

  public double getOffset() {
    return offset;
  }

  /**
   * Stored with no range check; the default of 0.0 stays until setOffset is called.
   */
  public void setOffset(double offset) {
    this.offset = offset;
  }
}
