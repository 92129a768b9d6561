/*
 * Reports content type 1 for every GDAL model, without looking at the model or the stored format.
 */
package com.luciad.lucy.addons.gdal;

import com.luciad.lucy.model.f;
import com.luciad.model.ILcdModel;

class TLcyGDALContentTypeProvider implements f {
    final TLcyGDALFormat format;

    TLcyGDALContentTypeProvider(TLcyGDALFormat format) {
        this.format = format;
    }

    @Override
    public int getModelContentType(ILcdModel model) {
        return 1;
    }
}
