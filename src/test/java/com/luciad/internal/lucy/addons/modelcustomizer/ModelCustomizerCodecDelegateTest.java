/*
 * Runs one pane owner through the delegate's encode and decode with a stub workspace codec,
 * passing the bytes between them through memory. It records which references the codec is asked to
 * decode.
 */
package com.luciad.internal.lucy.addons.modelcustomizer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The model customizer's workspace delegate saves references to its customizer panes and
 * resolves them again on load.
 */
class ModelCustomizerCodecDelegateTest {

  @Test
  void savedPaneReferencesAreDecodedAgain() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    List<String> decoded = new ArrayList<>();
    // The stub encodes every object as the reference %pane and records each reference it is asked
    // to decode; its stream and workspace methods are stubbed out.
    ALcyWorkspaceCodec workspaceCodec = new ALcyWorkspaceCodec(lucyEnv, lucyEnv.getWorkspaceManager()) {
      @Override public boolean canEncodeReference(Object aObject) { return true; }
      @Override public String encodeReference(Object aObject) { return "%pane"; }
      // List.add returns true, so the decoded object is Boolean.TRUE rather than a pane; the test
      // only looks at the recorded references.
      @Override public Object decodeReference(String aReference) { return decoded.add(aReference); }
      @Override public boolean canDecodeWorkspace(String aSourceName) { return false; }
      @Override public boolean canEncodeWorkspace(String aDestinationName) { return false; }
      @Override protected OutputStream retrieveOutputStream(String aStreamUID) { return null; }
      @Override protected InputStream retrieveInputStream(String aStreamUID) { return null; }
    };
    ModelCustomizerCodecDelegate delegate = new ModelCustomizerCodecDelegate("test.Delegate", "test.");
    // Registering the owner gives the delegate a pane to save a reference for.
    delegate.registerOwner(new ApplicationPaneOwner(null, lucyEnv, delegate, "test.", null));

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    delegate.encode(workspaceCodec, out);
    // Decoding reads the bytes that encode just produced, so the two calls must stay in this
    // order.
    delegate.decode(workspaceCodec, new ByteArrayInputStream(out.toByteArray()));

    // One registered owner gives exactly one saved and decoded pane reference.
    assertEquals(List.of("%pane"), decoded);
  }
}
