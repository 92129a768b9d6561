/*
 * Workspace codec for the observers model: it claims any model that ShapeVisibilityModels
 * recognises as one. Encoding writes nothing to the stream, and restoring ignores the stream and
 * returns a new observers model from ShapeVisibilityModels.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class ObservedModelCodec extends ALcyWorkspaceObjectCodec {

  private final String uid;
  private final String label;

  ObservedModelCodec(String aUid, String aLabel) {
    uid = aUid;
    label = aLabel;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aObject2) {
    // Any other object, or a model that is not an observers model, is rejected, so this codec is
    // never chosen for it.
    return aObject instanceof ILcdModel && ShapeVisibilityModels.isObserversModel((ILcdModel) aObject);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aObject2, OutputStream aOutputStream) throws IOException, TLcyWorkspaceAbortedException {
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, InputStream aInputStream) throws IOException, TLcyWorkspaceAbortedException {
    // The stream is not read, which matches the encodeObject method that writes no content.
    return ShapeVisibilityModels.createObserversModel();
  }
}
