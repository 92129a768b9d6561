/*
 * Reports the same GXY layer type, the constant 1, for every layer, null included, without
 * inspecting it.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class LayerTypeProvider implements ILcyGXYLayerTypeProvider {
    final ALcyGXYImageFormat owner;

    LayerTypeProvider(ALcyGXYImageFormat aFormat) {
        this.owner = aFormat;
    }

    @Override
    public int getGXYLayerType(ILcdGXYLayer aLayer) {
        return 1;
    }
}
