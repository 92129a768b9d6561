package com.luciad.lucy.addons.drawing.format;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.internal.lucy.addons.drawing.editor.CustomizerWithActionsPanel;
import com.luciad.internal.lucy.addons.drawing.editor.LocationAltitudeCustomizer;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

/**
 * Customizer panel factory for north arrows, with a <code>LocationAltitudeCustomizer</code>.
 */
class NorthArrowCustomizerFactory extends com.luciad.internal.samples.lucy.drawing.ShapeCustomizerPanelFactory {

  final NorthArrowFormat northArrowFormat;

  /**
   * The north arrow format supplies the ILcyLucyEnv, and aShapeFormat is the format handed to the
   * superclass.
   */
  NorthArrowCustomizerFactory(final NorthArrowFormat aNorthArrowFormat, ShapeFormat aShapeFormat) {
    super(aShapeFormat);
    northArrowFormat = aNorthArrowFormat;
  }


  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aContextObject) {
    // The location/altitude customizer is wrapped in an action panel, both sharing the format's
    // ILcyLucyEnv.
    return new CustomizerWithActionsPanel(new LocationAltitudeCustomizer(northArrowFormat, getFilter(), northArrowFormat.fLucyEnv), northArrowFormat.fLucyEnv);
  }
}
