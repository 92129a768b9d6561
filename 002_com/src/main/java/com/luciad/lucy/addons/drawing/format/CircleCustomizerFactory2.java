/*
 * Builds the circle customizer panel. The base factory gets the type format, and the CircleFormat
 * reference supplies the Lucy environment to CircleCustomizer and to its action wrapper.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.editor.CircleCustomizer;
import com.luciad.internal.lucy.addons.drawing.editor.CustomizerWithActionsPanel;
import com.luciad.internal.samples.lucy.customizer.ShapeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class CircleCustomizerFactory2 extends ShapeCustomizerPanelFactory {
  final CircleFormat format;

  CircleCustomizerFactory2(CircleFormat aFormat, ShapeFormat aTypeFormat) {
    super(aTypeFormat);
    format = aFormat;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // Each call wraps a new CircleCustomizer built from the format, the base factory's context and
    // the environment. aObject is not read.
    return new CustomizerWithActionsPanel(new CircleCustomizer(format, getContext(), format.fLucyEnv),
            format.fLucyEnv);
  }
}
