/*
 * Saves a CSV-backed model into a workspace as JSON properties and rebuilds it on load.
 * canEncodeObject limits encoding to data models whose descriptor holds a CSV data source.
 * encodeObject writes that source's settings and the model reference under one key prefix, and
 * createObject reads both back under the same prefix and decodes the CSV again. Encoding and
 * decoding must use the same keyPrefix, or the keys will not match.
 */
package com.luciad.lucy.addons.csv;

import com.luciad.format.csv.TLcdCSVDataSource;
import com.luciad.format.csv.TLcdCSVModelDecoder;
import com.luciad.internal.format.csv.TLinCSVDataSourceJsonCodec;
import com.luciad.internal.lucy.util.conversion.PropertiesConversion;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.json.PropertiesJsonCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.DataModel;
import com.luciad.model.DataSourceModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.reference.ReferenceProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Workspace codec for CSV models
 */
final class CsvModelCodec extends ALcyWorkspaceObjectCodec {

  private final String uidPrefix;
  private final String keyPrefix;

  CsvModelCodec(String uidPrefix, String keyPrefix) {
    this.uidPrefix = uidPrefix;
    this.keyPrefix = keyPrefix;
  }

  @Override
  public String getUID() {
    // The UID is the prefix plus a fixed suffix, so a prefix of "csv." gives "csv.modelCodec".
    return uidPrefix + "modelCodec";
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object anObject, Object aContext) {
    if (anObject instanceof DataModel) {
      DataModel model = (DataModel) anObject;
      return model.getModelDescriptor() instanceof DataSourceModelDescriptor
             && ((DataSourceModelDescriptor) model.getModelDescriptor()).getDataSource() instanceof TLcdCSVDataSource;
    }
    return false;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, Object anObject, Object aContext, OutputStream aStream) throws IOException, WorkspaceException {
    DataModel model = (DataModel) anObject;
    TLcdCSVDataSource dataSource = (TLcdCSVDataSource) ((DataSourceModelDescriptor) model.getModelDescriptor()).getDataSource();
    TLcyStringProperties properties = new TLcyStringProperties();
    // Every entry from the data source codec becomes a string property, keyed under keyPrefix.
    TLinCSVDataSourceJsonCodec.encode(dataSource, keyPrefix).forEach(properties::putValue);

    // encode the model reference
    Properties modelReferenceProperties = new Properties();
    // The reference goes under keyPrefix plus "modelReference.", the same key path that
    // createObject reads back.
    ReferenceProperties.write(model.getModelReference(), keyPrefix + "modelReference.", modelReferenceProperties);
    properties.putAll(modelReferenceProperties);
    new PropertiesJsonCodec().encode(properties, aStream);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aContext, InputStream aStream) throws IOException, WorkspaceException {
    ALcyProperties properties = new PropertiesJsonCodec().decode(aStream);
    Map<String, String> map = new HashMap<>();
    // Flattens the decoded properties into a string map, the form the data source codec takes.
    properties.keys().forEachRemaining(s -> map.put(s, properties.getString(s, null)));
    TLcdCSVDataSource dataSource = TLinCSVDataSourceJsonCodec.decode(map, keyPrefix);
    // An unreadable data source yields a null object rather than an exception.
    if (dataSource == null) {
      return null;
    }
    // decode the model reference
    ILcdModelReference reference = ReferenceProperties.read(keyPrefix + "modelReference.",
                                                            PropertiesConversion.toProperties(properties));
    TLcdCSVModelDecoder decoder = new TLcdCSVModelDecoder();
    // The stored reference becomes the fallback and the model reference decoder is set to null,
    // the same setup CsvModelLoader uses before it decodes.
    decoder.setFallbackModelReference(reference);
    decoder.useModelReferenceDecoder((ILcdModelReferenceDecoder) null);
    return decoder.decodeDataSource(dataSource);
  }

}
