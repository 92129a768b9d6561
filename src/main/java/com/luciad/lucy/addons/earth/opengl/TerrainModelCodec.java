/*
 * Decode-only workspace codec that reads terrain models saved under the legacy G4J model id using
 * the given model decoder. canEncodeObject returns false and encodeObject throws.
 */
package com.luciad.lucy.addons.earth.opengl;

import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Codec for the legacy terrain model uid, used for decoding only.
 */
class TerrainModelCodec extends ModelCodec {

  TerrainModelCodec(ILcdModelDecoder aModelDecoder) {
    // The id and prefix must match old workspaces; the decoder comes from the terrain repository
    // format.
    super("com.luciad.lucy.addons.g4j.TLcyG4JAddOn.terrainModelCodec",
          null,
          aModelDecoder,
          "TLcyG4JAddOn.");
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Always false, so saving never selects this codec.
    return false;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut)
      throws IOException, TLcyWorkspaceAbortedException {
    throw new UnsupportedOperationException("Legacy codec: used for decoding only");
  }
}
