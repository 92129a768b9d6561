/*
 * Replaces a plugin's workspace preferences with a decoded set; the workspace codec queues it on
 * the event thread.
 */
package com.luciad.lucy.util.preferences;

import com.luciad.lucy.util.BasicProperties;

class ApplyPreferencesTask implements Runnable {
  final BasicProperties preferences;
  final WorkspacePreferencesCodec codec;

  ApplyPreferencesTask(WorkspacePreferencesCodec aCodec, BasicProperties aPreferences) {
    codec = aCodec;
    preferences = aPreferences;
  }

  @Override
  public void run() {
    // The field is null after unplugging, and then the decoded values are discarded.
    if (codec.plugin.workspacePreferences != null) {
      // Clearing first keeps keys missing from the workspace from lingering.
      codec.plugin.workspacePreferences.clear();
      codec.plugin.workspacePreferences.copyFrom(preferences);
    }
  }
}
