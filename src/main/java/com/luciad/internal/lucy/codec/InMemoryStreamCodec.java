/*
 * Workspace codec that keeps each content ID's data in an in-memory byte buffer instead of a file,
 * so streams written under an ID can later be read back under the same ID.
 */
package com.luciad.internal.lucy.codec;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * A workspace codec implementation that keeps all content in memory.
 */
public class InMemoryStreamCodec extends ALcyWorkspaceCodec {

  /**
   * One output buffer per content ID, created on first request and reused after that.
   */
  private HashMap outputs = new HashMap();
  /**
   * Input streams are also cached per ID. The snapshot is taken on the first read, so bytes
   * written later are not seen, and a second read continues where the first one stopped.
   */
  private HashMap inputs = new HashMap();

  /**
   * Creates a new {@code InMemoryStreamCodec}.
   * @param aLucyEnv the Lucy environment
   */
  public InMemoryStreamCodec(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, aLucyEnv.getWorkspaceManager());
  }

  @Override
  public boolean canDecodeWorkspace(String aContentID) {
    return false;
  }

  @Override
  public boolean canEncodeWorkspace(String aContentID) {
    return false;
  }

  @Override
  protected OutputStream retrieveOutputStream(String aContentID) throws IOException {
    OutputStream result = (OutputStream) outputs.get(aContentID);
    if (result == null) {
      result = new ByteArrayOutputStream();
      outputs.put(aContentID, result);
    }
    return result;
  }

  @Override
  protected InputStream retrieveInputStream(String aContentID) throws IOException {
    InputStream result = (InputStream) inputs.get(aContentID);
    if (result == null) {
      byte[] buffer;
      if (outputs.containsKey(aContentID)) {
        ByteArrayOutputStream os = (ByteArrayOutputStream) outputs.get(aContentID);
        buffer = os.toByteArray();
      } else {
        // An ID that was never written reads as an empty stream.
        buffer = new byte[0];
      }
      result = new ByteArrayInputStream(buffer);
      inputs.put(aContentID, result);
    }
    return result;
  }
}
