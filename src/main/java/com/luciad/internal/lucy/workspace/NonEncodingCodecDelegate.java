/*
 * Registers a UID with the workspace codec while contributing nothing. canEncode always returns
 * false, so nothing is written. decode leaves the stream unread, so any data stored under this UID
 * is accepted and dropped.
 */
package com.luciad.internal.lucy.workspace;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Delegate that never encodes anything and ignores the data it is asked to decode.
 */
public final class NonEncodingCodecDelegate extends ALcyWorkspaceCodecDelegate {
  private final String uid;

  public NonEncodingCodecDelegate(String aUID) {
    uid = aUID;
  }

  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncode(ALcyWorkspaceCodec aWSCodec) {
    return false;
  }

  @Override
  public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException {
    // Only reached if a caller ignores canEncode.
    throw new UnsupportedOperationException();
  }

  @Override
  public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException {
  }
}
