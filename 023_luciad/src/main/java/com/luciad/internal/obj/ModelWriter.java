/*
 * canWrite tests whether a mesh is supported, and write stores it under a directory and file name.
 */
package com.luciad.internal.obj;

import com.luciad.internal.mesh.model.Mesh;

import java.io.IOException;

public interface ModelWriter {

  boolean canWrite(Mesh mesh);

  void write(Mesh mesh, String path, String fileName, boolean flat) throws IOException;

}
