/*
 * Builds the north arrow customizer panel: each call wraps a new north arrow customizer model in a
 * geometry customizer panel. The north arrow format supplies the Lucy environment, and the shape
 * format passed to the superclass comes back through getFormat().
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.gui.customizer.GeometryCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.NorthArrowCustomizerModel;
import com.luciad.internal.samples.lucy.support.AbstractCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.CustomizerPanel;

class NorthArrowCustomizerPanelFactory extends AbstractCustomizerPanelFactory {

  final NorthArrowDrawingFormat format;

  NorthArrowCustomizerPanelFactory(NorthArrowDrawingFormat aNorthArrowFormat, DrawingShapeFormat aShapeFormat) {
    super(aShapeFormat);
    format = aNorthArrowFormat;
  }

  @Override
  public CustomizerPanel createCustomizerPanel(Object aObject) {
    // Unlike the meridian panel, no editor context is created for this model.
    return new GeometryCustomizerPanel(new NorthArrowCustomizerModel(format, getFormat(), format.fLucyEnv), format.fLucyEnv);
  }
}
