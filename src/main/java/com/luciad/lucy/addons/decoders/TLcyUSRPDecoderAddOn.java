/*
 * Lucy add-on that registers USRP raster files as a format, offered under the description
 * "USRP/ASRP/ADRG Files". plugInto checks the module license, forces the decoder class to load,
 * builds USRPFormatSupport from the configuration file and plugs it in through a legacy format
 * tool. USRPFormatSupport owns one model decoder that returns model tree nodes. Its layer factory
 * turns each tree node into a LayerTreeNode with one child layer per sub-model, and its workspace
 * codecs, layer codec and format check recognise such nodes by a shared ID. A scale provider
 * derives visible scale ranges from the first tile's reciprocal scale.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdUSRPDatasetModelDescriptor;
import com.luciad.format.raster.TLcdUSRPModelDecoder;
import com.luciad.format.raster.TLcdUSRPModelDescriptor;
import com.luciad.format.raster.TLcdUSRPTile;
import com.luciad.internal.lucy.format.ALcyGXYLayerCodecSupport;
import com.luciad.internal.lucy.format.RasterFormat;
import com.luciad.internal.lucy.format.RasterScaleProvider;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.format.VisibleRangeProvider;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.painter.RasterScaleCustomizer;
import com.luciad.internal.lucy.map.LayerTreeNode;
import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapperCodec;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.DefaultStylePartsRetriever;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.workspace.GXYLayerTreeNodeCodec;
import com.luciad.internal.lucy.workspace.IndexedModelDecoder;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.internal.lucy.workspace.ModelSourceCodec;
import com.luciad.internal.lucy.workspace.SourceNameModelCodec;
import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.util.TLcyCompositeAndFilter;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Format;

/**
 * <code>ILcyAddOn</code> wrapping the USRP decoder.
 */
public class TLcyUSRPDecoderAddOn extends ALcyAddOn {

