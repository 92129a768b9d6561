/*
 * Stores and loads meshes through the shared LruCache under keys made of the caller's path plus
 * ".mesh.bin", and exposes this as an ImageLoader. A mesh put here stays in memory until it is
 * evicted, when MeshCodec writes it to the "mesh" folder with this object's format. A later miss
 * reads it back from there.
 */
package com.luciad.internal.tiled3d.cache.disk;

import com.luciad.internal.tiled3d.ProcessingContext;
import com.luciad.internal.tiled3d.cache.ImageLoader;
import com.luciad.internal.mesh.model.Mesh;

import java.io.IOException;

public class MeshCache implements ImageLoader<Mesh> {

  final MeshFormat format;
  private final LruCache cache;
  final String suffix;

  public MeshCache(ProcessingContext pContext) {
    cache = pContext.getDiskCache();
    // The codec is registered before format is assigned; MeshCodec reads owner.format only while
    // encoding or decoding, which cannot happen inside this constructor.
    cache.addCodec(new MeshCodec(this));
    format = new MeshFormat(pContext);
    suffix = ".mesh.bin";
  }

  private String withSuffix(String pPath) {
    return pPath + suffix;
  }

  @Override
  public void remove(String pPath) throws IOException {
    cache.remove(new MeshKey(withSuffix(pPath)));
  }

  @Override
  public void put(String pKey, Mesh pImage) throws IOException {
    store(pKey, pImage);
  }

  public void store(String pPath, Mesh pMesh) throws IOException {
    // The serialized size is charged against the cache budget, so storing a large mesh can evict
    // other entries at once.
    cache.put(new MeshKey(withSuffix(pPath)), new CacheEntry<>(pMesh, pMesh.getSerializedSize()));
  }

  @Override
  public Mesh get(String pPath) throws IOException {
    return loadMesh(pPath);
  }

  public Mesh loadMesh(String pPath) throws IOException {
    return (Mesh) cache.get(new MeshKey(withSuffix(pPath)));
  }
}
