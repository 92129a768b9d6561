package com.luciad.internal.view.lightspeed.layer.style;

import com.luciad.internal.lightspeed.view.geometry.generalpath.PathBuffer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Provides the clip shape of a clipped layer style (swipe line, porthole): the area of the view in
 * which a layer is painted.
 */
public interface ClipShapeProvider {

  /**
   * Recomputes the clip shape for the current view, in world coordinates so that it follows the
   * terrain.
   *
   * @param aGLDrawable  the current OpenGL drawable
   * @param aView        the view that is painted
   * @param aDrapingView the draping view whose depth is sampled, or {@code null} if there is none
   */
  void updateClipShape(ILcdGLDrawable aGLDrawable, ILspView aView, ILspView aDrapingView);

  /**
   * Writes the clip shape as a closed path in view coordinates.
   *
   * @param aView         the view that is painted
   * @param aViewPathSFCT the path to append the clip shape to
   * @return {@code false} if there is no clip shape yet (nothing was written)
   */
  boolean writeViewClipPath(ILspView aView, PathBuffer aViewPathSFCT);
}
