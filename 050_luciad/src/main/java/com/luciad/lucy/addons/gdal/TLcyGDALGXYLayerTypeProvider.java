/*
 * Reports GXY layer type 1 for every GDAL layer, whatever layer is passed.
 */
package com.luciad.lucy.addons.gdal;

import com.luciad.lucy.map.d_2;
import com.luciad.view.gxy.A;

class TLcyGDALGXYLayerTypeProvider implements d_2 {
    final TLcyGDALFormat format;

    TLcyGDALGXYLayerTypeProvider(TLcyGDALFormat format) {
        this.format = format;
    }

    @Override
    public int getGXYLayerType(A layer) {
        return 1;
    }
}
