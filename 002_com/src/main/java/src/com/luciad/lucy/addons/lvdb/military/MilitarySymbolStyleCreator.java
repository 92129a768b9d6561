/*
 * Copies the style of a styled military symbol into a new SymbolStyleSettings. Two groups of input
 * types are accepted and handled alike, except for which modifier names decide whether labels are
 * on; any other input, null included, is rejected. Settings not read from the symbol style keep
 * the defaults set by the SymbolStyleSettings constructor.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.internal.lucy.addons.style.Style;
import com.luciad.internal.lucy.addons.style.StyleFactory;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;

/**
 * Creates symbol style settings from the style of a styled military symbol.
 */
class MilitarySymbolStyleCreator implements StyleFactory {
  @Override
  public Style create(Object aCustomStyle) {
    SymbolStyleSettings symbolStyleSettings = new SymbolStyleSettings();
    // Both types are read as StyledSymbol and checked against the current modifier names.
    if (aCustomStyle instanceof SymbolVariantB || aCustomStyle instanceof SymbolVariantA) {
      StyledSymbol label = (StyledSymbol) aCustomStyle;
      TLcdMilitarySymbolStyle style = ((ILcdStyledMilitarySymbol) label.getMilitarySymbol()).getMilitarySymbolStyle();

      symbolStyleSettings.setSymbolIconEnabled(style.isSymbolIconEnabled());
      symbolStyleSettings.setSymbolFillEnabled(style.isSymbolFillEnabled());
      symbolStyleSettings.setSymbolFrameEnabled(style.isSymbolFrameEnabled());

      boolean labelModifierEnabled = false;
      // Labels count as enabled as soon as one modifier has its label on; with none on,
      // labelEnabled stays false.
      for (String modifier : MilitarySymbolModelProvider.modifierNames) {
        if (style.isLabelEnabled(modifier)) {
          labelModifierEnabled = true;
          break;
        }
      }
      symbolStyleSettings.setLabelEnabled(labelModifierEnabled);
      symbolStyleSettings.setLabelFilled(style.isLabelFilled());
      symbolStyleSettings.setLabelWithFrame(style.isLabelWithFrame());
      symbolStyleSettings.setLabelColor(style.getLabelColor());
      symbolStyleSettings.setLabelFilledColor(style.getLabelFilledColor());

      // A null alternate fill color is skipped, so the constructor's default stays in place.
      if (style.getAlternateFillColor() != null) {
        symbolStyleSettings.setAlternateFillColor(style.getAlternateFillColor());
      }
      // The double fill percentage is narrowed to float to fit the setter.
      symbolStyleSettings.setFillPercentage((float) style.getFillPercentage());

      symbolStyleSettings.setAffiliationColorEnabled(style.isAffiliationColorEnabled());
      // Colors are copied by index in Affiliation declaration order, the order the settings array
      // is indexed by.
      for (int ii = 0; ii < Affiliation.values().length; ii++) {
        symbolStyleSettings.setAffiliationColor(ii, style.getAffiliationColor(ii));
      }
    } else if (aCustomStyle instanceof LabelledSymbolA || aCustomStyle instanceof LabelledSymbolB) {
      StyledSymbol label = (StyledSymbol) aCustomStyle;
      TLcdMilitarySymbolStyle style = ((ILcdStyledMilitarySymbol) label.getMilitarySymbol()).getMilitarySymbolStyle();

      symbolStyleSettings.setSymbolIconEnabled(style.isSymbolIconEnabled());
      symbolStyleSettings.setSymbolFillEnabled(style.isSymbolFillEnabled());
      symbolStyleSettings.setSymbolFrameEnabled(style.isSymbolFrameEnabled());

      boolean labelModifierEnabled = false;
      for (String modifier : MilitarySymbolModelProvider.legacyModifierNames) {
        if (style.isLabelEnabled(modifier)) {
          labelModifierEnabled = true;
          break;
        }
      }
      symbolStyleSettings.setLabelEnabled(labelModifierEnabled);
      symbolStyleSettings.setLabelFilled(style.isLabelFilled());
      symbolStyleSettings.setLabelWithFrame(style.isLabelWithFrame());
      symbolStyleSettings.setLabelColor(style.getLabelColor());
      symbolStyleSettings.setLabelFilledColor(style.getLabelFilledColor());

      if (style.getAlternateFillColor() != null) {
        symbolStyleSettings.setAlternateFillColor(style.getAlternateFillColor());
      }
      symbolStyleSettings.setFillPercentage((float) style.getFillPercentage());

      symbolStyleSettings.setAffiliationColorEnabled(style.isAffiliationColorEnabled());
      for (int ii = 0; ii < Affiliation.values().length; ii++) {
        symbolStyleSettings.setAffiliationColor(ii, style.getAffiliationColor(ii));
      }
    } else {
      // Also reached for null, since instanceof is false for null.
      throw new IllegalArgumentException("Cannot create military symbol style for given object: " + aCustomStyle);
    }
    return symbolStyleSettings;
  }
}
