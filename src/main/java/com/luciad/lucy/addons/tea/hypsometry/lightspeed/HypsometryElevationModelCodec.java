/*
 * Workspace codec for view-based hypsometry elevation models. canEncodeObject claims only
 * ILcdModel instances that the utility identifies as view-based elevation models. encodeObject
 * writes nothing to the stream, and createObject ignores the input and returns a newly created
 * view-based elevation model.
 */
package com.luciad.lucy.addons.tea.hypsometry.lightspeed;

import com.luciad.internal.tea.lightspeed.hypsometry.TLinHypsometryModelUtil;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class HypsometryElevationModelCodec extends ALcyWorkspaceObjectCodec {
  private final String uid;

  HypsometryElevationModelCodec(String aLongPrefix) {
    // The UID is the long prefix followed by a fixed suffix, so add-ons with different long
    // prefixes get distinct codec identifiers.
    uid = aLongPrefix + "hypsometryElevationModelCodec";
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return aObject instanceof ILcdModel && TLinHypsometryModelUtil.isViewBasedElevationModel((ILcdModel) aObject);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    return TLinHypsometryModelUtil.createViewBasedElevationModel();
  }
}
