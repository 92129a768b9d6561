/*
 * Sends reads by file name to the first decoder that claims the file, trying the OBJ reader before
 * the GLB reader. canRead and read apply the same test, so a name that canRead accepts is read by
 * that same decoder.
 */
package com.luciad.internal.obj;

import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.transformation.Transformer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Matrix4d;

public class FileParser implements ModelReader {

  /**
   * Registration order sets the priority when two decoders accept the same name.
   */
  private final List<ModelReader> decoders = new ArrayList<>();

  public FileParser(MeshFormat context) {
    decoders.add(new ObjModelReader(context));
    decoders.add(new GlbReader(context));
  }

  @Override
  public boolean canRead(String fileName) {
    for (ModelReader encoder : decoders) {
      if (encoder.canRead(fileName)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public List<Mesh> read(String fileName, Matrix4d transform, Transformer transformer) throws IOException {
    for (ModelReader encoder : decoders) {
      if (encoder.canRead(fileName)) {
        // The matrix and transformer go unchanged to the chosen decoder.
        return encoder.read(fileName, transform, transformer);
      }
    }
    throw new IOException("No decoder available for " + fileName);
  }
}
