/*
 * Wraps one OpenGL texture object, sized up to powers of two around an image, and turns image
 * pixel rectangles into texture coordinates for it. The constructor needs a current GL context: it
 * creates and configures the object, allocates uninitialized storage and leaves the 2D binding at
 * 0. Callers fill the image area afterwards, as TextureRenderer does with sub-image uploads.
 * destroy deletes the object once and zeroes its name.
 */
package com.luciad.internal.lightspeed.util.jogl;

import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * A 2D OpenGL texture that holds an image of a given size. The texture itself has power-of-two
 * dimensions at least as large as the image; the image occupies its top-left corner, with the top
 * row of the image in the first row of the texture (t = 0).
 */
public final class Texture {

  /**
   * Not final because destroy resets it to 0, the GL name for no texture, which makes a second
   * destroy do nothing.
   */
  private int textureObject;
  private final int width;
  private final int height;
  private final int imageWidth;
  private final int imageHeight;

  Texture(ILcdGL aGL, int aImageWidth, int aImageHeight, int aInternalFormat, boolean aMipMap) {
    imageWidth = aImageWidth;
    imageHeight = aImageHeight;
    width = powerOfTwo(aImageWidth);
    height = powerOfTwo(aImageHeight);

    int[] ids = new int[1];
    aGL.glGenTextures(1, ids, 0);
    textureObject = ids[0];
    aGL.glBindTexture(ILcdGL.GL_TEXTURE_2D, textureObject);
    // Clamping keeps linear filtering near s or t = 0 from blending in texels from the opposite
    // edge, as repeat wrapping would.
    aGL.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_S, ILcdGL.GL_CLAMP_TO_EDGE);
    aGL.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_T, ILcdGL.GL_CLAMP_TO_EDGE);
    aGL.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_MAG_FILTER, ILcdGL.GL_LINEAR);
    if (aMipMap) {
      // With automatic generation on, later changes to level 0 through glTexSubImage2D also
      // rebuild the mipmap levels.
      aGL.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_GENERATE_MIPMAP, ILcdGL.GL_TRUE);
      aGL.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_MIN_FILTER, ILcdGL.GL_LINEAR_MIPMAP_LINEAR);
    } else {
      aGL.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_MIN_FILTER, ILcdGL.GL_LINEAR);
    }
    // Allocates the storage only; the image is uploaded afterwards with sub-image updates.
    aGL.glTexImage2D(ILcdGL.GL_TEXTURE_2D, 0, aInternalFormat, width, height, 0,
                     0x1908, // GL_RGBA
                     ILcdGL.GL_UNSIGNED_BYTE, null);
    aGL.glBindTexture(ILcdGL.GL_TEXTURE_2D, 0);
  }

  /**
   * Doubles from 1 until it reaches aSize: 300 gives 512, 256 gives 256, and 0 or 1 give 1.
   */
  private static int powerOfTwo(int aSize) {
    int result = 1;
    while (result < aSize) {
      result <<= 1;
    }
    return result;
  }

  /**
   * @return the width of the texture, which can be larger than the image it holds
   */
  public int getWidth() {
    return width;
  }

  /**
   * @return the height of the texture, which can be larger than the image it holds
   */
  public int getHeight() {
    return height;
  }

  public int getImageWidth() {
    return imageWidth;
  }

  public int getImageHeight() {
    return imageHeight;
  }

  /**
   * @return the OpenGL name of the texture
   */
  public int getTextureObject() {
    return textureObject;
  }

  /**
   * Returns the texture coordinates of a part of the image, given in image pixels with y counted
   * from the top of the image.
   */
  public TextureCoords getSubImageTexCoords(int aX1, int aY1, int aX2, int aY2) {
    // Divides by the texture size, not the image size, because the image fills only part of the
    // texture: a 300x200 image in a 512x256 texture gives right 300/512 ≈ 0.586 and bottom 200/256
    // = 0.78125 for the whole image.
    float left = (float) aX1 / width;
    float right = (float) aX2 / width;
    float top = (float) aY1 / height;
    float bottom = (float) aY2 / height;
    // Because t grows downwards through the image, bottom is the larger t value here.
    return new TextureCoords(left, bottom, right, top);
  }

  /**
   * @return the texture coordinates of the whole image
   */
  public TextureCoords getImageTexCoords() {
    return getSubImageTexCoords(0, 0, imageWidth, imageHeight);
  }

  public void bind(ILcdGLDrawable aGLDrawable) {
    aGLDrawable.getGL().glBindTexture(ILcdGL.GL_TEXTURE_2D, textureObject);
  }

  public void enable(ILcdGLDrawable aGLDrawable) {
    aGLDrawable.getGL().glEnable(ILcdGL.GL_TEXTURE_2D);
  }

  public void disable(ILcdGLDrawable aGLDrawable) {
    aGLDrawable.getGL().glDisable(ILcdGL.GL_TEXTURE_2D);
  }

  /**
   * Deletes the OpenGL texture; the drawable's context must be current.
   */
  public void destroy(ILcdGLDrawable aGLDrawable) {
    if (textureObject != 0) {
      aGLDrawable.getGL().glDeleteTextures(1, new int[]{textureObject}, 0);
      textureObject = 0;
    }
  }
}
