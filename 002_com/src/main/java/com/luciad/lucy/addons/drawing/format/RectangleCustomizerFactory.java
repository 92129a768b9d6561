/*
 * Builds the customizer panel for the format it is given, a CircleBy3PointsFormat, by wrapping a
 * ThreePointCustomizer in a CustomizerWithActionsPanel that uses the format's Lucy environment.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.editor.CustomizerWithActionsPanel;
import com.luciad.internal.lucy.addons.drawing.editor.ThreePointCustomizer;
import com.luciad.internal.samples.lucy.customizer.ShapeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class RectangleCustomizerFactory extends ShapeCustomizerPanelFactory {
  final CircleBy3PointsFormat format;

  RectangleCustomizerFactory(CircleBy3PointsFormat aFormat, ShapeFormat aTypeFormat) {
    super(aTypeFormat);
    format = aFormat;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // Each call creates a new panel and does not read aObject. The context comes from the base
    // factory.
    return new CustomizerWithActionsPanel(new ThreePointCustomizer(format, getContext(), format.fLucyEnv),
            format.fLucyEnv);
  }
}
