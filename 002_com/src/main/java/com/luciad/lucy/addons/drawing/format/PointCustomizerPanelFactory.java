/*
 * Creates customizer panels for points. On each call it builds a new PointCustomizerPanel from the
 * format, this factory's context and the format's Lucy environment, and wraps it in a
 * CustomizerWithActionsPanel.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.editor.CustomizerWithActionsPanel;
import com.luciad.internal.lucy.addons.drawing.ui.editor.PointCustomizerPanel;
import com.luciad.internal.samples.lucy.shape.AbstractShapeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class PointCustomizerPanelFactory extends AbstractShapeCustomizerPanelFactory {

  final PointFormat format;

  /**
   * The format is usually passed twice: typed as PointFormat for fLucyEnv, and as ShapeFormat for
   * the superclass.
   */
  PointCustomizerPanelFactory(PointFormat aFormat, ShapeFormat shapeFormat) {
    super(shapeFormat);
    format = aFormat;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aDomainObject) {

    PointCustomizerPanel editableProvider = new PointCustomizerPanel(format, getContext(), format.fLucyEnv);

    return new CustomizerWithActionsPanel(editableProvider, format.fLucyEnv);
  }

}
