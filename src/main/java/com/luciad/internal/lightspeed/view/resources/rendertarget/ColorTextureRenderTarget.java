package com.luciad.internal.lightspeed.view.resources.rendertarget;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * A render target that renders into a color texture, which can afterwards be used to draw what
 * was rendered.
 */
public interface ColorTextureRenderTarget {

  /**
   * Binds the color texture of this render target to the 2D texture target of the drawable's
   * current texture unit.
   *
   * @param aGLDrawable the drawable, whose context is current
   */
  void useColorTexture(ILcdGLDrawable aGLDrawable);
}
