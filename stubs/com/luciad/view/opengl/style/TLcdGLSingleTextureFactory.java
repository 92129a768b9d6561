package com.luciad.view.opengl.style;

import com.luciad.view.opengl.ILcdGLContext;

import java.awt.Image;

/**
 * Stand-in for the old OpenGL 3D view module's single texture factory (not rebuilt: a renderer): the one
 * image a texture style uses for every object.
 */
public class TLcdGLSingleTextureFactory implements ILcdGLTextureFactory {

  private Image fImage;

  public Image getImage() {
    return fImage;
  }

  public void setImage(Image aImage) {
    fImage = aImage;
  }

  @Override
  public TLcdGLTextureObject createTexture(Object aObject, ILcdGLContext aContext) {
    TLcdGLTextureObject texture = new TLcdGLTextureObject();
    texture.setTexture(fImage);
    return texture;
  }
}