  /**
   * Set by plugInto and cleared by unplugFrom, so unplugFrom relies on plugInto having completed.
   */
  private TLcyFormatTool formatTool;

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    // The license check runs before any format object is built or registered.
    TLinAddOnLicenseUtil.checkLicenseOptions( new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.USRP} );
    ensureDecoderLoaded();

    formatTool = TLinInternalFormatTool.createLegacyFormatWrapperTool( new USRPFormatSupport( aLucyEnv, LcyPropertyUtils.readConfigFile( getConfigSourceName() ) ) );
    formatTool.plugInto( aLucyEnv );
  }

  @Override
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
    formatTool.unplugFrom( aLucyEnv );
    formatTool = null;
  }

  /**
   * Raster format wiring for USRP data. The constructor creates the decoder and a holder that the
   * workspace codecs share, so workspace loading decodes through the same progress-reporting
   * decoder.
   */
  private static class USRPFormatSupport extends RasterFormat {

    private static final String FORMAT = "USRPFormat.";
    private static final String HEADER = "com.luciad.lucy.addons.decoders.TLcyUSRPDecoderAddOn";
    /**
     * With the constants above, UID_PREFIX is the add-on's class name followed by ".USRPFormat."
     * and PREFIX is "TLcyUSRPDecoderAddOn.USRPFormat.". FORMAT already ends with a dot, so
     * suffixes are appended directly.
     */
    private static final String UID_PREFIX = HEADER + '.' + FORMAT;
    private static final String PREFIX = "TLcyUSRPDecoderAddOn" + '.' + FORMAT;

    private final TLcdUSRPModelDecoder modelDecoder;
    /**
     * ID given to every LayerTreeNode this format creates. isGXYLayerOfFormat and the layer node
     * workspace codec use it to recognise those nodes.
     */
    private static final String layerNodeId = "USRPFormat.layerNode";
    /**
     * Built during field initialization, after the superclass constructor has run. It uses the
     * tree-aware factory from createGXYLayerFactory, so layers restored through this codec also
     * get their child layers.
     */
    private final USRPLayerCodec layerCodec = new USRPLayerCodec( HEADER, PREFIX, createModelOfFormatFilter(), createGXYLayerFactory() );

    private final IndexedModelDecoder workspaceModelDecoderHolder;

    /**
     * Creates the USRP format for the specified environment.
     *
     * @param aLucyEnv    the application environment
     * @param aProperties the properties to retrieve file format properties
     */
    public USRPFormatSupport( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties ) {
      super( aLucyEnv,
             PREFIX,
             UID_PREFIX,
             aProperties,
             PREFIX,
             "USRP/ASRP/ADRG Files",
             new String[]{"*01.THF", "*01.GEN", "*01.QAL", "*.SOU", "*.IMG"},
             "THF" );

      // Created before the decoder exists; the decoder is attached at the end of this constructor.
      workspaceModelDecoderHolder = new IndexedModelDecoder( aLucyEnv.getWorkspaceManager() );

      final ILcyLucyEnv lucy = aLucyEnv;
      // Each decode call is wrapped in an indeterminate progress report on the Lucy environment.
      // The finally block ends the progress even when decoding throws, so no progress indicator is
      // left running.
      modelDecoder = new TLcdUSRPModelDecoder( TLcdSharedBuffer.getBufferInstance() ) {
        @Override
        public ILcdModel decode( String aSourceName ) throws IOException {
          TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress( lucy, this, TLinStatusSourceModelDecoder.retrieveStartDecodingMessage( aSourceName ) );
          try {
            return super.decode( aSourceName );
          }
          finally {
            progress.end( TLinStatusSourceModelDecoder.retrieveEndDecodingMessage( aSourceName ) );
          }
        }
      };
      // Decoded models come back as model tree nodes, which the layer factory below expands into
      // one layer per child model.
      modelDecoder.setCreateModelTreeNodes( true );
      modelDecoder.setInputStreamFactory( createDefaultInputStreamFactory() );
      workspaceModelDecoderHolder.setModelDecoder( modelDecoder );
    }

    @Override
    protected ILcdGXYLayerFactory createGXYLayerFactory() {
      // Leaf models go to the inherited raster layer factory; only tree nodes get special
      // handling.
      final ILcdGXYLayerFactory leafLayerFactory = super.createGXYLayerFactory();
      return new ILcdGXYLayerFactory() {
        @Override
        public ILcdGXYLayer createGXYLayer( ILcdModel aModel ) {
          if ( aModel instanceof ILcdModelTreeNode ) {

            ILcdModelTreeNode modelNode = (ILcdModelTreeNode) aModel;
            // The placeholder label is replaced once all child layers have been added.
            LayerTreeNode layerNode = new LayerTreeNode( "A dummy label", layerNodeId );
            layerNode.setModel( aModel );

            // The composite factory delegates to the layer factories registered with the
            // environment, so each child model gets its layer from whichever registered factory
            // handles it.
            ILcdGXYLayerFactory gxyLayerFactory = new TLcyCompositeGXYLayerFactory( USRPFormatSupport.this.getLucyEnv() );

            // Children are added in model order, so a node with three sub-models yields three
            // child layers in the same order.
            for ( int i = 0; i < modelNode.modelCount(); i++ ) {
              layerNode.addLayer( gxyLayerFactory.createGXYLayer( modelNode.getModel( i ) ) );
            }
            layerNode.setLabel( TLinStringUtil.getDefaultLayerLabel( aModel ) );
            return layerNode;
          }
          else {
            return leafLayerFactory.createGXYLayer( aModel );
          }
        }
      };
    }

    @Override
    public ILcdModelDecoder[] createModelDecoders() {
      return new ILcdModelDecoder[]{
          modelDecoder
      };
    }

    @Override
    public boolean isModelOfFormat( ILcdModel aModel ) {
      // Models with either the dataset descriptor or the single-model USRP descriptor count as
      // this format.
      return aModel.getModelDescriptor() instanceof TLcdUSRPDatasetModelDescriptor ||
             aModel.getModelDescriptor() instanceof TLcdUSRPModelDescriptor;
    }

    @Override
    public boolean isGXYLayerOfFormat( ILcdGXYLayer aGXYLayer ) {
      // && binds tighter than ||, so a layer matches if the inherited check accepts it, or if it
      // is a LayerTreeNode carrying this format's node ID.
      return super.isGXYLayerOfFormat( aGXYLayer ) || aGXYLayer instanceof LayerTreeNode && ( (LayerTreeNode) aGXYLayer ).getID().equals( layerNodeId );
    }

    @Override
    protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
      // The panel combines a general layer customizer, a USRP painter customizer and, when a scale
      // provider exists, a scale range customizer. All of them are limited to this format's layers
      // by gxyLayerFilter.
      StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder( getLayerStylePropertyPrefix() );

      builder.addLayerPainterSource( new DefaultLayerPainterSource() );
      builder.addLayerPainterSource( new DefaultStylePartsRetriever() );
      builder.addLayerCustomizerFactory( new LayerCustomizerPanelFactory( "", getLucyEnv() ), gxyLayerFilter );
      builder.addPainterCustomizerFactory( new USRPCustomizerPanelFactory( "rasterPainter.", getLucyEnv() ), gxyLayerFilter );
      RasterScaleProvider rasterScaleProvider = createRasterScaleProvider();
      if ( rasterScaleProvider != null ) {
        builder.addPainterProviderCustomizerFactory( new RasterScaleCustomizer( "rasterPainter.", rasterScaleProvider, getLucyEnv() ), gxyLayerFilter, TLcyLang.getString( "Scale ranges" ) );
      }

      return new ILcyCustomizerPanelFactory[]{builder.createCustomizerPanelFactory()};
    }

    private ILcdFilter createNonTreeLayerFilter() {
      TLcyCompositeAndFilter result = new TLcyCompositeAndFilter();
      result.addFilter( createLayerContextOfFormatFilter( false ) );
      result.addFilter( new ILcdFilter() {
        @Override
        public boolean accept( Object aObject ) {
          return aObject instanceof TLcyLayerContext &&
                 !( ( (TLcyLayerContext) aObject ).getLayer() instanceof ILcdLayerTreeNode );
        }
      } );
      return result;
    }

    @Override
    public ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
      // create a codec for the intermediary layer nodes
      GXYLayerTreeNodeCodec layerNodeCodec = new GXYLayerTreeNodeCodec( UID_PREFIX + "layerListCodec",
                                                                        layerNodeId, PREFIX, layerCodec
      );
      // the layer node codec is placed before the other layer codecs
      ALcyWorkspaceObjectCodec[] gxyLayerWorkspaceCodecs = super.createGXYLayerWorkspaceCodecs();
      // The array is one entry longer than the inherited list. For example, with three inherited
      // codecs they are copied to indexes 1 to 3 and index 0 holds the layer node codec, so that
      // codec comes first in the returned order.
      ALcyWorkspaceObjectCodec[] result = new ALcyWorkspaceObjectCodec[ gxyLayerWorkspaceCodecs.length + 1 ];
      System.arraycopy( gxyLayerWorkspaceCodecs, 0, result, 1, gxyLayerWorkspaceCodecs.length );
      result[0] = layerNodeCodec;
      return result;
    }

    @Override
    public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {

      SourceNameModelCodec modelListCodec = new SourceNameModelCodec( UID_PREFIX + "modelListCodec",
                                                                      createModelOfFormatFilter(), workspaceModelDecoderHolder, PREFIX );

      ModelSourceCodec modelCodec = new ModelSourceCodec( UID_PREFIX + "modelOfModelListCodec", createModelOfFormatFilter(), PREFIX, workspaceModelDecoderHolder, modelDecoder );
      ALcyWorkspaceObjectCodec[] codecs = super.createModelWorkspaceCodecs();
      // Four slots are added after the inherited codecs. For example, with two inherited codecs
      // the array has six entries: indexes 0 and 1 hold the wrapped inherited codecs, 2 and 3 the
      // wrapped source-name codecs, 4 the model list wrapper and 5 the model tree node codec.
      ALcyWorkspaceObjectCodec[] result = new ALcyWorkspaceObjectCodec[ codecs.length + 4 ];
      for ( int i = 0; i < codecs.length; i++ ) {
        ALcyWorkspaceObjectCodec codec = codecs[i];
        // Wrapped codecs keep their UID and can still read workspace entries but never encode, so
        // saving is left to the two unwrapped codecs at the end.
        result[i] = new DelegatingWorkspaceCodec( codec );
      }
      result[result.length - 4] = new DelegatingWorkspaceCodec( modelListCodec );
      result[result.length - 3] = new DelegatingWorkspaceCodec( modelCodec );
      TLinModelTreeNodeModelListWrapperCodec modelListWrapperCodec = new TLinModelTreeNodeModelListWrapperCodec( UID_PREFIX + "modelListWrapperCodec", createModelOfFormatFilter(), PREFIX );
      result[result.length - 2] = modelListWrapperCodec;
      result[result.length - 1] = new ModelCodec( UID_PREFIX + "modelTreeNodeCodec", createModelOfFormatFilter(), modelDecoder, PREFIX );
      return result;
    }

    @Override
    protected RasterScaleProvider createRasterScaleProvider() {
      return new USRPScaleProvider();
    }

    /**
     * Scale ranges come from the USRP zone descriptor of the raster's first tile. Rasters that are
     * not USRP fall back to the inherited behaviour.
     */
    private class USRPScaleProvider extends VisibleRangeProvider {
      private final Format scaleFormat = USRPFormatSupport.this.getLucyEnv().getDefaultScaleFormat();

      @Override
      public double getScale( Object aRaster, ILcdModelReference aModelReference ) {
        if ( aRaster instanceof ILcdRaster ) {
          // Only tile (0, 0) is consulted, so the whole raster is treated as having that tile's
          // scale.
          ILcdTile tile = ( (ILcdRaster) aRaster ).retrieveTile( 0, 0 );
          if ( tile instanceof TLcdUSRPTile ) {
            int recScale = ( (TLcdUSRPTile) tile ).getUSRPZoneDescriptor().getReciprocalScale();
            // Example: a reciprocal scale of 50000 gives a map scale of 1/50000 = 0.00002, which
            // is then converted to the internal scale using the screen resolution.
            return MapScaleConverter.mapScale2InternalScale( 1d / (double) recScale, USRPFormatSupport.this.getLucyEnv().getScreenResolution(), null );
          }
        }
        return super.getScale( aRaster, aModelReference );
      }

      @Override
      public String getId( Object aRaster ) {
        if ( aRaster instanceof ILcdRaster ) {
          ILcdTile tile = ( (ILcdRaster) aRaster ).retrieveTile( 0, 0 );
          if ( tile instanceof TLcdUSRPTile ) {
            int recScale = ( (TLcdUSRPTile) tile ).getUSRPZoneDescriptor().getReciprocalScale();
            double scale = 1d / (double) recScale;
            // The ID is the same 1/recScale value, rendered with the environment's default scale
            // format.
            return scaleFormat.format( scale );
          }
        }
        return super.getId( aRaster );
      }
    }

  }

  /**
   * Layer codec for legacy workspace properties. Layers are created through the format's
   * tree-aware factory, so tree nodes come back with their child layers, and their settings are
   * then read from the properties.
   */
  private static class USRPLayerCodec extends ALcyGXYLayerCodecSupport {
    private ILcdGXYLayerFactory layerFactory;


    public USRPLayerCodec( String aHeader, String aPrefix, ILcdFilter aModelFilter, ILcdGXYLayerFactory aLayerFactory ) {
      super( aHeader, aPrefix, aModelFilter );
      layerFactory = aLayerFactory;
    }

    @Override
    public ILcdGXYLayer createLayer( ILcdModel aModel, String aPrefix, ALcyProperties aProperties ) {
      ILcdGXYLayer layer = layerFactory.createGXYLayer( aModel );
      getDelegateCodec().decodeLegacyLayer( aProperties, aPrefix, layer );
      return layer;
    }

    @Override
    public void restoreLayer( ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aPropertiesSFCT ) {
      // Writes the layer's settings under the given prefix into the passed properties.
      getDelegateCodec().encodeLegacyLayer( aLayer, aPrefix, aPropertiesSFCT );
    }

    @Override
    public String getDisplayName() {
      return TLcyLang.getString( "USRP" );
    }
  }

  /**
   * Read-only wrapper that reports the delegate's UID, so existing workspace entries still reach
   * the delegate when loading, while it refuses to encode anything.
   */
  private static class DelegatingWorkspaceCodec extends ALcyWorkspaceObjectCodec {

    private ALcyWorkspaceObjectCodec delegateCodec;

    public DelegatingWorkspaceCodec( ALcyWorkspaceObjectCodec aDelegateCodec ) {
      delegateCodec = aDelegateCodec;
    }

    @Override
    public String getUID() {
      return delegateCodec.getUID();
    }

    @Override
    public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
      // Returning false keeps the workspace codec from choosing this wrapper when saving, so
      // encodeObject below is not expected to be called.
      return false;
    }

    @Override
    public void encodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut ) throws IOException {
      throw new UnsupportedOperationException( "This codec cannot encode objects" );
    }

    @Override
    public Object createObject( ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn ) throws IOException {
      return delegateCodec.createObject( aWSCodec, aParent, aIn );
    }

    @Override
    public void decodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn ) throws IOException {
      delegateCodec.decodeObject( aWSCodec, aObject, aParent, aIn );
    }
  }


  /**
   * Forces the model decoder class to be loaded.
   */
  private void ensureDecoderLoaded() {
    TLcdUSRPModelDecoder.class.getName();
  }

}
