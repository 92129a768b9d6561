/*
 * Describes the DWG/DXF file format to Lucy: it builds DWG model decoders set up from the add-on's
 * current settings, recognises DWG models and lists of them, makes non-editable leaf layers, and
 * supplies layer, model and domain-object workspace codecs. Every decoder made by
 * createModelDecoders is added to codecRegistry, and the model and model-list workspace codecs are
 * handed that same registry. Settings are read on each createModelDecoders call, so later setting
 * changes only affect decoders created afterwards.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.editors.PainterProviderEditor;
import com.luciad.format.dwg.ILcdDWGModelDecoder;
import com.luciad.format.dwg.TLcdDWGModelDecoder;
import com.luciad.format.dwg.gxy.TLcdDWGGXYPainterProvider;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.LayerWorkspaceCodec;
import com.luciad.internal.lucy.map.LucyGXYLayer;
import com.luciad.internal.lucy.util.FileTypeDescriptors;
import com.luciad.internal.lucy.workspace.DomainObjectWorkspaceCodec;
import com.luciad.internal.lucy.workspace.ModelDecoderRegistry;
import com.luciad.internal.lucy.workspace.ModelListWorkspaceCodec;
import com.luciad.internal.lucy.workspace.ModelWorkspaceCodec;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ServiceLookup;
import com.luciad.lucy.map.GXYLayerTypeProvider;
import com.luciad.lucy.model.FileTypeDescriptor;
import com.luciad.lucy.model.ModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.preferences.LucyPreferences;
import com.luciad.lucy.workspace.WorkspaceCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.beans.PropertyEditorManager;

/**
 * The format keeps track of the user preferences and creates the model
 * decoders that actually load the dwg models.
 */
class DWGFormat extends ALcyFileFormatWithStyle {

  /**
   * Fully qualified add-on class name plus "DWGFormat.", used as the property prefix and as the
   * base of every codec identifier below; the add-on registers extra codecs under literal
   * identifiers that spell out this same text, so the two must stay in step.
   */
  public static final String LONG_PREFIX = TLcyDWGDecoderAddOn.class.getName() + "." +
      DWGFormat.class.getSimpleName() + ".";
  /**
   * Simple-name form, "TLcyDWGDecoderAddOn.DWGFormat.", the same text the leaf layer factory
   * passes literally when building the layer pen.
   */
  private static final String SHORT_PREFIX = TLcyDWGDecoderAddOn.class.getSimpleName() + "." + DWGFormat.class.getSimpleName() + ".";

  static {
    // Runs once when the class loads; a SecurityException is only logged, so the format still
    // works, just without the painter provider editor.
    try {
      PropertyEditorManager.registerEditor( TLcdDWGGXYPainterProvider.class, PainterProviderEditor.class );
    } catch ( SecurityException e ) {
      TLcyDWGDecoderAddOn.sLogger.error( "Cannot register property editor", e );
    }
  }

  private final TLcyDWGDecoderAddOn addOn;
  /**
   * Receives this before the constructor body runs; the factory only stores the reference, and all
   * layer creation in this format goes through it.
   */
  DWGLeafLayerFactory leafLayerFactory = new DWGLeafLayerFactory( this );

  ModelDecoderRegistry codecRegistry;

  private DWGModelFilter modelFilter = new DWGModelFilter();

  public DWGFormat( ServiceLookup aServiceLookup, LucyPreferences aPreferences, TLcyDWGDecoderAddOn aDWGDecoder ) {
    super( aServiceLookup, LONG_PREFIX, SHORT_PREFIX, aPreferences );
    addOn = aDWGDecoder;
    // The registry is tied to the workspace manager and filled by createModelDecoders.
    codecRegistry = new ModelDecoderRegistry( aServiceLookup.getWorkspaceManager() );
  }

