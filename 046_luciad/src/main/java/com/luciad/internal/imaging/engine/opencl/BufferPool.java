/*
 * Pools OpenCL byte buffers sized up to a multiple of 64 bytes, and reuses an idle buffer for a
 * request only if that buffer is large enough but not much bigger.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

class BufferPool extends ResourceCache<BufferKey, ClByteBuffer> {

  @Override
  protected boolean matches(BufferKey key, ClByteBuffer buffer) {
    // A request of 100 aligns to 128. A 160-byte buffer matches because 128 >= 120, but a 200-byte
    // buffer does not because 128 < 150.
    return key.getSize() <= buffer.getSize() &&
        GpuResourcePool.alignUp(key.getSize(), 64) >= buffer.getSize() * 3 / 4;
  }

  @Override
  protected ClByteBuffer create(BufferKey key, ClResourceFactory factory, ILcdGLDrawable paintContext) {
    return factory.createBuffer(GpuResourcePool.alignUp(key.getSize(), 64), MemoryAccess.READ_ONLY);
  }

  @Override
  protected int sizeOf(BufferKey key) {
    return GpuResourcePool.alignUp(key.getSize(), 64);
  }

  @Override
  public boolean accepts(BufferKey key, Object data) {
    return data instanceof ClByteBuffer && matches(key, (ClByteBuffer) data) && canReuse((ClByteBuffer) data);
  }
}
