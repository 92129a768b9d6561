/*
 * Saves and restores Azure Maps models in a workspace by storing only the map style name as a
 * string property; the subscription key is not written. On encode the style is read from the
 * model's data source. On decode a new data source is built from the add-on's current subscription
 * key and language preferences plus the stored style, and it is handed to the format's model
 * decoder. Decoding problems become warnings and a null result instead of exceptions.
 */
package com.luciad.lucy.addons.azuremaps;

import com.luciad.format.azuremaps.AzureMapsDataSourceBuilder;
import com.luciad.format.azuremaps.AzureMapsMapStyle;
import com.luciad.format.azuremaps.AzureMapsModelDescriptor;
import com.luciad.format.azuremaps.TLcdAzureMapsDataSource;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class AzureMapsModelCodec extends ALcyWorkspaceObjectCodec {

  private static final ILcdLogger LOG = TLcdLoggerFactory.getLogger(ALcyWorkspaceObjectCodec.class);

  /**
   * These parts are joined after the short prefix into one property key: the short prefix followed
   * by model.datasource.mapStyle.
   */
  private static final String MODEL_PREFIX = "model.";
  private static final String DATASOURCE_PREFIX = "datasource.";
  private static final String MAP_STYLE_KEY = "mapStyle";

  private final String shortPrefix;
  private final String uid;
  private final TLcyAzureMapsFormat format;

  AzureMapsModelCodec(String aShortPrefix, String aUid, TLcyAzureMapsFormat aFormat) {
    shortPrefix = aShortPrefix;
    uid = aUid;
    format = aFormat;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aContext) {
    // The descriptor cast is evaluated only after isModelOfFormat accepted the model, and the null
    // check means encodeObject can dereference the data source without guarding.
    return aObject instanceof ILcdModel &&
           format.isModelOfFormat((ILcdModel) aObject) &&
           ((AzureMapsModelDescriptor) ((ILcdModel) aObject).getModelDescriptor()).getDataSource() != null;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aContext, OutputStream aOutputStream) throws IOException {
    TLcyStringProperties properties = new TLcyStringProperties();
    // Assumes canEncodeObject accepted the same object, so the casts and the data source are not
    // checked again here.
    AzureMapsMapStyle mapStyle = ((AzureMapsModelDescriptor) ((ILcdModel) aObject).getModelDescriptor()).getDataSource().getMapStyle();

    // The enum constant name is stored, for example IMAGERY, so that createObject can rebuild it
    // with valueOf.
    properties.putString(shortPrefix + MODEL_PREFIX + DATASOURCE_PREFIX + MAP_STYLE_KEY, mapStyle.name());
    new TLcyStringPropertiesCodec().encode(properties, aOutputStream);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aEncoding, InputStream aInputStream) throws IOException, TLcyWorkspaceAbortedException {
    try {
      ALcyProperties props = new TLcyStringPropertiesCodec().decode(aInputStream);
      TLcyAzureMapsAddOn addOn = format.getLucyEnv().retrieveAddOnByClass(TLcyAzureMapsAddOn.class);
      // Without the add-on no model is created, and the entry is skipped.
      if (addOn == null) {
        return null;
      }
      // Only the add-on preferences are consulted. The key entered through the credentials dialog
      // lives in the user preferences and is not read here, and restoring never prompts.
      String key = addOn.getPreferences().getString(addOn.getShortPrefix() + TLcyAzureMapsAddOn.SUBSCRIPTION_KEY, null);
      if (key == null) {
        aCodec.getLogListener().warn(TLcyLang.getString("No Azure credentials found. Please fill in the subscription key in the Azure Maps config file."));
        return null;
      }
      // Falls back to en-US, the same default DataSourceProvider uses.
      String language = addOn.getPreferences().getString(addOn.getShortPrefix() + TLcyAzureMapsAddOn.LANGUAGE, "en-US");
      // A workspace entry without a style restores as IMAGERY.
      String mapStyleName = props.getString(shortPrefix + MODEL_PREFIX + DATASOURCE_PREFIX + MAP_STYLE_KEY, AzureMapsMapStyle.IMAGERY.name());
      AzureMapsDataSourceBuilder sourceBuilder = TLcdAzureMapsDataSource.newBuilder().subscriptionKey(key);
      // An unknown stored name makes valueOf throw IllegalArgumentException, which the catch below
      // turns into a warning and a null model.
      sourceBuilder.mapStyle(AzureMapsMapStyle.valueOf(mapStyleName)).language(language);
      return format.modelDecoder.decodeSource(sourceBuilder.build());
    } catch (Exception e) {
      aCodec.getLogListener().warn(TLcyLang.getString("Error while loading Azure Maps."));
      LOG.debug("Error while creating an Azure Maps model during workspace decoding", e);
      return null;
    }
  }
}
