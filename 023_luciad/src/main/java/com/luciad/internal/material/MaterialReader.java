/*
 * Rebuilds a Material from the layout Material.write produces; the context argument is ignored,
 * and the constructor assigns a fresh UUID.
 */
package com.luciad.internal.material;

import com.luciad.internal.mesh.io.stream.BinaryIo;
import com.luciad.internal.mesh.io.stream.ObjectReader;
import com.luciad.internal.mesh.model.texture.TextureRef;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MaterialReader implements ObjectReader {

  public Material readMaterial(InputStream aInputStream, Object aContext) throws IOException {
    DataInputStream in = new DataInputStream(aInputStream);
    // Java evaluates arguments left to right, so the reads follow the written field order.
    return new Material(
      BinaryIo.readString(in),
      BinaryIo.readString(in),
      BinaryIo.readDoubleArray(in),
      in.readDouble(),
      in.readDouble(),
      TextureRef.newReader().read(in, null),
      TextureRef.newReader().read(in, null)
    );
  }

  @Override
  public Object read(InputStream aInputStream, Object aContext) throws IOException {
    return readMaterial(aInputStream, aContext);
  }
}
