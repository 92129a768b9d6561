/*
 * Supplies the customizer for PolygonFormat2. Each call builds a PolygonCustomizer with new
 * PointEditorSettings, and both take the format's Lucy environment. No CustomizerWithActionsPanel
 * wrapper is added.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.gui.customizer.PolygonCustomizer;
import com.luciad.internal.lucy.gui.editor.PointEditorSettings;
import com.luciad.internal.samples.lucy.drawing.AbstractShapeCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class PolygonCustomizerFactory extends AbstractShapeCustomizerFactory {

  final PolygonFormat2 format;

  /**
   * Creates a new customizer factory.
   *
   * @param aShapeFormat the associated ShapeFormat.
   */
  PolygonCustomizerFactory(PolygonFormat2 aPolygonFormat, ShapeFormat aShapeFormat) {
    super(aShapeFormat);
    format = aPolygonFormat;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // Fresh settings are made on each call, so each panel gets its own.
    PointEditorSettings pointEditorSettings = new PointEditorSettings(format.fLucyEnv);

    return new PolygonCustomizer(pointEditorSettings, format, getShapeFormat(), format.fLucyEnv);
  }
}
