package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.WorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reports that it can encode no object, and encodeObject writes nothing. createObject reads the
 * stored properties, discards them and always returns null.
 */
class PlaceholderObjectCodec extends WorkspaceObjectCodec {

  private String uid;

  public PlaceholderObjectCodec(String aUid) {
    uid = aUid;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(WorkspaceCodec aWorkspaceCodec, Object aWorkspace, Object aObject) {
    return false;
  }

  @Override
  public Object createObject(WorkspaceCodec aWorkspaceCodec, Object aWorkspace, InputStream aInputStream) throws IOException, WorkspaceException {
    // read the stored properties and discard them
    new PropertyFileCodec().loadFromStream(aInputStream);
    return null;
  }

  @Override
  public void encodeObject(WorkspaceCodec aWorkspaceCodec, Object aWorkspace, Object aConfigurable, OutputStream aOutputStream) throws IOException,
          WorkspaceException {

  }
}
