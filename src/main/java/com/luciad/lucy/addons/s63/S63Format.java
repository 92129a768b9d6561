/*
 * Describes S-63 charts to the Lucy format framework: it decides which models belong to the
 * format, supplies one decoder that reads S-63 data, and registers workspace codecs that reuse
 * that decoder. The decoder takes its permit, certificate and public key sources from the add-on
 * properties. Container models are checked recursively, so a catalogue or level container matches
 * only when every nested model matches too. The workspace codecs read the decoder back through
 * getModelDecoders, so they rely on createModelDecoders putting it at index zero.
 */
package com.luciad.lucy.addons.s63;

import com.luciad.format.s57.ILcdS57InvalidCellExceptionHandler;
import com.luciad.format.s57.TLcdS57CatalogueModelDescriptor;
import com.luciad.format.s57.TLcdS57LevelModelDescriptor;
import com.luciad.format.s57.TLcdS57ModelDescriptor;
import com.luciad.format.s63.TLcdS63ModelDescriptor;
import com.luciad.format.s63.TLcdS63UnifiedModelDecoder;
import com.luciad.internal.lucy.addons.decoders.DisplaySettingsProvider;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFileFormat;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.util.Arrays;

class S63Format extends ALcyFileFormat {

  S63Format( ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties ) {
    super( aLucyEnv, aLongPrefix, aShortPrefix, aProperties );
  }

  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    // A container matches only if it is compatible itself and every child matches recursively. The
    // loop stops at the first failing child, and an empty container falls back to its own
    // compatibility.
    if ( aModel instanceof ILcdModelContainer ) {
      boolean result = isCompatibleModel( aModel );
      for ( int i = 0; i < ( (ILcdModelContainer) aModel ).modelCount() && result; i++ ) {
        result = isModelOfFormat( ( (ILcdModelContainer) aModel ).getModel( i ) );
      }
      return result;
    }
    return isCompatibleModel( aModel );
  }

  private boolean isCompatibleModel( ILcdModel aModel ) {
    // A null model is rejected here. Because instanceof is false for null, this also covers a null
    // passed to isModelOfFormat.
    return aModel != null &&
        ( isS63Model( aModel ) || isS57ContainerModel( aModel ) );
  }

  private boolean isS57ContainerModel( ILcdModel aModel ) {
    // Catalogue and level descriptors count only when the model is also a container, so a
    // catalogue descriptor on a plain model is not accepted.
    return aModel.getModelDescriptor() instanceof TLcdS57CatalogueModelDescriptor
           && aModel instanceof ILcdModelContainer ||
           aModel.getModelDescriptor() instanceof TLcdS57LevelModelDescriptor
           && aModel instanceof ILcdModelContainer;
  }

  private boolean isS63Model( ILcdModel aModel ) {
    // Accepts an S-63 descriptor, or an S-57 descriptor whose type name is exactly "S-63".
    // Ordinary S-57 cells do not match.
    return aModel.getModelDescriptor() instanceof TLcdS63ModelDescriptor ||
        aModel.getModelDescriptor() instanceof TLcdS57ModelDescriptor
            && "S-63".equals( aModel.getModelDescriptor().getTypeName() );
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType( ILcdModel aModel ) {
        // Models of this format report content type 2, and every other model reports 8.
        if ( isModelOfFormat( aModel ) ) {
          return 2;
        } else {
          return 8;
        }
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    ILcdModelDecoder decoder = TLcyLazyModelDecoderWrapperFactory.createDecoder(
        () -> {
          // The whole decoder chain is built inside the supplier that is handed to the wrapper
          // factory together with the Lucy environment.
          TLcdS63UnifiedModelDecoder s63_model_decoder = new TLcdS63UnifiedModelDecoder();
          s63_model_decoder.setInputStreamFactory( TLinIOUtil.createDefaultInputStreamFactory( getLucyEnv() ) );
          ILcdS57InvalidCellExceptionHandler invalid_cell_exception_handler = DisplaySettingsProvider.getInvalidCellExceptionHandler( getProperties(), getShortPrefix(), getLucyEnv() );
          // The invalid-cell handler is set only when one is configured; otherwise the decoder
          // keeps its own handler.
          if ( invalid_cell_exception_handler != null ) {
            s63_model_decoder.setInvalidCellExceptionHandler( invalid_cell_exception_handler );
          }

          // Each source list comes from a string array property under the short prefix. A missing
          // property gives an empty list, not null.
          s63_model_decoder.setBasicPermitSources( Arrays.asList( getProperties().getStringArray( getShortPrefix() + "basicPermitSource", new String[ 0 ] ) ) );
          s63_model_decoder.setMetaPermitSources( Arrays.asList( getProperties().getStringArray( getShortPrefix() + "metaPermitSource", new String[ 0 ] ) ) );
          s63_model_decoder.setSACertificateSources( Arrays.asList( getProperties().getStringArray( getShortPrefix() + "SACertificateSource", new String[ 0 ] ) ) );
          s63_model_decoder.setSAPublicKeySources( Arrays.asList( getProperties().getStringArray( getShortPrefix() + "SAPublicKeySource", new String[ 0 ] ) ) );

          // The S-63 decoder is wrapped so that its status events reach the Lucy environment,
          // which is added as a listener.
          TLinStatusSourceModelDecoder decoder1 = new TLinStatusSourceModelDecoder( s63_model_decoder );
          decoder1.addStatusListener( getLucyEnv() );
          return decoder1;
        },
        getLucyEnv()
    );

    return new ILcdModelDecoder[]{ decoder };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Slots 0 and 1 hold decode-only codecs. They keep the codec ids and property prefix of the
    // S-57 decoder add-on and pass a null filter. Slot 2 is the current codec, filtered by
    // createModelOfFormatFilter and using this format's own prefixes. All three share the single
    // decoder.
    ALcyWorkspaceObjectCodec[] result = new ALcyWorkspaceObjectCodec[ 3 ]; //2 for legacy; 1 for new workspaces
    ILcdModelDecoder model_decoder = getModelDecoders()[ 0 ];

    //Legacy codecs, using the codec ids of the TLcyS57DecoderAddOn:
    result[ 0 ] = new ModelCodec( "com.luciad.lucy.addons.decoders.TLcyS57DecoderAddOn.S57Format.s63ModelCodec", null, model_decoder, "TLcyS57DecoderAddOn.S57Format." ) {
      //Legacy codecs only decode:
      @Override
      public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
        return false;
      }
    };
    result[ 1 ] = new ModelCodec( "com.luciad.lucy.addons.decoders.TLcyS57DecoderAddOn.S57Format.s63catalogueModelCodec", null, model_decoder, "TLcyS57DecoderAddOn.S57Format." ) {
      //Legacy codecs only decode:
      @Override
      public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
        return false;
      }
    };

    //Codec for the model:
    result[ 2 ] = new ModelCodec( getLongPrefix() + "modelCodec", createModelOfFormatFilter(), model_decoder, getShortPrefix() );

    return result;
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // No layer type provider or layer factory is supplied, and no GXY layer is ever recognised as
    // belonging to this format.
    return null;
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    return null;
  }

  @Override
  public boolean isGXYLayerOfFormat( ILcdGXYLayer aGXYLayer ) {
    return false;
  }

}
