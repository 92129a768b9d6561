/*
 * Builds one ad GXY layer per GDAL model, named with the format's short prefix, with selection
 * switched off and not offered, a pen from aH.a using the model's reference, the format's
 * properties and the prefix, and an au painter provider.
 */
package com.luciad.lucy.addons.gdal;

import com.luciad.internal.lucy.map.ad;
import com.luciad.internal.lucy.util.aH;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.c.au;

/**
 * Creates non-selectable GXY layers for GDAL models.
 */
class TLcyGDALFormat$TLcyGDALGXYLayerFactory implements ILcdGXYLayerFactory {
    final TLcyGDALFormat format;

    TLcyGDALFormat$TLcyGDALGXYLayerFactory(TLcyGDALFormat format) {
        this.format = format;
    }

    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel model) {
        ad layer = new ad(model, format.getShortPrefix());
        // Both selection flags are cleared, so the layer is neither selected nor offered as
        // selectable.
        layer.setSelectable(false);
        layer.setSelectableSupported(false);
        layer.setGXYPen(aH.a(model.getModelReference(), format.getProperties(), format.getShortPrefix()));
        layer.setGXYPainterProvider((J) new au());
        return layer;
    }
}
