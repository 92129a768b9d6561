/*
 * Runnable queued by LayerVisibilityListener that removes that listener's compass grid layer from
 * the map's main view.
 */
package com.luciad.lucy.addons.map;

class RemoveLayerTask implements Runnable {
    final LayerVisibilityListener owner;

    RemoveLayerTask(LayerVisibilityListener layerVisibilityListener) {
        owner = layerVisibilityListener;
    }

    @Override
    public void run() {
        owner.map.getMainGXYView().removeLayer(owner.layer);
    }
}
