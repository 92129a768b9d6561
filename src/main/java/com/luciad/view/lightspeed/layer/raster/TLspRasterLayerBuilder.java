package com.luciad.view.lightspeed.layer.raster;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthMultivaluedRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.util.TLcdEarthMultivaluedDataParameter;
import com.luciad.gui.ILcdIcon;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.internal.earth.util.TLinEarthWeatherUtil;
import com.luciad.internal.format.TLinWeatherPainterUtil;
import com.luciad.internal.format.TLinWeatherUtil;
import com.luciad.internal.format.raster.ALin2DVectorIcon;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster.ALinMultivaluedRasterStyler;
import com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster.TLinMultivaluedRasterLayerViewChangeListener;
import com.luciad.internal.view.lightspeed.painter.label.LabelPainterRegistry;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.view.lightspeed.TLspSLDStyler;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.ALspLayerBuilder;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.painter.label.TLspLabelPainter;
import com.luciad.view.lightspeed.style.TLspParameterizedRasterIconStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Builder for raster layers.
 * </p>
 */
public class TLspRasterLayerBuilder extends ALspLayerBuilder {

  /**
   * Named constants for the positional boolean arguments of the multivalued stylers and of
   * culling.
   */
  private static final boolean ENABLED_FLAG = true;
  private static final boolean DISABLED_FLAG = false;

  /**
   * Only stylers with non-null values are kept; passing null to styler(...) removes the entry.
   */
  private final Map<TLspPaintRepresentationState, ILspStyler> stylers = new HashMap<TLspPaintRepresentationState, ILspStyler>();
  private ILcdDynamicFilter filter;
  private double borderFactor = 0.25;
  private boolean loadTexturesInBorder = false;
  private boolean incrementalPainting = true;
  /**
   * Set by model(...) for dual-band weather images and reset to null on every model change, so it
   * never stays from an earlier model.
   */
  private TLspParameterizedRasterIconStyle weatherIconStyle;

  private TLspRasterLayerBuilder() {}

  public static TLspRasterLayerBuilder newBuilder() {
    TLspRasterLayerBuilder builder = new TLspRasterLayerBuilder();
    // No layer type by default: it is then derived from the model when building
    builder.layerType( null );
    return builder;
  }

  /**
   * Sets the styler to be used for the given paint representation state.
   *
   * @param aPaintRepresentationState the paint representation state
   * @param aStyler                   the styler
   * @return this builder instance
   */
  public TLspRasterLayerBuilder styler( TLspPaintRepresentationState aPaintRepresentationState, ILspStyler aStyler ) {
    if ( aStyler == null ) {
      stylers.remove( aPaintRepresentationState );
    } else {
      stylers.put( aPaintRepresentationState, aStyler );
    }
    return this;
  }

