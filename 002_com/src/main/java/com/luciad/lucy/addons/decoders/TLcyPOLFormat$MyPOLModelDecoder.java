/*
 * Decodes POL sources with the inherited decoder. When the result is an a_2, it attaches the
 * owning format's model encoder to the model. The descriptor hook builds a k descriptor from the
 * type name, version, source, color map and bounds.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.pol.TLcdPOLModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.a_2;

import java.io.IOException;

class TLcyPOLFormat$MyPOLModelDecoder extends TLcdPOLModelDecoder {

    final TLcyPOLFormat format;

    TLcyPOLFormat$MyPOLModelDecoder(TLcyPOLFormat aFormat) {
      super();
      format = aFormat;
    }

    @Override
    public ILcdModel decode(String aSource) throws IOException {
      ILcdModel model = super.decode(aSource);
      if (model instanceof a_2) {
        ((a_2) model).setModelEncoder(format.modelEncoder);
      }
      return model;
    }

    /**
     * The model argument is not passed on; the descriptor is built from the other five values
     * only.
     */
    protected com.luciad.model.ILcdModelDescriptor a(String aTypeName, String aVersion, String aSource,
                                                         ILcdModel aModel, com.luciad.format.pol.e aPOLColorMap,
                                                         com.luciad.shape.ILcdBounds aBounds) {
      return new com.luciad.format.pol.k(aTypeName, aVersion, aSource, aPOLColorMap, aBounds);
    }
  }
