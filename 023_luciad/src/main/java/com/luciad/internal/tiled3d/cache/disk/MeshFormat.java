/*
 * Converts meshes to and from bytes with the mesh's own encode method and Mesh's reader, and
 * adapts this to file-based model read and write interfaces. The two stream methods at the end do
 * the work; toBytes, fromBytes and the path-based read and write wrap them in in-memory or file
 * streams. MeshCodec calls the stream methods directly.
 */
package com.luciad.internal.tiled3d.cache.disk;

import com.luciad.internal.tiled3d.ProcessingContext;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.obj.ModelReader;
import com.luciad.internal.obj.ModelWriter;
import com.luciad.transformation.Transformer;

import org.hiranabe.vecmath.Matrix4d;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

public class MeshFormat implements ModelReader, ModelWriter {

  private final ProcessingContext store;

  public MeshFormat(ProcessingContext pContext) {
    store = pContext;
  }

  @Override
  public boolean canRead(String pAssociatedFile) {
    // The check ignores case, so "tile.MESH.BIN" is accepted as well.
    return pAssociatedFile.toLowerCase().endsWith(".mesh.bin");
  }

  @Override
  public List<Mesh> read(String pPath, Matrix4d pTransformationMatrix, Transformer pTransformer) throws IOException {
    File lFile = new File(pPath);
    // The buffer is sized from the file length, and the whole file is decoded as one mesh,
    // returned in a single-element list.
    byte[] lBytes = new byte[(int) lFile.length()];
    try (FileInputStream lFileInput = new FileInputStream(lFile)) {
      final int lRead = lFileInput.read(lBytes);
      assert lRead == lFile.length();
      return Collections.singletonList(fromBytes(lBytes));
    }
  }

  @Override
  public boolean canWrite(Mesh pMesh) {
    return true;
  }

  @Override
  public void write(Mesh pMesh, String pDirectory, String pFileName, boolean pFlipTextureV) throws IOException {
    byte[] lBytes = toBytes(pMesh);
    // The target is the directory, a separator and the file name joined together; Files.write
    // creates or truncates the file and writes all the encoded bytes.
    Files.write(Paths.get(pDirectory + File.separator + pFileName), lBytes);
  }

  public byte[] toBytes(Mesh pMesh) throws IOException {
    try (ByteArrayOutputStream lOutputStream = new ByteArrayOutputStream()) {
      // Encoding into memory first yields the complete byte array for the caller.
      write(pMesh, lOutputStream);
      return lOutputStream.toByteArray();
    }
  }

  public Mesh fromBytes(byte[] pBytes) throws IOException {
    try (ByteArrayInputStream lInputStream = new ByteArrayInputStream(pBytes)) {
      return read(lInputStream);
    }
  }

  public void write(Mesh pMesh, OutputStream pOutputStream) throws IOException {
    pMesh.encode(pOutputStream);
  }

  public Mesh read(InputStream pInputStream) throws IOException {
    // Null is passed as the second argument, so the reader gets no header object.
    return Mesh.createReader().read(pInputStream, null);
  }
}
