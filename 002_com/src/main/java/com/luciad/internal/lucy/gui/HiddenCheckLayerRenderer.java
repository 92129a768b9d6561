/*
 * A layer tree cell renderer that performs the inherited per-layer update and then hides the row's
 * check box for layers that LayerUtil reports as hiding it. Both constructors pass their arguments
 * straight to the superclass.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.internal.lucy.map.action.MapAction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerUtil;
import com.luciad.view.gxy.ILcdGXYView;

import javax.swing.JTree;

public class HiddenCheckLayerRenderer extends LayerTreeCellRenderer {

  public HiddenCheckLayerRenderer(ILcdGXYView view, boolean showLayerIcons, MapAction mapAction) {
    super(view, showLayerIcons, mapAction);
  }

  public HiddenCheckLayerRenderer(ILcdGXYView view,
                                  int fontHeight,
                                  int treeIconSize,
                                  boolean showLayerIcons, MapAction mapAction) {
    super(view, fontHeight, treeIconSize, showLayerIcons, mapAction);
  }

  @Override
  protected void updateRendererFromLayer(JTree tree, ILcdLayer layer,
                                         boolean selected,
                                         boolean expanded,
                                         boolean leaf, int row,
                                         boolean hasFocus) {
    // The super update runs first, so the hiding below is applied after the base renderer has
    // configured the row.
    super.updateRendererFromLayer(tree, layer, selected, expanded, leaf, row, hasFocus);
    if (LayerUtil.hidesCheckBox(layer)) {
      getCheckBox().setVisible(false);
    }
  }
}
