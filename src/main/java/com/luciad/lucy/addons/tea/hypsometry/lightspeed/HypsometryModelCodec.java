package com.luciad.lucy.addons.tea.hypsometry.lightspeed;

import com.luciad.internal.tea.lightspeed.hypsometry.TLinHypsometryModelUtil;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for view based elevation models: nothing is stored, decoding creates a new view based elevation model.
 */
final class HypsometryModelCodec extends com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec {
  /**
   * The UID has the form prefix + "hypsometryElevationModelCodec".
   */
  private final String uid;

  HypsometryModelCodec(String aUIDPrefix) {
    uid = aUIDPrefix + "hypsometryElevationModelCodec";
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object aObject, Object aParent) {
    // only support this model, if it's a valid, view based one
    return aObject instanceof ILcdModel && TLinHypsometryModelUtil.isViewBasedElevationModel((ILcdModel) aObject);
  }

  @Override
  public void encodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object aObject, Object aParent, OutputStream aOutputstream) throws IOException {
    // simply don't store anything
  }

  @Override
  public Object createObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object aParent, InputStream aInputStream) throws IOException {
    // just return a default model
    return TLinHypsometryModelUtil.createViewBasedElevationModel();
  }
}
