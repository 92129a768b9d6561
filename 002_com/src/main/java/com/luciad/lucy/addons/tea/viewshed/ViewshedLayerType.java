/*
 * A layer type for viewshed layers. It recognizes models by their descriptor class and layers by
 * their painter provider. Models are created through ViewshedModelFactory and layers through
 * TLcyViewshedLayerFactory, and models are saved in workspaces through ViewshedModelCodec. No file
 * decoders or encoders are offered. The constructor registers a listener on the preferences plugin
 * that relays its property callbacks back through this type.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.aX;
import com.luciad.internal.lucy.addons.tea.ay;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;

class ViewshedLayerType extends aX {

  private final TLcyViewshedAddOn addOn;

  public ViewshedLayerType( com.luciad.lucy.ILcyLucyEnv lucyEnv, String name, String longPrefix, String shortPrefix, com.luciad.lucy.util.d.b preferencesPlugin, TLcyViewshedAddOn addOn, com.luciad.internal.lucy.util.d.a.a stringPersistentObject ) {
    super( lucyEnv, name, longPrefix, shortPrefix, preferencesPlugin.fLs(), stringPersistentObject );
    this.addOn = addOn;

    // The listener keeps this type and calls its dFd on each callback, not during registration.
    preferencesPlugin.fLw().a(new ViewshedLayerListener2( this ) );
  }

  @Override
  public boolean isGXYLayerOfFormat( com.luciad.view.gxy.ILcdGXYLayer little ) {
    // All three conditions must hold. The instanceof test comes first so that the cast to aS
    // cannot fail.
    return little instanceof aS &&
           ( ( aS ) little ).getGXYPainterProvider() instanceof ViewshedPainterProvider &&
           super.isGXYLayerOfFormat( little );
  }

  @Override
  public boolean isModelOfFormat( com.luciad.model.ILcdModel model ) {
    // Only the descriptor's class decides. A null model throws NullPointerException here.
    return model.getModelDescriptor() instanceof BalloonContentProviderMorpher;
  }

  @Override
  protected com.luciad.lucy.model.ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ViewshedContentTypeProvider( this );
  }

  @Override
  protected com.luciad.model.ILcdModelFactory createModelFactory() {
    // The factory receives the same class that isModelOfFormat tests descriptors against.
    ViewshedModelFactory aModelFactory = new ViewshedModelFactory( BalloonContentProviderMorpher.class, getLucyEnv() );
    return aModelFactory;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Empty arrays here and in the descriptor, group and encoder methods below mean no file format
    // is offered for reading or writing.
    return new ILcdModelDecoder[ 0 ];
  }

  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new com.luciad.lucy.model.ALcyFileTypeDescriptor[ 0 ];
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[ 0 ][ 0 ];
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    return new ILcdModelEncoder[ 0 ];
  }

  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return new com.luciad.lucy.model.ALcyFileTypeDescriptor[ 0 ];
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ViewshedLayerTypeProvider( this );
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The codec key is the long prefix plus "modelCodec"; the short prefix and dFe are passed
    // unchanged.
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{ new ViewshedModelCodec( getLucyEnv(), getLongPrefix() + "modelCodec", getShortPrefix(), dFe() ) };
  }

  @Override
  protected ILcdGXYLayerFactory dme() {
    return new TLcyViewshedLayerFactory( addOn );
  }

  @Override
  protected com.luciad.lucy.a.d[] createGXYLayerSelectionTransferHandlers() {
    // A single transfer handler, whose filter is built on this layer type.
    return new com.luciad.lucy.a.d[]{ new ay( new GxyViewshedLayerFilter( this ) ) };
  }

}
