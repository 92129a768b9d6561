/*
 * Builds the meridian customizer panel: each call wraps a new meridian customizer model, with its
 * own editor context, in a geometry customizer panel. The meridian format supplies the Lucy
 * environment, and the shape format given to the superclass is returned by getFormat().
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.gui.customizer.GeometryCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.MeridianCustomizerModel;
import com.luciad.internal.lucy.gui.customizer.EditorContext;
import com.luciad.internal.samples.lucy.support.AbstractCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.CustomizerPanel;

class MeridianCustomizerPanelFactory extends AbstractCustomizerPanelFactory {

  final MeridianDrawingFormat format;

  MeridianCustomizerPanelFactory(MeridianDrawingFormat aMeridianFormat, DrawingShapeFormat aShapeFormat) {
    super(aShapeFormat);
    format = aMeridianFormat;
  }

  @Override
  public CustomizerPanel createCustomizerPanel(Object aObject) {
    // The panel depends only on the two formats and the environment, not on aObject.
    return new GeometryCustomizerPanel(new MeridianCustomizerModel(new EditorContext(format.fLucyEnv), format, getFormat(), format.fLucyEnv), format.fLucyEnv);
  }
}
