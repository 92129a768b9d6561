/*
 * Writes a mesh typed as GLB/glTF to a single .glb file under the given directory. It wraps the
 * mesh as a tile mesh with no content kind and passes it to the glTF encoder as a one-element
 * list.
 */
package com.luciad.internal.obj;

import com.luciad.internal.format.gltf.io.GltfEncoder;
import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.model.ModelFormat;
import com.luciad.internal.mesh.model.TileMesh;
import com.luciad.internal.k.d.meshdata.ContentKind;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

public class GlbWriter implements ModelWriter {

  private final MeshFormat context;

  public GlbWriter(MeshFormat context) {
    this.context = context;
  }

  @Override
  public boolean canWrite(Mesh mesh) {
    return mesh.getMeshType() == ModelFormat.GLB_GLTF;
  }

  @Override
  public void write(Mesh mesh, String path, String fileName, boolean flat) throws IOException {
    // Adds the suffix only when it is missing, so "tile" and "tile.glb" both give tile.glb. The
    // check is case-sensitive, so "tile.GLB" becomes tile.GLB.glb.
    if (!fileName.endsWith(".glb")) {
      fileName += ".glb";
    }

    Path glbPath = Paths.get(path, fileName);
    // Also creates folders named in the file name, so "a/b/tile" under path creates path/a/b.
    glbPath.getParent().toFile().mkdirs();

    // try-with-resources closes the stream even when encoding throws.
    try (FileOutputStream fos = new FileOutputStream(glbPath.toFile())) {
      TileMesh tileMesh = new TileMesh(mesh, context, ContentKind.NONE);

      GltfEncoder gltfEncoder = new GltfEncoder();
      // The full output path is given to the encoder as its source name.
      gltfEncoder.setSourceName(glbPath.toString());
      gltfEncoder.encode(Collections.singletonList(tileMesh), fos);
    }
  }

}
