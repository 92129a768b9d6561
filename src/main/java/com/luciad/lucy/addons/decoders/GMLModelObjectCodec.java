/*
 * Workspace codec that registers a caller-given UID and answers every request for it with nothing:
 * it never encodes, and createObject returns null without reading the stream.
 * UniversalGMLFileFormat creates two of these, for the GML3Format and GMLFormat model object UIDs.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class GMLModelObjectCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Supplied per instance, so this one class serves several UIDs.
   */
  private final String uid;

  public GMLModelObjectCodec(String aUid) {
    uid = aUid;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec t, Object o, Object type) {
    return false;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec t, Object o, Object type, OutputStream outputStream) throws IOException, WorkspaceException {
    throw new UnsupportedOperationException("Encoding is not supported by this codec");
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec t, Object type, InputStream inputStream) throws IOException, WorkspaceException {
    // The input stream is left unread, so any entry under this UID restores as null.
    return null;
  }
}