  @Override
  public ILspEditableStyledLayer build() {
    String label = getLabel();
    ILcdModelDescriptor modelDescriptor = getModel().getModelDescriptor();
    if ( label == null ) {
      // Without an explicit label, the model descriptor's display name is used.
      label = modelDescriptor.getDisplayName();
    }

    ILspStyler configuredStyler = stylers.get( TLspPaintRepresentationState.REGULAR_BODY );

    // If an icon style was configured, use the image raster styler
    TLspParameterizedRasterIconStyle parameterizedIconStyle = weatherIconStyle;
    // A REGULAR_BODY styler that is also a parameterized icon style takes precedence over the
    // weather icon style derived in model(...).
    if ( configuredStyler instanceof TLspParameterizedRasterIconStyle ) {
      parameterizedIconStyle = (TLspParameterizedRasterIconStyle) configuredStyler;
    }
    // With an icon style and an image model, a shape layer with an image styler is built instead
    // of a TLspRasterLayer.
    if ( parameterizedIconStyle != null && getModel().getModelDescriptor() instanceof ILcdImageModelDescriptor ) {
      ALinMultivaluedRasterStyler styler = new ImageRasterStyler( ENABLED_FLAG, DISABLED_FLAG, new TLspCustomizableStyle( parameterizedIconStyle, ENABLED_FLAG ), DISABLED_FLAG, Double.NaN, Double.NaN, null );
      return buildMultivaluedLayer( label, styler );
    } else if ( parameterizedIconStyle != null || stylers.isEmpty() ) {
      // Try to create an Earth weather icon style
      List<TLcdEarthMultivaluedDataParameter> parameters = getMultivaluedParameters( getModel() );
      // Non-multivalued models yield null parameters, and then no config is made.
      TLinWeatherUtil.WeatherIconConfig weatherIconConfig = parameters != null ? TLinEarthWeatherUtil.createWeatherIconConfig( parameters ) : null;
      if ( weatherIconConfig != null ) {
        // extract the sparse parameters and disable sparse functionality
        boolean sparseIconSpacing = weatherIconConfig.isSparse();
        double sparseIconMaxStrength = sparseIconSpacing ?
                                       weatherIconConfig.fSparseIconMaxStrength :
                                       0.0;
        double sparseIconMinStrength = sparseIconSpacing ?
                                       weatherIconConfig.fSparseIconMinStrength :
                                       0.0;
        ALin2DVectorIcon.Parameterization sparseIconType = sparseIconSpacing ?
                                                           TLinEarthWeatherUtil.getSparseIconType( weatherIconConfig.fIconType ) :
                                                           null;
        // Must happen before createWeatherIcon below, which reads this config.
        weatherIconConfig.setSparse( false );

        // Create the icon parameter style if not already available
        if ( parameterizedIconStyle == null ) {
          // Spacing comes from the config's X delta; the halo thickness is fixed at 1 pixel.
          parameterizedIconStyle = TLspParameterizedRasterIconStyle.newBuilder()
                                                                   .spacing( weatherIconConfig.getDeltaX() )
                                                                   .icon( TLinWeatherPainterUtil.createWeatherIcon( weatherIconConfig ) )
                                                                   .haloColor( TLinWeatherUtil.DEFAULT_ICON_HALO_COLOR )
                                                                   .haloThickness( 1.0f )
                                                                   .build();
        }

        ALinMultivaluedRasterStyler styler = new EarthTileSetRasterStyler( ENABLED_FLAG, DISABLED_FLAG, new TLspCustomizableStyle( parameterizedIconStyle, ENABLED_FLAG ), sparseIconSpacing, sparseIconMinStrength, sparseIconMaxStrength, sparseIconType );
        return buildMultivaluedLayer( label, styler );
      }
    }

    // When none of the multivalued branches returned, a plain raster layer is built.
    ILspLayer.LayerType layerType = getLayerType();
    if ( layerType == null ) {
      layerType = TLspRasterLayer.defaultLayerType( getModel() );
    }

    TLspRasterLayer layer = new TLspRasterLayer( getModel(), label, layerType );

    // A null filter is not passed on, so the layer keeps its own default.
    if ( filter != null ) {
      layer.setFilter( filter );
    }
    layer.setBorderFactor( borderFactor );
    layer.setLoadTexturesInBorder( loadTexturesInBorder );
    layer.setIncrementalPainting( incrementalPainting );

    // Applied after construction, so configured stylers replace the default RasterStyler set by
    // the layer constructor. Every state must be a BODY state, or setStyler throws.
    for ( Map.Entry<TLspPaintRepresentationState, ILspStyler> entry : stylers.entrySet() ) {
      layer.setStyler( entry.getKey(), entry.getValue() );
    }

    // Set icon and style
    layer.setIcon( getIcon() );
    layer.setLayerStyle( getLayerStyle() );

    return layer;
  }

