/*
 * Finds the Draco compression extension of a glTF mesh primitive and pulls its compressed bytes
 * from the buffer view the extension names. Those bytes are decoded into a new mesh, and the
 * extension's attribute map is handed to that mesh. Decoding happens completely inside the call,
 * and each failure is reported as an UncheckedIOException.
 */
package com.luciad.internal.format.gltfmodel.util;

import com.google.draco.DracoByteBuffer;
import com.google.draco.DracoDecoder;
import com.google.draco.DracoStatus;
import com.luciad.internal.format.gltf.convert.DracoGltfMesh;
import com.luciad.internal.format.gltf.extension.ExtensionName;
import com.luciad.internal.format.gltf.extension.draco.DracoCompression;
import com.luciad.internal.format.gltf.json.BufferData;
import com.luciad.internal.format.gltf.json.GltfMeshPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

/**
 * Creates the decoded Draco mesh of a glTF primitive that uses the KHR_draco_mesh_compression
 * extension.
 */
public final class DecoderFactory {

  private DecoderFactory() {
  }

  /**
   * Decodes the Draco-compressed data of the given primitive.
   *
   * @return the decoded mesh, or {@code null} when the primitive is not Draco-compressed
   * @throws UncheckedIOException when the compressed data cannot be read or decoded
   */
  public static DracoGltfMesh createDecoder(GltfMeshPrimitive aPrimitive) {
    DracoCompression compression = (DracoCompression) aPrimitive.getExtension(ExtensionName.EXT_PRIM_DRACO_COMPRESSION);
    if (compression == null) {
      return null;
    }
    // A primitive without a document, an unknown buffer view key and a view without decoded data
    // all end in the same error below.
    BufferData bufferView = aPrimitive.getDocument() == null ? null : aPrimitive.getDocument().getBufferViewByKey(compression.getBufferView());
    ByteBuffer data = bufferView == null ? null : bufferView.getDecodedBuffer();
    if (data == null) {
      throw new UncheckedIOException(new IOException("The Draco-compressed data of the primitive cannot be found"));
    }
    DracoByteBuffer dracoBuffer = new DracoByteBuffer();
    // Copies the bytes one at a time, from the buffer's position to its limit, so the buffer's
    // position ends at its limit.
    while (data.hasRemaining()) {
      dracoBuffer.add(data.get());
    }
    DracoGltfMesh mesh = new DracoGltfMesh();
    DracoStatus status = new DracoDecoder().decodeMesh(dracoBuffer, mesh.getDracoMesh());
    if (status.code() != DracoStatus.Code.OK) {
      throw new UncheckedIOException(new IOException(status.getErrorMsg()));
    }
    // Each key and value of the extension's attribute map goes to setAccessorIndex, and only after
    // the decoder has reported OK.
    compression.getAttributes().forEach(mesh::setAccessorIndex);
    return mesh;
  }
}
