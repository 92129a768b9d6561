package com.luciad.view.lightspeed.services.vertexarray;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * <code>ILspVertexArrayRenderer</code> is an interface that provides implementations responsible for rendering an {@link ILspVertexArray}.
 */
public interface ILspVertexArrayRenderer {

  /**
   * Dispose of all OpenGL associated resources associated operations with this renderer are no longer allowed.
   *
   * @param aGLDrawable the GL drawable in which to perform the gl calls.
   */
  void dispose(ILcdGLDrawable aGLDrawable);
}
