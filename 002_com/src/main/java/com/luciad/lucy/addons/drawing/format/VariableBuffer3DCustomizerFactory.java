/*
 * Builds the editing panel for variable 3D buffers. Each call creates a DimensionsTablePanel,
 * whose table adds width and height columns to the point table, and wraps it in a
 * TableCustomizerPanel with the format and this factory's context.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.ui.editor.TableCustomizerPanel;
import com.luciad.internal.samples.lucy.shape.ShapeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class VariableBuffer3DCustomizerFactory extends ShapeCustomizerPanelFactory {

  final VariableBuffer3DFormat variableBuffer3DFormat;

  VariableBuffer3DCustomizerFactory(VariableBuffer3DFormat variableBuffer3DFormat, ShapeFormat format) {
    super(format);
    this.variableBuffer3DFormat = variableBuffer3DFormat;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object obj) {
    DimensionsTablePanel panel = new DimensionsTablePanel(variableBuffer3DFormat.fLucyEnv);
    return new TableCustomizerPanel(panel, variableBuffer3DFormat, getContext(), variableBuffer3DFormat.fLucyEnv);
  }
}
