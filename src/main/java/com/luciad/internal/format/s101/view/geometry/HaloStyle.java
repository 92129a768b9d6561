package com.luciad.internal.format.s101.view.geometry;

/**
 * Mutable text style with defaults of size 10.0, proportional spacing, medium weight, upright
 * slant, Start/Bottom alignment and zero offset.
 */
public class HaloStyle {

  /**
   * The font tokens start as empty-token instances, never null. Their default sizes differ: 0.0
   * for ColorToken and 1.0 for TextToken.
   */
  private ColorToken primaryFont = new ColorToken("");
  private TextToken secondaryFont = new TextToken("");
  private double size = 10.0;
  private FontSpacing spacing = FontSpacing.Proportional;
  private FontWeight weight = FontWeight.Medium;
  private FontSlant slant = FontSlant.Upright;
  private boolean underlined = false;
  private boolean outlined = false;

  /**
   * These flags are stored separately from weight and slant. Setting one leaves the other
   * unchanged, so both may need setting.
   */
  private boolean bold = false;
  private boolean italic = false;

  private String text = "";
  // Alignment and offsets:
  private HorizontalAlignment horizontalAlignment = HorizontalAlignment.Start;
  private VerticalAlignment verticalAlignment = VerticalAlignment.Bottom;
  private double offset = 0.0;

  public ColorToken getPrimaryFont() {
    return primaryFont;
  }

  public void setPrimaryFont(ColorToken primaryFont) {
    this.primaryFont = primaryFont;
  }

  public TextToken getSecondaryFont() {
    return secondaryFont;
  }

  public void setSecondaryFont(TextToken secondaryFont) {
    this.secondaryFont = secondaryFont;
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

  public boolean isUnderlined() {
    return underlined;
  }

  public void setUnderlined(boolean underlined) {
    this.underlined = underlined;
  }

  public boolean isOutlined() {
    return outlined;
  }

  public void setOutlined(boolean outlined) {
    this.outlined = outlined;
  }

  public boolean isBold() {
    return bold;
  }

  public void setBold(boolean bold) {
    this.bold = bold;
  }

  public boolean isItalic() {
    return italic;
  }

  public void setItalic(boolean italic) {
    this.italic = italic;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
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

  public void setOffset(double offset) {
    this.offset = offset;
  }
}
