/*
 * Lightspeed format that accepts models whose descriptor is a c or a SymbolStyleSettings and
 * builds layers for them. The constructor passes that model filter to the superclass and registers
 * a narrower layer validation filter that admits only layers whose model descriptor is a c. The
 * nested single-layer factory leaves its model check to canHandleModel and then picks one of two
 * layer-building chains by descriptor type.
 */
package com.luciad.lucy.addons.nitf.lightspeed;

import com.luciad.format.nitf.c;
import com.luciad.internal.lucy.addons.s52settings.SymbolStyleSettings;
import com.luciad.internal.lucy.format.lightspeed.LayerValidationAccess;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.SldStyleFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.io.Serializable;

/**
 * Base class for NITF-decoding formats for Lightspeed.
 */
class TLcyLspNITFFormat extends SldStyleFormat {

  protected TLcyLspNITFFormat(ILcyLucyEnv aLucyEnv, String aFullPrefix, String aShortPrefix, ALcyProperties aProperties) {
    // The intersection cast makes the lambda serializable as well as an ILcdFilter. The raw filter
    // hands over an Object, hence the cast to ILcdModel.
    super(aLucyEnv, aFullPrefix, aShortPrefix, aProperties, (ILcdFilter & Serializable) model -> canHandleModelImpl((ILcdModel) model));

    LayerValidationAccess.setLayerValidationFilter(this, (ILcdFilter & Serializable) layer -> {
      return isNitfLayer((ILspLayer) layer);
    });
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALspSingleLayerFactory() {
      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        return TLcyLspNITFFormat.this.canHandleModel(aModel);
      }

      public ILspLayer createLayer(ILcdModel aModel) {
        // Models that pass the model filter without a c descriptor, such as SymbolStyleSettings
        // models, take the else branch, which passes TLspPaintState.REGULAR with a new
        // com.luciad.format.cgm.b.a instance.
        if (aModel.getModelDescriptor() instanceof c) {
          return com.luciad.view.lightspeed.layer.f.b.gzO().ji(aModel).aHL();
        } else {
          return com.luciad.view.lightspeed.layer.g.a.gzV().jj(aModel).A(TLspPaintState.REGULAR, new com.luciad.format.cgm.b.a()).ayj();
        }
      }

    };
  }

  private static boolean canHandleModelImpl(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof c
           || aModel.getModelDescriptor() instanceof SymbolStyleSettings;
  }

  private static boolean isNitfLayer(ILspLayer aLayer) {
    return aLayer.getModel().getModelDescriptor() instanceof c;
  }
}
