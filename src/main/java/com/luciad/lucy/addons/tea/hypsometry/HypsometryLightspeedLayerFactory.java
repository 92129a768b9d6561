/*
 * Turns a GXY hypsometry layer into a Lightspeed hypsometric shading layer and keeps the two in
 * step afterwards. canCreateLayer accepts only a HypsometryLayer whose value provider can be
 * resolved. The conversion builds the Lightspeed layer's shader and color model from that
 * provider, then registers a StyleChangeSynchronizer on the GXY layer's style. Each later style
 * change rebuilds the shader and, when the converted properties hold any, the color model. The
 * synchronizer holds both layers only weakly and removes itself once either is gone.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryProperties;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryUtils;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.codec.ColorMapCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.TLcyGXYLspAsynchronousFormatWrapper;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.tea.lightspeed.hypsometry.ALspHypsometricShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricShadingLayerBuilder;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricShadingStyle;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.awt.image.IndexColorModel;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Can convert {@link HypsometryLayer} to a {@link ILspLayer}
 */
class HypsometryLightspeedLayerFactory implements TLcyGXYLspAsynchronousFormatWrapper.GXYLspLayerFactory {

  /**
   * Kept only to hand to each StyleChangeSynchronizer, which builds its property converter from
   * it.
   */
  private final ILcyLucyEnv fLucyEnv;

  HypsometryLightspeedLayerFactory( ILcyLucyEnv aLucyEnv ) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean canCreateLayer( ILcdGXYLayer baseLayer ) {
    // A HypsometryLayer without a resolvable value provider is rejected, because the shader and
    // color model below are both derived from that provider.
    if ( baseLayer instanceof HypsometryLayer ) {
      HypsometryLayer layer = (HypsometryLayer) baseLayer;
      ILcdHypsometricValueProvider valueProvider = HypsometryUtils.getValueProvider( layer );
      return valueProvider != null;
    } else {
      return false;
    }
  }

  public ILspEditableStyledLayer convertToLightspeedLayer( ILcdGXYLayer aLayer ) {

    // The cast assumes the caller checked canCreateLayer first; any other layer type throws
    // ClassCastException here.
    HypsometryLayer layer = (HypsometryLayer) aLayer;
    ILcdModel model = layer.getModel();

    ILcdHypsometricValueProvider valueProvider = HypsometryUtils.getValueProvider( layer );
    ALspHypsometricShader shader = HypsometryShaderFactory.createShader( valueProvider );
    IndexColorModel colorModel = HypsometryUtils.createColorModel( valueProvider );
    // Only the REGULAR_BODY styler is set, and the synchronizer later replaces only that styler,
    // so both sides must keep using the same paint representation state.
    ILspEditableStyledLayer hypsometryLayer = TLspHypsometricShadingLayerBuilder.newBuilder()
                                                                                .elevationFromModel( model )
                                                                                .styler(
                                                                                    TLspPaintRepresentationState.REGULAR_BODY,
                                                                                    TLspHypsometricShadingStyle.newBuilder()
                                                                                                               .shader( shader )
                                                                                                               .colorModel( colorModel )
                                                                                                               .build()
                                                                                )
                                                                                .build();

    PropertiesLayerStyle style = layer.getStyle();
    // The synchronizer, not this factory, owns the link between the two layers; the style's
    // listener list is what keeps it alive.
    StyleChangeSynchronizer layerSynchronizer = new StyleChangeSynchronizer( layer, hypsometryLayer, fLucyEnv );
    style.addChangeListener( layerSynchronizer );

    return hypsometryLayer;
  }

  @Override
  public ILspLayer createLayer( ILcdGXYLayer layer ) {
    return convertToLightspeedLayer( layer );
  }

  /**
   * Provides conversion of legacy style properties to the lightspeed hypsometricShadingLayer style properties
   */
  private static class HypsometryStyleConverter extends LightspeedStyleConverter {

    /**
     * Legacy GXY style key prefixes for transparency and color map, for both the multilevel raster
     * painter and the plain raster painter.
     */
    private final static List<String> gxyPropertyKeys = new ArrayList<String>() {
      {
        add( "layer.multilevelRasterPainter.transparency" );
        add( "layer.multilevelRasterPainter.colorModel.colorMap" );

        add( "layer.rasterPainter.transparency" );
        add( "layer.rasterPainter.colorModel.colorMap" );
      }
    };

