/*
 * Locates one object in the route tree by its index under a parent node. Only the root keeps its
 * object. Every other node recomputes it on each getObject call by resolving its parent first, all
 * the way up to the root, so the result reflects the current contents of the containers.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.route.RouteSegment;
import com.luciad.ais.model.route.SegmentContainer;
import com.luciad.util.FeatureContainer;

import java.util.List;

class RouteTreeNode {

  private Object object;
  private final int index;
  private RouteTreeNode parent;

  public RouteTreeNode(Object anObject, int anIndex, RouteTreeNode aParent) {
    object = anObject;
    index = anIndex;
    parent = aParent;
  }

  public RouteTreeNode getParent() {
    return parent;
  }

  public int getIndex() {
    return index;
  }

  public Object getObject() {
    if (parent == null) {
      return object;
    }
    Object parentObject = parent.getObject();
    int childIndex = getIndex();
    // Uses the same layout as the tree model's child count: indices below the feature count select
    // features, and the rest select segments after that count is subtracted.
    if (parentObject instanceof SegmentContainer && parentObject instanceof FeatureContainer) {
      if (childIndex < ((FeatureContainer) parentObject).getFeatureCount()) {
        return ((FeatureContainer) parentObject).getFeature(childIndex);
      } else {
        return ((SegmentContainer) parentObject).getSegment(childIndex - ((FeatureContainer) parentObject).getFeatureCount());
      }
    } else if (parentObject instanceof RouteSegment && parentObject instanceof FeatureContainer) {
      return ((FeatureContainer) parentObject).getFeature(childIndex);
    } else if (parentObject instanceof List) {
      return ((List) parentObject).get(childIndex);
    } else {
      // Returns null when the parent object has no children of a known kind, or is itself null.
      return null;
    }
  }
}
