/*
 * Builds the point table editing panel for 3D buffers. Every call creates a new
 * PointListTablePanel with the format's Lucy environment and wraps it in a TableCustomizerPanel
 * bound to the format and this factory's context.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.ui.editor.TableCustomizerPanel;
import com.luciad.internal.lucy.gui.table.PointListTablePanel;
import com.luciad.internal.samples.lucy.shape.ShapeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.CoordinateMode;

class Buffer3DPropertiesCustomizerFactory extends ShapeCustomizerPanelFactory {
  final Buffer3DFormat buffer3DFormat;

  Buffer3DPropertiesCustomizerFactory(Buffer3DFormat buffer3DFormat, ShapeFormat format) {
    super(format);
    this.buffer3DFormat = buffer3DFormat;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object obj) {
    // The obj argument is not used; the panel is shaped only by the constructor arguments shown.
    PointListTablePanel panel = new PointListTablePanel(buffer3DFormat.fLucyEnv, 2, CoordinateMode.DEFAULT, false);
    return new TableCustomizerPanel(panel, buffer3DFormat, getContext(), buffer3DFormat.fLucyEnv);
  }
}
