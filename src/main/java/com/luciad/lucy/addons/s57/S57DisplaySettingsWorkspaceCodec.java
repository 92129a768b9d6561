/*
 * A workspace codec delegate that saves and restores the S-52 display settings service of the Lucy
 * environment. Encoding turns the service's settings into prefixed properties and writes them as
 * text. Decoding reads such properties and loads them back into the same service object in place,
 * rather than creating a new one.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.internal.lucy.addons.decoders.DisplaySettingsProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Workspace codec delegate that stores and restores the S-52 display settings service as properties.
 */
final class S57DisplaySettingsWorkspaceCodec extends ALcyWorkspaceCodecDelegate {

  /**
   * Identifier under which the workspace stores and finds this delegate's data.
   */
  private final String uid;
  /**
   * Property key prefix. It must match between encode and decode for the settings to be found
   * again.
   */
  private final String prefix;
  private final ILcyLucyEnv fLucyEnv;

  S57DisplaySettingsWorkspaceCodec(String aUID,
                                   String aPrefix,
                                   ILcyLucyEnv aLucyEnv) {
    uid = aUID;
    prefix = aPrefix;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    // With no environment or no registered settings service, nothing is written and the delegate's
    // stream stays empty.
    if (fLucyEnv != null) {
      TLcdS52DisplaySettings displaySettings = fLucyEnv.getService(TLcdS52DisplaySettings.class);
      if (displaySettings != null) {
        final TLcyProperties properties = new TLcyProperties();
        DisplaySettingsProvider.saveDisplaySettings(displaySettings, prefix, properties);
        TLcyStringPropertiesCodec propertiesCodec = new TLcyStringPropertiesCodec();
        propertiesCodec.encode(properties, aOut);
      }
    }
  }

  @Override
  public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    // The stream is read before any checks, so it is consumed even when there is no service to
    // apply the properties to.
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
    if (fLucyEnv != null) {
      TLcdS52DisplaySettings displaySettings = fLucyEnv.getService(TLcdS52DisplaySettings.class);
      if (displaySettings != null) {
        // Load problems are reported to the workspace codec's log listener, not thrown; the
        // settings service object is updated in place.
        DisplaySettingsProvider.loadDisplaySettings(
                displaySettings,
                prefix,
                properties,
                aWSCodec.getLogListener()
        );
      }
    }
  }

}
