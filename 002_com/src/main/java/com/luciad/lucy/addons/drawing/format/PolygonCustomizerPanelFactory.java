/*
 * Builds the polygon customizer panel for an object. It combines CustomizerSettings, the panel
 * context inherited from ShapeCustomizerPanelFactory, the owning PolygonFormat and that format's
 * Lucy environment.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.gui.customizer.PolygonCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.CustomizerSettings;
import com.luciad.internal.samples.lucy.support.ShapeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.Options;

/**
 * Creates the customizer panel for polygons.
 */
class PolygonCustomizerPanelFactory extends ShapeCustomizerPanelFactory {

  /**
   * Kept apart from the ShapeFormat handed to the superclass so the panel can reach the
   * PolygonFormat's fLucyEnv; PolygonFormat passes itself for both arguments.
   */
  final PolygonFormat polygonFormat;

  PolygonCustomizerPanelFactory(PolygonFormat aPolygonFormat, ShapeFormat aShapeFormat) {
    super(aShapeFormat);
    polygonFormat = aPolygonFormat;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object anObject) {
    CustomizerSettings settings = new CustomizerSettings(polygonFormat.fLucyEnv, 3, Options.DEFAULT_OPTION);
    return new PolygonCustomizerPanel(settings, polygonFormat, getPanelContext(), polygonFormat.fLucyEnv);
  }

}
