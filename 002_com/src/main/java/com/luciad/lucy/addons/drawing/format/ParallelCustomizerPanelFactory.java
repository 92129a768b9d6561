/*
 * Creates customizer panels for parallels. On each call it builds a new ModelPointProvider from
 * the format's Lucy environment, passes it to a PointListCustomizerPanel with the format and this
 * factory's context, and wraps the result in a CustomizerWithActionsPanel.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.editor.CustomizerWithActionsPanel;
import com.luciad.internal.lucy.addons.drawing.ui.editor.PointListCustomizerPanel;
import com.luciad.internal.lucy.gui.points.ModelPointProvider;
import com.luciad.internal.samples.lucy.shape.AbstractShapeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class ParallelCustomizerPanelFactory extends AbstractShapeCustomizerPanelFactory {

  final ParallelFormat format;

  /**
   * The same format is usually passed twice: typed as ParallelFormat for its Lucy environment, and
   * as ShapeFormat for the superclass.
   */
  ParallelCustomizerPanelFactory(ParallelFormat aFormat, ShapeFormat shapeFormat) {
    super(shapeFormat);
    format = aFormat;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aDomainObject) {
    // A fresh provider per panel, so open panels do not share point state.
    ModelPointProvider modelPointProvider = new ModelPointProvider(format.fLucyEnv);
    PointListCustomizerPanel editorSettings = new PointListCustomizerPanel(
        modelPointProvider,
        format,
        getContext(),
        format.fLucyEnv);
    return new CustomizerWithActionsPanel(
        editorSettings,
        format.fLucyEnv);
  }

}