    /**
     * Lightspeed style key prefixes under the regular body raster style; the third and fourth
     * entries repeat the first two.
     */
    private static final List<String> lightspeedPropertyKeys = new ArrayList<String>() {
      {
        add( TLspPaintRepresentation.BODY
             + "."
             + TLspPaintState.REGULAR
             + "."
             + "rasterStyle."
             + "rasterTransparency.internal" );

        add( TLspPaintRepresentation.BODY
             + "."
             + TLspPaintState.REGULAR
             + "."
             + "rasterStyle."
             + "colorMap" );

        add( TLspPaintRepresentation.BODY
             + "."
             + TLspPaintState.REGULAR
             + "."
             + "rasterStyle."
             + "rasterTransparency.internal" );

        add( TLspPaintRepresentation.BODY
             + "."
             + TLspPaintState.REGULAR
             + "."
             + "rasterStyle."
             + "colorMap" );
      }
    };


    private HypsometryStyleConverter( ILcyLucyEnv aLucyEnv ) {
      super( aLucyEnv );
      setLegacyKeyPrefixes( gxyPropertyKeys.toArray( new String[ gxyPropertyKeys.size() ] ) );
      setLightspeedKeyPrefixes( lightspeedPropertyKeys.toArray( new String[ lightspeedPropertyKeys.size() ] ) );
    }

    /**
     * {@inheritDoc}
     * Converts a transparency given as a string holding a double to an int in the 0-255 range.
     */
    @Override
    protected void putLegacyValue( String aConvertedKey, Object aValue, ALcyProperties aPropertiesSFCT ) {
      // The legacy transparency is stored as a string holding a fraction, while the Lightspeed key
      // takes an int. For example "0.5" gives 0.5 * 255 = 127.5, which the cast truncates to 127.
      // Values that are not strings fall through to the base conversion unchanged.
      if ( ( TLspPaintRepresentation.BODY
             + "."
             + TLspPaintState.REGULAR
             + "."
             + "rasterStyle."
             + "rasterTransparency.internal" ).equals( aConvertedKey ) &&
           aValue instanceof String ) {
        aPropertiesSFCT.putInt( aConvertedKey, (int) ( Double.valueOf( (String) aValue ) * 255 ) );
      } else {
        super.putLegacyValue( aConvertedKey, aValue, aPropertiesSFCT );
      }
    }

    @Override
    public ALcyProperties convertToLegacy( ALcyProperties aLightspeedProperties, ILcyLayerStyle aLspLayerStyleToApply, ILcyLayerStyle aGXYGLLayerStyle ) {
      // Conversion runs one way only, from GXY to Lightspeed, so any attempt to go back fails
      // immediately.
      throw new UnsupportedOperationException( "This layer style convertor can not convert from Lightspeed to GXY properties" );
    }
  }

  /**
   * Listens to the GXY layer's style and pushes each change onto the Lightspeed layer. Both layers
   * are held through weak references, so this listener never keeps either one alive.
   */
  private static class StyleChangeSynchronizer implements ILcdChangeListener {

    private static final String valueProviderPrefix = "layer.tea.provider.";
    private final WeakReference<HypsometryLayer> referenceLayerRef;
    private final WeakReference<ILspEditableStyledLayer> lspLayerRef;
    private final HypsometryStyleConverter propertyConverter;
    private TLcyHypsometryBackEnd backEnd;

    private StyleChangeSynchronizer( HypsometryLayer aReferenceLayer, ILspEditableStyledLayer aLayer, ILcyLucyEnv aLucyEnv ) {
      this.referenceLayerRef = new WeakReference<>( aReferenceLayer );
      this.lspLayerRef = new WeakReference<>( aLayer );
      // The back end here is used only to build value providers from property sets in
      // updateValueProvider.
      this.backEnd = new TLcyHypsometryBackEnd( null );
      propertyConverter = new HypsometryStyleConverter( aLucyEnv );
    }

