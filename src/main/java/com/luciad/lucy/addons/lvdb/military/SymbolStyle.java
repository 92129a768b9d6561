/*
 * Extends the default APP-6A style but forwards affiliation colors, fill, label and symbol frame,
 * fill and icon settings to a MilitarySymbolStyle delegate. The constructor fixes the remaining
 * defaults in the superclass. setDelegate must be called before any forwarding getter or setter,
 * since the delegate starts out null.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.symbology.app6a.view.gxy.TLcdDefaultAPP6AStyle;

import java.awt.Color;
import java.awt.Font;

/**
 * Styles APP-6A symbols using a style delegate. Most style properties are read from and written to the delegate
 * style.
 */
final class SymbolStyle extends TLcdDefaultAPP6AStyle {

  /**
   * Stays null until setDelegate is called; there is no default.
   */
  private MilitarySymbolStyle delegate;

  public SymbolStyle() {
    super(Color.blue, Color.red, 1, 0, true, true, true, null, Color.blue,
                                 new Font("Dialog", Font.PLAIN, 12), Color.blue, false, false, false, false, 0, 64);
    // Corner smoothness, arrow curvedness and the location label are kept locally in the
    // superclass, not in the delegate.
    setCornerSmoothness(0.5);
    setArrowCurvedness(0.5);
    setLabelEnabled("LocationLabel", false);
  }

  public void setDelegate(MilitarySymbolStyle aStyle) {
    if (aStyle == null) {
      // Rejecting null keeps the forwarding methods from failing later.
      throw new IllegalArgumentException("Cannot set given style: style is NULL");
    }
    delegate = aStyle;
  }

  public MilitarySymbolStyle getDelegate() {
    return delegate;
  }

  @Override
  public boolean isAffiliationColorEnabled() {
    return delegate.isAffiliationColorEnabled();
  }

  @Override
  public Color getAffiliationColor(int aAffiliation) {
    return delegate.getAffiliationColor(aAffiliation);
  }

  @Override
  public double getFillPercentage() {
    return delegate.getFillPercentage();
  }

  @Override
  public Color getAlternateFillColor() {
    return delegate.getAlternateFillColor();
  }

  @Override
  public Color getLabelColor() {
    // Label getters map to the delegate's modifier settings; for example, getLabelColor returns
    // getModifierColor.
    return delegate.getModifierColor();
  }

  @Override
  public Color getLabelFilledColor() {
    return delegate.getModifierFillColor();
  }

  @Override
  public boolean isLabelWithFrame() {
    return delegate.isModifierFrameEnabled();
  }

  @Override
  public boolean isLabelFilled() {
    return delegate.isModifierFillEnabled();
  }

  @Override
  public void setSymbolFrameEnabled(boolean b) {
    delegate.setSymbolFrameEnabled(b);
  }

  @Override
  public boolean isSymbolFrameEnabled() {
    return delegate.isSymbolFrameEnabled();
  }

  @Override
  public void setSymbolFillEnabled(boolean b) {
    delegate.setSymbolFillEnabled(b);
  }

  @Override
  public boolean isSymbolFillEnabled() {
    return delegate.isSymbolFillEnabled();
  }

  @Override
  public void setSymbolIconEnabled(boolean b) {
    delegate.setSymbolIconEnabled(b);
  }

  @Override
  public boolean isSymbolIconEnabled() {
    return delegate.isSymbolIconEnabled();
  }

  public void setLabelColor(Color aColor) {
    // A single label color sets both the modifier text color and its frame color on the delegate.
    delegate.setModifierColor(aColor);
    delegate.setModifierFrameColor(aColor);
  }

  @Override
  public void setAffiliationColorEnabled(boolean b) {
    delegate.setAffiliationColorEnabled(b);
  }

  public void setAffiliationColor(int aAffiliation, Color aColor) {
    delegate.setAffiliationColor(aAffiliation, aColor);
  }

  public void setFillPercentage(double fillPercentage) {
    // The delegate stores a float, so the double is narrowed; for example, 0.1 becomes the nearest
    // float value.
    delegate.setFillPercentage((float) fillPercentage);
  }

  public void setAlternateFillColor(Color aFillColor) {
    delegate.setAlternateFillColor(aFillColor);
  }

  public void setLabelFilledColor(Color aLabelFilledColor) {
    delegate.setModifierFillColor(aLabelFilledColor);
  }

  @Override
  public boolean isLabelEnabled(String aModifier) {
    // A label shows only when the delegate has modifiers enabled and the given modifier is enabled
    // locally, so "LocationLabel" stays off even when modifiers are on.
    return delegate.isModifiersEnabled() && super.isLabelEnabled(aModifier);
  }
}
