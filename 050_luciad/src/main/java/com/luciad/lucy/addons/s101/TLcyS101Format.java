package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.model.TLcdS101ModelDecoder;
import com.luciad.internal.format.s101.view.gxy.TLinS101GXYPainterProvider;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.lightspeed.q;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.k.a.b_2;
import com.luciad.internal.lucy.p.F;
import com.luciad.lucy.map.d_2;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.io.Serializable;

/**
 * S-101 file format.
 */
class TLcyS101Format extends ALcyFileFormatWithStyle {

  private final ILcdModelDecoder modelDecoder;
  private final com.luciad.lucy.d environment;

  /**
   * Create a new S-101 format.
   *
   * @param aLucyEnv         the lucy environment.
   * @param aLongModulePrefix the long prefix for this module
   * @param aShortModulePrefix the short prefix for this module
   * @param aPreferences      the preferences of the format
   */
  TLcyS101Format( com.luciad.lucy.d aLucyEnv,
                  String aLongModulePrefix, String aShortModulePrefix, a_2 aPreferences ) {
    // The constructor sets up the base format before the fields below are assigned, so overrides
    // it calls early would see a null environment and modelDecoder.
    super( aLucyEnv, aLongModulePrefix, aShortModulePrefix, aPreferences );

    this.environment = aLucyEnv;
    TLcdS101ModelDecoder decoder = new TLcdS101ModelDecoder();
    // The supplier always returns this one decoder instance, so every call through the wrapper
    // reaches the same object.
    modelDecoder = TLcyLazyModelDecoderWrapperFactory.c( () -> decoder, aLucyEnv );
  }

  @Override
  protected ILcdGXYLayerFactory cvC() {
    return new TLcyS101LayerFactory( environment );
  }

  @Override
  protected b_2<A> cvD() {
    com.luciad.internal.lucy.k.a.g builder = new com.luciad.internal.lucy.k.a.g();
    // The intersection cast makes the lambda Serializable. Only TLinS101GXYPainterProvider
    // instances pass, and null never does.
    builder.a( new com.luciad.internal.lucy.addons.j.a.b( (ILcdFilter<ILcdGXYPainterProvider> & Serializable) candidate -> {
      ILcdGXYPainterProvider painterProvider = candidate;
      return ( painterProvider instanceof TLinS101GXYPainterProvider );
    }
    ) );
    builder.a( new com.luciad.internal.lucy.k.a.b.a( "", getLucyEnv() ) );
    // Keys for these settings are the property prefix followed by "s101painter.".
    builder.a( new S101PainterSettingsHandler( "s101painter." ) );
    return builder.dbB();
  }

  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    // The match is exact and case-sensitive. TLcyLspS101Format.isS101Model uses the same string,
    // so keep the two in step.
    return "S-101".equals( aModel.getModelDescriptor().getTypeName() );
  }

  @Override
  protected com.luciad.lucy.model.f createModelContentTypeProvider() {
    // Every model gets the same value, 2, whatever it contains.
    return model -> 2;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected com.luciad.lucy.c.c[] createModelWorkspaceCodecs() {
    // The workspace codec shares the decoder instance returned by createModelDecoders.
    return new com.luciad.lucy.c.c[]{new F( getLongPrefix() + "modelCodec", createModelOfFormatFilter(),
                                            modelDecoder, getShortPrefix() )};
  }

  @Override
  protected d_2 createGXYLayerTypeProvider() {
    return layer -> 2;
  }

  @Override
  protected q createLayerStyleConvertor() {
    // These two prefixes are repeated in S101LayerStyleSupport. Changing one set breaks agreement
    // with the other.
    return new com.luciad.internal.lucy.addons.j.a.a.a( getLucyEnv(), "layer.s101painter.", "s101DisplaySettings." );
  }
}