  /**
   * Builds a layer for multi-valued raster data
   *
   * @param aLabel  The layer label
   * @param aStyler The layer/painter styler
   *
   * @return The built multivalued layer
   */
  private ILspEditableStyledLayer buildMultivaluedLayer( String aLabel, ALinMultivaluedRasterStyler aStyler ) {
    // The multivalued data is drawn as labels: bodies get no styler, and the label painter and
    // styler draw the icons. Such layers are always INTERACTIVE, whatever layer type was
    // requested, and are neither selectable nor culled.
    TLspShapeLayerBuilder builder = TLspShapeLayerBuilder.newBuilder()
                                                         .model( getModel() )
                                                         .layerType( ILspLayer.LayerType.INTERACTIVE )
                                                         .label( aLabel )
                                                         .icon( getIcon() )
                                                         .bodyStyler( TLspPaintState.REGULAR, null ) // No painting of the shape bodies
                                                         .labelPainter( new RasterStylerLabelPainter( aStyler ) ) // Label painter that updates the styler
                                                         .labelStyler( TLspPaintState.REGULAR, aStyler )
                                                         .selectableSupported( false )
                                                         .layerStyle( getLayerStyle() )
                                                         .culling( DISABLED_FLAG );
    if ( filter != null ) {
      builder.filter( filter );
    }

    ILspEditableStyledLayer layer = builder.build();

    // Install a listener that ensures the styler is notified about view changes
    layer.addPropertyChangeListener( new TLinMultivaluedRasterLayerViewChangeListener( aStyler ) );
    return layer;
  }

  /**
   * Returns the multivalued parameters of the model or null when model is not multivalued
   *
   * @param aModel The model
   *
   * @return Parameters of the model or null
   */
  private static List<TLcdEarthMultivaluedDataParameter> getMultivaluedParameters( ILcdModel aModel ) {
    // Find out if we have any multivalued data
    if ( aModel.getModelDescriptor() instanceof ILcdEarthModelDescriptor && aModel.elements().hasMoreElements() ) {
      Object o = aModel.elements().nextElement();
      if ( !( o instanceof ILcdEarthTileSet ) ) {
        return null;
      }

      ILcdEarthTileSet tileSet = (ILcdEarthTileSet) o;
      ILcdEarthRasterTileSetCoverage coverage = TLinEarthWeatherUtil.findImageOrElevationOrMultivaluedCoverage( tileSet );
      // A coverage that exists but is not multivalued also gives null.
      if ( coverage != null && TLinEarthWeatherUtil.isMultivaluedCoverage( tileSet, coverage ) ) {
        return ( (ILcdEarthMultivaluedRasterTileSetCoverage) coverage ).getParameters();
      }
    }

    return null;
  }

  @Override
  public TLspRasterLayerBuilder model( ILcdModel aModel ) {
    // The checks run in order, so a null model or descriptor gets its own error before
    // supportsRasterModel, which would otherwise fail on them.
    if ( aModel == null ) {
      throw new NullPointerException( "Model should not be null" );
    }
    if ( aModel.getModelDescriptor() == null ) {
      throw new IllegalArgumentException( "Model should have a model descriptor" );
    }
    if ( !TLspRasterLayer.supportsRasterModel( aModel ) ) {
      throw new IllegalArgumentException( "Not a valid raster model: " + aModel );
    }

    // Cleared first so that setting a non-weather model after a weather one drops the old icon
    // style.
    weatherIconStyle = null;

    // Set a default weather icon style if the image is dual-band weather
    if ( com.luciad.internal.samples.common.weather.WeatherModelSupport.isWeatherImageModel( aModel ) ) {
      Object object = TLinWeatherPainterUtil.getFirstImageObject( aModel );
      ALcdImage image = ALcdImage.fromDomainObject( object );
      if ( TLinImageSemanticsUtil.isDualBandWeather( image.getConfiguration().getSemantics() ) ) {
        TLinWeatherPainterUtil.WeatherIcon icon = TLinWeatherPainterUtil.createDefaultWeatherIcon( object );
        weatherIconStyle = TLspParameterizedRasterIconStyle.newBuilder()
                                                           .spacing( icon.fSpacing )
                                                           .icon( icon.fIcon )
                                                           .haloColor( icon.fHaloColor )
                                                           .build();
      }
    }

    // The model is stored only after all checks pass and the weather style is worked out.
    return (TLspRasterLayerBuilder) super.model( aModel );
  }

  @Override
  public TLspRasterLayerBuilder label( String aLabel ) {
    return (TLspRasterLayerBuilder) super.label( aLabel );
  }

