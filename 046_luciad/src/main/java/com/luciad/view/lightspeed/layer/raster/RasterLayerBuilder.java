package com.luciad.view.lightspeed.layer.raster;

import com.luciad.data.RasterData;
import com.luciad.data.RasterDescriptor;
import com.luciad.earth.model.EarthModelDescriptor;
import com.luciad.earth.tileset.Coverage;
import com.luciad.earth.tileset.RasterCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.util.EarthBand;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.earth.support.EarthUtil;
import com.luciad.internal.format.EllipsoidUtil;
import com.luciad.internal.format.FormatInfo;
import com.luciad.internal.format.FormatUtil;
import com.luciad.internal.format.RasterStyleInfo;
import com.luciad.internal.format.raster.RasterFormat;
import com.luciad.internal.imaging.support.ImageSupport;
import com.luciad.internal.ogc.sld.util.SldUtil;
import com.luciad.internal.samples.common.checks.RasterChecks;
import com.luciad.internal.view.density.listener.AbstractGridStyleManager;
import com.luciad.internal.view.density.listener.ViewChangeListener;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.ogc.sld.model.SldStyle;
import com.luciad.ogc.sld.view.style.SldStyledView;
import com.luciad.range.ScaleRange;
import com.luciad.util.ILcdFilter;
import com.luciad.util.resource.ResourceHandle;
import com.luciad.util.resource.ResourceScope;
import com.luciad.view.ViewOrientation;
import com.luciad.view.lightspeed.layer.InteractiveLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.LayerBuilder;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.interactive.InteractiveLayerBuilder;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.style.IconStyle2;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builder for creating {@link InteractiveLayer}s that draw raster models.
 * <p>
 * A <code>RasterLayerBuilder</code> instance can be created
 * through {@link #create} and the layer itself can be created through {@link #buildLayer()}.
 */
public class RasterLayerBuilder extends LayerBuilder {

  /**
   * Named booleans for the positional flag arguments of the grid layer constructors and the
   * interactive layer builder.
   */
  private static final boolean FLAG_ON = true;
  private static final boolean FLAG_OFF = false;
  private final Map<TLspPaintRepresentationState, ILspStyler> stylers;
  private ILcdFilter filter;
  /**
   * Default of 0.25, the value documented on the border setters.
   */
  private double borderFactor = 1./4.;
  private boolean loadTexturesInBorder = false;
  private boolean incrementalPainting = true;
  private IconStyle2 haloStyle;
  private ScaleRange<ViewOrientation> mapScaleRange;

  /**
   * The interaction mode starts as null so that buildLayer falls back to
   * CachedRasterLayer.defaultLayerType unless a type is set explicitly.
   */
  private RasterLayerBuilder() {
    stylers = new HashMap<TLspPaintRepresentationState, ILspStyler>();
    setInteractionMode( null );
  }

  public static RasterLayerBuilder create() {
    return new RasterLayerBuilder();
  }

  /**
   * One styler is kept per state and a later call replaces an earlier one. A null styler removes
   * the entry, so that state counts as unset in buildLayer.
   */
  public RasterLayerBuilder setStyler( TLspPaintRepresentationState aModelTreeState, ILspStyler aStyler ) {
    if ( aStyler == null ) {
      stylers.remove( aModelTreeState );
    } else {
      stylers.put( aModelTreeState, aStyler );
    }
    return this;
  }

  /**
   * Chooses the renderer in this order. An SLD body styler with styles gets the cached layer. An
   * icon style on a RasterDescriptor model gets GridRasterLayer. Stylers without any icon style
   * get the cached layer. Otherwise a valid Earth tile coverage gets EarthRasterLayer, and
   * anything else ends up with the cached layer.
   */
  public InteractiveLayer buildLayer() {
    String label = getLabel();
    // Requires setModel to have been called; setModel guarantees the descriptor is non-null.
    ILcdModelDescriptor modelDescriptor = getModel().getModelDescriptor();
    // Without an explicit label, the model's display name is used.
    if ( label == null ) {
      label = modelDescriptor.getDisplayName();
    }

    ILspStyler bodyStyler = stylers.get( TLspPaintRepresentationState.REGULAR_BODY );
    if ( bodyStyler instanceof SldStyledView && SldUtil.hasStyles( ( (SldStyledView) bodyStyler ).getFeatureTypeStyles() ) ) {
      //For SLD styled models we use the default renderer
    } else {
      //Then, check if we have to use our density renderer
      ILspStyler baseStyler = stylers.get( TLspPaintRepresentationState.REGULAR_LABEL );
      // A LABEL_REGULAR styler takes precedence over BODY_REGULAR as the base style.
      if ( baseStyler == null ) {
        baseStyler = stylers.get( TLspPaintRepresentationState.REGULAR_BODY );
      }

      //The icon style ( = base style ) can be used to specify a different halo color and thickness
      IconStyle2 iconStyle = haloStyle;
      // An IconStyle2 set as styler overrides the halo style derived in setModel.
      if ( baseStyler instanceof IconStyle2 ) {
        iconStyle = (IconStyle2) baseStyler;
      }

      //If an IconStyle2 element is present, then we can use the density configuration
      if ( iconStyle != null && getModel().getModelDescriptor() instanceof RasterDescriptor ) {
        //Density renderer for raster models
        return createInteractiveLayer( label, new GridRasterLayer( FLAG_ON, FLAG_OFF, new EnableableStyle( iconStyle, true ), FLAG_OFF, Double.NaN, Double.NaN, null ) );
      } else if ( iconStyle == null && !stylers.isEmpty() ) {
        //Stylers are set, but none of them is an icon style, so fall back to the default cached renderer
      } else {
        // Null when the model is not an Earth model, is empty, or has no valid coverage; in all
        // those cases the cached layer is used.
        List<EarthBand> coverageBands = getCoverageTiles( getModel() );
        FormatInfo info = coverageBands != null ? EarthUtil.getFormat( coverageBands ) : null;

        //No info known, fall back to the default renderer
        if ( info != null ) {
          //Density renderer for Earth tile sets
          boolean hasBounds = info.hasBounds();
          // Without bounds, zeros and a null format are passed, and hasBounds also goes in as the
          // clip-to-bounds flag, so nothing is clipped.
          double upperBound = hasBounds ? info.upperBound : 0;
          double lowerBound = hasBounds ? info.lowerBound : 0;
          RasterFormat rasterFormat = hasBounds ? EarthUtil.toRasterFormat( info.rasterData ) : null;
          info.setCacheable( false );

          IconStyle2 is;
          // Without an icon style, one is built from the format's spacing and thickness, fully
          // opaque.
          if ( iconStyle == null ) {
            is = IconStyle2.newBuilder()
                           .setSpacing( info.getSpacing() )
                           .setHaloThickness( FormatUtil.toThickness( info ) )
                           .setHaloColor( EllipsoidUtil.DEFAULT_HALO_COLOR )
                           .setOpacity( 1.0f )
                           .build();
          } else {
            is = iconStyle;
          }

          // FLAG_ON goes in as aCached, FLAG_OFF as aInteractive, and hasBounds as aClipToBounds.
          return createInteractiveLayer( label, new EarthRasterLayer( FLAG_ON, FLAG_OFF, new EnableableStyle( is, true ), hasBounds, lowerBound, upperBound, rasterFormat ) );
        }
      }
    }

    // Default rasterizer that uses a raster cache
    LayerType type = getLayerType();
    // An explicit layer type wins; otherwise the type is derived from the model.
    if ( type == null ) {
      type = CachedRasterLayer.defaultLayerType( getModel() );
    }
    CachedRasterLayer result = new CachedRasterLayer( getModel(), label, type );
    // Filter and scale range are applied only when set, so the layer keeps its own defaults
    // otherwise.
    if ( filter != null ) {
      result.setFilter( filter );
    }
    if ( mapScaleRange != null ) {
      // The scale range applies to the BODY representation only.
      result.setMapScaleRange( TLspPaintRepresentation.BODY, mapScaleRange );
    }
    result.setBorderFactor( borderFactor );
    result.setLoadTexturesInBorder( loadTexturesInBorder );
    result.setIncrementalPainting( incrementalPainting );
    // Every styler is copied, including an SLD body styler that sent us down this path.
    for ( Map.Entry<TLspPaintRepresentationState, ILspStyler> entry : stylers.entrySet() ) {
      result.setStyler( entry.getKey(), entry.getValue() );
    }
    result.setIcon( getIcon() );
    result.setLayerStyle( getLayerStyle() );
    return result;
  }

  /**
   * The same style sink feeds the query hints (through PaintNotifyingStyler), the highlight style
   * and the property listener. Keeping them on one sink keeps paint-time view updates and style
   * output consistent. The layer is built invisible and uncached.
   */
  private InteractiveLayer createInteractiveLayer( String label, AbstractGridStyleManager aStyleSink ) {
    InteractiveLayerBuilder layerBuilder = InteractiveLayerBuilder.newBuilder()
                                            .setModel2( getModel() )
                                            .setBaseLayer2( LayerType.INTERACTIVE )
                                            .setLabelField( label )
                                            .setOverlay( getIcon() )
                                            .setSelectionStyle( TLspPaintState.REGULAR, null )
                                            .setQueryHints( new PaintNotifyingStyler( aStyleSink ) )
                                            .setHighlightStyle( TLspPaintState.REGULAR, aStyleSink )
                                            .setVisible( FLAG_OFF )
                                                // Layer style
                                            .setStyle2( getLayerStyle() )
                                            .setCached( FLAG_OFF );

    // The builder filter is handed on as selection settings.
    if ( filter != null ) {
      layerBuilder.setSelectionSettings( filter );
    }

    // The scale range is passed both as filter and as feature filter.
    if ( mapScaleRange != null ) {
      layerBuilder.setFilter( mapScaleRange );
      layerBuilder.setFeatureFilter( mapScaleRange );
    }

    InteractiveLayer interactiveCoverageLayer = layerBuilder.build();
    // The sink follows the layer's property changes for as long as the layer exists.
    interactiveCoverageLayer.addPropertyChangeListener( new ViewChangeListener( aStyleSink ) );
    return interactiveCoverageLayer;
  }

  /**
   * Looks only at the first model element. Returns null for a non-Earth descriptor, an empty
   * model, a first element that is not a TileSet, or a missing or invalid coverage. The resource
   * handle is closed on every return.
   */
  private static List<EarthBand> getCoverageTiles( ILcdModel aModel ) {
    //Make sure we leave with a clean handle
    try ( ResourceHandle handle = ResourceScope.open( aModel ) ) {
      //Check if the model contains any data at all
      Enumeration<?> members = aModel.elements();
      if ( !( aModel.getModelDescriptor()instanceof EarthModelDescriptor ) || !members.hasMoreElements() ) {
        return null;
      }

      //Covered rasters can only be represented by an EarthTileSet
      Object feature = members.nextElement();
      // Any further elements are ignored.
      if ( !( feature instanceof ILcdEarthTileSet ) ) {
        return null;
      }

      //Check whether the coverage is valid
      ILcdEarthTileSet tileSet = (ILcdEarthTileSet) feature;
      Coverage coverage = EarthUtil.getCoverage( tileSet );
      if ( coverage == null || !EarthUtil.isValidCoverage( tileSet, coverage ) ) {
        return null;
      }

      //Store the coverage information
      return ( (RasterCoverage) coverage ).getBands();
    }
  }

  /**
   * Validation order is null model (NullPointerException), then missing descriptor, then
   * unsupported cache (both IllegalArgumentException). The halo style is reset on every call.
   */
  public RasterLayerBuilder setModel( ILcdModel aModel ) {
    if ( aModel == null ) {
      throw new NullPointerException( "Model should not be null" );
    }
    if ( aModel.getModelDescriptor() == null ) {
      throw new IllegalArgumentException( "Model should have a model descriptor" );
    }
    if ( !CachedRasterLayer.supportsCache( aModel ) ) {
      throw new IllegalArgumentException( "Not a valid raster model: " + aModel );
    }

    //Check whether a halo effect is needed
    this.haloStyle = null;
    // Because of the reset just above, a model whose raster bands ImageSupport does not support
    // never keeps the halo of a previously set model.
    if ( RasterChecks.isRaster( aModel ) ) {
      //Get the raster info
      Object source = EarthUtil.getSource( aModel );
      RasterData data = RasterData.from( source );
      if ( ImageSupport.isSupported( data.getInfo().getBands() ) ) {
        RasterStyleInfo info = EarthUtil.getRasterInfo( source );
        this.haloStyle = IconStyle2.newBuilder()
                                   .setSpacing( info.spacing )
                                   .setHaloThickness( info.haloThickness )
                                   .setHaloColor( info.fHaloColor )
                                   .build();
      }
    }

    // Calls the base model3 directly; the model3 override here calls setModel, so going through it
    // would recurse.
    return (RasterLayerBuilder) super.model3( aModel );
  }

  public RasterLayerBuilder setName( String aName ) {
    // The setters call the base methods via super, while the overrides below call these setters.
    // Routing both ways through the setters validates base-API calls too, without looping.
    return (RasterLayerBuilder) super.label( aName );
  }

  public RasterLayerBuilder setInteractionMode( LayerType aInteractionMode ) {
    return (RasterLayerBuilder) super.layerType( aInteractionMode );
  }

  public RasterLayerBuilder setGuiSupport( ILcdIcon aIcon ) {
    return (RasterLayerBuilder) super.icon( aIcon );
  }

  public RasterLayerBuilder setPainting( TLspLayerStyle aLayerStyle ) {
    return (RasterLayerBuilder) super.layerStyle( aLayerStyle );
  }

  /**
   * Sets the filter that is passed on to the created layer.
   */
  public RasterLayerBuilder setFilter( ILcdFilter aFilter ) {
    this.filter = aFilter;
    return this;
  }

  /**
   * Sets the border factor, without loading textures in the border.
   *
   * @param aBorderFactor The border factor. Default is <code>0.25</code>.
   * @return this builder to allow method chaining.
   */
  public RasterLayerBuilder setBorderFactor( double aBorderFactor ) {
    // Also resets loading textures in the border to false.
    return setBorder( aBorderFactor, false );
  }

  /**
   * Sets the border factor and whether textures are loaded in the border.
   *
   * @param aBorderFactor The border factor. Default is <code>0.25</code>.
   * @return this builder to allow method chaining.
   */
  public RasterLayerBuilder setBorder( double aBorderFactor, boolean aLoadTexturesInBorder ) {
    borderFactor = aBorderFactor;
    loadTexturesInBorder = aLoadTexturesInBorder;
    return this;
  }

  /**
   * Sets whether the layer paints incrementally. Default is <code>true</code>.
   *
   * @param aPaintIncreasing whether to paint incrementally
   * @return this builder to allow method chaining.
   */
  public RasterLayerBuilder setIncrementalPainting( boolean aPaintIncreasing ) {
    this.incrementalPainting = aPaintIncreasing;
    return this;
  }

  /**
   * Sets an SLD style as the styler of the regular body.
   *
   * @param aSldStyle the SLD style to be used for the layer.
   *
   * @return this builder to allow method chaining.
   */
  public RasterLayerBuilder setSldStyle( SldStyle aSldStyle ) {
    SldStyledView sldStyledView = new SldStyledView( aSldStyle );
    // Replaces any BODY_REGULAR styler. An SLD with feature type styles makes buildLayer use the
    // cached layer.
    setStyler( TLspPaintRepresentationState.REGULAR_BODY, sldStyledView );
    return this;
  }

  /**
   * Sets the map scale range of the layer.
   *
   * @param mapScaleRange The map scale range.
   *
   * @return this builder to allow method chaining.
   */
  public RasterLayerBuilder setMapScaleRange( ScaleRange<ViewOrientation> mapScaleRange ) {
    this.mapScaleRange = mapScaleRange;
    return this;
  }

  @Override
  public LayerBuilder layerStyle( TLspLayerStyle aLayerStyle ) {
    return setPainting( aLayerStyle );
  }

  @Override
  public LayerBuilder layerType( LayerType aLayerType ) {
    return setInteractionMode( aLayerType );
  }

  @Override
  public LayerBuilder icon( ILcdIcon aIcon ) {
    return setGuiSupport( aIcon );
  }

  @Override
  public LayerBuilder label( String aName ) {
    return setName( aName );
  }

  @Override
  public LayerBuilder model3( ILcdModel aModel ) {
    return setModel( aModel );
  }

  @Override
  public ILspLayer createLayer() {
    // Same result as buildLayer.
    return buildLayer();
  }

}
