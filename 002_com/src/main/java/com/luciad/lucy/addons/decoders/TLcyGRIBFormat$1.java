package com.luciad.lucy.addons.decoders;

import com.luciad.format.grib.TLcdGRIBModelDecoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;

// Decoder that resets the visible layer count of the layer factory and records the source of each decoded model
class TLcyGRIBFormat$1 extends TLcdGRIBModelDecoder {
    final TLcyGRIBFormat format;

    TLcyGRIBFormat$1(TLcyGRIBFormat format) {
        this.format = format;
    }

    @Override
    public ILcdModel decode(String fileName) throws IOException {
        // The skip count is reset before each decode so that every file shows its own first
        // maxVisibleLayers layers. An exception while decoding leaves the reset in place but
        // records no source.
        this.format.layerFactory.resetSkipCount();
        ILcdModel model = super.decode(fileName);
        this.format.codecRegistry.recordSource(fileName, model);
        return model;
    }
}