  @Override
  public TLspRasterLayerBuilder layerType( ILspLayer.LayerType aLayerType ) {
    return (TLspRasterLayerBuilder) super.layerType( aLayerType );
  }

  @Override
  public TLspRasterLayerBuilder icon( ILcdIcon aIcon ) {
    return (TLspRasterLayerBuilder) super.icon( aIcon );
  }

  @Override
  public TLspRasterLayerBuilder layerStyle( TLspLayerStyle aLayerStyle ) {
    return (TLspRasterLayerBuilder) super.layerStyle( aLayerStyle );
  }

  /**
   * Sets the filter that is used for the layer.
   *
   * @param aFilter the filter to use
   * @return this builder instance
   */
  public TLspRasterLayerBuilder filter( ILcdDynamicFilter aFilter ) {
    this.filter = aFilter;
    return this;
  }

  /**
   * Sets the border factor, the multiplier used when computing an enlarged area around the visible
   * area of the world. Textures in the border are not loaded.
   * <p>
   * Default is 0.25.
   *
   * @param aBorderFactor the factor.
   *
   * @return this builder instance.
   */
  public TLspRasterLayerBuilder borderFactor( double aBorderFactor ) {
    // The one-argument form always turns loading of border textures off.
    return borderFactor( aBorderFactor, false );
  }

  /**
   * Sets the border factor and whether to include the textures only needed in the enlarged bounds
   * of the layer.
   *
   * @param aBorderFactor         the factor
   * @param aIncludeTextureLoading set to {@code true} if textures in the border should be loaded,
   *                               {@code false} otherwise.
   * @return this builder instance
   */
  public TLspRasterLayerBuilder borderFactor( double aBorderFactor, boolean aIncludeTextureLoading ) {
    borderFactor = aBorderFactor;
    loadTexturesInBorder = aIncludeTextureLoading;
    return this;
  }

  /**
   * Sets whether the layer is painted gradually or not. {@code true} if painting of the image
   * proceeds incrementally, and {@code false} otherwise. Default is {@code true}.
   *
   * @param aIncrementalPainting whether incremental painting must be used.
   *
   * @return this builder instance.
   */
  public TLspRasterLayerBuilder incrementalPainting( boolean aIncrementalPainting ) {
    this.incrementalPainting = aIncrementalPainting;
    return this;
  }

  /**
   * Configures a styler that will handle the styling of the raster layer as it is defined as part of an OGC SLD
   * feature type style.
   *
   * @param aFeatureTypeStyle An SLD feature type style.
   *
   * @return this builder instance.
   */
  public TLspRasterLayerBuilder sldStyle(TLcdSLDFeatureTypeStyle aFeatureTypeStyle) {
    TLspSLDStyler styler = new TLspSLDStyler(aFeatureTypeStyle);
    // Replaces any REGULAR_BODY styler set earlier; unlike configureForSLDStyling on the layer, no
    // selection styler is added.
    styler(TLspPaintRepresentationState.REGULAR_BODY, styler);
    return this;
  }

  /**
   * Label painter that updates the passed styler before painting.
   */
  private static class RasterStylerLabelPainter extends TLspLabelPainter {
    private final ALinMultivaluedRasterStyler styler;

    /**
     * Registered before the styler field is set, with the shared label painter registry.
     */
    public RasterStylerLabelPainter( ALinMultivaluedRasterStyler aStyler ) {
      // Register this painter with the shared label painter registry
      LabelPainterRegistry.getInstance().register( this, true );

      this.styler = aStyler;
    }

    @Override
    public TLspPaintProgress paintObjects( ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aMode, TLspContext aContext ) {
      // Update the styler, but only in the non-transparent, non-draping paint pass
      if ( aMode.getPaintOpacity() != TLspPaintPhase.PaintOpacity.TRANSPARENT && aMode.getPaintDraping() != TLspPaintPhase.PaintDraping.DRAPING ) {
        styler.update( aContext );
      }
      return super.paintObjects( aGLDrawable, aPaintGroups, aMode, aContext );
    }
  }

}
