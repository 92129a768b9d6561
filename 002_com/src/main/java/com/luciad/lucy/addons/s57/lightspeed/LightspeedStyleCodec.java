/*
 * Saves and restores the S-52 display settings of a layer as a property file. Encoding exports the
 * settings into a PropertyMap and writes it with PropertyFileCodec. Decoding loads the stream back
 * into properties and imports them. Both directions use an empty key prefix, so they read and
 * write the same keys. Encoding and decoding are offered only when the style is
 * S52DisplaySettings, and the layer argument is not used.
 */
package com.luciad.lucy.addons.s57.lightspeed;

import com.luciad.internal.lucy.addons.s52.settings.S52DisplaySettings;
import com.luciad.lucy.map.StyleCodec;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.view.ILcdLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class LightspeedStyleCodec implements StyleCodec {

  @Override
  public String getDisplayName() {
    return "Lightspeed S-52 layer style codec";
  }

  @Override
  public boolean canEncode(ILcdLayer layer, ILcyLayerStyle styleSource) {
    return isStyleLayer(styleSource);
  }

  private boolean isStyleLayer(ILcyLayerStyle styleSource) {
    return styleSource instanceof S52DisplaySettings;
  }

  @Override
  public void decode(ILcdLayer layer, ILcyLayerStyle styleSource, InputStream destination) throws IOException, UnsupportedOperationException {
    // Reads from the stream named destination; the cast below relies on the style being
    // S52DisplaySettings, as canDecode requires.
    ALcyProperties properties = new PropertyFileCodec().loadFromStream(destination);
    ((S52DisplaySettings)styleSource).importFrom(properties, "");
  }

  @Override
  public boolean canDecode(ILcdLayer layer, ILcyLayerStyle styleSource) {
    return isStyleLayer(styleSource);
  }

  @Override
  public void encode(ILcdLayer layer, ILcyLayerStyle styleSource, OutputStream source) throws IOException, UnsupportedOperationException {
    PropertyMap styleState = new PropertyMap();
    ((S52DisplaySettings)styleSource).exportTo(styleState, "");
    new PropertyFileCodec().store(styleState, source);
  }
}
