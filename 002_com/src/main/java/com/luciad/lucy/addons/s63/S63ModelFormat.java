/*
 * Registers S-63 data with Lucy as a format that recognises S-63 models and S-57 composite or
 * catalogue models. isModelOfFormat and its private helpers decide whether a model is accepted,
 * and S63ContentTypeProvider reports a content type from that answer. createModelDecoders builds a
 * single S-63 decoder configured from properties under the short prefix.
 * createModelWorkspaceCodecs takes the first entry of getModelDecoders, so it expects that decoder
 * to be there. The format offers no GXY layer support.
 */
package com.luciad.lucy.addons.s63;

import com.luciad.format.s57.EncModelDescriptor;
import com.luciad.format.s57.InvalidCellExceptionHandler;
import com.luciad.format.s57.S57CatalogueModelDescriptor;
import com.luciad.format.s57.S57CompositeModelDescriptor;
import com.luciad.format.s63.TLcdS63ModelDescriptor;
import com.luciad.format.s63.TLcdS63UnifiedModelDecoder;
import com.luciad.internal.lucy.addons.s52settings.S52SettingsStore;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.codec.SourceModelCodec;
import com.luciad.internal.lucy.io.StreamFactories;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.AbstractFormat;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.CompositeModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.util.Arrays;

/**
 * Format which makes Lucy aware of S63 files.
 */
class S63ModelFormat extends AbstractFormat {

  S63ModelFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aConfigSource) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aConfigSource);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // We accept S-63 models and composite models containing S-63 and/or S-57 models
    if (aModel instanceof CompositeModel) {
      // A composite is accepted only if it is supported itself, meaning it carries an S-63
      // descriptor or an S-57 composite or catalogue descriptor. An empty composite that is
      // supported is accepted.
      boolean isOfFormat = isSupportedModel(aModel);
      // Each child is checked recursively, so nested composites must be supported at every level.
      // The loop stops at the first rejected child.
      for (int i = 0; i < ((CompositeModel) aModel).modelCount() && isOfFormat; i++) {
        isOfFormat = isModelOfFormat(((CompositeModel) aModel).getModel(i));
      }
      return isOfFormat;
    } else {
      // A non-composite model with an S-57 descriptor is rejected here, because
      // isS57CompositeModel also requires a CompositeModel.
      return isSupportedModel(aModel);
    }
  }

  private boolean isSupportedModel(ILcdModel aModel) {
    // Null is rejected before the helpers dereference the model.
    return aModel != null && (isS63Model(aModel) || isS57CompositeModel(aModel));
  }

  private boolean isS57CompositeModel(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof S57CompositeModelDescriptor && aModel instanceof CompositeModel
           || aModel.getModelDescriptor() instanceof S57CatalogueModelDescriptor && aModel instanceof CompositeModel;
  }

  private boolean isS63Model(ILcdModel aModel) {
    // An EncModelDescriptor counts only when its type name is exactly "S-63". Any other
    // EncModelDescriptor is rejected.
    return aModel.getModelDescriptor() instanceof TLcdS63ModelDescriptor ||
           aModel.getModelDescriptor() instanceof EncModelDescriptor && "S-63".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new S63ContentTypeProvider(this);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The decoder setup runs inside the supplier handed to the wrapper factory, not at this call.
    // The properties below are therefore read whenever that supplier runs.
    ILcdModelDecoder decoder = TLcyLazyModelDecoderWrapperFactory.wrapDecoder(
        () -> {
          TLcdS63UnifiedModelDecoder decoder1 = new TLcdS63UnifiedModelDecoder();

          decoder1.setInputStreamFactory(StreamFactories.createFallbackInputFactory(getLucyEnv()));

          // A handler is set only when the settings store returns one. Otherwise the decoder's
          // handler is left untouched.
          InvalidCellExceptionHandler invalidCellExceptionHandler = S52SettingsStore.getInvalidCellExceptionHandler(getProperties(), getShortPrefix(), getLucyEnv());
          if (invalidCellExceptionHandler != null) {
            decoder1.setInvalidCellExceptionHandler(invalidCellExceptionHandler);
          }

          // Each source list comes from a string-array property keyed by the short prefix plus a
          // name; for example, the prefix "X." gives "X.basicPermitSource". A missing property
          // falls back to the empty-array default, which gives an empty list.
          decoder1.setBasicPermitSources(Arrays.asList(getProperties().getStrings(getShortPrefix() + "basicPermitSource", new String[0])));
          decoder1.setMetaPermitSources(Arrays.asList(getProperties().getStrings(getShortPrefix() + "metaPermitSource", new String[0])));
          decoder1.setSACertificateSources(Arrays.asList(getProperties().getStrings(getShortPrefix() + "SACertificateSource", new String[0])));
          decoder1.setSAPublicKeySources(Arrays.asList(getProperties().getStrings(getShortPrefix() + "SAPublicKeySource", new String[0])));

          // The supplier returns this status decoder, not the bare S-63 decoder. The status
          // decoder wraps the configured decoder and has the Lucy environment registered as its
          // status listener.
          TLinStatusSourceModelDecoder statusSourceModelDecoder = new TLinStatusSourceModelDecoder(decoder1);
          statusSourceModelDecoder.addStatusListener(getLucyEnv());
          return statusSourceModelDecoder;
        }, getLucyEnv());
    return new ILcdModelDecoder[]{ decoder };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The three codecs share one decoder. The first two get no filter, fixed IDs and a fixed
    // prefix from the S-57 decoder add-on namespace, and both refuse encoding. The third uses this
    // format's prefixes and a filter built from this format.
    ALcyWorkspaceObjectCodec[] codecs = new ALcyWorkspaceObjectCodec[3];
    ILcdModelDecoder decoder = getModelDecoders()[0];
    codecs[0] = new S63ModelCodec(this,
                                  "com.luciad.lucy.addons.decoders.TLcyS57DecoderAddOn.S57Format.s63ModelCodec",
                                  null,
                                  decoder,
                                  "TLcyS57DecoderAddOn.S57Format.");
    codecs[1] = new S63CatalogueModelCodec(this,
                                           "com.luciad.lucy.addons.decoders.TLcyS57DecoderAddOn.S57Format.s63catalogueModelCodec",
                                           null,
                                           decoder,
                                           "TLcyS57DecoderAddOn.S57Format.");
    codecs[2] = new SourceModelCodec(getLongPrefix() + "modelCodec",
                                     createModelOfFormatFilter(),
                                     decoder,
                                     getShortPrefix());
    return codecs;
  }

  ///
  // This format does not have a GXYLayerFactory
  ///

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // No layer type provider or layer factory is supplied, and isGXYLayerOfFormat rejects every
    // layer.
    return null;
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return null;
  }

  @Override
  public boolean isGXYLayerOfFormat(ILcdGXYLayer aLayer) {
    return false;
  }
}
