/*
 * Lightspeed counterpart of the S-101 format. It accepts models whose descriptor type name is
 * "S-101" and builds their layers with S101LayerBuilder, using the display settings that
 * S101SettingsStore returns for the environment. It also supplies the codec and the style provider
 * that save and apply those settings. The model filter passed to the base constructor is the only
 * type check here, because the layer factory reports that it can create layers for any model.
 */
package com.luciad.lucy.addons.s101.lightspeed;

import com.luciad.format.s101.lightspeed.S101LayerBuilder;
import com.luciad.internal.lucy.addons.s101settings.S101SettingsStore;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFileFormat;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.io.Serializable;

class TLcyLspS101Format extends ALcyLspStyleFileFormat {

  TLcyLspS101Format( ILcyLucyEnv aEnvironment, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences ) {
    // The intersection cast makes the filter lambda Serializable. The lambda calls a static method
    // because instance members cannot be used before the super call returns.
    super( aEnvironment, aLongPrefix, aShortPrefix, aPreferences, (ILcdFilter<ILcdModel> & Serializable) candidate -> {
      ILcdModel model = candidate;
      return isS101Model( model );
    } );
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALspSingleLayerFactory() {
      @Override
      public ILspLayer createLayer( ILcdModel aModel ) {
        // Each new layer gets its display settings through the same lookup that
        // S101LayerStyleProvider.getStyle uses.
        return S101LayerBuilder.create()
                                .withSettings( S101SettingsStore.getOrCreateSettings( getLucyEnv() ) )
                                .withModel( aModel )
                                .build();
      }

      @Override
      public boolean canCreateLayers( ILcdModel aModel ) {
        // Returns true for every model, so any model that reaches this factory gets an S-101 layer
        // built for it.
        return true;
      }
    };
  }

  @Override
  protected ILcyLayerStyleCodec createLayerStyleCodecImpl() {
    return new S101LayerStyleCodec();
  }

  @Override
  protected ILcyLayerStyleProvider[] createLayerStyleProviders() {
    // Wraps the provider in S101LayerStyleSupport so that styles can also be applied from
    // converted properties.
    return new ILcyLayerStyleProvider[]{
        new S101LayerStyleSupport( new S101LayerStyleProvider( getLucyEnv() ), getLucyEnv() ),
    };
  }

  private static boolean isS101Model( ILcdModel aModel ) {
    // Same test as TLcyS101Format.isModelOfFormat; a model with a null descriptor makes it throw.
    return "S-101".equals( aModel.getModelDescriptor().getTypeName() );
  }
}
