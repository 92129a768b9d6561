/*
 * Specializes the raster layer factory for GRIB grids. Model layers are non-interactive
 * PrefixedModelLayers that carry the format's short prefix. After the base factory builds a layer,
 * a raster painter that still has no color model gets one generated from the GRIB descriptor and
 * the model. The base factory receives the name Grib, a GribModelAcceptor, the scale ranges and
 * the manual-scales flag.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.grib.GRIBModelDescriptor;
import com.luciad.format.raster.RasterPainterProvider;
import com.luciad.internal.format.raster.GRIBColorModels;
import com.luciad.internal.lucy.format.ScaleRanges;
import com.luciad.internal.lucy.format.TLcyGXYRasterLayerFactory;
import com.luciad.internal.lucy.map.PrefixedModelLayer;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.Layer;
import com.luciad.view.gxy.ModelLayer;

class TLcyGRIBFormat$MyRasterGXYLayerFactory extends TLcyGXYRasterLayerFactory {
    final TLcyGRIBFormat format;

    public TLcyGRIBFormat$MyRasterGXYLayerFactory(TLcyGRIBFormat format, ScaleRanges scaleRanges, boolean manualScalesActive) {
        this.format = format;
        super("Grib", new GribModelAcceptor(format), scaleRanges, manualScalesActive);
    }

    @Override
    protected ModelLayer createModelLayer(ILcdModel domainObjectInterface) {
        PrefixedModelLayer prefixedModelLayer = new PrefixedModelLayer(domainObjectInterface, this.format.getShortPrefix());
        prefixedModelLayer.setInteractive(false);
        return prefixedModelLayer;
    }

    @Override
    public Layer createGXYLayer(ILcdModel domainObjectInterface) {
        ModelLayer gxyLayer = (ModelLayer) super.createGXYLayer(domainObjectInterface);
        // The cast requires the layer's model to carry a GRIBModelDescriptor; any other model
        // fails here.
        GRIBModelDescriptor modelDescriptor = (GRIBModelDescriptor) gxyLayer.getModel().getModelDescriptor();
        if (gxyLayer.getGXYPainterProvider() instanceof RasterPainterProvider) {
            RasterPainterProvider painterProvider = (RasterPainterProvider) gxyLayer.getGXYPainterProvider();
            // A color model that is already set is kept; only a null one is filled in.
            if (painterProvider.getColorModel() == null) {
                painterProvider.setColorModel(GRIBColorModels.createColorModel(modelDescriptor, gxyLayer.getModel()));
            }
        }
        return gxyLayer;
    }
}
