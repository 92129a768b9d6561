/*
 * Each test builds a fresh LucyEnvImpl and writes ws.lws in a temporary directory. The tests cover
 * a round trip of plugged-in workspace preferences, a delegate that fails while encoding, an
 * output stream factory that fails before writing, and a codec subclass with an application
 * header. The failure tests first save a good file so they can compare its bytes after the failed
 * save.
 */
package com.luciad.lucy.workspace;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The workspace file that the workspace add-on's Open, Save and startup workspace go through: the
 * application's workspace manager writes what its codec delegates hold (here an add-on's workspace
 * preferences) to a .lws file and reads it back.
 */
class TLcyFileWorkspaceCodecTest {

  /**
   * JUnit injects a new empty directory for each test and deletes it afterwards.
   */
  @TempDir
  Path dir;

  @Test
  void savedWorkspaceIsReadBack() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcyWorkspaceManager manager = lucyEnv.getWorkspaceManager();
    TLcyPreferencesTool preferences = new TLcyPreferencesTool(new TLcyProperties(), new TLcyProperties(), null, "com.example.Tool.", "Tool.");
    // Plugging the tool in is what makes its workspace preferences part of what the manager
    // encodes and decodes; the round trip below depends on it.
    preferences.plugInto(lucyEnv);
    preferences.getWorkspacePreferences().putString("Tool.layer", "roads");
    String file = dir.resolve("ws.lws").toString();

    assertTrue(manager.canEncodeWorkspace(file));
    manager.encodeWorkspace(file);
    // A successful encode records the file as the current workspace storage name.
    assertEquals(file, manager.getWorkspaceStorageName());

    // The value is changed after saving and the workspace is marked changed, so the decode must
    // prove that it restores "roads" and clears the flag.
    preferences.getWorkspacePreferences().putString("Tool.layer", "rivers");
    manager.setWorkspaceChanged(true);
    assertTrue(manager.canDecodeWorkspace(file));
    manager.decodeWorkspace(file);
    // The empty task is queued behind whatever decoding put on the event dispatch thread, so
    // waiting for it lets that work finish before the checks.
    EventQueue.invokeAndWait(() -> { });
    assertEquals("roads", preferences.getWorkspacePreferences().getString("Tool.layer", null));
    assertFalse(manager.isWorkspaceChanged());
  }

  @Test
  void failedSaveIsReportedAndKeepsThePreviousFile() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcyWorkspaceManager manager = lucyEnv.getWorkspaceManager();
    File file = dir.resolve("ws.lws").toFile();
    // With no extra delegates this writes a valid file, and its bytes become the reference for the
    // failed save.
    manager.encodeWorkspace(file.getPath());
    byte[] saved = Files.readAllBytes(file.toPath());

    manager.addWorkspaceCodecDelegate(new ALcyWorkspaceCodecDelegate() {
      @Override
      public String getUID() {
        return "failing";
      }

      @Override
      public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException {
        // The failure comes from inside encoding, after the codec has begun handling the file.
        throw new IOException("disk full");
      }

      @Override
      public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) {
      }
    });
    manager.setWorkspaceChanged(true);
    // The delegate's IOException reaches the caller of encodeWorkspace.
    assertThrows(IOException.class, () -> manager.encodeWorkspace(file.getPath()));
    // A failed save leaves the changed flag set, so the workspace still counts as unsaved.
    assertTrue(manager.isWorkspaceChanged());
    // The file on disk is byte for byte the earlier save, so the failed save neither overwrote nor
    // truncated it.
    assertArrayEquals(saved, Files.readAllBytes(file.toPath()));
  }

  @Test
  void saveFailingBeforeTheFileIsWrittenKeepsThePreviousFile() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcyWorkspaceManager manager = lucyEnv.getWorkspaceManager();
    File file = dir.resolve("ws.lws").toFile();
    manager.encodeWorkspace(file.getPath());
    byte[] saved = Files.readAllBytes(file.toPath());

    // This is a separate codec on the same manager; only its output stream factory is replaced.
    TLcyFileWorkspaceCodec codec = new TLcyFileWorkspaceCodec(lucyEnv, manager);
    // The factory throws before any stream exists, so the failure happens before a single byte is
    // written.
    codec.setOutputStreamFactory(aFileName -> {
      throw new IOException("read-only");
    });
    assertThrows(IOException.class, () -> codec.encodeWorkspace(file.getPath()));
    assertArrayEquals(saved, Files.readAllBytes(file.toPath()));
  }

  @Test
  void workspaceWithApplicationHeaderIsReadBack() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcyFileWorkspaceCodec codec = new TLcyFileWorkspaceCodec(lucyEnv, lucyEnv.getWorkspaceManager()) {
      @Override
      protected String createApplicationHeader() {
        // A non-null header makes the codec write the application header into the file.
        return "Demo";
      }
    };
    String file = dir.resolve("ws.lws").toString();
    // The test passes if decoding the file with the header throws nothing; no values are compared.
    codec.encodeWorkspace(file);
    codec.decodeWorkspace(file);
  }
}
