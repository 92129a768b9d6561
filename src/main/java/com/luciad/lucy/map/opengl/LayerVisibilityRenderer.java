package com.luciad.lucy.map.opengl;

import com.luciad.internal.lucy.map.opengl.action.GLLayerPropertyAction;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.swing.TLcdLayerTreeNodeCellRenderer;

import java.util.Collections;

import javax.swing.JTree;

/**
 * Sub-class of the default tree renderer responsible for making the layer
 * visible or invisible through an active visibility settable.
 */
class LayerVisibilityRenderer extends TLcdLayerTreeNodeCellRenderer {

  private final GLLayerPropertyAction visibilitySettable;

  /**
   * Creates a new renderer for the given GL view.
   * @param aView the associated GL view
   * @param aLayerVisibilityActiveSettable active visibility settable associated
   */
  LayerVisibilityRenderer(ILcdGLView aView, GLLayerPropertyAction aLayerVisibilityActiveSettable) {
    super(aView);
    this.visibilitySettable = aLayerVisibilityActiveSettable;
  }

  /**
   * Sets the layer of the layer node as the current layer of the active visibility settable, and configures
   * the checkbox to match the enabled and active property of the active visibility settable
   * @param aTree the tree that will display this renderer
   * @param aLayer the layer associated with the tree node
   * @param aSelected whether the tree node is selected
   * @param aExpanded whether the tree node is expanded
   * @param aLeaf whether the tree node is a leaf
   * @param aRow the row of the tree node
   * @param aHasFocus whether the tree node has the focus
   */
  @Override
  protected void updateRendererFromLayer(JTree aTree, ILcdLayer aLayer, boolean aSelected, boolean aExpanded, boolean aLeaf, int aRow, boolean aHasFocus) {
    super.updateRendererFromLayer(aTree, aLayer, aSelected, aExpanded, aLeaf, aRow, aHasFocus);
    // The single shared settable is pointed at each rendered row's layer in turn, so its state
    // always reflects the row painted last.
    visibilitySettable.setLayers(Collections.singletonList((ILcdGLLayer) aLayer));
    // Read after setLayers so the checkbox shows the state for this row's layer.
    getCheckBox().setEnabled(visibilitySettable.isEnabled());
    getCheckBox().setSelected(visibilitySettable.isActive());
  }

  /**
   * Sets the current layer of the active visibility settable, and updates its active property to match
   * the state of the checkbox.
   * @param aLayer the layer associated with the tree node
   */
  protected void updateLayerFromRenderer(ILcdLayer aLayer) {
    // Re-target the settable first, because rendering other rows may have pointed it at a
    // different layer.
    visibilitySettable.setLayers(Collections.singletonList((ILcdGLLayer) aLayer));
    visibilitySettable.setActive(getCheckBox().isSelected());
  }

  /**
   * Sets a new filter on the active visibility settable
   * @param aFilter the filter to set
   */
  public void setFilter(ILcdFilter aFilter) {
    visibilitySettable.addLayerFilter(aFilter);
  }

}
