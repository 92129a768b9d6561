/*
 * Adds a color texture to a frame buffer target; the methods imply the order of use: init with
 * default or given GL texture formats, render through the frame buffer, bind the texture with
 * useColorTexture, and destroy to free the GL objects.
 */
package com.luciad.internal.lightspeed.view.resources.rendertarget;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * A render target with a color texture: it is created with the GL formats of that texture, rendered
 * into through its frame buffer, and its color texture is then used to texture what is drawn next.
 */
public interface RenderTarget extends FrameBufferRenderTarget {

  /**
   * Creates the GL objects of the render target with the default texture formats.
   */
  void init(ILcdGLDrawable aGLDrawable);

  /**
   * Creates the GL objects of the render target with the given texture formats.
   */
  void init(ILcdGLDrawable aGLDrawable, int aTextureInternalFormat, int aTextureDataFormat, int aTextureDataType);

  /**
   * Frees the GL objects of the render target.
   */
  void destroy(ILcdGLDrawable aGLDrawable);

  /**
   * Binds the color texture, so that it textures what is drawn next.
   */
  void useColorTexture(ILcdGLDrawable aGLDrawable);

  int getColorTextureName();

  int getWidth();

  int getHeight();
}
