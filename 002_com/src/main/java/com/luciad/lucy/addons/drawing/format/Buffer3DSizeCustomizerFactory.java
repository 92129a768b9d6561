/*
 * Builds the size editing panel for 3D buffers, creating a new BufferSizeCustomizerPanel on each
 * call from the format, this factory's context and the format's Lucy environment.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.ui.editor.BufferSizeCustomizerPanel;
import com.luciad.internal.samples.lucy.shape.ShapeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;

class Buffer3DSizeCustomizerFactory extends ShapeCustomizerPanelFactory {

  final Buffer3DFormat buffer3DFormat;

  Buffer3DSizeCustomizerFactory(Buffer3DFormat buffer3DFormat, ShapeFormat format) {
    super(format);
    this.buffer3DFormat = buffer3DFormat;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object obj) {
    CustomizerPanel panel = new BufferSizeCustomizerPanel(
            buffer3DFormat,
            getContext(),
            buffer3DFormat.fLucyEnv);
    // Stores the localized word Size under the Name key, so the panel carries that label.
    panel.putValue("Name", Language.getString("Size"));
    return panel;
  }
}
