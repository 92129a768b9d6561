/*
 * Workspace codec for Bing Maps models whose source is a custom URL pattern. Encoding stores only
 * that pattern in a properties stream. Decoding reads the pattern, applies the culture from the
 * add-on's current preferences, and decodes the rebuilt source through the format's model decoder.
 * No application id is involved, and unlike the standard codec, decoding errors are not caught
 * here.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.BingMapsModelDescriptor;
import com.luciad.format.bingmaps.CustomBingMapsDataSourceBuilder;
import com.luciad.format.bingmaps.TLcdCustomBingMapsDataSource;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.PropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves and restores a custom Bing maps model to an file in workspace.
 */
class CustomBingMapsModelCodec extends ALcyWorkspaceObjectCodec {

  private static final String MODEL_PREFIX = "model.";
  private static final String DATASOURCE_PREFIX = "datasource.";
  private static final String URI_PATTERN_KEY = "uriPattern";

  /// Workspace specific fields
  private String shortPrefix;
  private final String uid;
  final BingMapsFileFormat format;

  CustomBingMapsModelCodec(final BingMapsFileFormat aFormat, final String aPropertyPrefix, final String aUid) {
    format = aFormat;
    shortPrefix = aPropertyPrefix;
    uid = aUid;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, final Object aContext, final Object aObject) {
    // Only custom sources qualify; standard ones go to BingMapsModelCodec.
    return aContext instanceof ILcdModel &&
           format.isModelOfFormat((ILcdModel) aContext) &&
           ((BingMapsModelDescriptor) ((ILcdModel) aContext).getModelDescriptor())
               .getDataSource() instanceof TLcdCustomBingMapsDataSource;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, final Object aContext, final Object aObject, final OutputStream aStream) throws IOException,
                                                                                                                         WorkspaceException {
    ALcyProperties props = new TLcyStringProperties();
    String uriPattern = ((TLcdCustomBingMapsDataSource) ((BingMapsModelDescriptor) ((ILcdModel) aContext).getModelDescriptor())
        .getDataSource()).getURIPattern();
    // The key is the short prefix followed by "model.datasource.uriPattern".
    props.putString(shortPrefix + MODEL_PREFIX + DATASOURCE_PREFIX + URI_PATTERN_KEY, uriPattern);

    final PropertiesCodec propertiesCodec = new PropertiesCodec();
    propertiesCodec.encode(props, aStream);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, final Object aContext, final InputStream aStream) throws IOException,
                                                                                                             WorkspaceException {
    final PropertiesCodec propertiesCodec = new PropertiesCodec();
    ALcyProperties props = propertiesCodec.decode(aStream);

    TLcyBingMapsAddOn addOn = format.getLucyEnv().getService(TLcyBingMapsAddOn.class);
    if (addOn == null) {
      // Without the add-on service the model is not restored.
      return null;
    }
    // Defaults to "en-US"; the workspace carries no culture.
    String culture = addOn.getPreferences().getString(addOn.getShortPrefix() + "culture", "en-US");

    // Null when the entry lacks the key, and that null is passed straight to the builder.
    String uriPattern = props.getString(shortPrefix + MODEL_PREFIX + DATASOURCE_PREFIX + URI_PATTERN_KEY, null);
    CustomBingMapsDataSourceBuilder ds = new CustomBingMapsDataSourceBuilder(uriPattern);
    ds.culture(culture);
    // Exceptions from building or decoding propagate to the calling workspace codec.
    return format.modelDecoder.decodeSource(ds.build());
  }
}
