package com.luciad.view.opengl.style;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Image;

/**
 * Stand-in for the old OpenGL 3D view module's texture object (not rebuilt: a renderer): keeps its image,
 * mipmap flag and filters; binding it to a drawable does nothing.
 */
public class TLcdGLTextureObject {

  /**
   * How a texture is sampled when drawn smaller than its size.
   */
  public enum MinificationFilter {
    NEAREST,
    LINEAR,
    LINEAR_MIPMAP_LINEAR
  }

  /**
   * How a texture is sampled when drawn larger than its size.
   */
  public enum MagnificationFilter {
    NEAREST,
    LINEAR
  }

  private Image fImage;
  private boolean fMipmapped = true;
  private MinificationFilter fMinificationFilter = MinificationFilter.LINEAR_MIPMAP_LINEAR;
  private MagnificationFilter fMagnificationFilter = MagnificationFilter.LINEAR;

  public void setTexture(Image aImage) {
    fImage = aImage;
  }

  public void setTexture(Image aImage, MinificationFilter aMinificationFilter, MagnificationFilter aMagnificationFilter) {
    setTexture(aImage, fMipmapped, aMinificationFilter, aMagnificationFilter);
  }

  public void setTexture(Image aImage, boolean aMipmapped, MinificationFilter aMinificationFilter,
                         MagnificationFilter aMagnificationFilter) {
    fImage = aImage;
    fMipmapped = aMipmapped;
    fMinificationFilter = aMinificationFilter;
    fMagnificationFilter = aMagnificationFilter;
  }

  public Image getTexture() {
    return fImage;
  }

  public void bind(ILcdGLDrawable aGLDrawable) {
    // Stand-in: no texture is loaded.
  }
}
