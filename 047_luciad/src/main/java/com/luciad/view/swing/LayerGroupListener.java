/*
 * Translates hierarchy events from a layer group into TreeModelEvents on a LayeredTreeModel, which
 * it holds only weakly. Once the model has been collected, the next event removes this listener
 * from the group instead of firing anything. Event indices are mirrored through toChildIndex
 * because the model lists children in reverse order. Each event is fired only when
 * TreeUtil.findPath locates the changed group in the model.
 */
package com.luciad.view.swing;

import com.luciad.internal.ui.tree.TreeUtil;
import com.luciad.internal.ui.tree.WeakListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.LayerGroup;

import java.lang.ref.WeakReference;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

/**
 * Listens to layered state events and updates the corresponding LayeredTreeModel.
 *
 */
class LayerGroupListener implements WeakListener, ILcdLayeredListener {

    private LayerGroup layered;
    private WeakReference<LayeredTreeModel> modelRef;

    public LayerGroupListener(LayeredTreeModel model, LayerGroup layered) {
        modelRef = new WeakReference<LayeredTreeModel>(model);
        this.layered = layered;
    }

    public void layeredStateChanged(TLcdLayeredEvent event) {
        LayeredTreeModel model = modelRef.get();
        if (model == null) {
            layered.removeHierarchyListener(this);
            return;
        }
        LayerGroup changedNode = (LayerGroup) event.getLayered();
        ILcdLayer changedChild = event.getLayer();
        int eventType = event.getID();
        // Negative indices pass through unchanged; otherwise, with 4 children, layer index 0
        // becomes tree index 3.
        int oldIndex = model.toChildIndex(event.getOriginalIndex(), changedNode);
        int newIndex = model.toChildIndex(event.getNewIndex(), changedNode);
        final TreePath treePath;
        final int childIndex;
        switch (eventType) {
        case 3: // layer added
            treePath = TreeUtil.findPath(changedNode, model);
            if (treePath != null) {
                childIndex = newIndex;
                model.fireNodesInserted(new TreeModelEvent(model,
                                                           treePath,
                                                           new int[]{childIndex},
                                                           new Object[]{changedChild}));
            }
            break;
        case 9: // structure changed
            treePath = TreeUtil.findPath(changedNode, model);
            if (treePath != null) {
                model.fireStructureChanged(new TreeModelEvent(model, treePath));
            }
            break;
        case 5: // layer removed
            // The removed child no longer counts, so the mirrored index is shifted by one: with 3
            // children left, original index 0 gives 2 + 1 = 3.
            childIndex = oldIndex + 1;
            treePath = TreeUtil.findPath(changedNode, model);
            if (treePath != null) {
                model.fireNodesRemoved(new TreeModelEvent(model,
                                                          treePath,
                                                          new int[]{childIndex},
                                                          new Object[]{changedChild}));
            }
            break;
        default:
            // Event IDs other than 3, 5 and 9 are rejected with a RuntimeException.
            throw new RuntimeException("Unsupported event[" + event + "]");
        }
    }
}
