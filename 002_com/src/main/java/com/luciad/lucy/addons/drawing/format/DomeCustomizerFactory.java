package com.luciad.lucy.addons.drawing.format;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.internal.lucy.addons.drawing.editor.CustomizerWithActionsPanel;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.DomeCustomizer;
import com.luciad.internal.samples.lucy.drawing.AbstractShapeCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

/**
 * Creates the customizer panel for domes.
 */
class DomeCustomizerFactory extends AbstractShapeCustomizerFactory {

  final DomeFormat format;

  /**
   * Creates a new customizer factory.
   *
   * @param aShapeFormat the associated ShapeFormat.
   */
  DomeCustomizerFactory(DomeFormat aDoneFormat, ShapeFormat aShapeFormat) {
    super(aShapeFormat);
    // The concrete DomeFormat is stored so that its ILcyLucyEnv can be reached.
    format = aDoneFormat;

  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new CustomizerWithActionsPanel(
            new DomeCustomizer(format, getShapeFormat(), format.fLucyEnv),
            format.fLucyEnv
    );
  }

}
