package com.luciad.lucy.addons.previewer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Workspace codec delegate of the preview add-on. It neither encodes nor decodes any state.
 */
class PreviewCodec extends com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate {

  /**
   * Identifies this delegate to the workspace codec and is returned unchanged by getUID.
   */
  private final String uid;

  /**
   * Creates a new delegate with the given <code>uid</code>.
   * @param uid the specified <code>uid</code>.
   */
  public PreviewCodec(String uid) {
    this.uid = uid;
  }

  @Override
  public String getUID() {
    return uid;
  }

  /**
   * Since this returns false, encode and decode write and read nothing, and the workspace holds no
   * state for this add-on.
   */
  @Override
  public boolean canEncode(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec) {
    return false;
  }

  @Override
  public void encode(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, OutputStream aOutputStream) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    return; // Nothing is encoded
  }

  @Override
  public void decode(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, InputStream aInputStream) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    return; // Nothing is decoded
  }
}
