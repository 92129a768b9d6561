/*
 * Builds the polyline customizer panel for an object. It uses CustomizerSettings created from the
 * Lucy environment alone, the inherited panel context and the owning PolylineFormat.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.gui.customizer.PolylineCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.CustomizerSettings;
import com.luciad.internal.samples.lucy.support.ShapeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

/**
 * Creates the customizer panel for polylines.
 */
class PolylineCustomizerPanelFactory extends ShapeCustomizerPanelFactory {

  /**
   * Held next to the ShapeFormat given to the superclass so the panel can read this format's
   * fLucyEnv; PolylineFormat passes itself for both arguments.
   */
  final PolylineFormat polylineFormat;

  PolylineCustomizerPanelFactory(PolylineFormat aPolylineFormat, ShapeFormat shapeFormat) {
    super(shapeFormat);
    polylineFormat = aPolylineFormat;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object anObject) {
    CustomizerSettings shapeFormatInteractionController = new CustomizerSettings(polylineFormat.fLucyEnv);
    return new PolylineCustomizerPanel(shapeFormatInteractionController, polylineFormat, getPanelContext(), polylineFormat.fLucyEnv);
  }

}
