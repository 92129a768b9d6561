/*
 * Describes a font by family list, style, variant, weight and size, as a predefined text font
 * subtype that a visitor reaches through accept. Fields start null and setters store references
 * directly. The family list handed in is therefore the one later returned, so changing it
 * afterwards changes what readers of this object see.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcTextStyleFontModel
    extends ALinIfcPreDefinedTextFont {

  /**
   * A list keeps the order the names were set in.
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
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTextStyleFontModel(this);
  }
}
