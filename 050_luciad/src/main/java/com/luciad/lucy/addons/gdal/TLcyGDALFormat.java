/*
 * Lucy file format for GDAL data. It recognizes models by their descriptor's type name, decodes
 * through a TLcdGDALModelDecoder built inside a lambda, and supplies the content type provider,
 * GXY layer type provider, GXY layer factory and image layer measure provider factory. Every
 * provider except the measure provider factory receives this format; the layer factory reads the
 * short prefix and properties from it.
 */
package com.luciad.lucy.addons.gdal;

import com.luciad.format.gdal.TLcdGDALModelDecoder;
import com.luciad.geodesy.A;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.lucy.d;
import com.luciad.lucy.map.d_2;
import com.luciad.lucy.model.f;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.measure.TLcdGXYImageLayerMeasureProviderFactory;

class TLcyGDALFormat extends ALcyFileFormatWithStyle {
    protected TLcyGDALFormat(d lucyEnv, String longPrefix, String shortPrefix, a_2 preferences) {
        super(lucyEnv, longPrefix, shortPrefix, preferences);
    }

    @Override
    public boolean isModelOfFormat(ILcdModel model) {
        // The descriptor is used without a null check, so a model must have one. A null type name
        // is rejected. The match is case-sensitive: "GDALRaster" matches, but "gdal" does not.
        String typeName = model.getModelDescriptor().getTypeName();
        return typeName != null && typeName.startsWith("GDAL");
    }

    @Override
    protected f createModelContentTypeProvider() {
        return new TLcyGDALContentTypeProvider(this);
    }

    @Override
    protected ILcdModelDecoder[] createModelDecoders() {
        // The decoder is built inside a lambda handed to c together with the Lucy environment.
        // Each run of the lambda creates a new decoder with a grid reference over A and an
        // equidistant cylindrical projection as its default reference, and registers the
        // environment as a status listener.
        return new ILcdModelDecoder[]{TLcyLazyModelDecoderWrapperFactory.c(() -> {
            TLcdGDALModelDecoder decoder = new TLcdGDALModelDecoder();
            decoder.setDefaultModelReference(new TLcdGridReference(new A(), new TLcdEquidistantCylindrical()));
            decoder.addStatusListener(getLucyEnv());
            return decoder;
        }, getLucyEnv())};
    }

    @Override
    protected d_2 createGXYLayerTypeProvider() {
        return new TLcyGDALGXYLayerTypeProvider(this);
    }

    @Override
    protected ILcdGXYLayerFactory cvC() {
        return new TLcyGDALFormat$TLcyGDALGXYLayerFactory(this);
    }

    @Override
    protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
        return new TLcdGXYImageLayerMeasureProviderFactory();
    }
}
