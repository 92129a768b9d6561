/*
 * Bundles the peel buffers into one cached resource. Their byte sizes are summed once at
 * construction, and the first buffer's size is recorded as the bundle size. After destroy, every
 * buffer is destroyed and the list is dropped, so getBytes reports 0, the size reads 0 by 0, and
 * the buffer accessors return null.
 */
package com.luciad.internal.view.depthpeel;

import com.luciad.internal.lightspeed.view.rendering.target.ColorRenderTarget;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.data.cache.CachedResource;

import java.awt.Dimension;
import java.util.List;

class DepthPeelBuffers extends CachedResource {

  private static final String NAME = "Depth peeling";
  private List<DepthPeelBuffer> buffers;
  /**
   * Fixed at construction, so later changes to the buffers are not reflected. getBytes stops
   * reporting it once the list is null.
   */
  private final long totalBytes;
  private Dimension size;

  /**
   * Creates a new DepthPeelBuffers lightspeed resource object.
   *
   */
  DepthPeelBuffers(List<DepthPeelBuffer> rs) {
    super(NAME);
    buffers = rs;
    long total = 0;
    for (CachedResource renderSurface : buffers) {
      total += renderSurface.getBytes();
    }
    totalBytes = total;
    // Only index 0 is consulted, so the list must be non-empty, and the other buffers are assumed
    // to match it.
    size = new Dimension(getBuffer(0).getWidth(), getBuffer(0).getHeight());
  }

  DepthPeelBuffer getBuffer(int index) {
    // The index is not range-checked and maps directly onto the list order given to the
    // constructor.
    return buffers == null ? null : buffers.get(index);
  }

  ColorRenderTarget getBufferTarget(int index) {
    return buffers == null ? null : buffers.get(index).getColorTarget();
  }

  int getWidth() {
    return (int) size.getWidth();
  }

  int getHeight() {
    return (int) size.getHeight();
  }

  Dimension getSize() {
    return size;
  }

  @Override
  public void destroy(ILcdGLDrawable pContext) {
    super.destroy(pContext);
    // The superclass is destroyed first, then each buffer, before the list is cleared.
    for (CachedResource cr : buffers) {
      cr.destroy(pContext);
    }
    buffers.clear();
    buffers = null;
    // This mutates the same Dimension that getSize hands out, so callers holding it also see 0 by
    // 0.
    size.setSize(0, 0);
  }

  @Override
  public long getBytes() {
    return buffers == null ? 0 : totalBytes;
  }
}
