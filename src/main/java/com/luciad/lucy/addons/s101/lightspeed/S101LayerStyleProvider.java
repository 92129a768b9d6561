/*
 * Hands out S-101 layer styles as S101DisplaySettings objects built on the settings that
 * S101SettingsStore returns for the environment. It also copies one style onto another. Applying a
 * style exports the source to properties and imports them into a fresh style for the target layer,
 * using the same empty-prefix key format as S101LayerStyleCodec.
 */
package com.luciad.lucy.addons.s101.lightspeed;

import com.luciad.format.s101.model.TLcdS101ModelDescriptor;
import com.luciad.internal.lucy.addons.s101.settings.S101DisplaySettings;
import com.luciad.internal.lucy.addons.s101settings.S101SettingsStore;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.view.ILcdLayer;

/**
 * Provides S-101 layer styles backed by the shared S-101 display settings.
 */
class S101LayerStyleProvider implements ILcyLayerStyleProvider {

  private final ILcyLucyEnv environment;

  public S101LayerStyleProvider( ILcyLucyEnv aEnvironment ) {
    environment = aEnvironment;
  }

  @Override
  public ILcyLayerStyle getStyle( ILcdLayer l_View ) {
    // Builds a new object on every call. The layer argument is not used, so every S-101 layer gets
    // a style built from the same settings lookup.
    return new S101DisplaySettings( S101SettingsStore.getOrCreateSettings( environment ) );
  }

  @Override
  public boolean canGetStyle( ILcdLayer l_View ) {
    // A layer whose model is null makes this line throw.
    return l_View.getModel().getModelDescriptor() instanceof TLcdS101ModelDescriptor;
  }

  @Override
  public void applyStyle( ILcyLayerStyle aStyle, ILcdLayer aLayer ) {
    S101DisplaySettings source = (S101DisplaySettings) aStyle;
    // Throws ClassCastException if either style is not an S101DisplaySettings, so callers must
    // check canApplyStyle first.
    S101DisplaySettings target = (S101DisplaySettings) getStyle( aLayer );

    TLcyProperties data = new TLcyProperties();
    source.exportTo( data, "" );
    target.importFrom( data, "" );
  }

  @Override
  public boolean canApplyStyle( ILcyLayerStyle aStyle, ILcdLayer aView ) {
    return aStyle instanceof S101DisplaySettings;
  }

}
