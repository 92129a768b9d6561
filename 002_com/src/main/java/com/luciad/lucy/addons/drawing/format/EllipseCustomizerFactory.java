/*
 * Supplies the customizer for EllipseFormat. Each call wraps a new EllipseCustomizer in a
 * CustomizerWithActionsPanel, and both receive the format's Lucy environment.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.editor.CustomizerWithActionsPanel;
import com.luciad.internal.lucy.addons.drawing.editor.EllipseCustomizer;
import com.luciad.internal.samples.lucy.drawing.AbstractShapeCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class EllipseCustomizerFactory extends AbstractShapeCustomizerFactory {

  /**
   * Held as the concrete EllipseFormat because the superclass only receives a ShapeFormat and
   * fLucyEnv is read from here.
   */
  final EllipseFormat format;

  /**
   * Creates a new customizer factory.
   *
   * @param aShapeFormat the associated ShapeFormat.
   */
  EllipseCustomizerFactory(EllipseFormat aEllipseFormat, ShapeFormat aShapeFormat) {
    super(aShapeFormat);
    format = aEllipseFormat;
  }

  /**
   * The model object argument is ignored, and a new panel is built on every call.
   */
  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aModelObject) {
    return new CustomizerWithActionsPanel(
            new EllipseCustomizer(format, getShapeFormat(), format.fLucyEnv),
            format.fLucyEnv
    );
  }

}
