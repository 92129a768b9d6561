package com.luciad.internal.view.gpuresource;

import com.luciad.view.lightspeed.rendertarget.RenderSurface;
import com.luciad.view.lightspeed.services.cache.CachedResource;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * A generic GPU resource wrapper for {@link RenderSurface}s.
 */
public class DelegatingGpuResource extends CachedResource implements RenderSurface {

  private RenderSurface delegate;
  /**
   * Size is fixed at construction and is not asked of the delegate.
   */
  private long bytes;

  /**
   * Constructor.
   *
   * @param key      the unique key of this resource in the cache.
   * @param delegate the delegate RenderSurface
   * @param bytes    size in bytes
   */
  public DelegatingGpuResource(String key, RenderSurface delegate, long bytes) {
    super(key);
    this.delegate = delegate;
    this.bytes = bytes;
  }

  public RenderSurface getDelegate() {
    return delegate;
  }

  /**
   * Clearing the delegate makes a second destroy a no-op and drops the reported size to 0. bind,
   * unbind and allocate need the delegate, so they must not be called after destroy.
   */
  @Override
  public void destroy(ILcdGLDrawable paintContext) {
    super.destroy(paintContext);
    if (delegate != null) {
      delegate.destroy(paintContext);
      delegate = null;
      bytes = 0;
    }
  }

  /**
   * Binds base then delegate; unbind reverses the order so the two nest.
   */
  @Override
  public void bind(ILcdGLDrawable paintContext) {
    super.bind(paintContext);
    delegate.bind(paintContext);
  }


  @Override
  public void unbind(ILcdGLDrawable paintContext) {
    delegate.unbind(paintContext);
    super.unbind(paintContext);
  }

  @Override
  public long getBytes() {
    return bytes;
  }

  @Override
  public void allocate(ILcdGLDrawable paintContext) {
    delegate.allocate(paintContext);
  }
}
