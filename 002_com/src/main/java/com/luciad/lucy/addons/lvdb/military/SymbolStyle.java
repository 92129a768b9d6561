/*
 * Style for APP6A symbols whose fill, label, frame, icon and affiliation-color choices are read
 * from and written to a SymbolStyleSettings object instead of being kept in the style. The
 * constructor fixes the remaining base-style values, sets corner smoothness and arrow curvedness
 * to 0.5, and disables the LocationLabel label. setSettings must run before any settings-backed
 * method, which otherwise throws NullPointerException; APP6ASymbol.initialize calls it. Styles
 * given the same settings object see each other's changes.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.symbology.app6a.view.gxy.TLcdDefaultAPP6AStyle;

import java.awt.Color;
import java.awt.Font;

final class SymbolStyle extends TLcdDefaultAPP6AStyle {

  private SymbolStyleSettings settings;

  public SymbolStyle() {
    super(Color.blue, Color.red, 1, 0, true, true,
          true,
          null,
          Color.blue, new Font("Dialog", Font.PLAIN, 12), Color.blue, false, false,
          false, false, 0, 64
    );
    setCornerSmoothness(0.5);
    setArrowCurvedness(0.5);
    setLabelEnabled("LocationLabel", false);
  }

  public void setSettings(SymbolStyleSettings aSettings) {
    // Rejecting null ensures the delegating methods below have a settings object after any
    // successful call.
    if (aSettings == null) {
      throw new IllegalArgumentException("Cannot set given style: style is NULL");
    }
    settings = aSettings;
  }

  public SymbolStyleSettings getSettings() {
    return settings;
  }

  public boolean isAffiliationColorEnabled() {
    return settings.isAffiliationColorEnabled();
  }

  public Color getAffiliationColor(int aColorKey) {
    return settings.getAffiliationColor(aColorKey);
  }

  public double getFillPercentage() {
    return settings.getFillPercentage();
  }

  public Color getAlternateFillColor() {
    return settings.getAlternateFillColor();
  }

  public Color getLabelColor() {
    return settings.getLabelColor();
  }

  public Color getLabelFilledColor() {
    return settings.getLabelFilledColor();
  }

  public boolean isLabelWithFrame() {
    return settings.isLabelWithFrame();
  }

  public boolean isLabelFilled() {
    return settings.isLabelFilled();
  }

  public void setSymbolFrameEnabled(boolean aEnabled) {
    settings.setSymbolFrameEnabled(aEnabled);
  }

  public boolean isSymbolFrameEnabled() {
    return settings.isSymbolFrameEnabled();
  }

  public void setSymbolFillEnabled(boolean aEnabled) {
    settings.setSymbolFillEnabled(aEnabled);
  }

  public boolean isSymbolFillEnabled() {
    return settings.isSymbolFillEnabled();
  }

  public void setSymbolIconEnabled(boolean aEnabled) {
    settings.setSymbolIconEnabled(aEnabled);
  }

  public boolean isSymbolIconEnabled() {
    return settings.isSymbolIconEnabled();
  }

  public void setLabelAndFrameColor(Color aLabelAndFrameColor) {
    // One color is written to both the label color and the frame color of the settings.
    settings.setLabelColor(aLabelAndFrameColor);
    settings.setFrameColor(aLabelAndFrameColor);
  }

  public void setAffiliationColorEnabled(boolean aAffiliationColor) {
    settings.setAffiliationColorEnabled(aAffiliationColor);
  }

  public void setAffiliationColor(int aAffiliationColorKey, Color aColor) {
    settings.setAffiliationColor(aAffiliationColorKey, aColor);
  }

  public void setFillPercentage(double aFillPercentage) {
    // The value is narrowed to float, so e.g. 0.1 is stored as the nearest float value.
    settings.setFillPercentage((float) aFillPercentage);
  }

  public void setAlternateFillColor(Color aAlternateFillColor) {
    settings.setAlternateFillColor(aAlternateFillColor);
  }

  public void setLabelFilledColor(Color aLabelFilledColor) {
    settings.setLabelFilledColor(aLabelFilledColor);
  }

  public boolean isLabelEnabledFor(String aName) {
    // A label shows only if the settings enable labels at all and the base style enables that
    // name, so LocationLabel stays off after construction even when the settings enable labels.
    return settings.isLabelEnabled() && super.isLabelEnabled(aName);
  }

}
