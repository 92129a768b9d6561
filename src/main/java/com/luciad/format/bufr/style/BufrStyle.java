package com.luciad.format.bufr.style;

import java.awt.Color;
import java.awt.Font;
import java.util.Objects;

/**
 * Defines the style of a BUFR data model.
 */
public final class BufrStyle {

  /**
   * Shared default for most color fields; Color instances are immutable, so one instance can back
   * every field.
   */
  private static final Color BLACK = Color.black;

  /**
   * Base point size for every default font; the title fonts derive from it, so changing it
   * rescales them too.
   */
  public static final int DEFAULT_FONT_SIZE = 12;

  /**
   * Used only as the attention color default; it is not exposed through a getter of its own.
   */
  private static final Color ORANGE = new Color(255, 140, 0);
  private static final Color WHITE = Color.white;
  /**
   * One Font instance is shared by every font field that is not set explicitly; Font is immutable,
   * so sharing it is harmless.
   */
  private static final Font DEFAULT_FONT = new Font("Monospaced", Font.PLAIN, DEFAULT_FONT_SIZE);

  /**
   * Each field below starts at its documented default, and a builder overrides only the fields it
   * sets.
   */
  private Color textColor = BLACK;
  /**
   * Must stay greater than 0, the rule enforced by checkLineWidth whenever a width is set.
   */
  private double lineWidth = 1;
  private Color fillColor = BLACK;
  private Color backgroundColor = WHITE;
  private Color haloColor = BLACK;
  private Font font = DEFAULT_FONT;
  private Color highlightColor = BLACK;
  private double borderWidth = 2;
  private Color borderColor = BLACK;
  /**
   * With DEFAULT_FONT_SIZE 12 this derives a 14.4 point font (12 * 1.2) of the same family and
   * style.
   */
  private Font titleFont = DEFAULT_FONT.deriveFont(DEFAULT_FONT.getSize2D() * 1.2f);
  private Color labelColor = BLACK;
  private Color hoverColor = BLACK;
  private double selectionWidth = 2;
  private Color labelBackgroundColor = WHITE;
  private Color shadowColor = BLACK;
  private Color selectionColor = BLACK;
  private Font labelFont = DEFAULT_FONT;
  private Color shapeColor = BLACK;
  private Color shapeStrokeColor = BLACK;
  private Font selectionFont = DEFAULT_FONT;
  private Color hoverOutlineColor = BLACK;
  private Color hoverBackgroundColor = BLACK;
  private Font hoverLabelFont = DEFAULT_FONT;
  private Color selectedColor = BLACK;
  private Color selectedLabelColor = BLACK;
  private Font selectedLabelFont = DEFAULT_FONT;
  private Color selectedFillColor = BLACK;
  private Color selectedBackgroundColor = WHITE;
  private Color selectedOutlineColor = BLACK;
  /**
   * Derived the same way as titleFont, so it also starts at 14.4 points; the two are separate but
   * equal Font objects.
   */
  private Font selectedTitleFont = DEFAULT_FONT.deriveFont(DEFAULT_FONT.getSize2D() * 1.2f);
  /**
   * This is the only field whose default is neither black nor white.
   */
  private Color attentionColor = ORANGE;

  /**
   * A default style with black shapes.
   */
  public static final BufrStyle DEFAULT_STYLE = new BufrStyle();
  /**
   * A predefined style with highlight colors.
   */
  public static final BufrStyle HIGHLIGHT_STYLE = BufrStyle.createBuilder()
                                                           .highlightColor(new Color(0xCD, 0, 0))
                                                           .lineWidth(1.0)
                                                           .selectionColor(new Color(0, 0x8B, 0))
                                                           .borderWidth(3.0)
                                                           .labelBackgroundColor(new Color(0x00, 0x8B, 0x00))
                                                           .shadowColor(new Color(0x00, 0x8B, 0x00))
                                                           .shapeColor(new Color(0xFF, 0xFF, 0x00))
                                                           .selectionWidth(2.0)
                                                           .selectedLabelColor(Color.WHITE)
                                                           .selectedColor(Color.RED)
                                                           .selectedFillColor(Color.RED)
                                                           .selectedBackgroundColor(Color.WHITE)
                                                           .selectedOutlineColor(Color.RED)
                                                           .attentionColor(Color.WHITE)
                                                           .build();

  /**
   * Package-private so that instances are created through createBuilder or inside this package,
   * which is where the setters can be reached.
   */
  BufrStyle() {
  }

  /**
   * Returns the text color.
   * <p>
   * The default is {@link #BLACK}.
   *
   * @return The text color.
   */
  public Color getTextColor() {
    return textColor;
  }

  private void setTextColor(Color textColor) {
    this.textColor = textColor;
  }

