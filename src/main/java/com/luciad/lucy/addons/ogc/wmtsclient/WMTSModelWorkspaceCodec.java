/*
 * Saves a WMTS model into a workspace and restores it later. Encoding reads the data source from
 * the model descriptor and writes its URI, layer, format, style and dimensions as string
 * properties. Decoding reads the same keys into a data source builder and passes the built source
 * to the decoder given at construction. Each key starts with the constructor prefix, so the same
 * prefix must be used on both sides. A decode failure is logged and yields null instead of a
 * model.
 */
package com.luciad.lucy.addons.ogc.wmtsclient;

import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.wmts.client.TLcdWMTSDataSource;
import com.luciad.ogc.wmts.client.TLcdWMTSDataSourceBuilder;
import com.luciad.ogc.wmts.client.TLcdWMTSModelDecoder;
import com.luciad.ogc.wmts.client.TLcdWMTSModelDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Stores a WMTS model as string properties describing its data source, and rebuilds the model by
 * decoding that data source again.
 */
class WMTSModelWorkspaceCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Fixed key parts appended after the instance prefix. Changing any of them stops workspaces
   * saved earlier from matching these keys.
   */
  private static final String PREFIX = "model.";
  private static final String DATA_SOURCE_PREFIX = "datasource.";
  private static final String URI = "uri";
  private static final String LAYER = "layer";
  private static final String FORMAT = "format";
  private static final String STYLE = "style";
  private static final String DIMENSION_PREFIX = "dimension.";

  /**
   * Used by createObject to turn the restored data source back into a model.
   */
  private final TLcdWMTSModelDecoder modelDecoder;
  private final String prefix;
  private final String uid;

  /**
   * aPrefix starts every property key, and aUID is returned unchanged by getUID.
   */
  WMTSModelWorkspaceCodec(TLcdWMTSModelDecoder aModelDecoder, String aPrefix, String aUID) {
    modelDecoder = aModelDecoder;
    prefix = aPrefix;
    uid = aUID;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Accepts only models whose descriptor is a WMTS model descriptor. encodeObject casts without
    // checking, so it relies on this test having passed.
    return aObject instanceof ILcdModel && ((ILcdModel) aObject).getModelDescriptor() instanceof TLcdWMTSModelDescriptor;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    TLcyStringProperties properties = new TLcyStringProperties();
    TLcdWMTSDataSource dataSource = ((TLcdWMTSModelDescriptor) ((ILcdModel) aObject).getModelDescriptor()).getDataSource();
    // Keys have the form "<prefix>model.datasource.<name>". The URI is always written, while
    // layer, format and style are written only when they are set.
    properties.putString(prefix + PREFIX + DATA_SOURCE_PREFIX + URI, dataSource.getURI().toString());
    if (dataSource.getLayer() != null) {
      properties.putString(prefix + PREFIX + DATA_SOURCE_PREFIX + LAYER, dataSource.getLayer());
    }
    if (dataSource.getFormat() != null) {
      properties.putString(prefix + PREFIX + DATA_SOURCE_PREFIX + FORMAT, dataSource.getFormat());
    }
    if (dataSource.getStyle() != null) {
      properties.putString(prefix + PREFIX + DATA_SOURCE_PREFIX + STYLE, dataSource.getStyle());
    }
    // Each dimension becomes a key "<prefix>model.datasource.dimension.<name>". For example, a
    // dimension "time" is stored under "<prefix>model.datasource.dimension.time".
    for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) (Set) dataSource.getDimensions().entrySet()) {
      properties.putString(prefix + PREFIX + DATA_SOURCE_PREFIX + DIMENSION_PREFIX + entry.getKey(), entry.getValue());
    }
    // All collected properties are written to the stream in a single encode call.
    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    // A key that was not written at encode time reads back as null, so the builder gets null for
    // an unset layer, format or style.
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
    TLcdWMTSDataSourceBuilder builder = TLcdWMTSDataSource.newBuilder()
                                                           .fromUriString(properties.getString(prefix + PREFIX + DATA_SOURCE_PREFIX + URI, null))
                                                           .setLayer(properties.getString(prefix + PREFIX + DATA_SOURCE_PREFIX + LAYER, null))
                                                           .setFormat(properties.getString(prefix + PREFIX + DATA_SOURCE_PREFIX + FORMAT, null))
                                                           .setStyle(properties.getString(prefix + PREFIX + DATA_SOURCE_PREFIX + STYLE, null));

    // Dimension names are not fixed, so every key is checked for the dimension prefix. For
    // example, the key "<prefix>model.datasource.dimension.time" with value v leads to
    // putDimension("time", v).
    for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
      String key = it.next();
      if (key.startsWith(prefix + PREFIX + DATA_SOURCE_PREFIX + DIMENSION_PREFIX)) {
        // replace removes every occurrence of the prefix string, not only the leading one, so a
        // dimension name that itself contains that text would be changed too.
        String dim = key.replace(prefix + PREFIX + DATA_SOURCE_PREFIX + DIMENSION_PREFIX, "");
        String val = properties.getString(key, null);
        builder.putDimension(dim, val);
      }
    }

    // build runs outside the try block, so an exception thrown while building the data source is
    // not caught here.
    TLcdWMTSDataSource dataSource = builder.build();
    try {
      // Any exception from decoding is logged together with the data source text, and null is
      // returned in place of the model.
      return modelDecoder.decodeSource(dataSource);
    } catch (Exception e) {
      ModelCodec.logLoadFailure(this, dataSource.toString(), e, aWSCodec);
      return null;
    }
  }
}
