/*
 * Reads a WCS proxy model back from a workspace entry that holds a single properties block. The
 * prefixed capabilities URL and coverage name locate the service, and a WCS client built from them
 * supplies cached capabilities. The proxy model is then built from those capabilities, with a
 * follow mode and a map component when both are present. Encoding is refused, so entries are
 * written by WcsModelCodec while this class only reads this properties-only layout.
 */
package com.luciad.internal.lucy.addons.ogc.wcsclient;

import com.luciad.internal.lucy.addons.ogcclient.FollowMode;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.wcs.client.TLcdWCSClient;
import com.luciad.ogc.wcs.client.TLcdWCSProxyModel;
import com.luciad.ogc.wcs.common.model.TLcdWCSCapabilities;
import com.luciad.util.TLcdNoBoundsException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;

/**
 * Legacy codec for {@link com.luciad.ogc.wcs.client.TLcdWCSProxyModel}, superseded by {@link WcsModelCodec}.
 * <p>
 * This codec only decodes ({@link #createObject(ALcyWorkspaceCodec, Object, InputStream)}) a model that was stored
 * as a set of properties; {@link #encodeObject(ALcyWorkspaceCodec, Object, Object, OutputStream)} always fails.
 */
@Deprecated
public class LegacyWcsModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Each key is looked up as configPrefix plus this suffix, so the prefix passed to the
   * constructor must match the one used when the entry was written.
   */
  private static final String GET_CAPABILITIES = "getCapabilities";
  private static final String COVERAGE_NAME = "coverage.name";

  private static final String BOUNDS_MODE_KEY = "boundsMode";
  private static final String MAP_COMPONENT_KEY = "mapComponent";

  private final String uid;
  private final String configPrefix;
  /**
   * Handed on to WcsModelSupport when the proxy model is created.
   */
  private final WcsModelCodec modelCodec;

  private final ILcyLucyEnv fLucyEnv;

  public LegacyWcsModelCodec(String aUID, String aConfigPrefix, ILcyLucyEnv aLucyEnv, WcsModelCodec aNewModelWCCodec) {
    uid = aUID;
    configPrefix = aConfigPrefix;
    modelCodec = aNewModelWCCodec;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return false;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    throw new IOException("Cannot encode object[" + aObject + "]");
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    // The whole stream is one properties block, with no leading lines to read first.
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
    ILcdModel model = null;
    String source_url = properties.getString(configPrefix + GET_CAPABILITIES, null);
    String coverage = properties.getString(configPrefix + COVERAGE_NAME, null);
    // If either the URL or the coverage name is absent, null is returned and nothing is logged.
    if (source_url != null && coverage != null) {
      try {
        URI uri;
        try {
          uri = new URI(source_url);
        } catch (URISyntaxException e) {
          // Wrapping the syntax error as an IOException routes it to the same logging catch as
          // network failures.
          throw new IOException(e);
        }
        TLcdWCSClient client = WcsModelSupport.createClient(uri, fLucyEnv);
        TLcdWCSCapabilities capabilities = client.getCachedCapabilities();
        String modeString = properties.getString(configPrefix + BOUNDS_MODE_KEY, null);
        String mapComponentReference = properties.getString(configPrefix + MAP_COMPONENT_KEY, null);
        FollowMode mode = null;
        ILcyGenericMapComponent mapComponent = null;
        // A follow context is rebuilt only when both the mode name and the map component reference
        // are stored; with just one of them, both stay null.
        if (modeString != null && mapComponentReference != null) {
          mode = FollowMode.valueOf(modeString);
          mapComponent = (ILcyGenericMapComponent) aWSCodec.decodeReference(mapComponentReference);
        }
        TLcdWCSProxyModel proxy_model = WcsModelSupport.createConfiguredProxyModel(capabilities, coverage, mapComponent, mode, modelCodec);
        if (proxy_model == null) {
          aWSCodec.getLogListener().warn(this, "Couldn''t create WCS model.");
        } else {
          // Without a usable follow context, the stored proxy properties are copied into the new
          // model instead.
          if (mode == null || mapComponent == null) {
            storeModelProperties(proxy_model, properties);
          }
          model = proxy_model;
        }
      } catch (IOException | TLcdNoBoundsException exception) {
        String pattern = TLcyLang.getString("Couldn''t read create WCS model because: {0}");
        MessageFormat format = new MessageFormat(pattern);
        aWSCodec.getLogListener().warn(this, format.format(new Object[]{exception.getMessage()}));
      }
    }
    return model;
  }

  private void storeModelProperties(TLcdWCSProxyModel aProxyModel, ALcyProperties aConfiguration) {
    WcsModelSupport.loadProxyProperties(aProxyModel, configPrefix, aConfiguration);
  }

}
