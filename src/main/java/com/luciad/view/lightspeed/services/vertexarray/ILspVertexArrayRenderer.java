package com.luciad.view.lightspeed.services.vertexarray;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Interface offering OpenGL rendering tasks necessary to support the rendering of {@link ILspVertexArray}s.
 */
public interface ILspVertexArrayRenderer {

  /**
   * Initializes the renderer.
   *
   * @param aGLDrawable The OpenGL drawable to initialize on.
   */
  void init(ILcdGLDrawable aGLDrawable);

  /**
   * Releases the resources of the renderer.
   *
   * @param aGLDrawable The OpenGL drawable.
   */
  void dispose(ILcdGLDrawable aGLDrawable);

  /**
   * Pushes the given OpenGL state and synchronizes any of its settings by making the appropriate OpenGL calls.
   *
   * @param aGLDrawable the OpenGL context to push the state onto.
   * @param aGLState the state to push.
   */
  void pushGLState(ILcdGLDrawable aGLDrawable, ILspGLState aGLState);

  /**
   * Pops and synchronizes the state currently on top of the stack.
   *
   * @param aGLDrawable the OpenGL context to pop the state off.
   */
  void popGLState(ILcdGLDrawable aGLDrawable);

  /**
   * Sends the array's vertex data to OpenGL for drawing in the given view.
   */
  void submitVertexArray(ILcdGLDrawable aGLDrawable, ILspView aView, ILspVertexArray aVertexArray);

  /**
   * Used together with restoreLocalOrigin, passing the same origin to both.
   */
  void applyLocalOrigin(ILcdGLDrawable aGLDrawable, ILspView aView, ILcdPoint aLocalOrigin);

  /**
   * Undoes applyLocalOrigin for the same origin; call it after drawing with that origin.
   */
  void restoreLocalOrigin(ILcdGLDrawable aGLDrawable, ILspView aView, ILcdPoint aLocalOrigin);

}
