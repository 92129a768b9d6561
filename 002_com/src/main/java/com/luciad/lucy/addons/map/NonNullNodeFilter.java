/*
 * Accepts every non-null node, but accept casts its argument to Node first, so a non-null object
 * of another type throws ClassCastException instead of being rejected.
 */
package com.luciad.lucy.addons.map;

import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.Node;

/**
 * Filter for nodes: only non-null nodes are accepted.
 */
class NonNullNodeFilter implements ILcdFilter<Node> {
  final TLcyMapOverviewAddOn overviewAddOn;

  NonNullNodeFilter(TLcyMapOverviewAddOn overviewAddOn) {
    this.overviewAddOn = overviewAddOn;
  }

  public boolean isNonNull(Node aNode) {
    return aNode != null;
  }

  @Override
  public boolean accept(Object o) {
    return isNonNull((Node) o);
  }
}
