/*
 * Extends the MS-2525b default style so that most getters and setters read and write a
 * SymbolStyleSettings delegate instead of inherited state. The constructor fixes the inherited
 * settings. setDelegate then attaches the settings object that later calls forward to. Apart from
 * isAffiliationColorEnabled, which falls back to the inherited value, the forwarding methods
 * dereference the delegate directly, so setDelegate must be called before any of them.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;

import java.awt.Color;
import java.awt.Font;

/**
 * Style for military symbols. It has all the functionality of {@link com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle},
 * but it has an extension for {@link SymbolStyleSettings}: use setDelegate to use the delegate's properties for
 * getting and setting.
 */
final class MilitaryStyle extends TLcdDefaultMS2525bStyle {

  /**
   * Null until setDelegate is called. Because the settings object is shared, changes made through
   * this style are visible to any other holder of it.
   */
  private SymbolStyleSettings delegate;

  public MilitaryStyle() {
    super(Color.blue, Color.red, 1, 0x000000, true, true, true, null, Color.blue, new Font("Dialog", Font.PLAIN, 12), Color.blue, false,
          false, false, false, 0, 64);
    setCornerSmoothness(.5);
    setArrowCurvedness(.5);
    // Turns off the inherited "LocationLabel" switch, so isModifierLabelEnabled returns false for
    // that label whatever the delegate says.
    setLabelEnabled("LocationLabel", false);
  }

  public void setDelegate(SymbolStyleSettings aStyle) {
    // Null is refused because only isAffiliationColorEnabled can answer without a delegate.
    if (aStyle == null) throw new IllegalArgumentException("Cannot set given style: style is NULL");
    delegate = aStyle;
  }

  public SymbolStyleSettings getDelegate() {
    return delegate;
  }

  // Every way of getting some style property will forward to the delegate.

  public boolean isAffiliationColorEnabled() {
    // The only accessor with a fallback when no delegate is set.
    return delegate != null ? delegate.isAffiliationColorEnabled() : super.isAffiliationColorEnabled();
  }

  public Color getAffiliationColor(int aDelegateAffiliation) {
    // The index is an Affiliation ordinal, matching how the codecs store and read these colors.
    return delegate.getAffiliationColor(aDelegateAffiliation);
  }

  public double getPercentage() {
    return delegate.getFillPercentage();
  }

  public Color getAlternateColor() {
    return delegate.getAlternateFillColor();
  }

  public Color getModifierColor() {
    return delegate.getLabelColor();
  }

  public Color getFillColor() {
    return delegate.getLabelFilledColor();
  }

  public boolean isFrameModifierEnabled() {
    return delegate.isLabelWithFrame();
  }

  public boolean isLabelFilled() {
    return delegate.isLabelFilled();
  }

  public void setFrameVisible(boolean aVisible) {
    delegate.setSymbolFrameEnabled(aVisible);
  }

  public boolean isFrameVisible() {
    return delegate.isSymbolFrameEnabled();
  }

  public void setFillVisible(boolean aVisible) {
    delegate.setSymbolFillEnabled(aVisible);
  }

  public boolean isFillVisible() {
    return delegate.isSymbolFillEnabled();
  }

  public void setIconVisible(boolean aVisible) {
    delegate.setSymbolIconEnabled(aVisible);
  }

  public boolean isIconVisible() {
    return delegate.isSymbolIconEnabled();
  }

  public void setFrameAndModifierColor(Color aFrameAndModifierColor) {
    // One color drives both the modifier label color and the frame color; this class offers no
    // setter for either one alone.
    delegate.setLabelColor(aFrameAndModifierColor);
    delegate.setFrameColor(aFrameAndModifierColor);
  }

  public void setAffiliationEnabled(boolean aEnabled) {
    delegate.setAffiliationColorEnabled(aEnabled);
  }

  public void setAffiliationColor(int aDelegateAffiliation, Color aColor) {
    delegate.setAffiliationColor(aDelegateAffiliation, aColor);
  }

  public void setPercentage(double aPercentage) {
    // Narrowed to float, so a double such as 0.1 is stored as the nearest float value.
    delegate.setFillPercentage((float) aPercentage);
  }

  public void setAlternateColor(Color aAlternateColor) {
    delegate.setAlternateFillColor(aAlternateColor);
  }

  public void setFillColor(Color aFillColor) {
    delegate.setLabelFilledColor(aFillColor);
  }

  public boolean isModifierLabelEnabled(String aLabel) {
    // Both the delegate's single label switch and the inherited per-label switch must be on. For
    // example, with the delegate enabled, "LocationLabel" still yields false because the
    // constructor disabled it.
    return delegate.isLabelEnabled() && super.isLabelEnabled(aLabel);
  }
}
