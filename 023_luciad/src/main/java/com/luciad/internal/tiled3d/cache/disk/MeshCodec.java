/*
 * A codec that persists meshes as files in the "mesh" folder of storage, using the owning
 * MeshCache's format for the bytes and its suffix to name sibling files. LruCache calls write when
 * evicting, read on a miss and delete on remove.
 */
package com.luciad.internal.tiled3d.cache.disk;

import com.luciad.internal.mesh.model.Mesh;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.NoSuchFileException;

class MeshCodec implements Codec<MeshKey, Mesh> {

  public static final String FOLDER = "mesh";

  final MeshCache owner;

  MeshCodec(MeshCache pOwner) {
    owner = pOwner;
  }

  @Override
  public void write(MeshKey pMeshKey, Mesh pMesh, Storage pStorage) throws IOException {
    // A file that is already present is kept as it is; the mesh is encoded only when no file
    // exists yet.
    if (!pStorage.exists(FOLDER, pMeshKey.getPath())) {
      try {
        // Null or faceless meshes produce no file, so a later read of the key finds no file and
        // returns null.
        if (pMesh != null && pMesh.getFaceCount() > 0) {
          try (OutputStream lOutputStream = pStorage.openOutputStream(FOLDER, pMeshKey.getPath())) {
            owner.format.write(pMesh, lOutputStream);
          }
        }
      } catch (IOException e) {
        throw new IOException("Could not encode the mesh with the given file name " + pMeshKey.getPath(), e);
      }
    }
  }

  @Override
  public CacheEntry<Mesh> read(MeshKey pMeshKey, Storage pStorage) throws IOException {
    try (InputStream lInputStream = pStorage.openInputStream(FOLDER, pMeshKey.getPath())) {
      Mesh lMesh = owner.format.read(lInputStream);
      // The size is zero when the format yields null.
      long lSize = lMesh != null ? lMesh.getSerializedSize() : 0;
      return new CacheEntry<>(lMesh, lSize);
    } catch (NoSuchFileException e) {
      return null;
    } catch (IOException e) {
      throw new IOException("Error while trying to retrieve a mesh from the cache : " + pMeshKey.getPath(), e);
    }
  }

  @Override
  public void delete(MeshKey pMeshKey, Storage pStorage) throws IOException {
    pStorage.delete(FOLDER, pMeshKey.getPath());
    // Also removes the .mtl and .ref files named by swapping the suffix: for example
    // "a/b.mesh.bin" also deletes "a/b.mtl" and "a/b.ref". FileStorage ignores files that are
    // absent.
    pStorage.delete(FOLDER, pMeshKey.getPath().replace(owner.suffix, ".mtl"));
    pStorage.delete(FOLDER, pMeshKey.getPath().replace(owner.suffix, ".ref"));
  }

  @Override
  public Class<MeshKey> keyType() {
    return MeshKey.class;
  }
}
