/*
 * Converts layered events from a flat view into TreeModelEvents on a LayerTreeModel, whose only
 * parent is its root group. The model is held weakly; once it is collected, the next event removes
 * this listener from the event's source. Indices are mirrored by toTreeIndex so top layers come
 * first.
 */
package com.luciad.view.swing;

import com.luciad.internal.ui.tree.WeakListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.lang.ref.WeakReference;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

/**
 * Listens to layered state events and updates the corresponding LayerTreeModel.
 *
 */
class ViewLayerListener implements WeakListener, ILcdLayeredListener {

    private WeakReference<LayerTreeModel> modelRef;

    public ViewLayerListener(LayerTreeModel model) {
        this.modelRef = new WeakReference<LayerTreeModel>(model);
    }

    public void layeredStateChanged(TLcdLayeredEvent event) {

        LayerTreeModel model = modelRef.get();
        ILcdLayered layered = (ILcdLayered)event.getSource();
        if (model == null) {
            layered.removeLayeredListener(this);
            return;
        }

        ILcdLayer changedChild = event.getLayer();
        int eventType = event.getID();
        int oldIndex = event.getOriginalIndex();
        int newIndex = event.getNewIndex();

        final int childIndex;
        switch (eventType) {
        case 3: // layer added
            // toTreeIndex uses the view's current layer count; with 5 layers after an insert at
            // index 4, the tree index is 0.
            childIndex = model.toTreeIndex(newIndex);
            model.fireNodesInserted(new TreeModelEvent(model,
                                                       new TreePath(new Object[]{model.root}),
                                                       new int[]{childIndex},
                                                       new Object[]{changedChild}));
            break;
        case 5: // layer removed
            // After removal the count is one less, so the +1 restores the reversed position: with
            // 4 layers left, original index 1 gives 2 + 1 = 3.
            childIndex = model.toTreeIndex(oldIndex) + 1;
            model.fireNodesRemoved(new TreeModelEvent(model,
                                                      new TreePath(new Object[]{model.root}),
                                                      new int[]{childIndex},
                                                      new Object[]{changedChild}));
            break;
        case 9: // structure changed
            model.fireStructureChanged(new TreeModelEvent(model,
                                                          new TreePath(new Object[]{model.root})));
            break;

        default:
            // Any other event ID is rejected.
            throw new RuntimeException("Unsupported event[" + event + "]");
        }
    }
}