  /**
   * Returns the line width.
   * <p>
   * The default is 1.0.
   *
   * @return The line width.
   */
  public double getLineWidth() {
    return lineWidth;
  }

  /**
   * Rejects zero, negative and NaN-free non-positive widths before storing, so an invalid width
   * never replaces the current one.
   */
  final void setLineWidth(double lineWidth) {
    checkLineWidth(lineWidth);
    this.lineWidth = lineWidth;
  }

  /**
   * Returns the fill color of a symbol or text.
   * <p>
   * Default is {@link #BLACK}.
   *
   * @return Fill color of a symbol or text
   */
  public Color getFillColor() {
    return fillColor;
  }

  private void setFillColor(Color fillColor) {
    this.fillColor = fillColor;
  }

  /**
   * Returns the background color of a symbol or text.
   * <p>
   * Default is {@link #WHITE}.
   *
   * @return Background color of a symbol or text
   */
  public Color getBackgroundColor() {
    return backgroundColor;
  }

  private void setBackgroundColor(Color backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  /**
   * Returns the halo color for a symbol or text.
   * <p>
   * Default is {@link #BLACK}.
   *
   * @return The halo color for a symbol or text.
   */
  public Color getHaloColor() {
    return haloColor;
  }

  private void setHaloColor(Color haloColor) {
    this.haloColor = haloColor;
  }

  /**
   * Returns the font for the text.
   * <p>
   * Default is {@link #DEFAULT_FONT}.
   *
   * @return The font
   */
  public Font getFont() {
    return font;
  }

  /**
   * Stores the font as given; no null check is done here.
   */
  final void setFont(Font font) {
    this.font = font;
  }

  /**
   * Returns the highlight color.
   * <p>
   * Default is {@link #BLACK}.
   *
   * @return the highlight color.
   */
  public Color getHighlightColor() {
    return highlightColor;
  }

  final void setHighlightColor(Color highlightColor) {
    this.highlightColor = highlightColor;
  }

  /**
   * Returns the border color.
   * <p>
   * Default is {@link #BLACK}.
   *
   * @return The border color.
   */
  public Color getBorderColor() {
    return borderColor;
  }

  final void setBorderColor(Color borderColor) {
    this.borderColor = borderColor;
  }

  /**
   * Returns the border width.
   * <p>
   * Default is 2.0.
   *
   * @return The border width.
   */
  public Double getBorderWidth() {
    return borderWidth;
  }

  /**
   * Validated with the same rule as the line width: the value must be greater than 0.
   */
  final void setBorderWidth(double borderWidth) {
    checkLineWidth(borderWidth);
    this.borderWidth = borderWidth;
  }

  /**
   * Returns the color for labels.
   * <p>
   * Default is {@link #BLACK}.
   *
   * @return The color for labels.
   */
  public Color getLabelColor() {
    return labelColor;
  }

  final void setLabelColor(Color labelColor) {
    this.labelColor = labelColor;
  }

  /**
   * Returns the title font.
   * <p>
   * Default is like {@link #DEFAULT_FONT} but 1.2 times larger.
   *
   * @return The title font.
   */
  public Font getTitleFont() {
    return titleFont;
  }

  final void setTitleFont(Font titleFont) {
    this.titleFont = titleFont;
  }

  /**
   * Returns the hover color.
   * <p>
   * Default is {@link #BLACK}.
   *
   * @return The hover color.
   */
  public Color getHoverColor() {
    return hoverColor;
  }

  final void setHoverColor(Color hoverColor) {
    this.hoverColor = hoverColor;
  }

  /**
   * Returns the selection width.
   * <p>
   * Default is 2.0.
   *
   * @return The selection width.
   */
  public Double getSelectionWidth() {
    return selectionWidth;
  }

  /**
   * Validated with the same rule as the line width: the value must be greater than 0.
   */
  final void setSelectionWidth(double selectionWidth) {
    checkLineWidth(selectionWidth);
    this.selectionWidth = selectionWidth;
  }

  /**
   * Returns the selection color.
   * <p>
   * Default is {@link #BLACK}.
   *
   * @return The selection color.
   */
  public Color getSelectionColor() {
    return selectionColor;
  }

  final void setSelectionColor(Color selectionColor) {
    this.selectionColor = selectionColor;
  }

  /**
   * Returns the background color for labels.
   * <p>
   * Default is {@link #WHITE}.
   *
   * @return The background color for labels.
   */
  public Color getLabelBackgroundColor() {
    return labelBackgroundColor;
  }

  final void setLabelBackgroundColor(Color labelBackgroundColor) {
    this.labelBackgroundColor = labelBackgroundColor;
  }

  /**
   * Returns the shadow color for labels.
   * <p>
   * Default is {@link #BLACK}.
   *
   * @return The shadow color for labels.
   */
  public Color getShadowColor() {
    return shadowColor;
  }

  final void setShadowColor(Color shadowColor) {
    this.shadowColor = shadowColor;
  }

  /**
   * Returns the font for labels.
   * <p>
   * Default is {@link #DEFAULT_FONT}.
   *
   * @return The font for labels.
   */
  public Font getLabelFont() {
    return labelFont;
  }

  final void setLabelFont(Font labelFont) {
    this.labelFont = labelFont;
  }

  /**
   * Returns the shape color.
   * <p>
   * Default is {@link #BLACK}.
   *
   * @return The shape color.
   */
  public Color getShapeColor() {
    return shapeColor;
  }

  final void setShapeColor(Color shapeColor) {
    this.shapeColor = shapeColor;
  }

  /**
   * Returns the shape stroke color.
   * <p>
   * Default is {@link #BLACK}.
   *
   * @return The shape stroke color.
   */
  public Color getShapeStrokeColor() {
    return shapeStrokeColor;
  }

  final void setShapeStrokeColor(Color shapeStrokeColor) {
    this.shapeStrokeColor = shapeStrokeColor;
  }

  /**
   * Returns the font for selection.
   * <p>
   * Default is {@link #DEFAULT_FONT}.
   *
   * @return The font for selection.
   */
  public Font getSelectionFont() {
    return selectionFont;
  }

  private void setSelectionFont(Font selectionFont) {
    this.selectionFont = selectionFont;
  }

  /**
   * Returns the color for hovering effect on outlines.
   * <p>
   * Default is {@link #BLACK}.
   *
   * @return The color for hovering effect on outlines.
   */
  public Color getHoverOutlineColor() {
    return hoverOutlineColor;
  }

  final void setHoverOutlineColor(Color hoverOutlineColor) {
    this.hoverOutlineColor = hoverOutlineColor;
  }

  /**
   * Returns the color for hovering effect on backgrounds.
   * <p>
   * Default is {@link #BLACK}.
   *
   * @return The color for hovering effect on backgrounds.
   */
  public Color getHoverBackgroundColor() {
    return hoverBackgroundColor;
  }

  final void setHoverBackgroundColor(Color hoverBackgroundColor) {
    this.hoverBackgroundColor = hoverBackgroundColor;
  }

  /**
   * Returns the font for hovering
   * <p>
   * Default is {@link #DEFAULT_FONT}.
   *
   * @return The font for hovering
   */
  public Font getHoverLabelFont() {
    return hoverLabelFont;
  }

  private void setHoverLabelFont(Font hoverLabelFont) {
    this.hoverLabelFont = hoverLabelFont;
  }

  /**
   * Returns the color when selected.
   * <p>
   * Default is {@link #BLACK}.
   *
   * @return The color when selected.
   */
  public Color getSelectedColor() {
    return selectedColor;
  }

  final void setSelectedColor(Color selectedColor) {
    this.selectedColor = selectedColor;
  }

  /**
   * Returns the color for labels when selected.
   * <p>
   * Default is {@link #BLACK}.
   *
   * @return The color for labels when selected.
   */
  public Color getSelectedLabelColor() {
    return selectedLabelColor;
  }

  final void setSelectedLabelColor(Color selectedLabelColor) {
    this.selectedLabelColor = selectedLabelColor;
  }

  /**
   * Returns the font for labels when selected.
   * <p>
   * Default is {@link #DEFAULT_FONT}.
   *
   * @return The font for labels when selected.
   */
  public Font getSelectedLabelFont() {
    return selectedLabelFont;
  }

  private void setSelectedLabelFont(Font selectedLabelFont) {
    this.selectedLabelFont = selectedLabelFont;
  }

  /**
   * Returns the fill color when selected.
   * <p>
   * Default is {@link #BLACK}.
   *
   * @return The fill color when selected.
   */
  public Color getSelectedFillColor() {
    return selectedFillColor;
  }

  final void setSelectedFillColor(Color selectedFillColor) {
    this.selectedFillColor = selectedFillColor;
  }

  /**
   * Returns the background color when selected.
   * <p>
   * Default is {@link #WHITE}.
   *
   * @return The background color when selected.
   */
  public Color getSelectedBackgroundColor() {
    return selectedBackgroundColor;
  }

  final void setSelectedBackgroundColor(Color selectedBackgroundColor) {
    this.selectedBackgroundColor = selectedBackgroundColor;
  }

  /**
   * Returns the outline color when Selected.
   * <p>
   * Default is {@link #BLACK}.
   *
   * @return The outline color when Selected.
   */
  public Color getSelectedOutlineColor() {
    return selectedOutlineColor;
  }

  final void setSelectedOutlineColor(Color selectedOutlineColor) {
    this.selectedOutlineColor = selectedOutlineColor;
  }

  /**
   * Returns the title font when selected.
   * <p>
   * Default is like {@link #DEFAULT_FONT} but 1.2 times larger.
   *
   * @return The title font when selected.
   */
  public Font getSelectedTitleFont() {
    return selectedTitleFont;
  }

  private void setSelectedTitleFont(Font selectedTitleFont) {
    this.selectedTitleFont = selectedTitleFont;
  }

  /**
   * Returns the attention color.
   * <p>
   * Default is orange.
   *
   * @return The attention color.
   */
  public Color getAttentionColor() {
    return attentionColor;
  }

  final void setAttentionColor(Color attentionColor) {
    this.attentionColor = attentionColor;
  }

  /**
   * Returns a builder to create a {@link BufrStyle}.
   *
   * @return a builder to create a {@link BufrStyle}.
   */
  public static BufrStyleBuilder createBuilder() {
    return new BufrStyleBuilder();
  }

  /**
   * Must hash exactly the fields that equals compares; adding a field means adding it to both
   * methods.
   */
  @Override
  public int hashCode() {
    return Objects.hash(textColor, backgroundColor, haloColor, fillColor, lineWidth, font, hoverColor,
                        selectionWidth, selectionColor, labelBackgroundColor, shadowColor, labelFont,
                        highlightColor, borderWidth, labelColor, borderColor, titleFont, selectedColor,
                        selectedLabelColor, selectedLabelFont, shapeColor, shapeStrokeColor, selectionFont,
                        hoverOutlineColor, hoverBackgroundColor, hoverLabelFont, selectedBackgroundColor,
                        selectedOutlineColor, selectedFillColor, selectedTitleFont, attentionColor);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Exact class match rather than instanceof; the class is final, so the two are equivalent
    // here.
    if (getClass() != obj.getClass()) {
      return false;
    }
    BufrStyle other = (BufrStyle) obj;
    // Compares own fields against the other instance's getters; for the width fields this boxes
    // the primitive and compares Double values.
    return Objects.equals(textColor, other.getTextColor())
           && Objects.equals(backgroundColor, other.getBackgroundColor())
           && Objects.equals(fillColor, other.getFillColor())
           && Objects.equals(haloColor, other.getHaloColor())
           && Objects.equals(lineWidth, other.getLineWidth())
           && Objects.equals(font, other.getFont())
           && Objects.equals(highlightColor, other.getHighlightColor())
           && Objects.equals(borderWidth, other.getBorderWidth())
           && Objects.equals(borderColor, other.getBorderColor())
           && Objects.equals(titleFont, other.getTitleFont())
           && Objects.equals(selectedColor, other.getSelectedColor())
           && Objects.equals(selectedLabelColor, other.getSelectedLabelColor())
           && Objects.equals(selectedLabelFont, other.getSelectedLabelFont())
           && Objects.equals(selectedFillColor, other.getSelectedFillColor())
           && Objects.equals(selectedBackgroundColor, other.getSelectedBackgroundColor())
           && Objects.equals(selectedOutlineColor, other.getSelectedOutlineColor())
           && Objects.equals(selectedTitleFont, other.getSelectedTitleFont())
           && Objects.equals(labelColor, other.getLabelColor())
           && Objects.equals(labelBackgroundColor, other.getLabelBackgroundColor())
           && Objects.equals(shadowColor, other.getShadowColor())
           && Objects.equals(shapeColor, other.getShapeColor())
           && Objects.equals(shapeStrokeColor, other.getShapeStrokeColor())
           && Objects.equals(labelFont, other.getLabelFont())
           && Objects.equals(hoverColor, other.getHoverColor())
           && Objects.equals(selectionWidth, other.getSelectionWidth())
           && Objects.equals(selectionColor, other.getSelectionColor())
           && Objects.equals(hoverOutlineColor, other.getHoverOutlineColor())
           && Objects.equals(hoverBackgroundColor, other.getHoverBackgroundColor())
           && Objects.equals(selectionFont, other.getSelectionFont())
           && Objects.equals(attentionColor, other.getAttentionColor())
           && Objects.equals(hoverLabelFont, other.getHoverLabelFont());
  }

  /**
   * Throws IllegalArgumentException for 0 and negative widths, e.g. 0.0 or -1.5; a NaN width
   * passes because NaN <= 0 is false.
   */
  static void checkLineWidth(double width) {
    if (width <= 0) {
      throw new IllegalArgumentException("Line width value must be greater than 0: " + width);
    }
  }
}
