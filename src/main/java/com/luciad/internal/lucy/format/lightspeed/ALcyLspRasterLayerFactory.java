/*
 * Builds Lightspeed raster layers and picks a styler by model kind. Elevation models get the style
 * repository's elevation styler. Other models use the subclass's SLD style when there is one, and
 * multispectral models without an SLD style get a band-selection styler. createLayer calls
 * buildLayer, which builds from createLayerBuilder and then hands the layer to the customizeLayer
 * hook.
 */
package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.imaging.operator.BandSelectionOperator;
import com.luciad.internal.lucy.model.ModelTreeUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.map.lightspeed.ALcyLspStyleRepository;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayerBuilder;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.imagefilter.TLspImageProcessingStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;

import java.awt.Color;

public abstract class ALcyLspRasterLayerFactory extends ALspSingleLayerFactory {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( TLcyLspRasterFormat.class );

  /**
   * Shared static styles, reused by every multispectral styler this class creates.
   */
  public final static TLspLineStyle lineStyle = TLspLineStyle.newBuilder().color( Color.RED ).build();
  public final static TLspFillStyle fillStyle = TLspFillStyle.newBuilder().color( Color.RED ).stipplePattern( TLspFillStyle.StipplePattern.HATCHED ).build();
  public final static TLspRasterStyle rasterStyle = TLspRasterStyle.newBuilder().build();

  /**
   * Used only to look up the style repository for elevation stylers.
   */
  private final ILcyLucyEnv fLucyEnv;

  public ALcyLspRasterLayerFactory( ILcyLucyEnv aLucyEnv ) {
    fLucyEnv = aLucyEnv;
  }

  public ILspEditableStyledLayer buildLayer( ILcdModel aModel ) {
    // The layer is fully built before customizeLayer runs, so subclasses change a finished layer.
    ILspEditableStyledLayer rasterLayer = createLayerBuilder( aModel ).build();
    customizeLayer( rasterLayer );
    return rasterLayer;
  }

  protected TLspRasterLayerBuilder createLayerBuilder( ILcdModel aModel ) {
    TLspRasterLayerBuilder result = TLspRasterLayerBuilder.newBuilder()
                                                          .model( aModel )
                                                          .icon( RasterLayerStyles.getLayerIcon( aModel ) );

    if ( ModelTreeUtil.isElevationModel( aModel ) ) {
      // For elevation models, getSldStyle is consulted only when trace logging is on, and only to
      // log a warning. The SLD style is never applied to them.
      if(LOGGER.isTraceEnabled()){
        TLcdSLDFeatureTypeStyle sldFeatureTypeStyle = getSldStyle( aModel );
        if ( sldFeatureTypeStyle != null ) {
          LOGGER.warn( "Not picking up SLD style file for model [" + aModel.getModelDescriptor().getDisplayName() + "] because the model represents elevation data." );
        }
      }

      // The elevation styler covers only the regular body state.
      result.styler( TLspPaintRepresentationState.REGULAR_BODY, ALcyLspStyleRepository.getInstance( fLucyEnv ).createElevationStyler( aModel ) );
    }
    else {
      TLcdSLDFeatureTypeStyle sldFeatureTypeStyle = getSldStyle( aModel );
      if ( sldFeatureTypeStyle != null ) {
        // An SLD style takes priority over the multispectral fallback.
        result.sldStyle( sldFeatureTypeStyle );
      }
      // Falling back to visualising first 3 bands as RGB.
      else if ( ModelTreeUtil.isMultispectralModel( aModel ) ) {
        // Band indices are zero-based, so this selects bands 0, 1 and 2.
        BandSelectionOperator bandSelectionOperator = new BandSelectionOperator( new int[]{ 0, 1, 2 } );
        // Combines the shared line, fill and raster styles with an image-processing style that
        // runs the band selection.
        TLspCustomizableStyler styler = new TLspCustomizableStyler( new ALspStyle[]{ lineStyle, fillStyle, rasterStyle,
                                                                    TLspImageProcessingStyle.newBuilder()
                                                                                            .operatorChain( bandSelectionOperator )
                                                                                            .build() } );
        result.styler( TLspPaintRepresentationState.REGULAR_BODY, styler );
      }
    }

    return result;
  }

  @Override
  public boolean canCreateLayers( ILcdModel aModel ) {
    // Accepts any model. A model that is not a raster model is not rejected here.
    return true;
  }

  /**
   * Lets subclasses customize the built {@code aRasterLayer}.
   * The default implementation is an empty method.
   *
   * @param aRasterLayer the layer to customize.
   */
  protected void customizeLayer( ILspEditableStyledLayer aRasterLayer ) {
  }

  /**
   * A null result means the model has no SLD style, which selects the fallback paths above.
   */
  protected abstract TLcdSLDFeatureTypeStyle getSldStyle( ILcdModel aModel );

  @Override
  public ILspLayer createLayer( ILcdModel aModel ) {
    // Goes through buildLayer so customizeLayer also applies to layers created this way.
    return buildLayer( aModel );
  }
}
