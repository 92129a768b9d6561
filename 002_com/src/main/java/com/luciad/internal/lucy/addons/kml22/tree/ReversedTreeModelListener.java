/*
 * Listens to the wrapped tree model and re-fires each event through the owning ReversedTreeModel
 * with child indices and children mirrored. Change, insert and structure events use the parent's
 * current child count, but removals need the count from before the removal.
 */
package com.luciad.internal.lucy.addons.kml22.tree;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

class ReversedTreeModelListener implements TreeModelListener {

  final ReversedTreeModel owner;


  ReversedTreeModelListener(ReversedTreeModel aReversedTreeModel) {
    owner = aReversedTreeModel;
  }

  @Override
  public void treeNodesChanged(TreeModelEvent aEvent) {
    owner.fireNodesChanged(reverseEvent(aEvent));
  }

  @Override
  public void treeNodesInserted(TreeModelEvent aEvent) {
    owner.fireNodesInserted(reverseEvent(aEvent));
  }

  @Override
  public void treeNodesRemoved(TreeModelEvent aEvent) {
    // The underlying model has already removed the children, so its current child count
    // cannot be used to reverse the indices of the event.
    // The maxIndex is the child count of the parent before the elements were removed,
    // so we must construct it:
    int maxIndex;
    // A ChildCountTreeModelEvent carries that count directly. Otherwise it is the current count
    // plus the number of removed indices, so 3 remaining after removing 2 gives 5.
    if (aEvent instanceof ChildCountTreeModelEvent) {
      maxIndex = ((ChildCountTreeModelEvent) aEvent).getChildCount();
    } else {
      Object parent = aEvent.getPath()[aEvent.getPath().length - 1];
      maxIndex = owner.model.getChildCount(parent);
      maxIndex += aEvent.getChildIndices().length;
    }

    owner.fireNodesRemoved(buildReversedEvent(aEvent, maxIndex));
  }


  @Override
  public void treeStructureChanged(TreeModelEvent aEvent) {
    owner.fireStructureChanged(reverseEvent(aEvent));
  }

  /**
   * The parent is the last element of the event path.
   */
  private TreeModelEvent reverseEvent(TreeModelEvent aEvent) {
    Object parent = aEvent.getPath()[aEvent.getPath().length - 1];

    int max = owner.model.getChildCount(parent);
    return buildReversedEvent(aEvent, max);
  }

  private TreeModelEvent buildReversedEvent(TreeModelEvent aEvent, int aMax) {
    int[] indices = aEvent.getChildIndices();

    int[] reversedIndices = new int[0];

    if (indices != null) {
      reversedIndices = new int[indices.length];

      int j = 0;
      // Walking the indices backwards keeps the mirrored indices ascending: with 5 children, [0,
      // 2] becomes [2, 4].
      for (int i = indices.length - 1; i >= 0; i--) {
        reversedIndices[j] = owner.reverseIndex(aMax, indices[i]);
        j++;
      }
    }

    List childList = aEvent.getChildren() != null ? Arrays.asList(aEvent.getChildren()) : null;
    if (childList != null) {
      // The children are reversed as well, so each child stays paired with its mirrored index.
      Collections.reverse(childList);
    }

    Object[] childArray = childList != null ? childList.toArray(new Object[childList.size()]) : null;
    // The new event has the owner as source and keeps the original path, and null indices or
    // children stay null.
    return new TreeModelEvent(owner, aEvent.getPath(), indices != null ? reversedIndices : null, childList != null ? childArray : null);
  }
}