    @Override
    public void stateChanged( TLcdChangeEvent aEvent ) {
      HypsometryLayer gxyLayer = referenceLayerRef.get();
      ILspEditableStyledLayer lspLayer = lspLayerRef.get();
      // Both layers must still exist. If either has been collected, the listener removes itself
      // from the style that fired the event, so dead listeners do not pile up on it.
      if ( gxyLayer != null && lspLayer != null ) {
        ALcyProperties properties = gxyLayer.getStyle().getProperties();
        // Order matters: updateColorMap fetches the styler again after updateValueProvider has
        // replaced it. If both used one style fetched earlier, the color map update would drop the
        // new shader.
        updateValueProvider( properties );
        updateColorMap( properties );
      } else {
        PropertiesLayerStyle source = (PropertiesLayerStyle) aEvent.getSource();
        source.removeChangeListener( this );
      }
    }

    private void updateValueProvider( ALcyProperties aProperties ) {
      ILspEditableStyledLayer layer = lspLayerRef.get();
      TLspHypsometricShadingStyle style = getShadingStyle( layer );
      // Falls back to "slope" when no provider is selected under the prefix.
      String activeValueProvider = HypsometryProperties.getSelectedValueProvider(
          aProperties,
          valueProviderPrefix,
          "slope"
      );

      // A fresh property set is filled with the provider's defaults first, so the putAll of the
      // stored provider subset (for "slope", keys under "layer.tea.provider.slope.") overrides
      // only the settings that were actually saved.
      ALcyProperties properties = new TLcyProperties();
      HypsometryProperties.initializeDefaults( properties, activeValueProvider );
      properties.putString( "valueProvider", activeValueProvider );
      properties.putAll( aProperties.subset( valueProviderPrefix + activeValueProvider + "." ) );

      ILcdHypsometricValueProvider newValueProvider = backEnd.createHypsometricValueProvider( properties );
      ALspHypsometricShader shader = HypsometryShaderFactory.createShader( newValueProvider );
      // Only the shader is swapped; asBuilder carries over the current color model.
      layer.setStyler(
          TLspPaintRepresentationState.REGULAR_BODY,
          style.asBuilder()
               .shader( shader )
               .build()
      );
    }

    private void updateColorMap( ALcyProperties aProperties ) {
      TLcyStringProperties converted = propertyConverter.convertToLightspeed( aProperties, null, null );
      // An empty conversion means the style holds no transparency or color map keys, so the
      // current color model is left unchanged.
      if ( converted.size() == 0 ) {
        return;
      }

      ILspEditableStyledLayer layer = lspLayerRef.get();
      TLspHypsometricShadingStyle style = getShadingStyle( layer );
      IndexColorModel colorModel = style.getColorModel();
      TLcdColorMap colorMap = new TLcdColorMap();
      ColorMapCodec.decodeColorMap(
          colorMap, TLspPaintRepresentation.BODY + "."
                    + TLspPaintState.REGULAR + "."
                    + "rasterStyle." + "colorMap.", converted
      );

      // Without a transparency key, the decoded map's own master opacity is kept as the default.
      int opacity = converted.getInt(
          TLspPaintRepresentation.BODY + "."
          + TLspPaintState.REGULAR + "."
          + "rasterStyle." + "rasterTransparency.internal",
          colorMap.getMasterOpacity()
      );
      colorMap.setMasterOpacity( opacity );

      // The new index color model is derived from the existing one and the decoded color map.
      TLcdIndexColorModel newColorModel = new TLcdIndexColorModel( colorModel, colorMap );
      layer.setStyler(
          TLspPaintRepresentationState.REGULAR_BODY,
          style.asBuilder()
               .colorModel( newColorModel )
               .build()
      );

    }

    private TLspHypsometricShadingStyle getShadingStyle( ILspEditableStyledLayer aLayer ) {
      // The cast relies on the REGULAR_BODY styler always being a TLspHypsometricShadingStyle,
      // which holds for layers built by convertToLightspeedLayer and updated only by this class.
      return (TLspHypsometricShadingStyle) aLayer.getStyler( TLspPaintRepresentationState.REGULAR_BODY );
    }
  }
}
