/*
 * Reads one MeshKey in the layout MeshKey.encode writes; a null value read from the stream makes
 * the MeshKey constructor throw.
 */
package com.luciad.internal.mesh.model;

import com.luciad.internal.tiled3d.cache.disk.BinaryIo;
import com.luciad.internal.tiled3d.cache.disk.ObjectReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MetadataEntryReader implements ObjectReader {

    public MeshKey readEntry(InputStream in, Object source) throws IOException {
        DataInputStream dis = new DataInputStream(in);
        // Java evaluates arguments left to right, so the key is read before the value, as written.
        return new MeshKey(
                BinaryIo.readNullableString(dis),
                BinaryIo.readNullableString(dis)
        );
    }

    @Override
    public Object decode(InputStream in, Object source) throws IOException {
        return readEntry(in, source);
    }

}
