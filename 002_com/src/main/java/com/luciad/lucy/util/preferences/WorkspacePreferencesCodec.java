/*
 * Stores one plugin's workspace preferences inside a workspace and reads them back. Encoding
 * copies the preferences, applies the save filters and writes them with a properties stream codec.
 * Decoding reads string properties, applies the load filters and queues an ApplyPreferencesTask on
 * the AWT event queue to install them. During either operation the active workspace codec is
 * exposed through the plugin's getWorkspace.
 */
package com.luciad.lucy.util.preferences;

import com.luciad.lucy.util.BasicProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.support.PropertiesStreamCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;

import java.awt.EventQueue;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class WorkspacePreferencesCodec extends ALcyWorkspaceCodecDelegate {
  private final PropertiesStreamCodec streamCodec = new PropertiesStreamCodec();
  final PreferencesPlugin plugin;

  WorkspacePreferencesCodec(PreferencesPlugin aPlugin) {
    plugin = aPlugin;
  }

  @Override
  public String getUID() {
    // Distinct long prefixes yield distinct UIDs, one per plugin.
    return plugin.longPrefix + "workspacePreferencesCodecDelegate";
  }

  @Override
  public void encode(ALcyWorkspaceCodec aCodec, OutputStream aOutputStream) throws IOException {
    if (PreferencesPlugin.sLogger.isTraceEnabled()) {
      PreferencesPlugin.sLogger.trace("Encoding preferences for [" + plugin.longPrefix + "] in workspace");
    }
    // Plugins built on AbstractPreferencesPlugin read this codec through getWorkspace while
    // encoding; it is reset to null right after.
    plugin.setWorkspace(aCodec);
    streamCodec.encode(collectPreferences(), aOutputStream);
    plugin.setWorkspace(null);
  }

  @Override
  public boolean canEncode(ALcyWorkspaceCodec aCodec) {
    // Builds the filtered set, so a workspace entry is written only when at least one preference
    // survives the save filters.
    return !collectPreferences().isEmpty();
  }

  @Override
  public void decode(ALcyWorkspaceCodec aCodec, InputStream aInputStream) throws IOException {
    if (PreferencesPlugin.sLogger.isTraceEnabled()) {
      PreferencesPlugin.sLogger.trace("Decoding preferences for [" + plugin.longPrefix + "] from workspace");
    }

    plugin.setWorkspace(aCodec);
    BasicProperties workspacePreferences = loadPreferences(aInputStream);
    plugin.setWorkspace(null);

    // The decoded set is installed later on the AWT event thread, not during decode itself.
    EventQueue.invokeLater(new ApplyPreferencesTask(this, workspacePreferences));
  }

  private BasicProperties collectPreferences() {
    BasicProperties preferences = new BasicProperties();
    // The filters run on this separate instance rather than on the plugin's own workspace
    // preferences.
    preferences.copyFrom(plugin.workspacePreferences);
    plugin.preferenceFilters.applyOnSave(preferences);
    return preferences;
  }

  private BasicProperties loadPreferences(InputStream aInputStream) throws IOException {
    TLcyStringProperties serializedPreferences = new TLcyStringProperties();
    streamCodec.decode(aInputStream, serializedPreferences, true);
    BasicProperties preferences = new BasicProperties();
    preferences.copyFrom(serializedPreferences);
    plugin.preferenceFilters.applyOnLoad(preferences);
    return preferences;
  }

}
