/*
 * Tree node that stores its position under a parent node. A root node returns the object it was
 * built with, while a child ignores any stored object and re-derives it from its parent on each
 * call.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.route.ILcdATSRoute;
import com.luciad.ais.model.route.ILcdRouteSegment;
import com.luciad.util.ILcdFeatured;

import java.util.List;

/**
 * Class representing a node in the feature tree. Child nodes resolve their object
 * lazily from the parent node's object and their index.
 */

class FeatureTreeNode {
  private Object fObject;
  private final int fParentFeatureIndex;
  private FeatureTreeNode fParentHolder;

  public FeatureTreeNode(Object aObject, int aParentFeatureIndex, FeatureTreeNode aParentHolder) {
    fObject = aObject;
    fParentFeatureIndex = aParentFeatureIndex;
    fParentHolder = aParentHolder;
  }

  public FeatureTreeNode getParent() {
    return fParentHolder;
  }

  public int getParentFeatureIndex() {
    return fParentFeatureIndex;
  }

  public Object getObject() {
    if (fParentHolder == null) {
      return fObject;
    }
    Object parent = fParentHolder.getObject();
    int index = getParentFeatureIndex();

    // Index order matches FeatureTreeModel.getChildCount: indices below the feature count name
    // features and the rest name segments, so with 3 features index 4 is segment 1.
    if (parent instanceof ILcdATSRoute && parent instanceof ILcdFeatured) {
      if (index < ((ILcdFeatured) parent).getFeatureCount()) {
        ILcdFeatured featured = (ILcdFeatured) parent;
        return featured.getFeature(index);
      } else {
        ILcdFeatured featured = (ILcdFeatured) parent;
        return ((ILcdATSRoute) parent).getSegment(index - featured.getFeatureCount());
      }
    } else if (parent instanceof ILcdRouteSegment && parent instanceof ILcdFeatured) {
      ILcdFeatured featured = (ILcdFeatured) parent;
      return featured.getFeature(index);
    } else if (parent instanceof List) {
      return ((List) parent).get(index);
    } else {
      // Parents of any other kind have no children, so null is returned.
      return null;
    }
  }
}
