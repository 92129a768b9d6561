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
 * A tree model that represents a {@link com.luciad.view.Layered}.
 * Layers are shown in reversed order compared to {@link com.luciad.view.Layered#getLayer(int)},
 * which ensures that top layers are shown first in the tree structure.
 */
public class LayerTreeModel implements TreeModel {
    /**
     * The layered view whose layers are exposed as the only children of the root node.
     */
    private ILcdLayered view;
    /**
     * A synthetic group used purely as the tree root; it is never read from the view, and identity
     * comparison against it decides parent validity.
     */
    LayerGroup root;

    private CopyOnWriteArrayList<TreeModelListener> listeners = new CopyOnWriteArrayList<TreeModelListener>();

    /**
     * Creates a new LayerTreeModel for the given view.
     *
     * @param view the view to visualize.
     */
    public LayerTreeModel(ILcdLayered view) {
        this.view = view;
        // The listener holds this model only weakly, so registering it on the view does not keep
        // the model alive.
        root = new SimpleLayerGroup("Layers");

        ViewLayerListener eventListener = new ViewLayerListener(this);
        this.view.addLayeredListener(eventListener);
    }

    /**
     * Converts the given layer index in the root layer to the index in the tree model.
     *
     * @param layerIndex the layer index in the root layer
     *
     * @return the index in the tree model
     */
    final int toTreeIndex(int layerIndex) {
        // Negative indices pass through unchanged so that "not found" markers such as -1 survive
        // the conversion.
        if(layerIndex < 0){
            return layerIndex;
        }else{
            // Mirrors the index: with 4 layers, layer index 0 maps to tree index 3 and layer index
            // 3 to tree index 0. Applying it twice gives back the original index.
            return (view.layerCount() - 1) - layerIndex;
        }
    }

    // Implementation of TreeModel

    public Object getRoot() {
        return root;
    }

    public Object getChild(Object parent, int index) {
        // Only the root has children; any other node, including null, yields no child.
        if (parent == null || parent != root)
            return null;
        // The same mirroring converts a tree index back into a layer index.
        index = toTreeIndex(index);
        if (index < 0 || index >= view.layerCount())
            return null;
        return view.getLayer(index);
    }

    public int getChildCount(Object parent) {
        if (parent == null || parent != root)
            return 0;
        else
            return view.layerCount();
    }

    public boolean isLeaf(Object node) {
        // Every node other than the root is a leaf, so nested groups in the view are not expanded
        // here.
        return node != root;
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        throw new UnsupportedOperationException("The user is not allowed to edit this tree");
    }

    /**
     * Returns the index of the specified child in the specified parent.
     * If either parent or child is null or parent is not our node or child is non-existent
     * return -1.
     */
    public int getIndexOfChild(Object parent, Object child) {
        if (parent == null || child == null || parent != root ||
                !(child instanceof ILcdLayer)) {
            return -1;
        }

        // A layer not in the view may surface as an exception; it is reported as -1 like any other
        // absent child.
        try {
            return toTreeIndex(view.indexOf((ILcdLayer) child));
        } catch (NoSuchElementException e) {
            return -1;
        }
    }

    /**
     * Null listeners are rejected so that the fire methods never need to check for them.
     */
    public void addTreeModelListener(TreeModelListener listener) {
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
        // The copy-on-write list lets listeners add or remove themselves while an event is being
        // fired.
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
