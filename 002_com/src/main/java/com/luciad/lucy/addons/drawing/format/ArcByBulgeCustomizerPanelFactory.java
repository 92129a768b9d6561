/*
 * Creates customizer panels for arc-by-bulge shapes. On each call it builds a new
 * ArcByBulgeCustomizerPanel from the format, this factory's context and the format's Lucy
 * environment, then wraps it in a CustomizerWithActionsPanel.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.ui.editor.ArcByBulgeCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.editor.CustomizerWithActionsPanel;
import com.luciad.internal.samples.lucy.shape.AbstractShapeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class ArcByBulgeCustomizerPanelFactory extends AbstractShapeCustomizerPanelFactory {

  final ArcByBulgeFormat format;

  /**
   * The same format is usually passed twice: typed as ArcByBulgeFormat for its Lucy environment,
   * and as ShapeFormat for the superclass.
   */
  ArcByBulgeCustomizerPanelFactory(ArcByBulgeFormat aFormat, ShapeFormat shapeFormat) {
    super(shapeFormat);
    format = aFormat;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aDomainObject) {
    return new CustomizerWithActionsPanel(new ArcByBulgeCustomizerPanel(format, getContext(), format.fLucyEnv), format.fLucyEnv);
  }

}
