/*
 * Presents a delegate tree model with each parent's children in reverse order: index lookups are
 * mirrored through reverseIndex, while the root, leaf status and child counts pass straight
 * through. A listener registered on the delegate at construction rewrites each delegate event,
 * mirroring its child indices and reversing its children, then re-fires it with this model as
 * source to the listeners registered here. Index mirroring depends on the delegate's child count
 * at that moment, so removal events rebuild the count from before the removal.
 */
package com.luciad.internal.lucy.addons.kml22.modelcontenttree;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Wraps a tree model to reverse the contents under each of the parent nodes.
 *
 */
public class ReversedTreeModel implements TreeModel {

  private TreeModel delegate;
  /**
   * Copy-on-write so listeners can be added or removed while an event is being fired without
   * disturbing the loop.
   */
  private List<TreeModelListener> listeners = new CopyOnWriteArrayList<TreeModelListener>();

  public ReversedTreeModel(TreeModel aDelegateTreeModel) {
    this.delegate = aDelegateTreeModel;
    this.delegate.addTreeModelListener(new ReversingTreeModelListener());
  }

  @Override
  public Object getRoot() {
    return delegate.getRoot();
  }

  @Override
  public boolean isLeaf(Object aNode) {
    return delegate.isLeaf(aNode);
  }

  @Override
  public int getChildCount(Object aParent) {
    return delegate.getChildCount(aParent);
  }

  @Override
  public Object getChild(Object aParent, int aIndex) {
    return delegate.getChild(aParent, reverseIndex(delegate.getChildCount(aParent), aIndex));
  }

  @Override
  public int getIndexOfChild(Object aParent, Object aChild) {
    int index = delegate.getIndexOfChild(aParent, aChild);
    return reverseIndex(delegate.getChildCount(aParent), index);
  }

  @Override
  public void valueForPathChanged(TreePath aTreePath, Object aNewvalue) {
    delegate.valueForPathChanged(aTreePath, aNewvalue);
  }

  @Override
  public void addTreeModelListener(TreeModelListener aTreeModelListener) {
    this.listeners.add(aTreeModelListener);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener aTreeModelListener) {
    this.listeners.remove(aTreeModelListener);
  }

  /**
   * Maps index i among n children to n-1-i; with 5 children, index 0 becomes 4 and 4 becomes 0.
   * The not-found value -1 from getIndexOfChild passes through unchanged.
   */
  private int reverseIndex(int aChildCount, int aOriginalIndex) {
    if (aOriginalIndex == -1) {
      return -1;
    }

    return aChildCount - aOriginalIndex - 1;
  }

  private void fireNodesInserted(TreeModelEvent aEvent) {
    for (TreeModelListener fListener : listeners) {
      fListener.treeNodesInserted(aEvent);
    }
  }

  private void fireNodesRemoved(TreeModelEvent aEvent) {
    for (TreeModelListener fListener : listeners) {
      fListener.treeNodesRemoved(aEvent);
    }
  }

  private void fireStructureChanged(TreeModelEvent aEvent) {
    for (TreeModelListener fListener : listeners) {
      fListener.treeStructureChanged(aEvent);
    }
  }

  private void fireNodesChanged(TreeModelEvent aEvent) {
    for (TreeModelListener fListener : listeners) {
      fListener.treeNodesChanged(aEvent);
    }
  }

  private class ReversingTreeModelListener implements TreeModelListener {
    @Override
    public void treeNodesChanged(TreeModelEvent aTreeModelEvent) {
      fireNodesChanged(convertEvent(aTreeModelEvent));
    }

    @Override
    public void treeNodesInserted(TreeModelEvent aTreeModelEvent) {
      fireNodesInserted(convertEvent(aTreeModelEvent));
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent aTreeModelEvent) {
      // Mirroring must use the count from before the removal, but the delegate now reports the
      // count after it, so the removed indices are added back; 3 left plus 2 removed gives 5.
      int newChildCount;
      if (aTreeModelEvent instanceof ChildCountTreeModelEvent){
        newChildCount = ((ChildCountTreeModelEvent) aTreeModelEvent).getChildCount();
      } else {
        newChildCount = delegate.getChildCount(aTreeModelEvent.getPath()[aTreeModelEvent.getPath().length - 1]);
        newChildCount += aTreeModelEvent.getChildIndices().length;
      }
      fireNodesRemoved(reverseEvent(aTreeModelEvent, newChildCount));
    }

    @Override
    public void treeStructureChanged(TreeModelEvent aTreeModelEvent) {
      fireStructureChanged(convertEvent(aTreeModelEvent));
    }

    /**
     * Uses the delegate's current child count, which matches the shown tree for changes,
     * insertions and structure changes.
     */
    private TreeModelEvent convertEvent(TreeModelEvent aTreeModelEvent) {
      return reverseEvent(aTreeModelEvent, delegate.getChildCount(aTreeModelEvent.getPath()[aTreeModelEvent.getPath().length - 1]));
    }

    private TreeModelEvent reverseEvent(TreeModelEvent aTreeModelEvent, int aChildCount) {
      int[] childIndices = aTreeModelEvent.getChildIndices();
      int[] convertedIndices = new int[0];
      if(childIndices != null) {
        convertedIndices = new int[childIndices.length];
        int counter = 0;
        // Walking the source indices backwards keeps the mirrored indices ascending; with 5
        // children, [0, 3] becomes [1, 4] because 3 maps to 1 and 0 maps to 4.
        for (int i = childIndices.length - 1; i >= 0; i--) {
          convertedIndices[counter] = reverseIndex(aChildCount, childIndices[i]);
          counter++;
        }
      }

      // Children are reversed as well, so each child stays at the same position as its mirrored
      // index.
      List<Object> reversedChildren = aTreeModelEvent.getChildren() != null ? Arrays.asList(aTreeModelEvent.getChildren()) : null;
      if(reversedChildren != null) {
        Collections.reverse(reversedChildren);
      }

      return new TreeModelEvent(
              ReversedTreeModel.this,
              aTreeModelEvent.getPath(),
              childIndices != null ? convertedIndices : null,
              reversedChildren != null ? reversedChildren.toArray(new Object[reversedChildren.size()]) : null);
    }
  }

}
