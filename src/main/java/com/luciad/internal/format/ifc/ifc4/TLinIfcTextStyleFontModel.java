/*
 * Font description built from a family list plus style, variant, weight and size values, on top of
 * the predefined text font base. All values are stored as given, without checks.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcTextStyleFontModel extends ALinIfcPreDefinedTextFont {

  /**
   * The font family is a list of names kept by reference: the setter does not copy it, so callers
   * that change the list afterwards also change this object's state.
   */
  private List<TLinIfcTextFontName> fontFamily;
  private TLinIfcFontStyle fontStyle;
  private TLinIfcFontVariant fontVariant;
  private TLinIfcFontWeight fontWeight;
  private ILinIfcSizeSelect fontSize;

  public List<TLinIfcTextFontName> getFontFamily() {
    return fontFamily;
  }

  public void setFontFamily( List<TLinIfcTextFontName> fontFamily ) {
    this.fontFamily = fontFamily;
  }

  public TLinIfcFontStyle getFontStyle() {
    return fontStyle;
  }

  public void setFontStyle( TLinIfcFontStyle fontStyle ) {
    this.fontStyle = fontStyle;
  }

  public TLinIfcFontVariant getFontVariant() {
    return fontVariant;
  }

  public void setFontVariant( TLinIfcFontVariant fontVariant ) {
    this.fontVariant = fontVariant;
  }

  public TLinIfcFontWeight getFontWeight() {
    return fontWeight;
  }

  public void setFontWeight( TLinIfcFontWeight fontWeight ) {
    this.fontWeight = fontWeight;
  }

  public ILinIfcSizeSelect getFontSize() {
    return fontSize;
  }

  public void setFontSize( ILinIfcSizeSelect fontSize ) {
    this.fontSize = fontSize;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcTextStyleFontModel( this );
  }
}
