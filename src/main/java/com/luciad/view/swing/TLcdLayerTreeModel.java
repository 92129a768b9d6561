package com.luciad.view.swing;

import com.luciad.internal.gui.swing.SwingMarker;
import com.luciad.internal.gui.swing.TLinTreeModelUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;

import java.lang.ref.WeakReference;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * {@code TLcdLayerTreeModel} implements a {@link TreeModel} for a {@link ILcdLayerTreeNode}.
 * The children of each node are shown in reversed order.
 *
 * @see TLcdLayerTree
 */
public class TLcdLayerTreeModel implements TreeModel {
  private ILcdLayerTreeNode rootNode;
  private CopyOnWriteArrayList<TreeModelListener> treeModelListeners = new CopyOnWriteArrayList<TreeModelListener>();

  /**
   * Create a layer tree model for the given root node.
   */
  public TLcdLayerTreeModel(ILcdLayerTreeNode aRootNode) {
    this.rootNode = aRootNode;
    // The hierarchy listener also reports changes in nested nodes; it holds this model only
    // weakly.
    this.rootNode.addHierarchyLayeredListener(new LayerTreeLayeredListener(this, this.rootNode));
  }

  public Object getRoot() {
    return rootNode;
  }

  /**
   * Converts an index in a tree node to the reversed coordinate system.
   *
   * @param aOldIndex the index, in the coordinate system of the {@link ILcdLayerTreeNode}.
   * @return aOldIndex, in the reversed coordinate system, or aOldIndex, if aOldIndex < 0
   */
  private int convertIndex(int aOldIndex, ILcdLayered aParentNode) {
    if (aOldIndex < 0) {
      return aOldIndex;
    } else {
      // Reverses within the given node. Example: a node with 3 layers maps index 0 to row 2.
      return getChildCount(aParentNode) - 1 - aOldIndex;
    }
  }

  /**
   * Gets the child of the given parent node for the given index.
   *
   * @param parent The parent node, which must be an {@link ILcdLayerTreeNode}.
   * @param index  The index of the wanted child.
   * @return The child with the given index if any, {@code null} otherwise.
   */
  public Object getChild(Object parent, int index) {
    // Unlike the flat list model, a parent that is not a tree node throws; an out of range index
    // yields null.
    if (parent instanceof ILcdLayerTreeNode) {
      index = convertIndex(index, (ILcdLayerTreeNode) parent);
      ILcdLayerTreeNode parentNode = (ILcdLayerTreeNode) parent;
      if (index >= 0 && index < parentNode.layerCount()) {
        return parentNode.getLayer(index);
      }
      return null;
    } else {
      throw new IllegalArgumentException("Object [" + parent + "] is not an ILcdLayerTreeNode");
    }
  }

  /**
   * The number of children is equal to the number of layers in an {@link ILcdLayerTreeNode}.
   *
   * @param parent The parent to calculate the number of children for.
   * @return The number of children for the given parent.
   */
  public int getChildCount(Object parent) {
    if (parent instanceof ILcdLayerTreeNode) {
      return ((ILcdLayerTreeNode) parent).layerCount();
    }
    return 0;
  }

  /**
   * Returns {@code true} if the given object is no {@link ILcdLayerTreeNode}.
   *
   * @param node The tree node under consideration.
   * @return {@code true} if the given tree node is a leaf node.
   */
  public boolean isLeaf(Object node) {
    // Any tree node is a non-leaf, even one without layers.
    return !(node instanceof ILcdLayerTreeNode);
  }

  /**
   * This tree does not support editing. Throws a RuntimeException when used.
   */
  public void valueForPathChanged(TreePath path, Object newValue) {
    throw new RuntimeException("The user is not allowed to edit this tree");
  }

  public int getIndexOfChild(Object parent, Object child) {
    if (parent instanceof ILcdLayerTreeNode && child instanceof ILcdLayer) {
      try {
        int index = ((ILcdLayerTreeNode) parent).indexOf((ILcdLayer) child);
        return convertIndex(index, (ILcdLayerTreeNode) parent);
      } catch (NoSuchElementException e) {
        return -1;
      }
    }
    return -1;
  }

  public void addTreeModelListener(TreeModelListener l) {
    if (l != null) {
      treeModelListeners.add(l);
    } else {
      throw new NullPointerException("Cannot add null listener");
    }
  }

  public void removeTreeModelListener(TreeModelListener l) {
    if (l != null) {
      treeModelListeners.remove(l);
    } else {
      throw new NullPointerException("Cannot remove null listener");
    }
  }

  private void fireNodesInserted(TreeModelEvent aEvent) {
    for (TreeModelListener fListener : treeModelListeners) {
      fListener.treeNodesInserted(aEvent);
    }
  }

  private void fireNodesRemoved(TreeModelEvent aEvent) {
    for (TreeModelListener fListener : treeModelListeners) {
      fListener.treeNodesRemoved(aEvent);
    }
  }

  private void fireStructureChanged(TreeModelEvent aEvent) {
    for (TreeModelListener fListener : treeModelListeners) {
      fListener.treeStructureChanged(aEvent);
    }
  }

  private static class LayerTreeLayeredListener implements SwingMarker, ILcdLayeredListener {

    // refers to the owner TLcdLayerTreeModel
    private WeakReference<TLcdLayerTreeModel> treeModelRef;
    private ILcdLayerTreeNode rootNode;

    public LayerTreeLayeredListener(TLcdLayerTreeModel aTreeModel, ILcdLayerTreeNode aRootNode) {
      treeModelRef = new WeakReference<TLcdLayerTreeModel>(aTreeModel);
      rootNode = aRootNode;
    }

    public void layeredStateChanged(TLcdLayeredEvent e) {
      TLcdLayerTreeModel tm = treeModelRef.get();
      if (tm == null) {
        // Once the model has been collected, events are no longer forwarded.
        rootNode.removeLayeredListener(this);
        return;
      }

      // The changed node may be nested at any depth below the root.
      ILcdLayerTreeNode node = (ILcdLayerTreeNode) e.getLayered();
      ILcdLayer child = e.getLayer();
      int originalIndex = e.getOriginalIndex();
      originalIndex = tm.convertIndex(originalIndex, node);
      int newIndex = e.getNewIndex();
      // Both indices are converted with the node's current layer count, before the ID is examined.
      newIndex = tm.convertIndex(newIndex, node);
      int id = e.getID();
      if (id == 3) {
        // A node with no path to the root in this model produces no event.
        TreePath path = TLinTreeModelUtil.getPathToRoot(node, tm);
        if (path != null) {
          tm.fireNodesInserted(new TreeModelEvent(tm, path, new int[]{newIndex}, new Object[]{child}));
        }
      } else if (id == 9) {
        TreePath path = TLinTreeModelUtil.getPathToRoot(node, tm);
        if (path != null) {
          tm.fireStructureChanged(new TreeModelEvent(tm, path));
        }
      } else if (id == 5) {
        // Same one-row shift as for removals in the flat list model: the converted index is one
        // row above the removed one.
        originalIndex = originalIndex + 1;
        TreePath path = TLinTreeModelUtil.getPathToRoot(node, tm);
        if (path != null) {
          tm.fireNodesRemoved(new TreeModelEvent(tm, path, new int[]{originalIndex}, new Object[]{child}));
        }
      } else {
        throw new RuntimeException("Unsupported event[" + e + "]");
      }
    }
  }
}
