/*
 * Saves and restores the SLD feature type styles of a layer style as string properties. Encoding
 * and decoding accept only the same case, which isSupported checks: a TLcySLDLayerStyle on a
 * Lightspeed layer whose regular-body styler is a StylerWithSupport. Encoding serializes each
 * style under a key made of PREFIX and its feature type name. Decoding keeps only the keys with
 * that prefix, deserializes their values and adds the results to the style's own set.
 */
package com.luciad.lucy.addons.aixm51.lightspeed;

import com.luciad.internal.lucy.map.sld.SldStyleSerializer;
import com.luciad.internal.lucy.util.properties.FilteredProperties;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.sld.TLcySLDLayerStyle;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;

final class SldLayerStyleCodec implements ILcyLayerStyleCodec {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ILcyLayerStyleCodec.class);
  /**
   * Key prefix shared by encode and decode. For example, a style for feature type Runway is
   * written under layer.SLD.Runway, and decode ignores any key without this prefix.
   */
  private static final String PREFIX = "layer.SLD.";

  @Override
  public String getDisplayName() {
    return "SLD layer style codec";
  }

  @Override
  public boolean canDecode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle) {
    return isSupported(aLayer, aLayerStyle);
  }

  @Override
  public boolean canEncode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle) {
    return isSupported(aLayer, aLayerStyle);
  }

  @Override
  public void encode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle, OutputStream aOutputStream) throws IOException, UnsupportedOperationException {
    TLcyStringProperties stringProperties = new TLcyStringProperties();
    // The cast holds only because canEncode accepts nothing but TLcySLDLayerStyle instances.
    Set<TLcdSLDFeatureTypeStyle> styles =
        ( ( TLcySLDLayerStyle ) aLayerStyle ).getStyles();
    for ( TLcdSLDFeatureTypeStyle style : styles ) {
      String stringRepresentation = SldStyleSerializer.encodeStyle( style, LOGGER );
      // A style the serializer cannot turn into text yields null and is left out of the stream, so
      // it cannot be restored later.
      if ( stringRepresentation != null ) {
        stringProperties.putString( PREFIX + style.getFeatureTypeName(), stringRepresentation );
      }
    }
    new TLcyStringPropertiesCodec().encode( stringProperties, aOutputStream );
  }

  @Override
  public void decode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle, InputStream aInputStream) throws IOException, UnsupportedOperationException {
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode( aInputStream );
    // Only keys that are Strings starting with PREFIX pass this filter, so other entries in the
    // stream are skipped.
    FilteredProperties filteredProperties = new FilteredProperties( properties, new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return aObject instanceof String && ( ( String ) aObject ).startsWith( PREFIX );
      }
    } );
    // Decoded styles go straight into the set returned by getStyles. When that set is a binding's
    // StyleSet, each add also goes through its filter and updates the styler.
    Set<TLcdSLDFeatureTypeStyle> styles = ( ( TLcySLDLayerStyle ) aLayerStyle ).getStyles();
    for ( Iterator<String> keys = filteredProperties.keys(); keys.hasNext(); ) {
      String key = keys.next();
      String encodedFeaturedTypeStyle = filteredProperties.getString( key, null );
      if ( encodedFeaturedTypeStyle != null ) {
        TLcdSLDFeatureTypeStyle featureTypeStyle = SldStyleSerializer.decodeStyle( encodedFeaturedTypeStyle, LOGGER );
        // A value that fails to deserialize gives null and is dropped without stopping the loop.
        if ( featureTypeStyle != null ) {
          styles.add( featureTypeStyle );
        }
      }
    }
  }

  /**
   * Only the styler for the regular body paint state is checked. A layer with another styler type,
   * or a style of another class, is rejected.
   */
  private boolean isSupported(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle) {
    return aLayerStyle instanceof TLcySLDLayerStyle &&
           aLayer instanceof ILspInteractivePaintableLayer &&
           ( ( ILspInteractivePaintableLayer ) aLayer ).getStyler( TLspPaintRepresentationState.REGULAR_BODY )
           instanceof StylerWithSupport;
  }
}
