/*
 * canRead tests a file name, and read returns meshes, optionally transformed. readMeshes calls
 * read with no matrix and no transformer.
 */
package com.luciad.internal.obj;

import com.luciad.internal.mesh.model.Mesh;
import com.luciad.transformation.Transformer;

import java.io.IOException;
import java.util.List;

import org.hiranabe.vecmath.Matrix4d;

public interface ModelReader {

  boolean canRead(String fileName);

  default List<Mesh> readMeshes(String fileName) throws IOException {
    return read(fileName, null, null);
  }

  List<Mesh> read(String fileName, Matrix4d transform, Transformer transformer) throws IOException;
}
