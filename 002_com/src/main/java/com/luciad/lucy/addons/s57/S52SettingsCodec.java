package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s57.S57Source;
import com.luciad.internal.lucy.addons.s52settings.S52SettingsStore;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.WorkspaceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link S52SettingsCodec} stores the S52 display settings to a property file
 */
final class S52SettingsCodec extends ALcyWorkspaceCodecDelegate {

  private final String uid;
  private final String objectKey;
  private final ILcyLucyEnv lucyEnv;
  private final S57Source s57Source;

  /**
   * Sets the UID of this codec object, the key under which the data
   * is saved and the environment object to retrieve the right display settings
   * @param aUID the UID (ID of the workspace codec)
   * @param aObjectKey the key under which the data will be saved
   * @param aLucyEnv the Lucy environment from which the S52 Settings can be recovered
   */
  S52SettingsCodec( String aUID, String aObjectKey, ILcyLucyEnv aLucyEnv, S57Source aS57Source ) {
    uid = aUID;
    objectKey = aObjectKey;
    lucyEnv = aLucyEnv;
    s57Source = aS57Source;
  }

  @Override
  public String getUID() {
    return uid;
  }

  /**
   * Nothing is written when the environment is null or no display settings come back, so the
   * stream can be left empty.
   */
  @Override
  public void encode( ALcyWorkspaceCodec aCodec, OutputStream aOutputStream ) throws IOException, WorkspaceException {
    // store the settings to file
    if ( lucyEnv != null ) {
      DisplaySettings display = S52SettingsStore.getOrCreateDisplay(lucyEnv, s57Source);
      if ( display!=null ) {
        PropertyMap data = new PropertyMap();
        // Settings are stored under objectKey, and decode reads them back under the same key, so
        // both sides must use the same value.
        S52SettingsStore.saveSettings(display, objectKey, data);
        new PropertyFileCodec().store( data, aOutputStream );
      }
    }
  }

  @Override
  public void decode( ALcyWorkspaceCodec aCodec, InputStream aInputStream ) throws IOException, WorkspaceException {
    // The stream is read before the environment check, so it is consumed even when no settings end
    // up applied.
    ALcyProperties data = new PropertyFileCodec().loadFromStream( aInputStream );

    // load the settings object, create it in case it doesn't exist yet
    if ( lucyEnv != null ) {
      DisplaySettings display = S52SettingsStore.getOrCreateDisplay(lucyEnv, s57Source);
      if ( display != null ) {
         // The workspace codec's log listener is passed on for reporting while the settings load.
         S52SettingsStore.loadSettings(display, objectKey, data, aCodec.getLogListener());
      }
    }
  }
}
