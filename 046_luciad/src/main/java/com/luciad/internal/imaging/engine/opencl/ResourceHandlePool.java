package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.conversion.ClImageType;
import com.luciad.util.Disposable;

import java.util.ArrayList;

/**
 * Helper class to manage the lifecycle of GPU image resources.
 * <p/>
 * The pool will keep track of all resources acquired through it and release them when disposed. In addition,
 * custom disposables can be added, which are disposed together with this pool.
 */
class ResourceHandlePool implements Disposable {

  private final GpuResourcePool pool;
  private final ArrayList<Disposable> acquired;
  private final ArrayList<Disposable> disposables;

  ResourceHandlePool(GpuResourcePool pool) {
    this.acquired = new ArrayList<Disposable>();
    this.disposables = new ArrayList<Disposable>();
    this.pool = pool;
  }

  /**
   * Acquires an image object with the given key, if one exists.
   *
   * @param key the key for the object
   * @return an ClImage if one was found; {@code null} otherwise
   */
  public ClImage acquireHandle(Object key) {
    ClImage image = pool.getImage(key);
    if (image != null) {
      acquired.add(image);
    }
    return image;
  }

  /**
   * Binds the handle with the given key so that it can be reclaimed later.
   *
   * @param key    the handle key
   * @param handle the handle
   */
  public void bindHandle(Object key, ClImage handle) {
    pool.cacheImage(key, handle);
  }

  /**
   * Allocates a new image resource.
   * <p/>
   * The resource will be acquired from the GPU resource pool.
   *
   * @param width         the width of the image
   * @param height        the height of the image
   * @param type          the image type
   * @param requiredClean whether the image is required to not be discarded
   * @return an image resource
   */
  public ClImage createHandle(int width, int height, ClImageType type, boolean requiredClean) {
    ClImage handle = pool.acquireImage(width, height, type, requiredClean);
    acquired.add(handle);
    return handle;
  }

  /**
   * Allocates a new image array (3D) resource.
   * <p/>
   * The resource will be acquired from the GPU resource pool.
   *
   * @param width  the width of the image
   * @param height the height of the image
   * @param slices the number of slices
   * @param type   the image type
   * @return an image resource
   */
  public ClImage3D createIndexedHandle(int width, int height, int slices, ClImageType type) {
    ClImage3D handle = pool.acquireImage3d(width, height, slices, type, true);
    acquired.add(handle);
    return handle;
  }

  /**
   * Acquires a byte buffer resource with the given key, if one exists.
   *
   * @param key the key for the object
   * @return a byte buffer if one was found; {@code null} otherwise
   */
  public ClByteBuffer acquireTarget(Object key) {
    ClByteBuffer buffer = pool.getBuffer(key);
    if (buffer != null) {
      acquired.add(buffer);
    }
    return buffer;
  }

  /**
   * Binds the buffer with the given key so that it can be reclaimed later.
   *
   * @param key    the buffer key
   * @param buffer the target buffer
   */
  public void bindTarget(Object key, ClByteBuffer buffer) {
    pool.cacheBuffer(key, buffer);
  }

  /**
   * Allocates a new buffer resource for target data.
   * <p/>
   * The resource will be acquired from the GPU resource pool.
   *
   * @param size the amount of bytes to reserve for the buffer
   * @return a buffer resource
   */
  public ClByteBuffer createTarget(int size) {
    ClByteBuffer handle = pool.acquireBuffer(size);
    acquired.add(handle);
    return handle;
  }

  /**
   * Releases a given resource back to the GPU resource pool.
   *
   * @param handle the handle to release
   */
  public void releaseResource(Disposable handle) {
    acquired.remove(handle);
    pool.release(handle);
  }

  /**
   * Adds a disposable to this pool. The disposable will be disposed when this pool is disposed.
   */
  public void addDisposable(Disposable disposable) {
    disposables.add(disposable);
  }

  @Override
  public void dispose() {
    // release all objects acquired
    for (int i = 0; i < acquired.size(); i++) {
      pool.release(acquired.get(i));
    }
    acquired.clear();
    // dispose all disposables
    for (int i = 0; i < disposables.size(); i++) {
      disposables.get(i).dispose();
    }
    disposables.clear();
  }

}
