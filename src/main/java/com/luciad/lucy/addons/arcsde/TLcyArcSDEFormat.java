/*
 * Adds ArcSDE support to a customizable Lucy format. Models are recognized by their descriptor
 * type, vector or raster, and are decoded by a single ArcSDE model decoder. Each model gets a GXY
 * layer with database painters (vector) or multilevel raster painters (raster). Style codecs and
 * customizer panels use descriptor filters to apply the matching parts to each kind of layer. A
 * data source handler decodes table paths for map components and adds them to the view on the AWT
 * thread; any other source string opens a connection dialog. Two values read from the properties
 * shape the defaults: the vector style file and the manual scales flag.
 */
package com.luciad.lucy.addons.arcsde;

import com.luciad.format.arcsde.TLcdArcSDEModelDecoder;
import com.luciad.format.arcsde.TLcdArcSDERasterModelDescriptor;
import com.luciad.format.arcsde.TLcdArcSDEVectorModelDescriptor;
import com.luciad.format.database.TLcdDatabaseModel;
import com.luciad.format.database.gxy.TLcdDatabaseGXYPainterProvider;
import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.format.ModelContentTypeProvider;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.MultilevelPainterProvider;
import com.luciad.internal.lucy.format.RasterScaleProvider;
import com.luciad.internal.lucy.format.VisibleRangeProvider;
import com.luciad.internal.lucy.format.PimFormatV1;
import com.luciad.internal.lucy.format.RasterFormat;
import com.luciad.internal.lucy.format.style.ALcyCustomizableFileFormat;
import com.luciad.internal.lucy.format.style.LayerPropertyCodecs;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.labelpainter.DataObjectLabelPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.painter.RasterPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.painter.RasterScaleCustomizer;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.style.PropertyValueMatcher;
import com.luciad.internal.lucy.style.codec.DefaultStylePartsRetriever;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.labelpainter.DataObjectLabelPainterStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.MultilevelRasterPainterCodec;
import com.luciad.internal.lucy.style.codec.painter.ScalePainterProviderCodec;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.height.TLcdImageModelHeightProviderFactory;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.io.IOException;
import java.io.InterruptedIOException;

class TLcyArcSDEFormat extends ALcyCustomizableFileFormat {

  /**
   * Appended to both the long and short prefixes given by the add-on, so every property of this
   * format is read under those prefixes plus this suffix.
   */
  public static final String FORMAT = "ArcSDEFormat.";

  /**
   * Stays null when the property is absent, and applyDefaultStyle then leaves vector layers as the
   * factory built them.
   */
  private String defaultVectorStyle;

  /**
   * Field initializers run right after the super constructor returns, so the properties and prefix
   * set up there are already available; defaults to false when the key is missing.
   */
  private boolean manualScalesActive = getProperties().getBoolean(getPropertyPrefix() + "manualScalesActive", false);

