package com.luciad.internal.lightspeed;

import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.util.memory.ILinReferenceCounted;
import com.luciad.internal.view.lightspeed.painter.raster.texture.ImagingEngine;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Provides an ImagingEngine for a view.
 */
public interface ImagingEngineProvider extends ILinReferenceCounted {

  /**
   * Method that creates an ImagingEngine for a given view.
   *
   * @param aMemoryLimitedCache The cache to use
   * @param aView               The view on which the ImagingEngine must render
   * @param aGLDrawable         The GLDrawable that will be painted on
   * @return The ImagingEngine
   */
  ImagingEngine createImagingEngine(ILinMemoryLimitedCache aMemoryLimitedCache,
                                    ILspView aView, ILcdGLDrawable aGLDrawable);

  /**
   * Attaches the given view and drawable.
   *
   * @param aView               The view on which the ImagingEngine must render
   * @param aGLDrawable         The GLDrawable that will be painted on
   */
  void attach(ILspView aView, ILcdGLDrawable aGLDrawable);

  /**
   * Detaches the given view and drawable.
   *
   * @param aView               The view on which the ImagingEngine must render
   * @param aGLDrawable         The GLDrawable that will be painted on
   */
  void detach(ILspView aView, ILcdGLDrawable aGLDrawable);

}
