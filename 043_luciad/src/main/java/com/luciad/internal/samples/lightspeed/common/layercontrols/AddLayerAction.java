/*
 * Supplies the inherited add-layer behaviour with Lightspeed tree nodes carrying the given label,
 * and attaches a new layer by adding it straight to its parent node.
 */
package com.luciad.internal.samples.lightspeed.common.layercontrols;

import com.luciad.internal.samples.common.layerControls.actions.AbstractAddLayerAction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.lightspeed.layer.TLspLayerTreeNode;

public class AddLayerAction extends AbstractAddLayerAction {

  public AddLayerAction(ILcdTreeLayered aLayered) {
    super(aLayered);
  }

  protected ILcdLayerTreeNode createNode(String aLabel) {
    return new TLspLayerTreeNode(aLabel);
  }

  protected void addLayerToNode(ILcdTreeLayered aTreeLayered, ILcdLayerTreeNode aParentNode, ILcdLayer aLayer) {
    // The tree layered argument is not used; the layer is only added to the given parent node.
    aParentNode.addLayer(aLayer);
  }
}