  public TLcyArcSDEFormat( TLcyArcSDEDecoderAddOn aAddOn ) {
    super( aAddOn.getLucyEnv(),
           aAddOn.getLongPrefix() + FORMAT,
           aAddOn.getShortPrefix() + FORMAT,
           aAddOn.getPreferences() );

    defaultVectorStyle = getProperties().getString( getPropertyPrefix() + "defaultVectorStyle", null );
  }

  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    // Any other descriptor type, including raster formats from other add-ons, makes this return
    // false.
    return aModel.getModelDescriptor() instanceof TLcdArcSDEVectorModelDescriptor ||
           aModel.getModelDescriptor() instanceof TLcdArcSDERasterModelDescriptor;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType( ILcdModel aModel ) {
        // Vector models use the shared content type logic, raster models get the fixed value 1,
        // and any other model gets 8.
        if ( aModel.getModelDescriptor() instanceof TLcdArcSDEVectorModelDescriptor ) {
          return ModelContentTypeProvider.INSTANCE.getModelContentType( aModel );
        }
        if ( aModel.getModelDescriptor() instanceof TLcdArcSDERasterModelDescriptor ) {
          return 1;
        }
        return 8;
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The data source handler always fetches this decoder as getModelDecoders()[0], so it must
    // stay first if more decoders are added.
    return new ILcdModelDecoder[] {
        new TLcdArcSDEModelDecoder( true )
    };
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType( ILcdGXYLayer aGXYLayer ) {
        // Every layer of this format, vector or raster, reports the same type 0.
        return 0;
      }
    };
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return new MyArcSDELayerFactory();
  }

  @Override
  protected ALcyDataSourceHandler[] createDataSourceHandlers() {
    return new ALcyDataSourceHandler[] {
        new ArcSDEUrlDataSourceHandler()
    };
  }

  @Override
  protected ALcyFileTypeDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[] { null };
  }

  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    return new String[][] { null };
  }

  @Override
  protected void applyDefaultStyle( GXYLayerBase aLayerSFCT ) {
    // Only vector layers get a default style, and only when a style file is configured; raster
    // layers keep the painters set by the layer factory.
    if ( aLayerSFCT.getModel().getModelDescriptor() instanceof TLcdArcSDEVectorModelDescriptor && defaultVectorStyle != null ) {
      applyDefaultStyleFromFile( defaultVectorStyle, getLayerStylePropertyPrefix(), aLayerSFCT );

    }
  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter( getLucyEnv() );
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    // The three style part sources are registered in the same order as the painter sources of both
    // customizer builders below.
    StyleCodecRegistry builder = new StyleCodecRegistry();

    builder.addStylePartsRetriever( new DefaultLayerPainterSource() );
    builder.addStylePartsRetriever( new ArcSdePainterCodec() );
    builder.addStylePartsRetriever( new DefaultStylePartsRetriever() );

    // Accepts only GXY layers whose model has a vector descriptor; any other object, including
    // non-layer objects, is rejected.
    ILcdFilter vector_filter = new ILcdFilter() {
      @Override
      public boolean accept( Object aObject ) {
        if ( aObject instanceof ILcdGXYLayer ) {
          ILcdModel model = ( ( ILcdGXYLayer ) aObject ).getModel();
          return model.getModelDescriptor() instanceof TLcdArcSDEVectorModelDescriptor;
        }
        return false;
      }
    };

    // The raster counterpart of vector_filter, matching on the raster descriptor instead.
    ILcdFilter raster_filter = new ILcdFilter() {
      @Override
      public boolean accept( Object aObject ) {
        if ( aObject instanceof ILcdGXYLayer ) {
          ILcdModel model = ( ( ILcdGXYLayer ) aObject ).getModel();
          return model.getModelDescriptor() instanceof TLcdArcSDERasterModelDescriptor;
        }
        return false;
      }
    };

    // Registered without a filter, so this layer codec applies to every layer of the format;
    // another one is added for raster layers below.
    builder.addLayerCodec( new GxyLayerStyleCodec( "", getLucyEnv() ) );
    // Vector layers store their database painter settings without a sub-prefix and their label
    // painter settings under "labelPainter.".
    builder.addPainterProviderCodec( new DatabasePainterStyleCodec( "" ), vector_filter );
    builder.addLabelPainterCodec( new DataObjectLabelPainterStyleCodec( "labelPainter." ), vector_filter );
    builder.addLayerCodec( new GxyLayerStyleCodec( "", getLucyEnv() ), raster_filter );
    // The raster painter and its scale provider share the "multilevelRasterPainter." sub-prefix,
    // so their properties sit side by side.
    builder.addPainterCodec( new MultilevelRasterPainterCodec( "multilevelRasterPainter.", getLucyEnv() ), raster_filter );
    builder.addPainterProviderCodec( new ScalePainterProviderCodec( "multilevelRasterPainter.", createRasterPainterProvider() ), raster_filter );

    return builder.createLayerStylePropertiesCodec();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // Uses the same filters and sub-prefixes as the codec registry, so each panel edits the
    // properties its codec reads and writes.
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder( getLayerStylePropertyPrefix() );

    builder.addLayerPainterSource( new DefaultLayerPainterSource() );
    builder.addLayerPainterSource( new ArcSdePainterCodec() );
    builder.addLayerPainterSource( new DefaultStylePartsRetriever() );

    ILcdFilter vector_filter = new ILcdFilter() {
      @Override
      public boolean accept( Object aObject ) {
        if ( aObject instanceof ILcdGXYLayer ) {
          ILcdModel model = ( ( ILcdGXYLayer ) aObject ).getModel();
          return model.getModelDescriptor() instanceof TLcdArcSDEVectorModelDescriptor;
        }
        return false;
      }
    };

    ILcdFilter raster_filter = new ILcdFilter() {
      @Override
      public boolean accept( Object aObject ) {
        if ( aObject instanceof ILcdGXYLayer ) {
          ILcdModel model = ( ( ILcdGXYLayer ) aObject ).getModel();
          return model.getModelDescriptor() instanceof TLcdArcSDERasterModelDescriptor;
        }
        return false;
      }
    };

    builder.addLayerCustomizerFactory( new LayerCustomizerPanelFactory( "", getLucyEnv() ), vector_filter );
    builder.addPainterProviderCustomizerFactory( new DatabasePainterCustomizer( "", getLucyEnv() ), vector_filter );
    builder.addLabelPainterCustomizerFactory( new DataObjectLabelPainterCustomizer( "labelPainter.", getLucyEnv() ), vector_filter );
    builder.addLayerCustomizerFactory( new LayerCustomizerPanelFactory( "", getLucyEnv() ), raster_filter );
    builder.addPainterCustomizerFactory( new RasterPainterCustomizer( "multilevelRasterPainter.", getLucyEnv(), true ), raster_filter );
    // The scale range panel gets a translated title; it is built on a fresh VisibleRangeProvider
    // from createRasterPainterProvider.
    builder.addPainterProviderCustomizerFactory( new RasterScaleCustomizer( "multilevelRasterPainter.", createRasterPainterProvider(), getLucyEnv() ), raster_filter, TLcyLang.getString( "Scale ranges" ) );

    return new ILcyCustomizerPanelFactory[]{ builder.createCustomizerPanelFactory() };
  }

  @Override
  protected ILcyPropertyConverter createLayerStylePropertyConverter() {
    // Scale range values are converted under both the "rasterPainter." and
    // "multilevelRasterPainter." sub-prefixes of the layer style prefix.
    return new RasterFormat.ScaleRangePropertyConverter( new String[]{
        getLayerStylePropertyPrefix() + "rasterPainter.",
        getLayerStylePropertyPrefix() + "multilevelRasterPainter."
    } );
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createCustomizerPanelFactories() {
    // Builds the same panel set as createGXYLayerCustomizerPanelFactories, with the same painter
    // sources, filters and sub-prefixes.
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder( getLayerStylePropertyPrefix() );

    builder.addLayerPainterSource( new DefaultLayerPainterSource() );
    builder.addLayerPainterSource( new ArcSdePainterCodec() );
    builder.addLayerPainterSource( new DefaultStylePartsRetriever() );

    ILcdFilter vector_filter = new ILcdFilter() {
      @Override
      public boolean accept( Object aObject ) {
        if ( aObject instanceof ILcdGXYLayer ) {
          ILcdModel model = ( ( ILcdGXYLayer ) aObject ).getModel();
          return model.getModelDescriptor() instanceof TLcdArcSDEVectorModelDescriptor;
        }
        return false;
      }
    };

    ILcdFilter raster_filter = new ILcdFilter() {
      @Override
      public boolean accept( Object aObject ) {
        if ( aObject instanceof ILcdGXYLayer ) {
          ILcdModel model = ( ( ILcdGXYLayer ) aObject ).getModel();
          return model.getModelDescriptor() instanceof TLcdArcSDERasterModelDescriptor;
        }
        return false;
      }
    };

    builder.addLayerCustomizerFactory( new LayerCustomizerPanelFactory( "", getLucyEnv() ), vector_filter );
    builder.addPainterProviderCustomizerFactory( new DatabasePainterCustomizer( "", getLucyEnv() ), vector_filter );
    builder.addLabelPainterCustomizerFactory( new DataObjectLabelPainterCustomizer( "labelPainter.", getLucyEnv() ), vector_filter );
    builder.addLayerCustomizerFactory( new LayerCustomizerPanelFactory( "", getLucyEnv() ), raster_filter );
    builder.addPainterCustomizerFactory( new RasterPainterCustomizer( "multilevelRasterPainter.", getLucyEnv(), true ), raster_filter );
    builder.addPainterProviderCustomizerFactory( new RasterScaleCustomizer( "multilevelRasterPainter.", createRasterPainterProvider(), getLucyEnv() ), raster_filter, TLcyLang.getString( "Scale ranges" ) );

    return new ILcyCustomizerPanelFactory[]{ builder.createCustomizerPanelFactory() };
  }

  @Override
  protected PropertyValueMatcher createPropertyValidator() {
    return new PimFormatV1();
  }

  private RasterScaleProvider createRasterPainterProvider() {
    // Each call returns a new provider, so the codec, the customizer and every raster layer get
    // their own instance.
    return new VisibleRangeProvider();
  }

  @Override
  protected ILcdModelHeightProviderFactory createModelHeightProviderFactory() {
    return new TLcdImageModelHeightProviderFactory();
  }

  /**
   * Builds one styled layer per ArcSDE model and picks its painters from the descriptor type.
   */
  private class MyArcSDELayerFactory implements ILcdGXYLayerFactory {
    @Override
    public ILcdGXYLayer createGXYLayer( ILcdModel aModel ) {

      ILcdModelDescriptor model_descriptor = aModel.getModelDescriptor();
      // Models without an ArcSDE descriptor get null, which leaves them to other layer factories.
      if ( !( model_descriptor instanceof TLcdArcSDEVectorModelDescriptor ) &&
           !( model_descriptor instanceof TLcdArcSDERasterModelDescriptor ) ) {
        return null;
      }

      TLcdGXYLayer gxy_layer;
      // Database models keep the layer's editing support; for other models an anonymous subclass
      // reports that editing is not supported.
      if ( aModel instanceof TLcdDatabaseModel ) {
        gxy_layer = new TLcyStyledSnappableGXYLayer( aModel, getShortPrefix() );
      } else {
        gxy_layer = new TLcyStyledSnappableGXYLayer( aModel, getShortPrefix() ) {
          @Override
          public boolean isEditableSupported() {
            return false;
          }
        };
      }

      // The pen is built from the model's reference at the fastest quality setting.
      gxy_layer.setGXYPen( GXYPenFactory.createPen( aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST ) );

      if ( model_descriptor instanceof TLcdArcSDEVectorModelDescriptor ) {
        // A single painter instance serves as both the painter provider and the editor provider;
        // the cast selects the painter provider interface for the setter.
        TLcdDatabaseGXYPainterProvider painter = new TLcdDatabaseGXYPainterProvider( false );
        gxy_layer.setGXYPainterProvider( ( ILcdGXYPainterProvider ) painter );
        gxy_layer.setGXYEditorProvider( painter );
        // The label painter is derived from the model itself, so labels follow its data.
        gxy_layer.setGXYLabelPainterProvider( LayerPropertyCodecs.createLabelPainter( aModel ) );
        gxy_layer.setIcon( TLcdIconFactory.create( "draw_polygon" ) );
      } else {
        if ( createRasterPainterProvider() != null ) {
          // The manual scales flag read at construction is passed on, so every raster layer
          // created by this format shares that setting.
          gxy_layer.setGXYPainterProvider( new MultilevelPainterProvider( createRasterPainterProvider(), aModel, manualScalesActive ) );
        } else {
          gxy_layer.setGXYPainterProvider( ( ILcdGXYPainterProvider ) new TLcdMultilevelRasterPainter() );
        }
        // Raster layers get the terrain icon, vector layers the polygon icon.
        gxy_layer.setIcon( TLcdIconFactory.create( "terrain_layer" ) );
      }

      return gxy_layer;
    }
  }

  /**
   * Accepts source strings for map components: table paths are decoded directly, other strings go
   * through a connection dialog.
   */
  private class ArcSDEUrlDataSourceHandler extends ALcyDataSourceHandler {

    @Override
    public String getDisplayName() {
      // A fixed English name that is not passed through TLcyLang.
      return "ArcSDE url data source handler";
    }

    @Override
    public boolean canHandleDataSource( String aSourceName, Object aTarget ) {
      // only map components can receive the data
      if ( !( aTarget instanceof ILcyMapComponent ) &&
           !( aTarget instanceof ILcyLspMapComponent ) ) {
        return false;
      }

      try {
        // isPathToTable may throw IllegalArgumentException for strings it cannot parse, which
        // counts as not handled; otherwise true is returned only for strings that are not table
        // paths.
        return !TLcdArcSDEModelDecoder.isPathToTable( aSourceName );
      } catch ( IllegalArgumentException e ) {
        return false;
      }
    }

    @Override
    public void handleDataSource( final String aSourceName, Object aTarget ) throws IOException {
      // The cast throws ClassCastException when the target is not a generic map component, so
      // callers should check canHandleDataSource first.
      final ILcyGenericMapComponent mapComponent = (ILcyGenericMapComponent) aTarget;

      if ( TLcdArcSDEModelDecoder.isPathToTable( aSourceName ) ) {
        ILcdModel model;

        try {
          // Decoding runs on the calling thread, not on the AWT thread.
          model = getModelDecoders()[0].decode( aSourceName );
        } catch ( IOException aE ) {
          // An interrupted load ends quietly and adds no model, while every other IOException
          // reaches the caller.
          if ( aE instanceof InterruptedIOException ){
            // loading was interrupted
            return;
          }
          throw aE;
        }
        // A final copy that the anonymous Runnable can capture.
        final ILcdModel final_model = model;

        // The model is added to the main view on the AWT event thread after decoding, since views
        // must be changed on that thread.
        TLcdAWTUtil.invokeLater( new Runnable() {
          @Override
          public void run() {
            mapComponent.getMainView().addModel( final_model );
          }
        } );
      } else {
        // The dialog is created on the AWT event thread, right away when the caller is already on
        // it.
        TLcdAWTUtil.invokeNowOrLater( new Runnable() {
          @Override
          public void run() {
            // The dialog gets the map component's parent frame, the raw source string, the first
            // model decoder and the Lucy environment, so it can decode and add models.
            ArcSDEConnectionDialog dialog = new ArcSDEConnectionDialog(
                TLcdAWTUtil.findParentFrame( mapComponent.getComponent() ),
                aSourceName,
                mapComponent,
                getModelDecoders()[0],
                getLucyEnv()
            );
            dialog.setVisible( true );
          }
        } );
      }
    }
  }
}
