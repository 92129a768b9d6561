/*
 * Sends a mesh write to the first registered writer whose canWrite accepts the mesh. The
 * constructor fills the list once, with the OBJ writer as its only entry, so writes succeed only
 * for meshes that writer accepts.
 */
package com.luciad.internal.obj;

import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.mesh.model.Mesh;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CompositeMeshWriter implements ModelWriter {

  /**
   * The order of this list decides which writer wins when several accept a mesh, in both canWrite
   * and write.
   */
  private final List<ModelWriter> encoders = new ArrayList<>();

  public CompositeMeshWriter(MeshFormat context) {
    encoders.add(new ObjModelWriter(context));
  }

  @Override
  public boolean canWrite(Mesh mesh) {
    for (ModelWriter encoder : encoders) {
      if (encoder.canWrite(mesh)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void write(Mesh mesh, String path, String filename, boolean withTextures) throws IOException {
    for (ModelWriter encoder : encoders) {
      if (encoder.canWrite(mesh)) {
        encoder.write(mesh, path, filename, withTextures);
        return;
      }
    }
    // Reached when no registered writer accepts the mesh.
    throw new IOException("No encoder available for " + mesh);
  }

}
