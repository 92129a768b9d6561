/*
 * Builds the customizer for rhumb polygons: a point table panel wrapped in a PanelCustomizer bound
 * to the owning type, its shape format and the Lucy environment.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.editor.PanelCustomizer;
import com.luciad.internal.lucy.gui.customizer.PointTablePanel;
import com.luciad.internal.samples.lucy.drawing.AbstractShapeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.PointTableModes;

class RhumbPolygonCustomizerFactory extends AbstractShapeCustomizerPanelFactory {

  final RhumbPolygonType type;

  RhumbPolygonCustomizerFactory(RhumbPolygonType aType, ShapeFormat aShapeFormat) {
    super(aShapeFormat);
    type = aType;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aDomainObject) {
    // A new panel is created on every call.
    PointTablePanel customizer = new PointTablePanel(type.fLucyEnv, 2, PointTableModes.DEFAULT);
    return new PanelCustomizer(customizer, type, getShapeFormat(), type.fLucyEnv);
  }

}
