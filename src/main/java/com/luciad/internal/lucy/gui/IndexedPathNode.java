package com.luciad.internal.lucy.gui;

import com.luciad.util.ILcdFeatured;

import java.util.List;

/**
 * Represents a single node in a path for an object that supports indexed properties.
 * Designed to be used in an inverted way, i.e. the start of the tree is the object itself and based on it the
 * parent object(s) are resolved. (Rather than starting from root object and then finding the object the path points to.)
 */
public class IndexedPathNode {

  private Object value;
  private final int index;
  private IndexedPathNode parent;

  public IndexedPathNode( Object value, int index, IndexedPathNode parent ) {
    super();
    this.value = value;
    this.index = index;
    this.parent = parent;
  }

  /**
   * The parent path node.
   */
  public IndexedPathNode getParent() {
    return parent;
  }

  /**
   * The index In the parent's container.
   */
  public int getIndex() {
    return index;
  }

  /**
   * Returns the path value.
   */
  public Object getObject() {
    // Only the root returns its stored value. Other nodes re-resolve from the parent on each call,
    // so they follow changes in the parent container.
    if (parent == null) {
      return value;
    } else {
      // ILcdFeatured is checked before List. Any other parent yields null. A bad index into a List
      // throws.
      if (parent.getObject() instanceof ILcdFeatured) {
        return ((ILcdFeatured) parent.getObject()).getFeature(getIndex());
      } else {
        if (parent.getObject() instanceof List) {
          return ((List) parent.getObject()).get(getIndex());
        }
        return null;
      }
    }
  }
}
