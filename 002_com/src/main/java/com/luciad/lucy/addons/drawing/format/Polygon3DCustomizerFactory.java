/*
 * Builds the point table editing panel for 3D polygons. Every call creates a new
 * PointListTablePanel with the format's Lucy environment and wraps it in a TableCustomizerPanel
 * bound to the polygon format and this factory's context; the obj argument is unused.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.ui.editor.TableCustomizerPanel;
import com.luciad.internal.lucy.gui.table.PointListTablePanel;
import com.luciad.internal.samples.lucy.shape.ShapeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.CoordinateMode;

class Polygon3DCustomizerFactory extends ShapeCustomizerPanelFactory {
  final Polygon3DFormat polygon3DFormat;

  Polygon3DCustomizerFactory(Polygon3DFormat polygon3DFormat, ShapeFormat format) {
    super(format);
    this.polygon3DFormat = polygon3DFormat;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object obj) {
    PointListTablePanel panel = new PointListTablePanel(polygon3DFormat.fLucyEnv, 3, CoordinateMode.DEFAULT, false);
    return new TableCustomizerPanel(panel, polygon3DFormat, getContext(), polygon3DFormat.fLucyEnv);
  }
}
