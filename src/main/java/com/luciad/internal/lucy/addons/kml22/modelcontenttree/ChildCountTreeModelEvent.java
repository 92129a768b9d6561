/*
 * Adds an immutable child count to a standard TreeModelEvent. The path, indices and children are
 * held by the superclass, and the count is whatever the sender passes in, which lets a listener
 * check removed indices against the former size.
 */
package com.luciad.internal.lucy.addons.kml22.modelcontenttree;

import javax.swing.event.TreeModelEvent;

/**
 * A nodes-removed event that also tells how many children the parent had before the removal, for
 * listeners that map child indices.
 */
public class ChildCountTreeModelEvent extends TreeModelEvent {

  private final int fChildCount;

  public ChildCountTreeModelEvent(Object aSource, Object[] aPath, int[] aChildIndices, Object[] aChildren, int aChildCount) {
    super(aSource, aPath, aChildIndices, aChildren);
    fChildCount = aChildCount;
  }

  /**
   * @return the number of children of the parent before the removal
   */
  public int getChildCount() {
    return fChildCount;
  }
}
