/*
 * Adapts a MilitarySymbolStyle to the MS2525b style API. The affiliation, fill, symbol and label
 * getters and setters read and write the wrapped style, and all other settings stay with the
 * superclass. The wrapped style must be set with setStyle before any delegate other than
 * isAffiliationColorEnabled is called, because the others dereference it directly.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;

import java.awt.Color;
import java.awt.Font;

/**
 * MS2525b style that delegates most of its settings to a {@code MilitarySymbolStyle}.
 */
final class MilitaryStyleAdapter extends TLcdDefaultMS2525bStyle {
  /**
   * Null until setStyle is called; setStyle refuses null, so once set this field never becomes
   * null again.
   */
  private MilitarySymbolStyle style;

  public MilitaryStyleAdapter() {
    super(Color.blue, Color.red, 1, 0, true, true, true, null, Color.blue, new Font("Dialog", Font.PLAIN, 12), Color
        .blue, false, false, false, false, 0, 64);
    setCornerSmoothness(0.5);
    setArrowCurvedness(0.5);
    // This label stays off even when modifiers are enabled, because isLabelEnabled also asks the
    // superclass.
    setLabelEnabled("LocationLabel", false);
  }

  /**
   * Sets the style of this {@code MilitaryStyleAdapter} to the given value.
   *
   * @param aStyle a new style
   */
  public void setStyle(MilitarySymbolStyle aStyle) {
    if (aStyle == null) {
      throw new IllegalArgumentException("Cannot set given style: style is NULL");
    }
    this.style = aStyle;
  }

  public MilitarySymbolStyle getStyle() {
    return this.style;
  }

  @Override
  public boolean isAffiliationColorEnabled() {
    // The only delegate with a null guard, so before setStyle it answers from the superclass.
    return style != null ? style.isAffiliationColorEnabled() : super.isAffiliationColorEnabled();
  }

  @Override
  public Color getAffiliationColor(int aAffiliation) {
    return style.getAffiliationColor(aAffiliation);
  }

  @Override
  public double getFillPercentage() {
    return style.getFillPercentage();
  }

  @Override
  public Color getAlternateFillColor() {
    return style.getAlternateFillColor();
  }

  @Override
  public Color getLabelColor() {
    // Labels map to modifiers: the label color is the modifier text color, the filled color is the
    // modifier fill color, and the frame and fill switches are the modifier switches.
    return style.getModifierColor();
  }

  @Override
  public Color getLabelFilledColor() {
    return style.getModifierFillColor();
  }

  @Override
  public boolean isLabelWithFrame() {
    return style.isModifierFrameEnabled();
  }

  @Override
  public boolean isLabelFilled() {
    return style.isModifierFillEnabled();
  }

  @Override
  public void setSymbolFrameEnabled(boolean aEnabled) {
    style.setSymbolFrameEnabled(aEnabled);
  }

  @Override
  public boolean isSymbolFrameEnabled() {
    return style.isSymbolFrameEnabled();
  }

  @Override
  public void setSymbolFillEnabled(boolean aEnabled) {
    style.setSymbolFillEnabled(aEnabled);
  }

  @Override
  public boolean isSymbolFillEnabled() {
    return style.isSymbolFillEnabled();
  }

  @Override
  public void setSymbolIconEnabled(boolean aEnabled) {
    style.setSymbolIconEnabled(aEnabled);
  }

  @Override
  public boolean isSymbolIconEnabled() {
    return style.isSymbolIconEnabled();
  }

  /**
   * Sets both the modifier text color and the frame color, while getLabelColor reads back only the
   * text color.
   */
  public void setLabelColor(Color aColor) {
    style.setModifierColor(aColor);
    style.setModifierFrameColor(aColor);
  }

  @Override
  public void setAffiliationColorEnabled(boolean aEnabled) {
    style.setAffiliationColorEnabled(aEnabled);
  }

  public void setAffiliationColor(int aAffiliation, Color aColor) {
    style.setAffiliationColor(aAffiliation, aColor);
  }

  public void setFillPercentage(double aFillPercentage) {
    // Narrows to float, the type MilitarySymbolStyle stores.
    style.setFillPercentage((float) aFillPercentage);
  }

  public void setAlternateFillColor(Color aColor) {
    style.setAlternateFillColor(aColor);
  }

  public void setLabelFilledColor(Color aColor) {
    style.setModifierFillColor(aColor);
  }

  @Override
  public boolean isLabelEnabled(String aLabelName) {
    // A label shows only if modifiers are enabled in the wrapped style and the superclass enables
    // that label name.
    return style.isModifiersEnabled() && super.isLabelEnabled(aLabelName);
  }
}
