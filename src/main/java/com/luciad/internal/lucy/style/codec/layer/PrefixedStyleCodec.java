package com.luciad.internal.lucy.style.codec.layer;

import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;

/**
 * Decoder and encoder of ILcdLayer related properties with prefix.
 * <p>
 * Subclasses can override {@link #encode(ILcdLayer aLayer, String aPrefix, ALcyProperties aStyleProperties)} and {@link #decode(ILcdLayer aLayer, String aPrefix, ALcyProperties aStyleProperties)}
 * to handle other properties, and call super for the basic layer properties.
 * </p>
 * <p>
 * The instances of this class are associated with a String prefix that is
 * put in front of every property key.
 * </p>
 */
public class PrefixedStyleCodec<T extends ILcdLayer> implements LayerStylePropertiesCodec<T> {

  private LayerPropertiesCodec<T> layerCodec;
  private String prefix;
  private boolean publicPropertiesOnly = true;

  /**
   * Construct an encoder / decoder with the given prefix.
   * @param aPrefixCodec the prefix string to use in front of all properties
   */
  public PrefixedStyleCodec( String aPrefixCodec ) {
    // This codec starts with public properties only, matching the publicPropertiesOnly field
    // default. setPublicPropertiesOnly must keep the two in step.
    layerCodec = new LayerPropertiesCodec<>( "TLcyLayerStylePropertiesCodec" );
    prefix = aPrefixCodec;
  }

  public boolean getPublicPropertiesOnly() {
    return publicPropertiesOnly;
  }

  public void setPublicPropertiesOnly( boolean aPublicPropertiesOnly ) {
    publicPropertiesOnly = aPublicPropertiesOnly;
    // This keeps the wrapped codec in step, since the flag decides what it saves.
    layerCodec.setPublicPropertiesOnly( aPublicPropertiesOnly );
  }

  /**
   * Returns the prefix string to be added in front of original keys of properties.
   * @return the prefix string to be added in front of original keys of properties
   */
  protected String getPrefix() {
    return prefix;
  }

  /**
   * Encode the properties of the ILcdLayer.
   *
   * @param aLayer the layer whose properties are stored
   * @param aPrefix the prefix string of the property
   * @param aStyleProperties the object which receives the properties
   */
  @Override
  public void decode( T aLayer, String aPrefix, ALcyProperties aStyleProperties ) {
    if ( aLayer != null ) {
      // Keys are built as the caller's prefix followed by this codec's prefix, e.g. "layer." +
      // "gxy." + "visible".
      layerCodec.saveStyle( aLayer, aPrefix + getPrefix(), aStyleProperties );
    }
  }

  /**
   * Decode the properties of the ILcdLayer.
   *
   * @param aLayer the layer to which the properties are applied
   * @param aPrefix the prefix string of the property
   * @param aStyleProperties the object which contains properties
   */
  @Override
  public void encode( T aLayer, String aPrefix, ALcyProperties aStyleProperties ) {
    if ( aLayer != null ) {
      // Despite its name, encode applies stored properties to the layer.
      layerCodec.loadStyle( aLayer, aPrefix + getPrefix(), aStyleProperties );
    }
  }

}
