/*
 * Builds non-interactive layers for multivalued GRIB rasters. The painter provider is a
 * GRIBPainterProvider whose color map comes from a palette derived from the model's multivalued
 * descriptor, and the layer is a PrefixedModelLayer with the format's short prefix and a
 * default-style pen for the model reference. MyGXYLayerFactory sends here every model whose
 * descriptor is neither a GRIB model descriptor nor a GRIB container descriptor.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.grib.view.GRIBPainterProvider;
import com.luciad.format.raster.MultivaluedRasterDescriptor;
import com.luciad.internal.format.raster.GRIBColorModels;
import com.luciad.internal.lucy.map.PrefixedModelLayer;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.Layer;
import com.luciad.view.gxy.ModelLayer;
import com.luciad.view.gxy.PainterProvider;
import com.luciad.view.gxy.PenStyle;

class TLcyGRIBFormat$MultiValuedRasterLayerFactory implements ILcdGXYLayerFactory {
    final TLcyGRIBFormat format;

    TLcyGRIBFormat$MultiValuedRasterLayerFactory(TLcyGRIBFormat format) {
        this.format = format;
    }

    @Override
    public Layer createGXYLayer(ILcdModel domainObjectInterface) {
        GRIBPainterProvider painterProvider = new GRIBPainterProvider();
        // The cast throws ClassCastException for any other descriptor type, so only multivalued
        // raster models may be routed here.
        painterProvider.setColorMap(GRIBColorModels.createColorMap(GRIBColorModels.createPalette((MultivaluedRasterDescriptor) domainObjectInterface.getModelDescriptor(), 1)));
        ModelLayer gxyModelLayer = new PrefixedModelLayer(domainObjectInterface, this.format.getShortPrefix());
        gxyModelLayer.setSelectable(false);
        gxyModelLayer.setSelectableSupported(false);
        gxyModelLayer.setEditable(false);
        gxyModelLayer.setGXYPainterProvider((PainterProvider) painterProvider);
        gxyModelLayer.setGXYPen(PenFactory.createPen(domainObjectInterface.getModelReference(), PenStyle.DEFAULT));
        return gxyModelLayer;
    }
}
