/*
 * Holds the three parts of a text style, each typed by a select interface so any implementing
 * class can fill it. It sends visitors to their text-style method through accept. Every field is
 * null until its setter runs, and setters keep the caller's reference as is.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcTextStyle
    extends ALinIfcPresentationStyle
    implements ILinIfcPresentationStyleSelect {

  private ILinIfcCharacterStyleSelect textCharacterAppearance;
  private ILinIfcTextStyleSelect textStyle;
  private ILinIfcTextFontSelect textFontStyle;

  public ILinIfcCharacterStyleSelect getTextCharacterAppearance() {
    return textCharacterAppearance;
  }

  public void setTextCharacterAppearance(ILinIfcCharacterStyleSelect textCharacterAppearance) {
    this.textCharacterAppearance = textCharacterAppearance;
  }

  public ILinIfcTextStyleSelect getTextStyle() {
    return textStyle;
  }

  public void setTextStyle(ILinIfcTextStyleSelect textStyle) {
    this.textStyle = textStyle;
  }

  public ILinIfcTextFontSelect getTextFontStyle() {
    return textFontStyle;
  }

  public void setTextFontStyle(ILinIfcTextFontSelect textFontStyle) {
    this.textFontStyle = textFontStyle;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTextStyle(this);
  }
}
