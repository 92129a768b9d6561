/*
 * Model listener that keeps the compass grid layer's presence in the map's main view in step with
 * whether the model has elements. On each change, it reads emptiness under a read lock and
 * compares it with the view's b result for the layer. It then queues either a RemoveLayerTask or
 * an AddLayerTask.
 */
package com.luciad.lucy.addons.map;

import com.luciad.util.concurrent.TLcdLockUtil;

import java.awt.EventQueue;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.concurrent.TLcdLockUtil.Lock;

class LayerVisibilityListener implements ILcdModelListener {
    final ILcdModel model;
    final ILcyMapComponent map;
    final CompassGridLayer layer;

    LayerVisibilityListener(ILcdModel aModel, ILcyMapComponent mapComponent, CompassGridLayer compassGridLayer) {
        model = aModel;
        map = mapComponent;
        layer = compassGridLayer;
    }

    // removes the layer from the view when its model is empty and adds it back otherwise
    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
        boolean empty = false;
        // Only the emptiness test runs under the lock; the view calls below run after it is
        // released.
        try (Lock lock = TLcdLockUtil.readLock(model)) {
            empty = !model.elements().hasMoreElements();
        }
        // The view change is queued with invokeLater, so it runs on the AWT event thread after
        // this listener returns.
        if (empty && map.getMainGXYView().b(layer)) {
            EventQueue.invokeLater(new RemoveLayerTask(this));
        } else if (!empty && !map.getMainGXYView().b(layer)) {
            EventQueue.invokeLater(new AddLayerTask(this));
        }
    }
}
