/*
 * Builds the text editing panel. Each call creates a TextCustomizerPanel from the text format,
 * this factory's context and the format's Lucy environment, wrapped in a
 * CustomizerWithActionsPanel given the same environment; the obj argument is not used.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.editor.CustomizerWithActionsPanel;
import com.luciad.internal.lucy.addons.drawing.ui.editor.TextCustomizerPanel;
import com.luciad.internal.samples.lucy.shape.ShapeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class TextCustomizerFactory extends ShapeCustomizerPanelFactory {

  final TextShapeFormat textFormat;

  TextCustomizerFactory(TextShapeFormat textFormat, ShapeFormat format) {
    super(format);
    this.textFormat = textFormat;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object obj) {
    return new CustomizerWithActionsPanel(
            new TextCustomizerPanel(
                    textFormat,
                    getContext(),
                    textFormat.fLucyEnv
            ),
            textFormat.fLucyEnv
    );
  }

}
