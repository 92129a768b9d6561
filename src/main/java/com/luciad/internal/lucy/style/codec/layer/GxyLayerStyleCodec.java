package com.luciad.internal.lucy.style.codec.layer;

import com.luciad.internal.lucy.util.GXYLayerStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerLabelPainter;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayerLabelPainter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Encoder / decoder of ILcdGXYLayer related properties.
 */
public class GxyLayerStyleCodec extends PrefixedStyleCodec<ILcdGXYLayer> {

  public static final String LABEL_DECLUTTERING = "labelDecluttering";

  private GXYLayerStyleCodec util = new GXYLayerStyleCodec("N/A");

  /**
   * Construct an encoder / decoder with the given prefix.
   * @param aPrefixCodec the prefix string to use in front of all properties
   * @param aLucyEnv the current {@link ILcyLucyEnv}
   */
  public GxyLayerStyleCodec( String aPrefixCodec, final ILcyLucyEnv aLucyEnv ) {
    super( aPrefixCodec );
    util.setScreenResolution( aLucyEnv.getScreenResolution() );

    // The listener is never removed, so the environment keeps this codec alive; the util is read
    // at event time, so a util replaced through setUtil also receives later resolution changes.
    aLucyEnv.addPropertyChangeListener( new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( "screenResolution".equalsIgnoreCase( evt.getPropertyName() ) ) {
          util.setScreenResolution( aLucyEnv.getScreenResolution() );
        }
      }
    } );
  }

  /**
   * Encode the properties of the ILcdGXYLayer.
   *
   * @param aLayer the layer whose properties are stored
   * @param aPrefix the prefix string of the property
   * @param aStyleProperties the object which receives the properties
   */
  public void saveGxyStyle( ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aStyleProperties ) {
    if ( aLayer != null ) {
      // In PrefixedStyleCodec, decode writes the layer's state into the properties, so the save
      // path calls decode and the load path calls encode.
      super.decode( aLayer, aPrefix, aStyleProperties );
      util.encodeLayer( aLayer, aPrefix + getPrefix(), aStyleProperties );

      if ( aLayer instanceof TLcdGXYLayer ) { //saving declutter status
        // Decluttering is stored as whether a label painter is present, not as a separate layer
        // flag.
        aStyleProperties.putBoolean( aPrefix + getPrefix() + LABEL_DECLUTTERING, ( (TLcdGXYLayer) aLayer).getGXYLayerLabelPainter() != null );
      }
    }
  }

  /**
   * Decode the properties of the ILcdGXYLayer.
   * @param aLayer the layer to which the properties are applied
   * @param aPrefix the prefix string of the property
   * @param aStyleProperties the object which contains the properties
   */
  public void loadGxyStyle( ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aStyleProperties ) {
    if ( aLayer != null ) {
      super.encode( aLayer, aPrefix, aStyleProperties );
      util.decodeLayer( aLayer, aPrefix + getPrefix(), aStyleProperties );

      if ( aLayer instanceof TLcdGXYLayer ) { //loading declutter status
        TLcdGXYLayer layer = (TLcdGXYLayer) aLayer;
        // With no stored key, the default is the current painter state, so the branches below
        // leave the layer unchanged.
        boolean declutter = aStyleProperties.getBoolean( aPrefix + getPrefix() + LABEL_DECLUTTERING, layer.getGXYLayerLabelPainter() != null );
        if ( declutter && layer.getGXYLayerLabelPainter() == null ) {
          // A painter is only created when none is set, so an existing custom painter is kept when
          // decluttering is on.
          layer.setGXYLayerLabelPainter( createLabelPainter( layer ) );
        }
        if ( !declutter && layer.getGXYLayerLabelPainter() != null ) {
          layer.setGXYLayerLabelPainter( null );
        }
      }
    }
  }

  /**
   * Override to supply a different painter when decluttering is turned on while loading.
   */
  protected ILcdGXYLayerLabelPainter createLabelPainter( ILcdGXYLayer aGXYLayer ) {
    return new TLcdGXYLayerLabelPainter();
  }

  /**
   * Returns the util used to encode the layer properties.
   * @return an encoder, which does the lowest level work
   */
  public GXYLayerStyleCodec getUtil() {
    return util;
  }

  /**
   * Sets the util used to encode the layer properties.
   * @param aUtil the util to use
   */
  public void setUtil( GXYLayerStyleCodec aUtil ) {
    util = aUtil;
  }

  @Override
  public void encode( ILcdGXYLayer layer, String prefix, ALcyProperties properties ) {
    // A null layer is ignored.
    loadGxyStyle( layer, prefix, properties);
  }

  @Override
  public void decode( ILcdGXYLayer layer, String prefix, ALcyProperties properties ) {
    saveGxyStyle( layer, prefix, properties);
  }
}
