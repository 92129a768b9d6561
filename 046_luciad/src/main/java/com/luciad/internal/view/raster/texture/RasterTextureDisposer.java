/*
 * Runs as a capture task that walks from the view to its services, their GL resource cache and the
 * cache branch under the stored key path, then calls clearAll on that branch; it stops quietly if
 * any link is null.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.internal.view.opengl.task.CaptureTask;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;

/**
 * Convenience class to clear a memory cache.
 */
class RasterTextureDisposer implements CaptureTask {

  /**
   * Key path of the branch; RasterTextureLayer passes its dispose key here, the same array it uses
   * to fill that branch.
   */
  private final Object[] keys;

  public RasterTextureDisposer(Object[] keys) {
    this.keys = keys;
  }

  @Override
  public void run(ILspView view, ILcdGLDrawable ctx) {
    TLspViewServices ctx2D = view != null ? view.getServices() : null;
    ILspGLResourceCache cache = ctx2D != null ? ctx2D.getGLResourceCache() : null;
    cache = cache != null ? cache.getBranch(keys) : null;
    if (cache != null) {
      cache.clearAll();
    }
  }
}
