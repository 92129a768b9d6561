/*
 * LRU cache of compiled kernels, bounded by an entry count; each evicted kernel is disposed, so it
 * must not be used once dropped.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.util.LruCache;
import com.luciad.internal.view.opencl.ClKernel;

class OpenClKernelCache extends LruCache<KernelKey, ClKernel> {

  final OpenClImageEngine engine;

  OpenClKernelCache(OpenClImageEngine engine, int count) {
    super(count);
    this.engine = engine;
  }

  @Override
  protected void onEvict(KernelKey key, ClKernel kernel) {
    kernel.dispose();
  }
}
