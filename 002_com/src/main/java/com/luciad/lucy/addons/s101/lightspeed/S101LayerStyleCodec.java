/*
 * Stores and restores S-101 layer styles as property streams. write exports an S101DisplaySettings
 * into a PropertyMap under an empty key prefix and writes it out with PropertiesStreamer. read
 * parses a stream back into properties and imports them with the same empty prefix. Both
 * directions accept only S101DisplaySettings style sources, and the layer argument is never
 * consulted.
 */
package com.luciad.lucy.addons.s101.lightspeed;

import com.luciad.internal.lucy.addons.s101.settings.S101DisplaySettings;
import com.luciad.lucy.map.StyleCodec;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.io.PropertiesStreamer;
import com.luciad.view.ILcdLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class S101LayerStyleCodec implements StyleCodec {
  @Override
  public String getDisplayName() {
    return "Lightspeed S-101 layer style codec";
  }

  @Override
  public boolean supportsReading(ILcdLayer view, ILcyLayerStyle styleSource) {
    return this.isStyleLayer(styleSource);
  }

  private boolean isStyleLayer(ILcyLayerStyle styleSource) {
    // instanceof is false for null, so a null style source is reported as unsupported for both
    // reading and writing.
    return styleSource instanceof S101DisplaySettings;
  }

  @Override
  public void read(ILcdLayer view, ILcyLayerStyle styleSource, InputStream in) throws IOException, UnsupportedOperationException {
    PropertiesStreamer streamer = new PropertiesStreamer();
    // The whole stream is parsed before the import, so if reading throws, the style settings are
    // never touched.
    ALcyProperties properties = streamer.read(in);
    ((S101DisplaySettings)styleSource).importFrom(properties, "");
  }

  @Override
  public boolean supportsWriting(ILcdLayer view, ILcyLayerStyle styleSource) {
    return this.isStyleLayer(styleSource);
  }

  @Override
  public void write(ILcdLayer view, ILcyLayerStyle styleSource, OutputStream out) throws IOException, UnsupportedOperationException {
    // The empty prefix here must match the one used in read, otherwise the written keys would not
    // be found on import.
    PropertyMap properties = new PropertyMap();
    ((S101DisplaySettings)styleSource).exportTo(properties, "");
    PropertiesStreamer streamer = new PropertiesStreamer();
    streamer.write(properties, out);
  }
}
