/*
 * Supplies label style panels for GXYStyledLabelPainter painters, where each of ten style
 * properties can be switched off before panels are built. createStyle gets a customizer from
 * newStyle, which subclasses override to supply a richer one, then has LabelStyleUi add one editor
 * per enabled flag, named from the given key followed by this provider's name. The flags are read
 * at each createStyle call, so setters affect only panels created afterwards.
 */
package com.luciad.internal.lucy.gui.label.style;

import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYStyledLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;

/**
 * Provides a style panel whose properties can be enabled individually.
 */
public class FlaggedLabelStyleProvider implements LabelStyleProvider {
  private final String name;
  private final ILcyLucyEnv lucyEnv;

  /**
   * All flags default to true, so an untouched provider builds the same editors as
   * LabelStyleUi.addDefaultProperties.
   */
  private boolean fontEnabled = true;
  private boolean foregroundEnabled = true;
  private boolean selectionColorEnabled = true;
  private boolean backgroundColorEnabled = true;
  private boolean backgroundFilledEnabled = true;
  private boolean borderEnabled = true;
  private boolean pinEnabled = true;
  private boolean haloEnabled = true;
  private boolean haloColorEnabled = true;
  private boolean haloThicknessEnabled = true;


  public FlaggedLabelStyleProvider(String aName, ILcyLucyEnv aLucyEnv) {
    name = aName;
    lucyEnv = aLucyEnv;
  }

  protected String getName() {
    return name;
  }


  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aKey, ILcdGXYPainter aPainter) {
    // Subclasses narrow this by also requiring a more specific painter type.
    return aPainter instanceof GXYStyledLabelPainter;
  }

  @Override
  public ILcyCustomizerPanel createStyle(ILcdGXYLayer aLayer, String aKey, String aLabel, ILcdGXYPainter aPainter) {
    final DerivedPropertiesCustomizer customizer = newStyle(aLabel);
    // Flag order must match addStyleProperties' parameter order exactly; all ten are plain
    // booleans, so a swapped pair would still compile.
    LabelStyleUi.addStyleProperties(lucyEnv, aKey, getName(), customizer, fontEnabled, foregroundEnabled, selectionColorEnabled, backgroundColorEnabled, backgroundFilledEnabled, borderEnabled, pinEnabled, haloEnabled, haloColorEnabled, haloThicknessEnabled);
    return customizer;
  }

  protected DerivedPropertiesCustomizer newStyle(String aLabel) {
    return new DerivedPropertiesCustomizer(aLabel);
  }

  protected ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  public void setFontEnabled(boolean aEnabled) {
    fontEnabled = aEnabled;
  }

  public void setForegroundEnabled(boolean aEnabled) {
    foregroundEnabled = aEnabled;
  }

  public void setSelectionColorEnabled(boolean aEnabled) {
    selectionColorEnabled = aEnabled;
  }

  public void setBackgroundColorEnabled(boolean aEnabled) {
    backgroundColorEnabled = aEnabled;
  }

  public void setBackgroundFilledEnabled(boolean aEnabled) {
    backgroundFilledEnabled = aEnabled;
  }

  public void setBorderEnabled(boolean aEnabled) {
    borderEnabled = aEnabled;
  }

  public void setPinEnabled(boolean aEnabled) {
    pinEnabled = aEnabled;
  }

  public void setHaloEnabled(boolean aEnabled) {
    haloEnabled = aEnabled;
  }

  public void setHaloColorEnabled(boolean aEnabled) {
    haloColorEnabled = aEnabled;
  }

  public void setHaloThicknessEnabled(boolean aEnabled) {
    haloThicknessEnabled = aEnabled;
  }
}
