/*
 * Writes a Lightspeed S-101 layer style to a stream as string properties and reads it back. Both
 * directions accept only S101DisplaySettings styles, as canEncode and canDecode report. Encode
 * exports under an empty prefix before writing, and decode imports with the same empty prefix, so
 * the keys written by encode are found unchanged by decode.
 */
package com.luciad.lucy.addons.s101.lightspeed;

import com.luciad.internal.lucy.addons.s101.settings.S101DisplaySettings;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.view.ILcdLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class S101LayerStyleCodec implements ILcyLayerStyleCodec {

  @Override
  public String getDisplayName() {
    return "Lightspeed S-101 layer style codec";
  }

  @Override
  public boolean canDecode( ILcdLayer aView, ILcyLayerStyle aLayer ) {
    return isSupportedStyle( aLayer );
  }

  private boolean isSupportedStyle( ILcyLayerStyle aLayer ) {
    return aLayer instanceof S101DisplaySettings;
  }

  @Override
  public void decode( ILcdLayer aView, ILcyLayerStyle aLayer, InputStream aInputStream ) throws IOException, UnsupportedOperationException {
    // Any style that is not an S101DisplaySettings makes the cast on the next line throw
    // ClassCastException, so callers must check canDecode first.
    ALcyProperties e = new TLcyStringPropertiesCodec().decode( aInputStream );
    ( (S101DisplaySettings) aLayer ).importFrom( e, "" );
  }

  @Override
  public boolean canEncode( ILcdLayer aView, ILcyLayerStyle aLayer ) {
    return isSupportedStyle( aLayer );
  }

  @Override
  public void encode( ILcdLayer aView, ILcyLayerStyle aLayer, OutputStream aOutputStream ) throws IOException, UnsupportedOperationException {
    TLcyProperties e = new TLcyProperties();
    ( (S101DisplaySettings) aLayer ).exportTo( e, "" );
    new TLcyStringPropertiesCodec().encode( e, aOutputStream );
  }

}
