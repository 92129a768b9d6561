package com.luciad.internal.lucy.format.style;

import com.luciad.lucy.map.d_2;
import com.luciad.view.gxy.A;

class LayerTypeProvider implements d_2 {
    final ALcyGXYImageFormat owner;

    LayerTypeProvider(ALcyGXYImageFormat aFormat) {
        this.owner = aFormat;
    }

    @Override
    public int getGXYLayerType(A aLayer) {
        // Returns 1 for every layer, including null.
        return 1;
    }
}
