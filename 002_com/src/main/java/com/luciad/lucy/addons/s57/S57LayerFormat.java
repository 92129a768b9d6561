/*
 * Lucy file format for S57 data with S52 styling. It builds the layer factory, painter-provider
 * lookup, style provider and converter, a lazily wrapped S57 decoder, and content-type and
 * layer-type providers. Its workspace codecs share S57ModelFilter and the first model decoder, so
 * all codecs decode through the same wrapped decoder. Property keys are the short prefix followed
 * by a suffix.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.gxy.S52GXYPainterProvider;
import com.luciad.format.s57.InvalidCellExceptionHandler;
import com.luciad.format.s57.TLcdS57UnifiedModelDecoder;
import com.luciad.internal.lucy.addons.labeling.FilteredPainterProviderFinder;
import com.luciad.internal.lucy.addons.labeling.mapping.PrefixMappingFormat;
import com.luciad.internal.lucy.addons.s52settings.S52SettingsStore;
import com.luciad.internal.lucy.codec.DomainObjectCodec;
import com.luciad.internal.lucy.codec.SourceModelCodec;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.lightspeed.LayerStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.FilteredPropertyHandler;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.layer.provider.LayerListener;
import com.luciad.internal.lucy.provider.LayerListenerRegistry;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.Serializable;

final class S57LayerFormat extends ALcyFileFormatWithStyle {

  S57LayerFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    
    // The default style file comes from the property "<shortPrefix>defaultStyle" and is null when
    // that key is absent.
    setDefaultStyleFile(getProperties().getString(getShortPrefix() + "defaultStyle", null));
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    // Anti-aliasing defaults to true; with a short prefix of "s57.", for example, the key read is
    // "s57.S52.antiAliasing".
    boolean antiAliasing = getProperties().getBoolean(getShortPrefix() + "S52.antiAliasing", true);
    return new TLcyS52LayerFactory(antiAliasing, getLucyEnv());
  }


  @Override
  protected LayerListener<ILcdGXYLayer> createStylePainterSet() {
    // Registers, in this order, a painter-provider finder limited to S52GXYPainterProvider
    // instances, a global LayerStyleCodec, and a default painter-provider source for the
    // "s52painter." prefix.
    LayerListenerRegistry listener = new LayerListenerRegistry();
    listener.addPainterProviderSource(new FilteredPainterProviderFinder(
        (LayerFilter & Serializable) aPainterProvider -> ((ILcdGXYPainterProvider) aPainterProvider) instanceof S52GXYPainterProvider));
    listener.addGlobalListener(new LayerStyleCodec("", getLucyEnv()));
    listener.addPainterProviderSource(new DefaultPainterProviderSource("s52painter."));
    return listener.asLayerListener();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    ILcyCustomizerPanelFactory[] customizers = super.createGXYLayerCustomizerPanelFactories();
    return customizers;
  }

  @Override
  protected LayerItemMapper createGXYLayerStyleProvider() {
    // Without a converter, styles are handled by a plain FilteredPropertyHandler over the style
    // provider. When a converter exists, that handler is replaced by an S57StyleProvider that
    // wraps a new handler over the same style provider together with the converter.
    LayerItemMapper styleFormat = new FilteredPropertyHandler(getStyleProvider());
    LayerStyleConverter converter = getLayerStyleConvertor();
    if(converter != null)
    {
      styleFormat = new S57StyleProvider(this, new FilteredPropertyHandler(getStyleProvider()), converter, getLucyEnv());
    }
    return styleFormat;
  }
  @Override
  protected LayerStyleConverter createLayerStyleConvertor() {
    // The converter maps between the "layer.s52painter." and "s52DisplaySettings." property
    // prefixes.
    return new PrefixMappingFormat(getLucyEnv(), "layer.s52painter.", "s52DisplaySettings.");
  }

 
  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The supplier builds the decoder. The input stream factory, properties and environment it
    // reads are fetched whenever the wrapper invokes it, not when this method returns.
    ILcdModelDecoder s57Decoder =  TLcyLazyModelDecoderWrapperFactory.wrapDecoder(()-> {
      TLcdS57UnifiedModelDecoder decoder = new TLcdS57UnifiedModelDecoder();
      decoder.setInputStreamFactory(getInputStreamFactory());
      InvalidCellExceptionHandler exceptionHandler = S52SettingsStore.getInvalidCellExceptionHandler(getProperties(), getShortPrefix(), getLucyEnv());
      // No handler is installed when S52SettingsStore returns null, so the decoder keeps its own
      // handling of invalid cells.
      if (exceptionHandler != null) {
        decoder.setInvalidCellExceptionHandler(exceptionHandler);
      }
      // Add the TLinStatusSourceModelDecoder decoration
      TLinStatusSourceModelDecoder statusDecoder = new TLinStatusSourceModelDecoder(decoder);
      // Pass status messages to Lucy's status window
      statusDecoder.addStatusListener(getLucyEnv());
      // The status decorator, not the raw unified decoder, is what the wrapper receives, so every
      // decode reports status to the Lucy environment.
      return statusDecoder;
    }, getLucyEnv());

    return new ILcdModelDecoder[]{ s57Decoder };
  }

  @Override
  public boolean isModelOfFormat( ILcdModel aModelContext ) {
    // Recognition uses isSupportedModelTree, a different check from the isS57ModelTree test in
    // S57ModelFilter and S57ContentTypeProvider.
    return S52SettingsStore.isSupportedModelTree(aModelContext);
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new S57ContentTypeProvider(this);
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new S57LayerTypeProvider(this);
  }


  @Override
  public ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // Codec names are built from the long prefix, so a prefix of "x." gives "x.modelObjectCodec"
    // and "x.s57Only.modelObjectCodec". The S57ObjectCodec has no filter and refuses every object
    // on canEncodeObject, while the DomainObjectCodec is limited to models that S57ModelFilter
    // accepts.
    return new ALcyWorkspaceObjectCodec[] {
        new S57ObjectCodec(this, getLongPrefix() + "modelObjectCodec", null, getShortPrefix()),
        new DomainObjectCodec( getLongPrefix() + "s57Only.modelObjectCodec",  createModelFilter(), getShortPrefix()) };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Index 0 is the only decoder in the array built by createModelDecoders, and both model codecs
    // below share it.
    ILcdModelDecoder modelDecoder = getModelDecoders()[0];
    return new ALcyWorkspaceObjectCodec[] {
        new SourceModelCodec( getLongPrefix() + "modelCodec", createModelFilter(), modelDecoder, getShortPrefix()),
        new S57CatalogueCodec(this, getLongPrefix() + "catalogueModelCodec", null, modelDecoder, getShortPrefix())

    };
  }

  /**
   * Returns a new filter on each call, so each codec holds its own instance.
   */
  private ILcdFilter createModelFilter() {
    return new S57ModelFilter(this);
  }



}
