/*
 * Defines the GRIB format for the styled-format base class. The constructor reads the settings,
 * builds one GRIB decoder and one top-level layer factory, and the create* hooks hand these same
 * instances out. The sampling-strategy setting becomes a decoder code; when it is bilinear, the
 * layer factory also copies raster painters into interpolating ones. Style handlers and customizer
 * panels pair each styler or panel with either a painter handler or a layer handler, using the
 * "rasterPainter." prefix. No encoders are offered, and a model belongs to this format when its
 * descriptor is GRIB, a GRIB bulletin, or a multi-valued raster whose first source is GRIB.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.grib.TLcdGRIBBulletinModelDescriptor;
import com.luciad.format.grib.TLcdGRIBMeasureProviderFactory;
import com.luciad.format.grib.TLcdGRIBModelDecoder;
import com.luciad.format.grib.TLcdGRIBModelDescriptor;
import com.luciad.format.raster.MultiValuedRasterModelDescriptor;
import com.luciad.internal.lucy.format.DefaultRasterLayerConfig;
import com.luciad.internal.lucy.format.PrefixedPropertiesHandler;
import com.luciad.internal.lucy.format.RasterLayerConfig;
import com.luciad.internal.lucy.format.RasterStyleCodec;
import com.luciad.internal.lucy.format.style.AbstractStyledFormat;
import com.luciad.internal.lucy.gui.customizer.composite.CompositeCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.composite.general.LayerPropertiesCustomizer;
import com.luciad.internal.lucy.gui.customizer.composite.raster.RasterPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.composite.raster.ScaleRangeCustomizer;
import com.luciad.internal.lucy.styling.layer.BasicStyleSupport;
import com.luciad.internal.lucy.styling.layer.CommonStyleSupport;
import com.luciad.internal.lucy.styling.layer.StyleHandler;
import com.luciad.internal.lucy.styling.layer.StyleHandlerBuilder;
import com.luciad.internal.lucy.styling.layer.general.LayerPropertiesStyler;
import com.luciad.internal.lucy.styling.layer.raster.RasterPainterStyler;
import com.luciad.internal.lucy.styling.layer.raster.RasterScaleRangeStyler;
import com.luciad.internal.lucy.util.FileTypeDescriptors;
import com.luciad.internal.lucy.workspace.DecoderModelWorkspaceCodec;
import com.luciad.internal.lucy.workspace.ModelContainerWorkspaceCodec;
import com.luciad.internal.lucy.workspace.ModelObjectWorkspaceCodec;
import com.luciad.internal.lucy.workspace.ModelWorkspaceCodec;
import com.luciad.internal.lucy.workspace.WorkspaceDecoderRegistry;
import com.luciad.lucy.util.config.ConfigSource;
import com.luciad.lucy.util.language.Translator;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
class TLcyGRIBFormat extends AbstractStyledFormat {

  private static final String gribPrefix = "GRIBFormat.";
  /**
   * The long prefix builds codec UIDs.
   */
  private static final String longPrefix = "com.luciad.lucy.addons.decoders.TLcyGRIBDecoderAddOn." + gribPrefix;
  /**
   * The short prefix builds setting keys, for example
   * "TLcyGRIBDecoderAddOn.GRIBFormat.maxVisibleLayers".
   */
  private static final String shortPrefix = "TLcyGRIBDecoderAddOn." + gribPrefix;

  // overwritten UIDS
  private static final String gxyLayerCodecUid = longPrefix + "GXYLayerCodec";
  private static final String gxyLayerCodecV2Uid = longPrefix + "GXYLayerCodecV2";

  /**
   * The single decoder instance; it is registered in modelDecoderRegistry, returned by
   * createModelDecoders and used by the decoder workspace codec.
   */
  private TLcdGRIBModelDecoder fModelDecoder;

  /**
   * Returned unchanged by createGXYLayerFactory, so every caller shares its visible-layer counter.
   */
  TLcyGRIBFormat$MyGXYLayerFactory gxyLayerFactory;
  boolean manualScalesActive;
  /**
   * Maps the string value of a property setting on an enum value int value that is consumed by the TLcdGRIBModelDecoder
   */
  private static final Map<String, Integer> samplingStrategyCodes = new HashMap<>();
  /**
   * Wraps the application's decoder registry and also holds the GRIB decoder; the model codec and
   * the container codec both restore models through it.
   */
  WorkspaceDecoderRegistry modelDecoderRegistry;

  static {
    // Keys are lowercase and the constructor lowercases the setting before looking it up, so
    // "Bilinear" matches "bilinear".
    samplingStrategyCodes.put( "north_west_corner", 0 );
    samplingStrategyCodes.put( "north_east_corner", 2 );
    samplingStrategyCodes.put( "south_west_corner", 1 );
    samplingStrategyCodes.put( "south_east_corner", 3 );
    samplingStrategyCodes.put( "minimum", 4 );
    samplingStrategyCodes.put( "maximum", 5 );
    samplingStrategyCodes.put( "average", 6 );
    samplingStrategyCodes.put( "bilinear", 7 );
  }

  protected TLcyGRIBFormat(com.luciad.lucy.ServiceLookup aLucyEnv, ConfigSource aConfigSource) {
    super( aLucyEnv, longPrefix, shortPrefix, aConfigSource );

    setDefaultProperties( aConfigSource.getString( shortPrefix + "rasterGXYLayerCodec.defaultProperties", null ) );

    //these values are also used when creating the layer factories
    manualScalesActive = aConfigSource.getBoolean( shortPrefix + "manualScalesActive", false );
    int maxVisibleLayers = aConfigSource.getInt( shortPrefix + "maxVisibleLayers", -1 );
    // Example: "Average" becomes "average", which maps to 6. An unknown value such as "nearest"
    // falls back to "north_west_corner", which maps to 0. A missing key gives the default
    // directly.
    String stringParam = aConfigSource.getString( shortPrefix + "samplingStrategy", "north_west_corner" ).toLowerCase();
    if ( !samplingStrategyCodes.containsKey( stringParam ) ) {
      stringParam = "north_west_corner";
    }
    // The fallback above guarantees the key exists, so get never returns null and the unboxing
    // cannot fail.
    int intParam = samplingStrategyCodes.get( stringParam );
    // Only code 7, bilinear, turns on painter copying in the layer factory.
    gxyLayerFactory = new TLcyGRIBFormat$MyGXYLayerFactory( this, maxVisibleLayers, (intParam == 7) );

    modelDecoderRegistry = new WorkspaceDecoderRegistry( aLucyEnv.getModelDecoderRegistry() );
    fModelDecoder = new GRIBModelDecoder(this);
    fModelDecoder.setBulletinSupported( true );

    fModelDecoder.setMultiValuedRasterCreation( TLcdGRIBModelDecoder.MultiValuedRasterCreation.AUTO );
    fModelDecoder.setSampleStrategy( intParam );
    // The decoder reads its files through the format's input stream factory.
    fModelDecoder.setInputStreamFactory( getInputStreamFactory() );

    // The decoder is registered only after it is fully configured.
    modelDecoderRegistry.addModelDecoder( fModelDecoder );
  }

  @Override
  protected com.luciad.lucy.model.FileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  /**
   * One descriptor for "*.grb" files with the extension "grb", labelled "GRIB Files", whose
   * properties are read under shortPrefix.
   */
  private com.luciad.lucy.model.FileTypeDescriptor[] createFileTypeDescriptors() {
    return new com.luciad.lucy.model.FileTypeDescriptor[]{
        FileTypeDescriptors.create( getProperties(), shortPrefix, "GRIB Files", new String[]{"*.grb"}, "grb" )
    };
  }

  @Override
  public com.luciad.lucy.workspace.WorkspaceCodec[] createModelWorkspaceCodecs() {

    // Three codecs: a general model codec and a container codec, both restoring through
    // modelDecoderRegistry, plus a codec that restores models directly through fModelDecoder when
    // GRIBModelFilter accepts them.
    ModelWorkspaceCodec mwc = new ModelWorkspaceCodec( getLongPrefix() + "ModelCodec", createModelOfFormatFilter(), getShortPrefix(), modelDecoderRegistry );
    ModelContainerWorkspaceCodec modelContainerCodec = new ModelContainerWorkspaceCodec( getLongPrefix() + "ModelContainerCodec", new GRIBModelContainerFilter(), modelDecoderRegistry, getShortPrefix() );
    DecoderModelWorkspaceCodec modelCodec = new DecoderModelWorkspaceCodec( longPrefix + "modelCodec", new GRIBModelFilter( this ), fModelDecoder, shortPrefix );
    return new com.luciad.lucy.workspace.WorkspaceCodec[]{mwc, modelContainerCodec, modelCodec};
  }

  @Override
  protected com.luciad.view.gxy.ILcdGXYLayerFactory createGXYLayerFactory() {
    return gxyLayerFactory;
  }

  @Override
  protected com.luciad.internal.lucy.format.lightspeed.LayerStyleConvertor createLayerStyleConvertor() {
    return new com.luciad.internal.lucy.format.lightspeed.LayerStyleConvertor( getLucyEnv() );
  }

  @Override
  protected StyleHandler<ILcdGXYLayer> createStyleHandler() {
    // Layer properties, painter settings and scale ranges go through the painter handler, and
    // layer properties alone go through the layer handler. The scale-range styler gets a fresh
    // raster config.
    StyleHandlerBuilder result = new StyleHandlerBuilder();

    result.addStyleSupport( new BasicStyleSupport() );
    result.addStyleSupport( new CommonStyleSupport() );
    GRIBRasterPainterHandler rasterPainterHandler = new GRIBRasterPainterHandler( this );
    GRIBRasterLayerHandler rasterLayerHandler = new GRIBRasterLayerHandler( this );
    result.addStyler( new LayerPropertiesStyler( "", getLucyEnv() ), rasterPainterHandler );
    result.addStyler( new RasterPainterStyler( "rasterPainter." ), rasterPainterHandler );
    result.addStyler( new RasterScaleRangeStyler( "rasterPainter.", createRasterConfig() ), rasterPainterHandler );
    result.addStyler( new LayerPropertiesStyler( "", getLucyEnv() ), rasterLayerHandler );

    return result.build();
  }

  @Override
  protected com.luciad.lucy.workspace.WorkspaceCodec[] createGXYLayerWorkspaceCodecs() {
    // Example: if the base class returns [A, G, B] and G has gxyLayerCodecUid, the result is [A,
    // wrapping G, delegating G, B]. Order is kept, and any codec without that UID passes through
    // unchanged.
    com.luciad.lucy.workspace.WorkspaceCodec[] c = super.createGXYLayerWorkspaceCodecs();
    ArrayList list = new ArrayList();
    for ( com.luciad.lucy.workspace.WorkspaceCodec codec : c ) {
      if ( gxyLayerCodecUid.equals( codec.getUID() ) ) {
        //for GXYLayer: replace the codec by two codecs wrapping it
        list.add( new WrappingGXYLayerCodec( codec ) );
        list.add( new DelegatingGXYLayerCodec( codec ) );
      } else {
        list.add( codec );
      }
    }
    com.luciad.lucy.workspace.WorkspaceCodec[] gridCodecs = (com.luciad.lucy.workspace.WorkspaceCodec[]) list.toArray( new com.luciad.lucy.workspace.WorkspaceCodec[list.size()] );
    return gridCodecs;
  }

  @Override
  protected com.luciad.lucy.gui.customizer.CustomizerPanelProvider[] createGXYLayerCustomizerPanelFactories() {
    // Pairs panels with handlers the same way createStyleHandler pairs stylers, and adds a titled
    // "Scale ranges" panel for painter settings.
    CompositeCustomizerPanelBuilder result = new CompositeCustomizerPanelBuilder( getStylePrefix() );

    result.addCustomizerSupport( new BasicStyleSupport() );
    result.addCustomizerSupport( new CommonStyleSupport() );

    GRIBRasterPainterCustomizerHandler rasterPainterHandler = new GRIBRasterPainterCustomizerHandler(this);
    GRIBRasterLayerCustomizerHandler rasterLayerHandler = new GRIBRasterLayerCustomizerHandler(this);
    result.addPanel( new LayerPropertiesCustomizer( "", getLucyEnv() ), rasterPainterHandler );
    result.addPanel( createRasterPainterCustomizer( "rasterPainter.", getLucyEnv(), null ), rasterPainterHandler );

    //Add the panel allowing to configure scale ranges
    result.addTitledPanel( new ScaleRangeCustomizer( "rasterPainter.", createRasterConfig(), getLucyEnv() ), rasterPainterHandler, Translator.translate("Scale ranges") );
    result.addPanel( new LayerPropertiesCustomizer( "", getLucyEnv() ), rasterLayerHandler );
    return new com.luciad.lucy.gui.customizer.CustomizerPanelProvider[]{result.createPanelProvider()};
  }

  /**
   * A null interval format is passed from both callers.
   */
  private RasterPainterCustomizer createRasterPainterCustomizer(String aPrefix, com.luciad.lucy.ServiceLookup aLucyEnv, java.text.Format aIntervalFormat) {
    return new RasterPainterCustomizer( aPrefix, aLucyEnv, aIntervalFormat );
  }

  @Override
  public com.luciad.lucy.workspace.WorkspaceCodec[] createDomainObjectWorkspaceCodecs() {
    // One codec for domain objects inside models that createModelOfFormatFilter accepts.
    ModelObjectWorkspaceCodec modelObjectCodec = new ModelObjectWorkspaceCodec( longPrefix + "modelObjectCodec", createModelOfFormatFilter(), shortPrefix );
    return new com.luciad.lucy.workspace.WorkspaceCodec[]{modelObjectCodec};
  }

  @Override
  protected com.luciad.lucy.gui.customizer.CustomizerPanelProvider[] createLayerStyleCustomizerPanelFactories() {

    // Like the layer customizer, but the layer-properties panels are built with both flags false
    // and there is no scale-range panel.
    CompositeCustomizerPanelBuilder result = new CompositeCustomizerPanelBuilder( getStylePrefix() );

    result.addCustomizerSupport( new BasicStyleSupport() );
    result.addCustomizerSupport( new CommonStyleSupport() );

    GRIBRasterPainterStyleCustomizerHandler rasterPainterHandler = new GRIBRasterPainterStyleCustomizerHandler(this);
    GRIBRasterLayerStyleCustomizerHandler rasterLayerHandler = new GRIBRasterLayerStyleCustomizerHandler(this);

    result.addPanel( new LayerPropertiesCustomizer( "", false, false, getLucyEnv() ), rasterPainterHandler );
    result.addPanel( createRasterPainterCustomizer( "rasterPainter.", getLucyEnv(), null ), rasterPainterHandler );
    result.addPanel( new LayerPropertiesCustomizer( "", false, false, getLucyEnv() ), rasterLayerHandler );

    return new com.luciad.lucy.gui.customizer.CustomizerPanelProvider[]{result.createPanelProvider()};
  }

  @Override
  protected com.luciad.lucy.util.config.handler.PropertiesHandler createPropertiesHandler() {
    // Only painter properties under the style prefix followed by "rasterPainter." are handled.
    String[] layerPrefixes = new String[]{
        getStylePrefix() + "rasterPainter."

    };
    return new PrefixedPropertiesHandler( layerPrefixes );
  }

  @Override
  protected com.luciad.internal.lucy.styling.StyleCodec createStyleCodec() {
    return new RasterStyleCodec();
  }

  @Override
  protected com.luciad.lucy.model.ModelContentTypeProvider createModelContentTypeProvider() {
    return new GRIBModelContentTypeProvider(this);
  }

  @Override
  protected com.luciad.model.ILcdModelDecoder[]  createModelDecoders() {
    // Returns the same decoder instance that the constructor registered.
    ILcdModelDecoder[] result = new ILcdModelDecoder[] {
            fModelDecoder
    };
    return result;
  }

  @Override
  protected com.luciad.model.ILcdModelEncoder[] createModelEncoders() {
    //we don't want instantiate any encoder for this format, so returns empty array.
    return new ILcdModelEncoder[0];
  }

  @Override
  protected com.luciad.lucy.map.GXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new GRIBGXYLayerTypeProvider(this);
  }

  @Override
  protected com.luciad.util.measure.ILcdModelMeasureProviderFactory createModelMeasureProviderFactory() {
    return new TLcdGRIBMeasureProviderFactory();
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A single GRIB raster or a bulletin always matches.
    if ( (aModel.getModelDescriptor() instanceof TLcdGRIBModelDescriptor) ||
         (aModel.getModelDescriptor() instanceof TLcdGRIBBulletinModelDescriptor) ) {
      return true;
    } else if( (aModel.getModelDescriptor() instanceof MultiValuedRasterModelDescriptor) &&
          (((MultiValuedRasterModelDescriptor)aModel.getModelDescriptor()).getSourceModelDescriptor( 0 ) instanceof TLcdGRIBModelDescriptor ) ) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Creates a configuration for a {@link com.luciad.internal.lucy.format.TLcyGXYRasterLayerFactory}.
   *
   * @return a configuration for a {@link com.luciad.internal.lucy.format.TLcyGXYRasterLayerFactory}
   */
  final RasterLayerConfig createRasterConfig() {
    return new DefaultRasterLayerConfig();
  }
}
