package com.luciad.lucy.addons.drawing.format;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.internal.lucy.addons.drawing.gui.customizer.ArcByCenterPointCustomizer;
import com.luciad.internal.lucy.addons.drawing.editor.CustomizerWithActionsPanel;
import com.luciad.internal.samples.lucy.drawing.AbstractShapeCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

/**
 * Creates the customizer panel for arc-by-center-point shapes.
 */
class ArcByCenterPointCustomizerFactory extends AbstractShapeCustomizerFactory {

  /**
   * Kept as the concrete format type so that its ILcyLucyEnv can be reached; the base class only holds
   * a ShapeFormat.
   */
  final ArcByCenterPointFormat format;

  /**
   * Creates a new customizer factory.
   *
   * @param aShapeFormat the associated ShapeFormat.
   */
  ArcByCenterPointCustomizerFactory(ArcByCenterPointFormat aArcByCenterPointFormat, ShapeFormat aShapeFormat) {
    super(aShapeFormat);
    format = aArcByCenterPointFormat;

  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // The arc customizer is wrapped in a panel that adds the action controls.
    return new CustomizerWithActionsPanel(
            new ArcByCenterPointCustomizer(format, getShapeFormat(), format.fLucyEnv),
            format.fLucyEnv
    );
  }

}
