/*
 * Runnable queued by LayerVisibilityListener; when run, it passes that listener's compass grid
 * layer to the map's main view through U.
 */
package com.luciad.lucy.addons.map;

class AddLayerTask implements Runnable {
    final LayerVisibilityListener owner;

    AddLayerTask(LayerVisibilityListener layerVisibilityListener) {
        owner = layerVisibilityListener;
    }

    @Override
    public void run() {
        owner.map.getMainGXYView().U(owner.layer);
    }
}
