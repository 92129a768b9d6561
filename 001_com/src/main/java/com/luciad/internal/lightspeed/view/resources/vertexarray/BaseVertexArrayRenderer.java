package com.luciad.internal.lightspeed.view.resources.vertexarray;

import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArrayRenderer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Base class for vertex arrays renderers
 */
public abstract class BaseVertexArrayRenderer implements ILspVertexArrayRenderer {

  /**
   * Holds no resources, so subclasses can always call super.dispose.
   */
  @Override
  public void dispose( ILcdGLDrawable aGLAutoDrawable ) {
    // nothing to do
  }
}
