/*
 * Workspace object codec that only carries a fixed UID. It declines every object in
 * canEncodeObject, writes nothing in encodeObject and returns null from createObject. Subclasses
 * such as DwgLayerRestoreCodec override createObject to handle stored entries.
 */
package com.luciad.lucy.addons.decoders;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class UidCodec extends com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec {


  /** Constructor. */
  UidCodec(String aUid) {
    uid = aUid;
  }

  @Override
  public boolean canEncodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aHint) {
    // Returns false for every object and hint, whatever the workspace codec.
    return false;
  }

  @Override
  public String getUID() {
    // The UID is set once, in the constructor, and never changes.
    return uid;
  }

  @Override
  public void encodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aHint, OutputStream aOutputStream) throws IOException,
                                                                                                                            com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {

  }

  @Override
  public Object createObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aHint, InputStream aInputStream) throws IOException,
                                                                                                            com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    // Subclasses replace this to read the stream; this version does not read the stream.
    return null;
  }

  private final String uid;
}
