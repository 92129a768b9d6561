/*
 * Holds one GL buffer name, its binding target and its size as a GPU resource. bind and unbind
 * attach it to its target and detach it, and destroy deletes the GL buffer.
 */
package com.luciad.internal.lightspeed.view.vertex;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.render.resource.LspGpuResource;

class BufferObject extends LspGpuResource {
  private int bufferId = -1;
  private long byteSize;
  private final BufferTarget bufferType;

  public BufferObject(BufferTarget aBufferTarget, String aIdentifier, int aBufferId, long aByteSize) {
    super(aIdentifier);
    bufferType = aBufferTarget;
    bufferId = aBufferId;
    // Size is at least one byte, so a size of 0 or below is reported as 1 until destroy.
    byteSize = Math.max(1L, aByteSize);
  }

  public int getBufferId() {
    return bufferId;
  }

  @Override
  public void destroy(ILcdGLDrawable pPaintContext) {
    super.destroy(pPaintContext);
    // The -1 marker means the buffer is already deleted, so a second destroy skips
    // glDeleteBuffers. Afterwards getBytes returns 0.
    if (bufferId != -1) {
      pPaintContext.getGL().glDeleteBuffers(1, new int[]{bufferId});
      bufferId = -1;
    }
    byteSize = 0L;
  }

  @Override
  public long getBytes() {
    return byteSize;
  }

  public BufferTarget getBufferType() {
    return bufferType;
  }

  @Override
  public void bind(ILcdGLDrawable pPaintContext) {
    super.bind(pPaintContext);
    pPaintContext.getGL().glBindBuffer(bufferType.getType(), bufferId);
  }

  @Override
  public void unbind(ILcdGLDrawable paintContext) {
    super.unbind(paintContext);
    // Binding 0 leaves the target with no buffer bound.
    paintContext.getGL().glBindBuffer(bufferType.getType(), 0);
  }
}
