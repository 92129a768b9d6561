/*
 * Builds the circle editing panel. Each call creates a CircleCustomizerPanel from the circle
 * format, this factory's context and the format's Lucy environment, and wraps it in a
 * CustomizerWithActionsPanel that is given the same environment.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.ui.editor.CircleCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.editor.CustomizerWithActionsPanel;
import com.luciad.internal.samples.lucy.shape.ShapeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class CircleCustomizerFactory extends ShapeCustomizerPanelFactory {

  final CircleFormat circleFormat;

  CircleCustomizerFactory(CircleFormat circleFormat, ShapeFormat format) {
    super(format);
    this.circleFormat = circleFormat;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object obj) {
    // The obj argument is ignored.
    return new CustomizerWithActionsPanel(
            new CircleCustomizerPanel(
                    circleFormat,
                    getContext(),
                    circleFormat.fLucyEnv),
            circleFormat.fLucyEnv);
  }
}
