/*
 * Presentation style for text that bundles three optional parts, character appearance with
 * colours, text layout settings and a font selection, along with a boolean flag. It also
 * implements the presentation-style select interface, so it can be stored wherever that select
 * type is expected.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcTextStyle extends ALinIfcPresentationStyle implements ILinIfcPresentationStyleSelect {

  private TLinIfcTextStyleForDefinedFont textCharacterAppearance;
  private TLinIfcTextStyleTextModel textStyle;
  /**
   * Typed by an interface rather than by a concrete class, so any font selection that implements
   * it can be stored.
   */
  private ILinIfcTextFontSelect textFontStyle;
  private TLinIfcBoolean modelOrDraughting;

  public TLinIfcTextStyleForDefinedFont getTextCharacterAppearance() {
    return textCharacterAppearance;
  }

  public void setTextCharacterAppearance( TLinIfcTextStyleForDefinedFont textCharacterAppearance ) {
    this.textCharacterAppearance = textCharacterAppearance;
  }

  public TLinIfcTextStyleTextModel getTextStyle() {
    return textStyle;
  }

  public void setTextStyle( TLinIfcTextStyleTextModel textStyle ) {
    this.textStyle = textStyle;
  }

  public ILinIfcTextFontSelect getTextFontStyle() {
    return textFontStyle;
  }

  public void setTextFontStyle( ILinIfcTextFontSelect textFontStyle ) {
    this.textFontStyle = textFontStyle;
  }

  public TLinIfcBoolean getModelOrDraughting() {
    return modelOrDraughting;
  }

  public void setModelOrDraughting( TLinIfcBoolean modelOrDraughting ) {
    this.modelOrDraughting = modelOrDraughting;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcTextStyle( this );
  }
}
