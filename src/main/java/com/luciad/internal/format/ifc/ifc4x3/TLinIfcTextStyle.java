/*
 * Groups a presentation style's text settings: a defined-font appearance, a text-model layout, a
 * font selection held through an interface, and a boolean wrapper. The fields are independent
 * references with plain getters and setters, and accept calls visitIfcTextStyle.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTextStyle extends ALinIfcPresentationStyle {

  /**
   * accept passes only this object, so visiting the referenced TLinIfcTextStyleForDefinedFont and
   * TLinIfcTextStyleTextModel objects depends on the visitor's own handling of these references.
   */
  private TLinIfcTextStyleForDefinedFont textCharacterAppearance;
  private TLinIfcTextStyleTextModel textStyle;
  private ILinIfcTextFontSelect textFontStyle;
  private TLinIfcBoolean modelOrDraughting;

  public TLinIfcTextStyleForDefinedFont getTextCharacterAppearance() {
    return textCharacterAppearance;
  }

  public void setTextCharacterAppearance(TLinIfcTextStyleForDefinedFont textCharacterAppearance) {
    this.textCharacterAppearance = textCharacterAppearance;
  }

  public TLinIfcTextStyleTextModel getTextStyle() {
    return textStyle;
  }

  public void setTextStyle(TLinIfcTextStyleTextModel textStyle) {
    this.textStyle = textStyle;
  }

  public ILinIfcTextFontSelect getTextFontStyle() {
    return textFontStyle;
  }

  public void setTextFontStyle(ILinIfcTextFontSelect textFontStyle) {
    this.textFontStyle = textFontStyle;
  }

  public TLinIfcBoolean getModelOrDraughting() {
    return modelOrDraughting;
  }

  public void setModelOrDraughting(TLinIfcBoolean modelOrDraughting) {
    this.modelOrDraughting = modelOrDraughting;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTextStyle(this);
  }
}
