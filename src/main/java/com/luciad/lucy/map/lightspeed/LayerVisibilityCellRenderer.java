package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.lucy.map.lightspeed.action.AbstractLayerPanelAction;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.swing.TLspLayerTreeNodeCellRenderer;

import java.util.Collections;

import javax.swing.JTree;

/**
 * Customized cell renderer which displays a check box next to the layer name.
 * Can be used to edit an {@link AbstractLayerPanelAction}.
 */
class LayerVisibilityCellRenderer extends TLspLayerTreeNodeCellRenderer {

  /**
   * One settable is shared by every row. It is pointed at a row's layer before each read or write.
   */
  private final AbstractLayerPanelAction layerVisibilitySettable;

  public LayerVisibilityCellRenderer(ILspView aView, AbstractLayerPanelAction aLayerVisibilityActiveSettable) {
    super(aView);
    layerVisibilitySettable = aLayerVisibilityActiveSettable;
  }

  @Override
  protected void updateRendererFromLayer(
      JTree aTree,
      ILcdLayer aLayer,
      boolean aSelected,
      boolean aExpanded,
      boolean aLeaf,
      int aRow,
      boolean aHasFocus) {
    super.updateRendererFromLayer(aTree, aLayer, aSelected, aExpanded, aLeaf, aRow, aHasFocus);

    // Update the state according to the layer
    this.layerVisibilitySettable.setLayers(Collections.singletonList((ILspLayer) aLayer));
    // This is read only after setLayers has pointed the settable at this row. Swapping the order
    // would show the previous row's state.
    this.getCheckBox().setEnabled(this.layerVisibilitySettable.isEnabled());
    this.getCheckBox().setSelected(this.layerVisibilitySettable.isActive());
  }

  // update the layers according to the user selection
  @Override
  protected void updateLayerFromRenderer(ILcdLayer aLayer) {
    // The cast below expects Lightspeed layers only. Any other layer type throws.
    super.updateLayerFromRenderer(aLayer);

    // Update the layers according to the check box
    this.layerVisibilitySettable.setLayers(Collections.singletonList((ILspLayer) aLayer));
    // The check box state is written only after the settable targets this layer, so only this
    // row's layer is changed.
    this.layerVisibilitySettable.setActive(this.getCheckBox().isSelected());
  }

  /**
   * The filter is passed to the settable, which uses it to decide which layers it handles.
   */
  public void setLayerFilter(ILcdFilter aLayerFilter) {
    layerVisibilitySettable.addLayerFilter(aLayerFilter);
  }
}
