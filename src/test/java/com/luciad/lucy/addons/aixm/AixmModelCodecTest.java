/*
 * Builds an AIXM model codec over a configurable snapshot decoder and model memory, then decodes
 * stored properties that point at files never created. A stub workspace codec is passed along, and
 * createObject must return null.
 */
package com.luciad.lucy.addons.aixm;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.aixm.AixmHandlers;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AixmModelCodecTest {

  @TempDir
  Path fDirectory;

  @Test
  void unreadableSourceGivesNullWithoutReplayingUpdates() throws Exception {
    // An environment with both arguments null is enough to supply the workspace manager.
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcyConfigurableAIXMSnapshotDecoder decoder = new TLcyConfigurableAIXMSnapshotDecoder(null, lucyEnv, new AixmModelCallback());
    AixmModelCodec codec = new AixmModelCodec("modelCodec", decoder, null, new AixmModelMemory(decoder, lucyEnv.getWorkspaceManager()));
    // The workspace codec decodes and encodes nothing and returns no streams; it is only the
    // argument that createObject needs.
    ALcyWorkspaceCodec workspaceCodec = new ALcyWorkspaceCodec(lucyEnv, lucyEnv.getWorkspaceManager()) {
      @Override
      public boolean canDecodeWorkspace(String aSourceName) {
        return false;
      }

      @Override
      public boolean canEncodeWorkspace(String aDestinationName) {
        return false;
      }

      @Override
      protected OutputStream retrieveOutputStream(String aStreamUID) {
        return null;
      }

      @Override
      protected InputStream retrieveInputStream(String aStreamUID) {
        return null;
      }
    };

    ALcyProperties stored = new TLcyStringProperties();
    // The snapshot path is in the temporary directory, and no file is ever written there.
    stored.putString("TLcyAIXMAddOn.sourceName", fDirectory.resolve("snapshot.xml").toString());
    // The first handler descriptor name stands as the handler.
    stored.putString("TLcyAIXMAddOn.handler", AixmHandlers.getDescriptorNames()[0]);
    // The update file named here is not created either.
    stored.putStringArray("TLcyAIXMAddOn.updates", new String[]{fDirectory.resolve("update.xml").toString()});
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The properties are encoded to bytes in the form that createObject reads from its stream.
    new TLcyStringPropertiesCodec().encode(stored, out);

    // The unreadable source makes createObject return null.
    assertNull(codec.createObject(workspaceCodec, null, new ByteArrayInputStream(out.toByteArray())));
  }
}
