/*
 * Saves and restores an S-52 display layer style as string properties on a stream. canDecode and
 * canEncode accept only S52DisplayLayerStyle instances, and decode and encode cast to that type
 * without checking again, so callers must ask the matching can method first. encode stores the
 * style into a new TLcyProperties and writes it with TLcyStringPropertiesCodec. decode reads the
 * stream with the same codec, so whatever encode wrote can be read back.
 */
package com.luciad.lucy.addons.s57.lightspeed;

import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.view.ILcdLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link ILcyLayerStyleCodec} implementation for
 * {@link com.luciad.internal.lucy.addons.s57.lightspeed.S52DisplayLayerStyle}.
 */
final class S52LayerStyleCodec
    implements ILcyLayerStyleCodec {

  @Override
  public String getDisplayName() {
    return "Lightspeed S-52 layer style codec";
  }


  @Override
  public boolean canDecode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle) {
    return isS52Style(aLayerStyle);
  }

  /**
   * Both canDecode and canEncode use this check, so the two always accept the same styles; the
   * layer argument plays no part.
   */
  private boolean isS52Style(ILcyLayerStyle aLayerStyle) {
    return aLayerStyle instanceof com.luciad.internal.lucy.addons.s57.lightspeed.S52DisplayLayerStyle;
  }

  @Override
  public void decode(ILcdLayer aLayer,
                     ILcyLayerStyle aLayerStyle,
                     InputStream aInputStream)
      throws IOException, UnsupportedOperationException {
    // The properties are loaded into the style that was passed in, which is changed in place; no
    // new style object is created or returned.
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aInputStream);
    ((com.luciad.internal.lucy.addons.s57.lightspeed.S52DisplayLayerStyle) aLayerStyle).loadProperties(properties, "");
  }


  @Override
  public boolean canEncode(ILcdLayer aLayer, ILcyLayerStyle aLayerStyle) {
    return isS52Style(aLayerStyle);
  }

  @Override
  public void encode(ILcdLayer aLayer,
                     ILcyLayerStyle aLayerStyle,
                     OutputStream aOutputStream)
      throws IOException, UnsupportedOperationException {
    // A fresh properties object per call means nothing from an earlier encode leaks into this
    // stream.
    TLcyProperties properties = new TLcyProperties();
    ((com.luciad.internal.lucy.addons.s57.lightspeed.S52DisplayLayerStyle) aLayerStyle).storeProperties(properties, "");
    new TLcyStringPropertiesCodec().encode(properties, aOutputStream);
  }
}
