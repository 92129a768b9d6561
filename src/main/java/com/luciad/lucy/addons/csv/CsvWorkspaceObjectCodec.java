/*
 * Saves CSV-backed models in a workspace as string properties and rebuilds them from those
 * properties. encodeObject writes the CSV data source settings under the short prefix and the
 * model reference under shortPrefix + "modelReference.". createObject reads those same keys back,
 * rebuilds the data source and decodes it with the saved reference. The workspace should only call
 * encodeObject after canEncodeObject has returned true, because its casts depend on those same
 * checks.
 */
package com.luciad.lucy.addons.csv;

import com.luciad.format.csv.TLcdCSVDataSource;
import com.luciad.format.csv.TLcdCSVModelDecoder;
import com.luciad.internal.format.csv.TLinCSVDataSourceJsonCodec;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdDataSourceModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdModelReferenceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

final class CsvWorkspaceObjectCodec extends ALcyWorkspaceObjectCodec {

  private final String longPrefix;
  private final String shortPrefix;

  CsvWorkspaceObjectCodec(String aLongPrefix, String aShortPrefix) {
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
  }

  @Override
  public String getUID() {
    // The UID comes from the long prefix, so a long prefix "p." gives the codec UID
    // "p.modelCodec".
    return longPrefix + "modelCodec";
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // The && chain means each cast only runs after the instanceof check before it has passed.
    return aObject instanceof ILcdModel &&
           ((ILcdModel) aObject).getModelDescriptor() instanceof ILcdDataSourceModelDescriptor &&
           ((ILcdDataSourceModelDescriptor) ((ILcdModel) aObject).getModelDescriptor()).getDataSource() instanceof TLcdCSVDataSource;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    ILcdModel model = (ILcdModel) aObject;
    TLcdCSVDataSource dataSource = (TLcdCSVDataSource) ((ILcdDataSourceModelDescriptor) model.getModelDescriptor()).getDataSource();

    TLcyStringProperties properties = new TLcyStringProperties();
    Map<String, String> stringMap = TLinCSVDataSourceJsonCodec.encode(dataSource, shortPrefix);
    // Each entry of the encoded data source map becomes one string property.
    stringMap.forEach(properties::putString);

    Properties p = new Properties();
    String prefix = shortPrefix + "modelReference.";
    TLcdModelReferenceFactory.writePropertiesSFCT(model.getModelReference(), prefix, p);
    // Both key sets share one properties object and are kept apart only by their prefixes, which
    // createObject depends on.
    properties.putAll(p);

    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);

    Map<String, String> stringMap = new HashMap<>();
    // All keys are copied, including the model reference keys, so the data source codec sees the
    // full set under the short prefix.
    properties.keys()
              .forEachRemaining(
                  key -> stringMap.put(key, properties.getString(key, null))
              );

    TLcdCSVDataSource dataSource = TLinCSVDataSourceJsonCodec.decode(stringMap, shortPrefix);
    // If the data source cannot be rebuilt from the stored keys, no model is restored for this
    // entry.
    if (dataSource == null) {
      return null;
    }

    ILcdModelReference modelReference = TLcdModelReferenceFactory.createModelReference(
        shortPrefix + "modelReference.",
        LcyPropertyUtils.asProperties(properties)
    );

    TLcdCSVModelDecoder decoder = new TLcdCSVModelDecoder();
    // Together with clearing the reference decoder below, this makes the decoder use the reference
    // saved in the workspace.
    decoder.setDefaultModelReference(modelReference);
    decoder.setModelReferenceDecoder(null); // Don't get the model reference from the data source

    // Any IOException from decoding goes to the workspace codec.
    return decoder.decodeSource(dataSource);
  }

}
