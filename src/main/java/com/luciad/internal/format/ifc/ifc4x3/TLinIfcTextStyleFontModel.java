/*
 * Describes a predefined text font by a list of font-family names plus a style, a variant, a
 * weight and a size held through ILinIfcSizeSelect. Getters and setters store and return each
 * reference directly, and accept routes the visitor to visitIfcTextStyleFontModel.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcTextStyleFontModel extends ALinIfcPreDefinedTextFont {

  /**
   * The family list is kept by reference, not copied, so a caller that changes the list after
   * setting it also changes this font's families. The order of the entries is whatever the list
   * holds.
   */
  private List<TLinIfcTextFontName> fontFamily;
  private TLinIfcFontStyle fontStyle;
  private TLinIfcFontVariant fontVariant;
  private TLinIfcFontWeight fontWeight;
  private ILinIfcSizeSelect fontSize;

  public List<TLinIfcTextFontName> getFontFamily() {
    return fontFamily;
  }

  public void setFontFamily(List<TLinIfcTextFontName> fontFamily) {
    this.fontFamily = fontFamily;
  }

  public TLinIfcFontStyle getFontStyle() {
    return fontStyle;
  }

  public void setFontStyle(TLinIfcFontStyle fontStyle) {
    this.fontStyle = fontStyle;
  }

  public TLinIfcFontVariant getFontVariant() {
    return fontVariant;
  }

  public void setFontVariant(TLinIfcFontVariant fontVariant) {
    this.fontVariant = fontVariant;
  }

  public TLinIfcFontWeight getFontWeight() {
    return fontWeight;
  }

  public void setFontWeight(TLinIfcFontWeight fontWeight) {
    this.fontWeight = fontWeight;
  }

  public ILinIfcSizeSelect getFontSize() {
    return fontSize;
  }

  public void setFontSize(ILinIfcSizeSelect fontSize) {
    this.fontSize = fontSize;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTextStyleFontModel(this);
  }
}
