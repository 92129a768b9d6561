package com.luciad.internal.lucy.addons.grid.lightspeed;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Workspace API implementation for grid models. When we create a lightspeed grid for a map, we need some way of recreating that grid when
 * opening the workspace again. This class does just that.
 */
final class ModelWorkspaceCodec extends ALcyWorkspaceObjectCodec {
  private final String uid;
  private final GridAddOnSupport gridSupport;

  ModelWorkspaceCodec(String aUID, GridAddOnSupport aGridAddOnSupport) {
    uid = aUID;
    gridSupport = aGridAddOnSupport;
  }

  @Override
  public String getUID() {
    return uid;
  }

  /**
   * Nothing is written, because createObject rebuilds the model from the add-on rather than from
   * stream contents.
   */
  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    // The input stream is ignored and the grid info's model is returned, so a restored workspace
    // shares the add-on's current grid model.
    return gridSupport.getGridModel();
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Only models that the add-on's Lightspeed format can handle are claimed, which keeps this
    // codec from encoding unrelated models.
    return aObject instanceof ILcdModel && gridSupport.getFormat().canHandleModel((ILcdModel) aObject);
  }
}
