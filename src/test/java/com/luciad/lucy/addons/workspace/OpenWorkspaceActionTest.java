/*
 * Checks the static loadWorkspace of the open workspace action. A preference value is saved in a
 * workspace file and then changed. Loading the file must restore the saved value and record the
 * file as the workspace storage name, and the call must return null. Loading a missing file must
 * return an IOException instead of throwing it.
 */
package com.luciad.lucy.addons.workspace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import java.awt.EventQueue;
import java.io.IOException;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The load that the workspace add-on runs for its startup workspace (and its fallback): it decodes
 * the workspace file into the application, and hands a failure back instead of throwing it, so
 * the add-on can fall back to the next workspace.
 */
class OpenWorkspaceActionTest {

  @TempDir
  Path dir;

  @Test
  void startupWorkspaceIsLoadedAndAMissingOneIsReturnedAsFailure() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    // The preferences tool keeps the workspace preference under its short prefix, "Tool.", so the
    // key "Tool.layer" belongs to it.
    TLcyPreferencesTool preferences = new TLcyPreferencesTool(new TLcyProperties(), new TLcyProperties(), null, "com.example.Tool.", "Tool.");
    // Plugging the tool into the environment lets the workspace manager encode and decode its
    // preferences.
    preferences.plugInto(lucyEnv);
    preferences.getWorkspacePreferences().putString("Tool.layer", "roads");
    String file = dir.resolve("startup.lws").toString();
    // Writes the workspace with "roads" stored; the following change to "rivers" makes a
    // successful load visible, because the value goes back to "roads".
    lucyEnv.getWorkspaceManager().encodeWorkspace(file);
    preferences.getWorkspacePreferences().putString("Tool.layer", "rivers");

    // A null return means the load succeeded.
    assertNull(OpenWorkspaceAction.loadWorkspace(lucyEnv, file, null, false, false, null));
    // Waits until the events already queued on the event dispatch thread have run, so whatever the
    // load queued there is done before the checks.
    EventQueue.invokeAndWait(() -> { });
    assertEquals("roads", preferences.getWorkspacePreferences().getString("Tool.layer", null));
    assertEquals(file, lucyEnv.getWorkspaceManager().getWorkspaceStorageName());

    // A missing file comes back as the returned IOException, so the caller can go on to another
    // workspace.
    Exception failure = OpenWorkspaceAction.loadWorkspace(lucyEnv, dir.resolve("missing.lws").toString(), null, false, false, null);
    assertInstanceOf(IOException.class, failure);
  }
}
