/*
 * Tree cell renderer that ties each layer row's check box to one shared LayerButtonAction. When a
 * row is drawn, the action is pointed at that single layer, and the box shows whether the action
 * is enabled and active. When the box is edited, the action is pointed at that layer again and set
 * active from the box. All rows share the one action, so it must be re-pointed before every read
 * or write.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.lucy.map.contextmenu.action.LayerButtonAction;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.l.g;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Collections;

import javax.swing.JTree;

class LayerTreeCellRenderer extends g {

  private final LayerButtonAction activeLayerHolder;

  public LayerTreeCellRenderer(ILspView aLayers, LayerButtonAction aActiveLayerHolder) {
    super(aLayers);
    activeLayerHolder = aActiveLayerHolder;
  }

  @Override
  protected void updateRendererFromLayer(JTree aTree, ILcdLayer aNode, boolean aSelected, boolean aExpanded, boolean aLeaf, int aRow, boolean aHasFocus) {
    super.updateRendererFromLayer(aTree, aNode, aSelected, aExpanded, aLeaf, aRow, aHasFocus);
    // Runs after the superclass update, so the enabled and selected state set below is the last
    // one applied to the check box.
    activeLayerHolder.setLayers(Collections.singletonList((p) aNode));
    getCheckBox().setEnabled(activeLayerHolder.isEnabled());
    getCheckBox().setSelected(activeLayerHolder.isActive());
  }

  @Override
  protected void updateLayerFromRenderer(ILcdLayer aNode) {
    super.updateLayerFromRenderer(aNode);
    activeLayerHolder.setLayers(Collections.singletonList((p) aNode));
    activeLayerHolder.setActive(getCheckBox().isSelected());
  }

  /**
   * Only forwards the filter to the shared action; this class does not apply it itself.
   */
  public void setLayerFilter(ILcdFilter aLayerFilter) {
    activeLayerHolder.setLayerFilter(aLayerFilter);
  }
}
