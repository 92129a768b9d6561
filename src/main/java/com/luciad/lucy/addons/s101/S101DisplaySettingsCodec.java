/*
 * Stores the shared S101 DisplaySettings in a workspace and restores them from it. encode gets or
 * creates the settings for lucy, saves them into a TLcyProperties under settingsKey and writes
 * them as string properties. decode reads those properties back and loads them into the same
 * shared settings object. With a null lucy, encode writes nothing, while decode still reads the
 * stream and drops the result.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.internal.lucy.addons.s101settings.S101SettingsStore;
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

class S101DisplaySettingsCodec extends ALcyWorkspaceCodecDelegate {

  private final String uid;
  /**
   * Key prefix given to both saveSettings and loadSettings; encode and decode must use the same
   * value for stored settings to be found again.
   */
  private final String settingsKey;
  private final ILcyLucyEnv lucy;

  S101DisplaySettingsCodec(String uid, String settingsKey, ILcyLucyEnv lucy) {
    this.uid = uid;
    this.settingsKey = settingsKey;
    this.lucy = lucy;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public void encode(ALcyWorkspaceCodec aContext, OutputStream aOutputStream) throws IOException, TLcyWorkspaceAbortedException {
    if (lucy != null) {
      DisplaySettings settings = S101SettingsStore.getOrCreateSettings(lucy);
      TLcyProperties properties = new TLcyProperties();
      S101SettingsStore.saveSettings(settings, settingsKey, properties);
      new TLcyStringPropertiesCodec().encode(properties, aOutputStream);
    }
  }

  @Override
  public void decode(ALcyWorkspaceCodec aContext, InputStream aInputStream) throws IOException, TLcyWorkspaceAbortedException {
    // The properties are decoded before the null check, so the input stream is consumed even when
    // there are no settings to update.
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aInputStream);
    if (lucy != null) {
      DisplaySettings settings = S101SettingsStore.getOrCreateSettings(lucy);
      S101SettingsStore.loadSettings(properties, settingsKey, settings);
    }
  }
}
