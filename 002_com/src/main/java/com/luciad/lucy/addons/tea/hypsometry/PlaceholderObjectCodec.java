/*
 * Workspace object codec under the UID given at construction. It offers to encode no object, and
 * on decoding it reads a stored property file from the stream, discards it and creates no object.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class PlaceholderObjectCodec extends ALcyWorkspaceObjectCodec {

  private String uid;

  public PlaceholderObjectCodec(String aUid) {
    uid = aUid;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aWorkspace, Object aObject) {
    // Returns false for every codec, workspace and object passed in.
    return false;
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aWorkspace, InputStream aInputStream) throws IOException, WorkspaceException {
    // read the stored properties and discard them
    new PropertyFileCodec().loadFromStream(aInputStream);
    // Null is returned, so decoding this entry yields no object.
    return null;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aWorkspace, Object aConfigurable, OutputStream aOutputStream) throws IOException,
          WorkspaceException {

  }
}
