package com.luciad.internal.lucy.map.action;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdView;

import java.util.Enumeration;

/**
 * Sets and queries the visibility of the layers of an {@link AbstractLayerActiveSettable}.
 *
 */
public class LayerVisibilityHelper<S extends ILcdView, T extends ILcdLayer> {


  private AbstractLayerActiveSettable<S, T> layerContainer;

  /**
   * Creates a helper for the layers of the given group.
   *
   * @param layercontainer the group whose layers are handled
   */
  public LayerVisibilityHelper(AbstractLayerActiveSettable<S, T> layercontainer) {
    this.layerContainer = layercontainer;
  }

  /**
   * Set the visibility of the layers.
   *
   * @param visible if the layers should be made visible or hidden
   */
  public void applyVisibility(boolean visible) {
    // Starts from the direct layers only; tree nodes are expanded by setLayerVisible.
    for (ILcdLayer child : layerContainer.getLayers()) {
      setLayerVisible(visible, child);
    }
  }

  private void setLayerVisible(boolean visible, ILcdLayer layer) {
    // A tree node itself is never shown or hidden, only its leaf descendants. An empty node
    // changes nothing.
    if (layer instanceof ILcdLayerTreeNode) {
      for (Enumeration enumeration = ((ILcdLayerTreeNode) layer).layers();
           enumeration.hasMoreElements();) {
        ILcdLayer child = (ILcdLayer) enumeration.nextElement();
        setLayerVisible(visible,child);
      }
    }
    else {
      layer.setVisible(visible);
    }
  }

  /**
   * Update the enabled property of this helper's action.
   */
  public void updateEnabled() {
    // Enabled only when the group holds at least one layer.
    layerContainer.setEnabled(!layerContainer.getLayers().isEmpty());
  }

  /**
   * Determine if there are visible layers in the layer container.
   *
   * @return true if there are visible layers, false otherwise.
   */
  public boolean hasVisibleLayer() {
    // Uses getAllLayers, whereas applyVisibility starts from getLayers.
    for (ILcdLayer child : layerContainer.getAllLayers()) {
      if (isLayerVisible(child)) {
        return true;
      }
    }
    return false;
  }

  /**
   * A tree node counts as visible if any descendant leaf is visible. The loop stops at the first
   * one, and an empty node is not visible.
   */
  private boolean isLayerVisible(ILcdLayer layer) {
    if (layer instanceof ILcdLayerTreeNode) {
      boolean visible = false;
      for (Enumeration enumeration = ((ILcdLayerTreeNode) layer).layers();
           enumeration.hasMoreElements() && !visible;) {
        ILcdLayer child = (ILcdLayer) enumeration.nextElement();
        visible = isLayerVisible(child);
      }
      return visible;
    }
    else {
      return layer.isVisible();
    }
  }
}
