/*
 * Workspace codec for Bing Maps models backed by a standard, non-custom Bing data source. Encoding
 * writes only the map style name into a properties stream. Decoding reads that name back and maps
 * legacy style names to enum names. It then rebuilds the source from the application id and
 * culture in the add-on's current preferences and decodes it through the format's model decoder.
 * Failures while decoding are logged, and the method returns null instead of throwing.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.BingMapsDataSourceBuilder;
import com.luciad.format.bingmaps.BingMapsMapStyle;
import com.luciad.format.bingmaps.BingMapsModelDescriptor;
import com.luciad.format.bingmaps.TLcdBingMapsDataSource;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.PropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves and restores a Bing maps model to an file in workspace.
 */
class BingMapsModelCodec extends ALcyWorkspaceObjectCodec {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(ALcyWorkspaceObjectCodec.class);

  private static final String MODEL_PREFIX = "model.";
  private static final String DATASOURCE_PREFIX = "datasource.";
  private static final String MAP_STYLE_KEY = "mapStyle";

  /**
   * Style names used by older workspaces; read only through toMapStyle.
   */
  @Deprecated
  private static final String AERIAL_STYLE = "aerial";
  @Deprecated
  private static final String AERIAL_WITH_LABELS_STYLE = "aerial_with_labels";
  @Deprecated
  private static final String ROAD_STYLE = "road";

  /// Workspace specific fields
  private String shortPrefix;
  private final String uid;
  private final BingMapsFileFormat format;

  BingMapsModelCodec(final String aPropertyPrefix, final String aUid, final BingMapsFileFormat aFormat) {
    shortPrefix = aPropertyPrefix;
    uid = aUid;
    format = aFormat;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, final Object aContext, final Object aObject) {
    // Only standard sources qualify; custom-URL sources are left to CustomBingMapsModelCodec.
    return aContext instanceof ILcdModel &&
           this.format.isModelOfFormat((ILcdModel) aContext) &&
           ((BingMapsModelDescriptor) ((ILcdModel) aContext).getModelDescriptor())
               .getDataSource() instanceof TLcdBingMapsDataSource;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, final Object aContext, final Object aObject, final OutputStream aStream) throws IOException,
                                                                                                                         WorkspaceException {

    ALcyProperties props = new TLcyStringProperties();
    // The enum constant name is stored, e.g. "AERIAL_WITH_LABELS".
    String mapStyle = ((TLcdBingMapsDataSource) ((BingMapsModelDescriptor) ((ILcdModel) aContext).getModelDescriptor()).getDataSource()).getMapStyle().name();

    // The key is the short prefix followed by "model.datasource.mapStyle".
    props.putString(shortPrefix + MODEL_PREFIX + DATASOURCE_PREFIX + MAP_STYLE_KEY, mapStyle);

    final PropertiesCodec propertiesCodec = new PropertiesCodec();
    propertiesCodec.encode(props, aStream);
  }

  // Converts the map style names of older workspaces to enum constant names
  private static String toMapStyle(String mapStyle) {
    // For example, "aerial_with_labels" becomes "AERIAL_WITH_LABELS", while a name already in enum
    // form, such as "ROAD", passes through unchanged.
    if (AERIAL_STYLE.equals(mapStyle)) {
      return BingMapsMapStyle.AERIAL.name();
    } else if (AERIAL_WITH_LABELS_STYLE.equals(mapStyle)) {
      return BingMapsMapStyle.AERIAL_WITH_LABELS.name();
    } else if (ROAD_STYLE.equals(mapStyle)) {
      return BingMapsMapStyle.ROAD.name();
    } else {
      return mapStyle;
    }
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, final Object aContext, final InputStream aStream) throws IOException,
                                                                                                             WorkspaceException {
    try {
      final PropertiesCodec propertiesCodec = new PropertiesCodec();
      ALcyProperties props = propertiesCodec.decode(aStream);
      // Without the add-on service there are no credentials, so nothing is restored.
      TLcyBingMapsAddOn addOn = format.getLucyEnv().getService(TLcyBingMapsAddOn.class);
      if (addOn == null) {
        return null;
      }
      // Only the configured id is consulted here; neither the user preference nor the credentials
      // dialog is used.
      String appId = addOn.getPreferences().getString(addOn.getShortPrefix() + "applicationID", null);
      if (appId == null) {
        aCodec.getLogListener().warn(Language.getString("No Bing credentials found. Please fill in the application ID in the Bing Maps config file."));
        return null;
      }

      // The culture comes from the current preferences, not from the workspace.
      String culture = addOn.getPreferences().getString(addOn.getShortPrefix() + "culture", "en-US");

      // A workspace without the key restores aerial imagery.
      String mapStyle = props.getString(shortPrefix + MODEL_PREFIX + DATASOURCE_PREFIX + MAP_STYLE_KEY, BingMapsMapStyle.AERIAL.name());
      mapStyle = toMapStyle(mapStyle);
      BingMapsDataSourceBuilder ds = new BingMapsDataSourceBuilder(appId);
      // valueOf throws for an unknown name; the catch below turns that into a warning and a null
      // result.
      ds.mapStyle(BingMapsMapStyle.valueOf(mapStyle)).culture(culture);
      return format.modelDecoder.decodeSource(ds.build());
    } catch (Exception ex) {
      aCodec.getLogListener().warn(Language.getString("Error while loading Bing Maps."));
      logger.debug("Error while creating Bing model during workspace decoding", ex);
      return null;
    }
  }
}
