/*
 * Workspace codec delegate registered under the UID given at construction. It writes nothing when
 * encoding, and when decoding it reads a stored property file from the stream and ignores its
 * contents.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.WorkspaceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class PlaceholderCodec extends ALcyWorkspaceCodecDelegate {

  private String uid;

  public PlaceholderCodec(String aUid) {
    uid = aUid;
  }

  @Override
  public String getUID() {
    return uid;
  }

  /**
   * Encoding writes no bytes, so a workspace saved with this delegate holds no data under its UID.
   */
  @Override
  public void encode(ALcyWorkspaceCodec aWorkspaceCodec, OutputStream aOutputStream) throws IOException, WorkspaceException {
  }

  @Override
  public void decode(ALcyWorkspaceCodec aWorkspaceCodec, InputStream aInputStream) throws IOException, WorkspaceException {
    // read the stored properties and discard them
    new PropertyFileCodec().loadFromStream(aInputStream);
  }
}
