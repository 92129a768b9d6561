/*
 * Workspace codec delegate that reports it cannot encode and throws UnsupportedOperationException
 * if encode is called anyway. Its decode reads nothing, so a workspace holding content under its
 * UID loads without error.
 */
package com.luciad.internal.lucy.codec;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec that never encodes and ignores the content it is asked to decode.
 */
public final class NoEncodeCodec
    extends ALcyWorkspaceCodecDelegate {

  private final String uid;

  public NoEncodeCodec(String aUID) {
    uid = aUID;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncode(ALcyWorkspaceCodec aWorkspaceCodec) {
    return false;
  }

  @Override
  public void encode(ALcyWorkspaceCodec aWorkspaceCodec, OutputStream aOutputStream) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void decode(ALcyWorkspaceCodec aWorkspaceCodec, InputStream aInputStream) throws IOException {}
}
