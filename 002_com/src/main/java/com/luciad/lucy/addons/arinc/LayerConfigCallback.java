/*
 * Adapter that applies the given configuration object to each layer it is handed, by calling b
 * with that layer.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.format.arinc.c_2;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.a.a_2;

class LayerConfigCallback implements a_2 {
    final c_2 layerConfigurator;
    final LayerConfigurator owner;

    LayerConfigCallback(LayerConfigurator owner, c_2 layerConfigurator) {
        this.owner = owner;
        this.layerConfigurator = layerConfigurator;
    }

    @Override
    public void run(ILcdGXYLayer layer) {
        layerConfigurator.b(layer);
    }
}
