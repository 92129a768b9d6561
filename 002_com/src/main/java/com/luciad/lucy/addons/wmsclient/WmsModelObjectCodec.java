/*
 * Workspace codec for the object held inside a WMS proxy model. Nothing is written; on decode, the
 * object is taken as the first element of the decoded parent model. Both canEncodeObject and
 * createObject judge only the parent, through WmsNestedModelFilter.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class WmsModelObjectCodec extends ALcyWorkspaceObjectCodec {

  private static final String codecPrefix = "com.luciad.lucy.addons.wmsclient.TLcyWMSClientAddOn.modelObjectCodec.";

  private static final String objectPrefix = "TLcyWMSClientAddOn.modelObject.";

  private static final ILcdFilter proxyModelFilter = new WmsNestedModelFilter();

  /**
   * Package-visible so WmsNestedModelFilter can test a model's first element with it.
   */
  static final ILcdFilter childFilter = new WmsChildModelFilter();

  public WmsModelObjectCodec() {
  }

  @Override
  public String getUID() {
    return codecPrefix;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aParent) {
    // encode if our parent is a WMS proxy model
    return proxyModelFilter.accept(aParent);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aParent, OutputStream aOutput) throws IOException, WorkspaceException {
    // The only failure is a parent that is not a WMS proxy model; the stream is left empty in
    // every other case.
    if (!canEncodeObject(aCodec, aObject, aParent)) {
      throw new IOException("Cannot encode object[" + aObject + "] of parent[" + aParent + "]");
    }

    // No need to write. All information comes from the parent's model.
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aParent, InputStream aInput) throws IOException, WorkspaceException {
    Object result = null;
    if (proxyModelFilter.accept(aParent)) {
      // The parent's first element is returned as the restored object.
      result = ((ILcdModel) aParent).elements().nextElement();
    } else {
      // A null parent yields null without an error, while any other non-WMS parent raises
      // IOException.
      if (aParent != null) {
        throw new IOException("Cannot decode object for parent[" + aParent + "], parent must be a WMS proxy model.");
      }
    }
    return result;
  }
}
