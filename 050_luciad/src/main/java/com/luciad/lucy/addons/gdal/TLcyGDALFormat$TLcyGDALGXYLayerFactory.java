/*
 * GXY layer factory for GDAL models. Each call creates a new ad layer from the model and the
 * format's short prefix. Selection is both turned off and marked unsupported. The layer gets a pen
 * from aH.a, built from the model's reference and the format's properties and prefix, and an au
 * painter provider.
 */
package com.luciad.lucy.addons.gdal;

import com.luciad.internal.lucy.map.ad;
import com.luciad.internal.lucy.util.aH;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.J;
import com.luciad.view.gxy.c.au;

class TLcyGDALFormat$TLcyGDALGXYLayerFactory implements ILcdGXYLayerFactory {
    final TLcyGDALFormat format;

    TLcyGDALFormat$TLcyGDALGXYLayerFactory(TLcyGDALFormat format) {
        this.format = format;
    }

    @Override
    public A createGXYLayer(ILcdModel model) {
        ad layer = new ad(model, this.format.getShortPrefix());
        layer.setSelectable(false);
        layer.setSelectableSupported(false);
        // The model's reference is read without a null check, so model must not be null here.
        layer.setGXYPen(aH.a(model.getModelReference(), this.format.getProperties(), this.format.getShortPrefix()));
        layer.setGXYPainterProvider((J) new au());
        return layer;
    }
}
