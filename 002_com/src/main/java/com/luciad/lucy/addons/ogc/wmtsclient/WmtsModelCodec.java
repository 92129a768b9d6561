/*
 * Saves a WMTS model to a workspace stream as a property file and rebuilds it from one.
 * encodeObject writes the data source's URI, its optional layer, format and style, and each
 * dimension, under keys built from the short key prefix. createObject reads those keys back into a
 * data source builder and decodes the model with the shared WMTS decoder. Both sides depend on the
 * same key scheme, so a key changed in one place must change in the other.
 */
package com.luciad.lucy.addons.ogc.wmtsclient;

import com.luciad.internal.lucy.codec.SourceModelCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.wmts.client.TLcdWMTSDataSource;
import com.luciad.ogc.wmts.client.TLcdWMTSModelDecoder;
import com.luciad.ogc.wmts.client.WMTSDataSourceBuilder;
import com.luciad.ogc.wmts.client.WMTSModelDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * Codec used to store WMTS models ({@link com.luciad.ogc.wmts.client.WMTSModelDescriptor}) in a workspace.
 * Every part that is needed to reconstruct the WMTS data source, including all optional dimensions,
 * is stored as a key-value property.
 */
class WmtsModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Keys are keyPrefix, then model., then datasource., then a part name; with keyPrefix p. the URI
   * goes under p.model.datasource.uri.
   */
  private static final String MODEL_PREFIX = "model.";
  private static final String DATASOURCE_PREFIX = "datasource.";
  private static final String URI_KEY = "uri";
  private static final String LAYER_KEY = "layer";
  private static final String FORMAT_KEY = "format";
  private static final String STYLE_KEY = "style";
  /**
   * Dimension keys append the dimension name, so a dimension named time is stored under
   * p.model.datasource.dimension.time.
   */
  private static final String DIMENSION_PREFIX = "dimension.";

  private final TLcdWMTSModelDecoder modelDecoder;
  private final String keyPrefix;
  private final String uid;

  /**
   * Creates this model codec with the given model decoder.
   *
   * @param aModelDecoder The model decoder to use when decoding data sources.
   * @param aKeyPrefix    The prefix for all keys in the properties object.
   * @param aUid          The UID of the codec.
   */
  WmtsModelCodec(TLcdWMTSModelDecoder aModelDecoder, String aKeyPrefix, String aUid) {
    modelDecoder = aModelDecoder;
    keyPrefix = aKeyPrefix;
    uid = aUid;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aUnKey, Object anExtraInfo) {
    // Only models with a WMTS descriptor are handled; any other object, including null, is
    // refused.
    return aUnKey instanceof ILcdModel && ((ILcdModel) aUnKey).getModelDescriptor() instanceof WMTSModelDescriptor;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, Object aUnKey, Object anExtraInfo, OutputStream aStream) throws IOException {
    TLcyStringProperties properties = new TLcyStringProperties();
    WMTSModelDescriptor wmtsModel = (WMTSModelDescriptor) ((ILcdModel) aUnKey).getModelDescriptor();
    // Store each element of the wmtsDataSource
    TLcdWMTSDataSource wmtsDataSource = wmtsModel.getDataSource();
    properties.setString(keyPrefix + MODEL_PREFIX + DATASOURCE_PREFIX + URI_KEY, wmtsDataSource.getURI().toString());
    // Layer, format and style are written only when set; on reading, a missing key gives null for
    // that builder field.
    if (wmtsDataSource.getLayer() != null) {
      properties.setString(keyPrefix + MODEL_PREFIX + DATASOURCE_PREFIX + LAYER_KEY, wmtsDataSource.getLayer());
    }
    if (wmtsDataSource.getFormat() != null) {
      properties.setString(keyPrefix + MODEL_PREFIX + DATASOURCE_PREFIX + FORMAT_KEY, wmtsDataSource.getFormat());
    }
    if (wmtsDataSource.getStyle() != null) {
      properties.setString(keyPrefix + MODEL_PREFIX + DATASOURCE_PREFIX + STYLE_KEY, wmtsDataSource.getStyle());
    }
    // Each dimension becomes a separate key, so that createObject can find it by prefix without
    // knowing the dimension names.
    for (Map.Entry<String, String> dimEntry : wmtsDataSource.getDimensions().entrySet()) {
      properties.putString(keyPrefix + MODEL_PREFIX + DATASOURCE_PREFIX + DIMENSION_PREFIX + dimEntry.getKey(), dimEntry.getValue());
    }
    new PropertyFileCodec().store(properties, aStream);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aProperties, InputStream aStream) throws IOException {
    // The stream is expected to hold the property file that encodeObject wrote.
    ALcyProperties properties = new PropertyFileCodec().loadFromStream(aStream);
    // Re-create the model from the WMTSDataSource contents
    WMTSDataSourceBuilder builder = TLcdWMTSDataSource.newBuilder()
            .uri(properties.getString(keyPrefix + MODEL_PREFIX + DATASOURCE_PREFIX + URI_KEY, null))
            .layer(properties.getString(keyPrefix + MODEL_PREFIX + DATASOURCE_PREFIX + LAYER_KEY, null))
            .format(properties.getString(keyPrefix + MODEL_PREFIX + DATASOURCE_PREFIX + FORMAT_KEY, null))
            .style(properties.getString(keyPrefix + MODEL_PREFIX + DATASOURCE_PREFIX + STYLE_KEY, null));
    // Add all optional dimensions.
    Iterator<String> iterator = properties.keys();
    while (iterator.hasNext()) {
      String key = iterator.next();
      // Any key under the dimension prefix becomes a dimension, with the prefix removed by
      // replace, so p.model.datasource.dimension.time gives the name time.
      if (key.startsWith(keyPrefix + MODEL_PREFIX + DATASOURCE_PREFIX + DIMENSION_PREFIX)) {
        builder.dimension(
                key.replace(keyPrefix + MODEL_PREFIX + DATASOURCE_PREFIX + DIMENSION_PREFIX, ""),
                properties.getString(key, null)
        );
      }
    }
    TLcdWMTSDataSource wmtsDataSource = builder.build();
    // A failing decode is logged with the data source text, and the method returns null instead of
    // throwing.
    try {
      return modelDecoder.decodeDataSource(wmtsDataSource);
    } catch (Exception wmtsException) {
      SourceModelCodec.logDecodeError(this, wmtsDataSource.toString(), wmtsException, aCodec);
      return null;
    }
  }

}
