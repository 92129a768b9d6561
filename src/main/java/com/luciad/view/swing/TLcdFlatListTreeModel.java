package com.luciad.view.swing;

import com.luciad.internal.gui.swing.SwingMarker;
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
 * This tree model shows the layers of an {@link ILcdLayered} in an inverted flat list. Layers at higher indices are at the top of the tree.
 * This model can be assigned to a {@link javax.swing.JTree}.
 */
public class TLcdFlatListTreeModel implements TreeModel {

  private ILcdLayered layered;
  private ILcdLayerTreeNode rootNode;

  /**
   * Firing iterates over a snapshot, so listeners may add or remove listeners while an event is
   * delivered.
   */
  private CopyOnWriteArrayList<TreeModelListener> treeModelListeners = new CopyOnWriteArrayList<TreeModelListener>();

  /**
   * Creates a new flat list tree model.
   * @param aLayered the {@link ILcdLayered} to display.
   */
  public TLcdFlatListTreeModel(ILcdLayered aLayered) {
    this.layered = aLayered;
    // The root is a separate node, not a layer of the layered; the methods below recognise it by
    // identity only.
    this.rootNode = new TreeNodeLayer("Layers");
    // The listener holds the model only weakly, so registering it does not keep this model alive
    // as long as the layered.
    layered.addLayeredListener(new FlatListLayeredListener(this));
  }

  /**
   * Converts an index to the reversed flattened coordinate system.
   *
   * @param aOldIndex The index, in the coordinate system of the {@link ILcdLayered}.
   * @return aOldIndex, in the reversed flattened coordinate system, or aOldIndex, if aOldIndex < 0
   */
  private int convertIndex(int aOldIndex) {
    if (aOldIndex < 0) {
      return aOldIndex;
    } else {
      // Reverses the order so the top layer comes first. Example: with 5 layers, layered index 0
      // becomes row 4 and index 4 becomes row 0.
      return layered.layerCount() - 1 - aOldIndex;
    }
  }

  public Object getRoot() {
    return rootNode;
  }

  /**
   * Gets the child of the given parent node for the given index.
   * @param parent The parent node; only the root node has children.
   * @param index The index of the wanted child.
   * @return The child of parent at index index. null if parent is not the root node, or if index is outside of the valid range (as defined by {@link #getChildCount}).
   */
  public Object getChild(Object parent, int index) {
    if (parent == null || parent != rootNode) {
      return null;
    }

    index = convertIndex(index);
    // An index at or beyond the count converts to a negative value, which is rejected here as
    // well.
    if (index < 0 || index >= layered.layerCount()) {
      return null;
    }

    return layered.getLayer(index);
  }

  public int getChildCount(Object parent) {
    if (parent == null || parent != rootNode) {
      return 0;
    }

    return layered.layerCount();
  }

  /**
   * Returns true if {@code node} is not the root node.
   */
  public boolean isLeaf(Object node) {
    // Every object other than the root, including null, is a leaf.
    return node != rootNode;
  }

  /**
   * This tree does not support editing. Throws an UnsupportedOperationException when used.
   */
  public void valueForPathChanged(TreePath path, Object newValue) {
    throw new UnsupportedOperationException("The user is not allowed to edit this tree");
  }

  public int getIndexOfChild(Object parent, Object child) {
    if (parent == null || child == null) {
      return -1;
    }

    if (parent != rootNode) {
      return -1;
    }

    if (!(child instanceof ILcdLayer)) {
      return -1;
    }

    // A layer that is not in the layered yields -1, whether indexOf throws or returns a negative
    // index, which convertIndex passes through.
    try {
      int index = layered.indexOf((ILcdLayer) child);
      return convertIndex(index);
    } catch (NoSuchElementException e) {
      return -1;
    }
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

  private static class FlatListLayeredListener implements SwingMarker, ILcdLayeredListener {

    // refers to the owner TLcdFlatListTreeModel
    private WeakReference<TLcdFlatListTreeModel> flatListModelRef;

    public FlatListLayeredListener(TLcdFlatListTreeModel aFlatListTreeModel) {
      flatListModelRef = new WeakReference<TLcdFlatListTreeModel>(aFlatListTreeModel);
    }

    public void layeredStateChanged(TLcdLayeredEvent e) {
      TLcdFlatListTreeModel fltm = flatListModelRef.get();
      // The source is needed to unregister this listener once the model has been collected.
      ILcdLayered layered = (ILcdLayered) e.getSource();

      if (fltm == null) {
        layered.removeLayeredListener(this);
        return;
      }

      ILcdLayer child = e.getLayer();
      int id = e.getID();
      int originalIndex = e.getOriginalIndex();
      int newIndex = e.getNewIndex();

      // Both indices are converted with the current layer count.
      originalIndex = fltm.convertIndex(originalIndex);
      newIndex = fltm.convertIndex(newIndex);

      // In a flat list every change happens directly under the root.
      TreePath path = new TreePath(fltm.rootNode);
      // Only IDs 3, 9 and 5 are handled; any other ID throws.
      if (id == 3) {
        fltm.fireNodesInserted(new TreeModelEvent(fltm, path, new int[]{newIndex}, new Object[]{child}));
      } else if (id == 9) {
        fltm.fireStructureChanged(new TreeModelEvent(fltm, path));
      } else if (id == 5) {
        // Moves the row one down: with 4 layers left, removed index 1 converts to 2 and is
        // reported as row 3, its row when 5 layers were shown.
        originalIndex = originalIndex + 1;
        fltm.fireNodesRemoved(new TreeModelEvent(fltm, path, new int[]{originalIndex}, new Object[]{child}));
      } else {
        throw new RuntimeException("Unsupported event[" + e + "]");
      }
    }
  }
}
