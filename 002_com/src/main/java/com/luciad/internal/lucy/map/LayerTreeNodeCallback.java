/*
 * Visits layer tree nodes; the target is held as an Object but is cast to LayerGroup on attach, so
 * it must be one.
 */
package com.luciad.internal.lucy.map;

import com.luciad.view.LayerGroup;
import com.luciad.view.gxy.GxyLayer;
import com.luciad.view.gxy.visit.LayerVisitor;

/**
 * Attaches the component of each visited map component layer tree node to the target layer group.
 */
class LayerTreeNodeCallback implements LayerVisitor {

  final Object target;
  final TLcyMapComponentLayerTreeNodeCodec nodeCodec;

  LayerTreeNodeCallback(TLcyMapComponentLayerTreeNodeCodec aNodeCodec, Object aTarget) {
    nodeCodec = aNodeCodec;
    target = aTarget;
  }

  @Override
  public void run(GxyLayer node) {
    if (node instanceof MapComponentLayerTreeNode) {
      // Nodes of other types, and nodes missing either a component or a view, are skipped; each
      // attached node gets a fresh ComponentHandle and the codec's environment.
      if (((MapComponentLayerTreeNode) node).getComponent() != null && ((MapComponentLayerTreeNode) node).getView() != null) {
        LayerManager.attachComponent((LayerGroup) target, new ComponentHandle(((MapComponentLayerTreeNode) node).getComponent()),
                                               ((MapComponentLayerTreeNode) node).getView(), false, nodeCodec.fLucyEnv);
      }
    }
  }

}
