/*
 * Workspace codec for WCS domain objects that stores nothing. Encoding writes no bytes, and
 * decoding recovers the object as the first element of the already decoded parent model.
 */
package com.luciad.lucy.addons.ogc.wcsclient;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class WcsModelObjectCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Returned unchanged as the codec's UID.
   */
  private static final String UID_PREFIX = "com.luciad.lucy.addons.ogc.wcsclient.TLcyWCSClientAddOn.modelObjectCodec.";

  public WcsModelObjectCodec() {
  }

  @Override
  public String getUID() {
    return UID_PREFIX;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Accepts every object, so the check in encodeObject never throws and nothing is written to
    // the stream.
    return true;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IOException("Cannot encode object[" + aObject + "] of parent[" + aParent + "]");

    }
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    // A null parent yields null, and any parent that is not a model is rejected below.
    Object object = null;
    if (aParent instanceof ILcdModel) {
      // Assumes the model has at least one element; an empty model makes nextElement throw
      // NoSuchElementException.
      object = ((ILcdModel) aParent).elements().nextElement();
    }

    else if (aParent != null) {
      throw new IOException("Cannot decode object for parent[" + aParent + "], parent must be TLcdWCSProxyModel.");
    }

    return object;
  }
}
