/*
 * Locates a tree node either directly, at the root where there is no parent holder, or as the
 * element at parentFeatureIndex of its parent holder's object.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.util.ILcdFeatured;

import java.util.List;

public class TreeNodeHolder {

  private Object object;
  private final int parentFeatureIndex;
  private TreeNodeHolder parentHolder;

  public TreeNodeHolder( Object aObject, int aParentFeatureIndex, TreeNodeHolder aParentHolder ) {
    object = aObject;
    parentFeatureIndex = aParentFeatureIndex;
    parentHolder = aParentHolder;
  }

  public TreeNodeHolder getParentHolder() {
    return parentHolder;
  }

  public int getParentFeatureIndex() {
    return parentFeatureIndex;
  }

  /**
   * Resolved afresh through the whole parent chain on each call, so the stored object is used only
   * at the root; the result is null when the parent's object is neither ILcdFeatured nor List.
   */
  public Object getObject() {
    if (parentHolder == null) {
      return object;
    }
    if (parentHolder.getObject() instanceof ILcdFeatured) {
      ILcdFeatured featured = (ILcdFeatured) parentHolder.getObject();
      return featured.getFeature(getParentFeatureIndex());
    }
    if (parentHolder.getObject() instanceof List) {
      return ((List)parentHolder.getObject()).get(getParentFeatureIndex());
    }
    return null;
  }

}
