/*
 * Holds the settings of a text symbolizer: a label made of text and expression parts, a font, a
 * fill and an optional geometry element. All of them may be null. The superclass constructor tags
 * it with the text symbolizer data type.
 */
package com.luciad.ogc.sld.model;

/**
 * Draws a label for a feature: the label text, its font and its fill.
 */
public class TLcdSLDTextSymbolizer extends ALcdSLDSymbolizer {

  /**
   * Mixed content of literal text parts and OGC expression parts; a painter must evaluate the
   * expressions for each feature to get the final label string.
   */
  private TLcdSLDParameterValue fLabel;
  private TLcdSLDFont fFont;
  private TLcdSLDFill fFill;
  private TLcdSLDGeometry fGeometry;

  /**
   * Creates a text symbolizer without label, font or fill, placed at the default geometry.
   */
  public TLcdSLDTextSymbolizer() {
    super(TLcdSEDataTypes.TEXT_SYMBOLIZER_TYPE);
  }

  /**
   * Returns the label text (text and expressions), or {@code null} for none.
   */
  public TLcdSLDParameterValue getLabel() {
    return fLabel;
  }

  public void setLabel(TLcdSLDParameterValue aLabel) {
    fLabel = aLabel;
  }

  public TLcdSLDFont getFont() {
    return fFont;
  }

  public void setFont(TLcdSLDFont aFont) {
    fFont = aFont;
  }

  /**
   * Returns the fill of the label text, or {@code null} for the default fill.
   */
  public TLcdSLDFill getFill() {
    return fFill;
  }

  public void setFill(TLcdSLDFill aFill) {
    fFill = aFill;
  }

  /**
   * Returns the geometry the label is placed at, or {@code null} for the feature's default geometry.
   */
  public TLcdSLDGeometry getGeometry() {
    return fGeometry;
  }

  public void setGeometry(TLcdSLDGeometry aGeometry) {
    fGeometry = aGeometry;
  }
}
