package com.luciad.lucy.addons.drawing.format;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.internal.lucy.addons.drawing.editor.CustomizerWithActionsPanel;
import com.luciad.internal.lucy.addons.drawing.editor.PanelCustomizer;
import com.luciad.internal.lucy.gui.customizer.RestrictedPointTablePanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

/**
 * Customizer panel factory for meridians.
 */
class MeridianCustomizerFactory extends com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory {

  final MeridianFormat meridianFormat;

  /**
   * The meridian format is kept for its ILcyLucyEnv, and the second argument is the format handed to
   * the superclass.
   */
  MeridianCustomizerFactory(MeridianFormat aMeridianFormat, ShapeFormat aLinearRing) {
    super(aLinearRing);
    meridianFormat = aMeridianFormat;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aContextObject) {
    // The point table, customizer and action panel all share the ILcyLucyEnv held by the meridian
    // format.
    PanelCustomizer panelCustomizer = new PanelCustomizer(new RestrictedPointTablePanel(meridianFormat.fLucyEnv), meridianFormat, getFilter(), meridianFormat.fLucyEnv);
    return new CustomizerWithActionsPanel(panelCustomizer, meridianFormat.fLucyEnv);
  }
}