  @Override
  protected FileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  private FileTypeDescriptor[] createFileTypeDescriptors() {
    return new FileTypeDescriptor[]{
        FileTypeDescriptors.create(
            getProperties(),
            SHORT_PREFIX,
            "DWG Files",
            new String[]{"*.dwg", "*.dxf"},
            "dwg"
        )
    };
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    ILcdInputStreamFactory lInputStreamFactory = getInputStreamFactory();
    TLcdDWGModelDecoder lDecoder = new TLcdDWGModelDecoder();
    lDecoder.setInputStreamFactory( lInputStreamFactory );
    ILcdDWGModelDecoder lModelDecoder;
    // Read at call time: with sub layers on, the plain decoder is wrapped in a list decoder;
    // otherwise it is used directly.
    if ( addOn.isShowDWGSubLayers() ) {
      lModelDecoder = new DWGModelListDecoder( this, lDecoder );
    } else {
      lModelDecoder = lDecoder;
    }
    // Registered before being configured, so the registry holds the same instance that the
    // following lines set up; each call adds another decoder.
    codecRegistry.addModelDecoder( ( ILcdModelDecoder ) lModelDecoder );
    // Fallback reference set on the decoder: a grid reference with a default geodetic datum and an
    // equidistant cylindrical projection.
    lModelDecoder.setDefaultModelReference( new TLcdGridReference( new GeodeticDatum(), new TLcdEquidistantCylindrical() ) );
    lModelDecoder.setModelReferenceDecoder( new TLcyCompositeModelReferenceDecoder( getLucyEnv() ) );

    // The add-on's decode flags are copied now, so changing them later does not alter this
    // decoder.
    lModelDecoder.setDecodeInvisibleObjects( addOn.decodeInvisibleObjects );
    lModelDecoder.setDecodeInvisibleLayers( addOn.decodeInvisibleLayers );
    lModelDecoder.setDecodeFrozenLayers( addOn.decodeFrozenLayers );
    lModelDecoder.resetExtendedEntityTypeSelection();

    return new ILcdModelDecoder[]{
        ( ILcdModelDecoder ) lModelDecoder,
    };
  }

  @Override
  protected ModelContentTypeProvider createModelContentTypeProvider() {
    return new DWGContentTypeProvider( this );
  }

  @Override
  protected GXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new DWGLayerTypeProvider( this );
  }

  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    // A list is accepted only if it is non-empty and every child, checked recursively through
    // nested lists, is accepted: a list of two DWG models gives true, an empty list or one with a
    // non-DWG child gives false.
    if ( modelFilter.accept( aModel ) ) {
      return true;
    } else if ( aModel instanceof TLcdModelList ) {
      TLcdModelList compositeModel = ( TLcdModelList ) aModel;
      for ( int j = 0; j < compositeModel.getModelCount(); j++ ) {
        if ( !isModelOfFormat( compositeModel.getModel( j ) ) ) {
          return false;
        }
      }
      return compositeModel.getModelCount() > 0;
    }
    return false;
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    // Both factory methods return the same kind of leaf layer from leafLayerFactory.
    return new ILcdGXYLayerFactory() {
      public LucyGXYLayer createLayer( ILcdModel aModel ) {
        return leafLayerFactory.createLeafLayer( aModel );
      }

      @Override
      public ILcdGXYLayer createGXYLayer( ILcdModel aModel ) {
        return createLayer( aModel );
      }
    };
  }

  @Override
  public WorkspaceCodec[] createGXYLayerWorkspaceCodecs() {
    // Identifier becomes
    // "com.luciad.lucy.addons.decoders.TLcyDWGDecoderAddOn.DWGFormat.GXYLayerCodec.leafLayer".
    LayerWorkspaceCodec leafLayerCodec = new LayerWorkspaceCodec( this, LONG_PREFIX + "GXYLayerCodec.leafLayer",
                                                       createGXYLayerOfFormatFilter() );
    return new WorkspaceCodec[]{leafLayerCodec};
  }


  @Override
  public WorkspaceCodec[] createModelWorkspaceCodecs() {
    // Single models and model lists get separate codecs but share the format filter, SHORT_PREFIX
    // and codecRegistry.
    ModelWorkspaceCodec modelCodec =
        new ModelWorkspaceCodec( LONG_PREFIX + "modelCodec2",
            createModelOfFormatFilter(),
            SHORT_PREFIX, codecRegistry );
    ModelListWorkspaceCodec modelListCodec =
        new ModelListWorkspaceCodec( LONG_PREFIX + "modelCodec.modelList2",
            createModelOfFormatFilter(),
            codecRegistry,
            SHORT_PREFIX );

    return new WorkspaceCodec[]{modelCodec, modelListCodec};
  }

  @Override
  public WorkspaceCodec[] createDomainObjectWorkspaceCodecs() {
    // Domain objects of DWG models are stored with the same model filter.
    DomainObjectWorkspaceCodec modelObjectCodec = new DomainObjectWorkspaceCodec( LONG_PREFIX + "modelObjectCodec",
                                                             createModelOfFormatFilter(),
                                                             SHORT_PREFIX );
    return new WorkspaceCodec[]{modelObjectCodec};
  }
}
