package com.luciad.view.swing;

import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerGroup;
import com.luciad.view.ILcdLayered;

/**
 * A TreeModel over a root layer group. The children of every group are shown
 * in reversed order, so the top layers are shown first.
 *
 */
public class LayeredTreeModel implements TreeModel {

    /**
     * The root group; its whole hierarchy is shown through this model.
     */
    private LayerGroup layered;

    private CopyOnWriteArrayList<TreeModelListener> listeners = new CopyOnWriteArrayList<TreeModelListener>();

    /**
     * Constructs a new TreeModel for the root lcdLayered.
     */
    public LayeredTreeModel(LayerGroup layered) {
        this.layered = layered;

        // The listener is registered for hierarchy changes, so events from nested groups also
        // reach the model.
        LayerGroupListener eventListener = new LayerGroupListener(this, layered);
        this.layered.addHierarchyListener(eventListener);
    }

    public Object getRoot() {
        return layered;
    }

    /**
     * Reverses the given child index within <code>parent</code>.
     *
     * @param parentIndex the child index
     * @param parent the parent node
     * @return the reversed child index
     */
    final int toChildIndex(int parentIndex, ILcdLayered parent) {
        // Negative indices are returned unchanged so that -1 still means "absent".
        if(parentIndex < 0){
            return parentIndex;
        }else{
            // Mirrors within a single parent: with 5 children, child 0 maps to 4. The child count
            // is read at call time, so the result depends on when the call is made.
            return (getChildCount(parent) - 1) - parentIndex;
        }
    }

    public Object getChild(Object parent, int index) {
        // Unlike getChildCount, this throws instead of returning a neutral value for a non-group
        // parent.
        if (!(parent instanceof LayerGroup)) {
            throw new IllegalArgumentException("Object [" + parent + "] is not an ILcdLayerTreeNode");
        } else {
            index = toChildIndex(index, (ILcdLayered) parent);
            LayerGroup node = (LayerGroup) parent;
            if (index < 0 || index >= node.childCount()) {
                return null;
            } else {
                return node.childAt(index);
            }
        }
    }

    public int getChildCount(Object parent) {
        if (!(parent instanceof LayerGroup)) {
            return 0;
        } else {
            return ((LayerGroup) parent).childCount();
        }
    }

    public boolean isLeaf(Object node) {
        return !(node instanceof LayerGroup);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        // This method is invoked by the JTree only for editable trees.  This
        // tree is not made editable.
        throw new RuntimeException("The user is not allowed to edit this tree");
    }

    /**
     * Returns the index of the specified child in the specified parent.
     * If either parent or child is null or parent is not our node or child is non-existent
     * return -1.
     */
    public int getIndexOfChild(Object parent, Object child) {
        if (!(parent instanceof LayerGroup) || !(child instanceof ILcdLayer)) {
            return -1;
        }
        try {
            // Reuses toChildIndex, so the reported position matches the order returned by
            // getChild.
            return toChildIndex(((LayerGroup) parent).indexOfChild((ILcdLayer) child), (ILcdLayered) parent);
        } catch (NoSuchElementException e) {
            return -1;
        }
    }

    // TreeModel interface - adding and removing listeners
    public void addTreeModelListener(TreeModelListener listener) {
        // Null listeners are rejected up front so that firing never meets a null.
        if (listener != null) {
            listeners.add(listener);
        } else {
            throw new NullPointerException("Cannot add null listener");
        }
    }

    public void removeTreeModelListener(TreeModelListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        } else {
            throw new NullPointerException("Cannot remove null listener");
        }
    }

    // Helpers for firing events

    final void fireNodesInserted(TreeModelEvent event) {
        // The copy-on-write list lets a listener unregister itself during dispatch.
        for (TreeModelListener listener : listeners) {
            listener.treeNodesInserted(event);
        }
    }

    final void fireNodesRemoved(TreeModelEvent event) {
        for (TreeModelListener listener : listeners) {
            listener.treeNodesRemoved(event);
        }
    }

    final void fireStructureChanged(TreeModelEvent event) {
        for (TreeModelListener listener : listeners) {
            listener.treeStructureChanged(event);
        }
    }

}
