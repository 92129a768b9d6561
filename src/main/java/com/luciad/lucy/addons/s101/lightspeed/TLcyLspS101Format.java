package com.luciad.lucy.addons.s101.lightspeed;

import com.luciad.format.s101.view.lightspeed.TLspS101LayerBuilder;
import com.luciad.lucy.map.j;
import com.luciad.lucy.map.k;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.p;

import java.io.Serializable;

class TLcyLspS101Format extends com.luciad.lucy.format.lightspeed.e {

  TLcyLspS101Format( com.luciad.lucy.d aEnvironment, String aLongPrefix, String aShortPrefix, com.luciad.lucy.util.e.a_2 aPreferences ) {
    // The cast makes the filter Serializable. Only models whose type name is exactly "S-101" are
    // accepted.
    super( aEnvironment, aLongPrefix, aShortPrefix, aPreferences, (ILcdFilter<ILcdModel> & Serializable) candidate -> {
      ILcdModel model = candidate;
      return isS101Model( model );
    } );
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALspSingleLayerFactory() {
      @Override
      public p createLayer( ILcdModel aModel ) {
        // Each new layer gets its display settings through the same lookup that
        // S101LayerStyleProvider.n uses.
        return TLspS101LayerBuilder.newBuilder()
                                   .displaySettings( com.luciad.internal.lucy.addons.j.b.b.g( getLucyEnv() ) )
                                   .model( aModel )
                                   .build();
      }

      @Override
      public boolean canCreateLayers( ILcdModel aModel ) {
        // This accepts every model. The S-101 check happens only in the filter passed to the
        // constructor.
        return true;
      }
    };
  }

  @Override
  protected j createLayerStyleCodecImpl() {
    return new S101LayerStyleCodec();
  }

  @Override
  protected k[] createLayerStyleProviders() {
    return new k[]{
        new S101LayerStyleSupport( new S101LayerStyleProvider( getLucyEnv() ), getLucyEnv() ),
    };
  }

  /**
   * This must stay identical to TLcyS101Format.isModelOfFormat.
   */
  private static boolean isS101Model( ILcdModel aModel ) {
    return "S-101".equals( aModel.getModelDescriptor().getTypeName() );
  }
}
