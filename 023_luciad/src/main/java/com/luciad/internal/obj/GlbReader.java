/*
 * Decodes a .glb file into mesh data with the glTF decoder, then converts each sub-mesh into a
 * Mesh tagged as GLB/glTF, applying the given matrix and transformer. Sub-meshes that fail
 * conversion are logged and dropped, so the result can be shorter than the decoded list, or empty.
 */
package com.luciad.internal.obj;

import com.luciad.internal.format.gltf.io.GltfDecoder;
import com.luciad.internal.format.gltf.io.MeshData;
import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.model.ModelCacheConverter;
import com.luciad.internal.mesh.model.ModelFormat;
import com.luciad.transformation.Transformer;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.hiranabe.vecmath.Matrix4d;

public class GlbReader implements ModelReader {

  private static final Logger LOGGER =
      LoggerFactory.getLogger(GlbReader.class);

  private final MeshFormat context;

  public GlbReader(MeshFormat context) {
    this.context = context;
  }

  @Override
  public boolean canRead(String fileName) {
    // The match ignores case, so "A.GLB" is accepted, and only the suffix is checked.
    return fileName.toLowerCase().endsWith(".glb");
  }

  @Override
  public List<Mesh> read(String fileName, Matrix4d transform, Transformer transformer) throws IOException {
    GltfDecoder gltfDecoder = new GltfDecoder();
    FileInputStream inputStream = new FileInputStream(fileName);
    // The whole file is decoded before the stream is closed, and conversion below works only on
    // the decoded list.
    List<MeshData> meshes = gltfDecoder.decode(inputStream);
    inputStream.close();

    int meshCount = meshes.size();
    // Used only for progress messages, and atomic because a lambda cannot change a plain local
    // int.
    AtomicInteger processedCount = new AtomicInteger(0);

    return meshes
        .stream()
        .map(mesh -> {
          try {
            // The increment sits inside the message supplier, so the count advances only when that
            // supplier is evaluated, and then gives messages such as 2/5.
            LOGGER.debugLazily(() -> "converting GLB sub-mesh " + processedCount.incrementAndGet() + "/" + meshCount);
            return ModelCacheConverter.convertWithTransform(
                mesh, fileName, ModelFormat.GLB_GLTF, context, transform, transformer);
          } catch (IOException | TLcdOutOfBoundsException e) {
            LOGGER.warn("Error while converting GLB mesh", e);
            // Null marks a failed sub-mesh, which the nonNull filter then removes.
            return null;
          }
        })
        .filter(Objects::nonNull)
        .collect(Collectors.toList());
  }
}
