/*
 * Builds the editing panel for three-point arcs. The base factory receives the shape format, while
 * the typed ArcBy3PointsFormat reference is kept so the panel can reach the format's Lucy
 * environment.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.editor.CustomizerWithActionsPanel;
import com.luciad.internal.lucy.addons.drawing.editor.ThreePointCurvePanel;
import com.luciad.internal.samples.lucy.customizer.ShapeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class ArcBy3PointsCustomizerFactory extends ShapeCustomizerPanelFactory {
  final ArcBy3PointsFormat format;

  ArcBy3PointsCustomizerFactory(ArcBy3PointsFormat aFormat, ShapeFormat aShapeFormat) {
    super(aShapeFormat);
    format = aFormat;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // Each call builds a new panel and does not read aObject. The curve panel gets the format, the
    // context held by the base factory, and the environment, and is then wrapped with the same
    // environment.
    CustomizerWithActionsPanel customizerWithActionsPanel = new CustomizerWithActionsPanel(
            new ThreePointCurvePanel(format, getContext(), format.fLucyEnv),
            format.fLucyEnv
    );
    return customizerWithActionsPanel;
  }
}
