/*
 * Rebuilds a face from a stream, reading its fields in the same order that MaterialProvider.encode
 * writes them.
 */
package com.luciad.internal.mesh.face;

import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.tiled3d.cache.disk.BinaryIo;
import com.luciad.internal.tiled3d.cache.disk.ObjectReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a {@link MaterialProvider} from an {@link java.io.InputStream}.
 */
public class MeshFaceReader implements ObjectReader<MaterialProvider, Mesh> {

  @Override
  public MaterialProvider decode(InputStream is, Mesh mesh) throws IOException {
    DataInputStream dis = new DataInputStream(is);
    // Arguments are evaluated left to right, so reads go: position, normal, UV, metadata, extra
    // and group lists, then material index, identifier index, enabled flag and plane; the
    // constructor throws IllegalArgumentException unless the position list holds three entries.
    return new MaterialProvider(mesh,
                              BinaryIo.readIntList(dis),
                              BinaryIo.readIntList(dis),
                              BinaryIo.readIntList(dis),
                              BinaryIo.readIntList(dis),
                              BinaryIo.readIntList(dis),
                              BinaryIo.readIntList(dis),
                              dis.readInt(),
                              dis.readInt(),
                              dis.readBoolean(),
                              new FacePlaneReader().read(dis, null));
  }
}
