package com.luciad.internal.lucy.codec;

import com.luciad.internal.lucy.map.LayerTreeNode;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ViewNode;

/**
 * A filter implementation that checks whether a ViewNode passed is a
 * LayerTreeNode for a certain layer ID.
 */
class LayerIdFilter implements ILcdFilter<ViewNode> {

  final String layerId;

  LayerIdFilter(String aLayerId) {
    layerId = aLayerId;
  }

  public boolean matchesLayerId( ViewNode aNode ) {
    // A null layer ID matches nothing, and nodes other than LayerTreeNode never match.
    if (aNode instanceof LayerTreeNode && layerId != null) {
      LayerTreeNode node = (LayerTreeNode) aNode;
      return (layerId.equals(node.getID()));
    }
    return false;
  }

  @Override
  public boolean accept(Object aNode) {
    // Throws ClassCastException for objects that are not ViewNodes.
    return matchesLayerId((ViewNode) aNode);
  }

}
