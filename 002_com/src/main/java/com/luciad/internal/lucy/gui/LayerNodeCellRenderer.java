package com.luciad.internal.lucy.gui;

import com.luciad.internal.lucy.map.action.MapLayerButtonPanelAction;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Cell renderer of the flat layer list of a map layer control: as {@link LayerTreeCellRenderer},
 * where the label can show the path of the layer in the layer tree, since the flat list does not
 * show the tree itself.
 */
public class LayerNodeCellRenderer extends LayerTreeCellRenderer {

  public LayerNodeCellRenderer(ILcdGXYView aView, boolean aShowPathToRoot, MapLayerButtonPanelAction aVisibilityAction) {
    super(aView, aShowPathToRoot, aVisibilityAction);
  }
}
