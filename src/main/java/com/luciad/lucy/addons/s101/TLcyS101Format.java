/*
 * Plugs the S-101 chart format into the GXY view side of the application as a styled file format.
 * One decoder instance, wrapped for lazy creation, serves both direct file decoding and the
 * workspace model codec. Layers come from TLcyS101LayerFactory. Layer styles are stored through a
 * codec registry whose painter-provider codec saves S-101 display settings under "s101painter.",
 * and the style converter maps "layer.s101painter." keys to "s101DisplaySettings." keys. Models
 * are recognised by the descriptor type name "S-101".
 */
package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.model.TLcdS101ModelDecoder;
import com.luciad.internal.format.s101.view.gxy.S101GXYPainterProvider;
import com.luciad.internal.lucy.addons.customizer.FilteredPainterProvider;
import com.luciad.internal.lucy.addons.s101settings.S101KeyMapper;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.io.Serializable;

/**
 * S-101 file format.
 */
class TLcyS101Format extends ALcyFileFormatWithStyle {

  /**
   * Shared by createModelDecoders and the workspace codec, so files opened directly and models
   * restored from a workspace go through the same decoder.
   */
  private final ILcdModelDecoder modelDecoder;
  private final ILcyLucyEnv environment;

  /**
   * Create a new S-101 format.
   *
   * @param aLucyEnv         the lucy environment.
   * @param aLongModulePrefix the long prefix for this module
   * @param aShortModulePrefix the short prefix for this module
   * @param aPreferences      the preferences of the format
   */
  TLcyS101Format( ILcyLucyEnv aLucyEnv,
                  String aLongModulePrefix, String aShortModulePrefix, ALcyProperties aPreferences ) {
    super( aLucyEnv, aLongModulePrefix, aShortModulePrefix, aPreferences );

    this.environment = aLucyEnv;
    // Created eagerly here. The wrapper's supplier returns this same instance every time it is
    // called.
    TLcdS101ModelDecoder decoder = new TLcdS101ModelDecoder();
    modelDecoder = TLcyLazyModelDecoderWrapperFactory.createDecoder( () -> decoder, aLucyEnv );
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return new TLcyS101LayerFactory( environment );
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    StyleCodecRegistry builder = new StyleCodecRegistry();
    // The intersection cast makes the lambda Serializable. Only S101GXYPainterProvider
    // instances pass, and null never does.
    builder.addStylePartsRetriever( new FilteredPainterProvider( (ILcdFilter<ILcdGXYPainterProvider> & Serializable) candidate -> {
      ILcdGXYPainterProvider painterProvider = candidate;
      return ( painterProvider instanceof S101GXYPainterProvider );
    }
    ) );
    builder.addLayerCodec( new GxyLayerStyleCodec( "", getLucyEnv() ) );
    // Painter settings keys get "s101painter." after the caller's prefix. This is the part that
    // follows "layer." in the keys that createLayerStyleConvertor maps.
    builder.addPainterProviderCodec( new S101PainterSettingsHandler( "s101painter." ) );
    return builder.createLayerStylePropertiesCodec();
  }

  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    // The comparison is case-sensitive, and a model with a null descriptor makes this line throw.
    return "S-101".equals( aModel.getModelDescriptor().getTypeName() );
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Every model gets the same content type, whatever its contents.
    return model -> 2;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The codec's id is the long prefix followed by "modelCodec". It is given the format's model
    // filter and the shared decoder.
    return new ALcyWorkspaceObjectCodec[]{new ModelCodec( getLongPrefix() + "modelCodec", createModelOfFormatFilter(),
                                            modelDecoder, getShortPrefix() )};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // Every layer gets the same layer type.
    return layer -> 2;
  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    // Uses the same prefix mapping that S101LayerStyleSupport passes to its key mapper.
    return new S101KeyMapper( getLucyEnv(), "layer.s101painter.", "s101DisplaySettings." );
  }
}
