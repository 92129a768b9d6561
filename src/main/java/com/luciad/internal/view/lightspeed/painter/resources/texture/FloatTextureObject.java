/*
 * Keeps a width-by-height block of float pixels as a 2D texture and uploads it when needed. init
 * binds, uploads and unbinds; bind uploads again only after setBuffer has flagged new data. The
 * first upload sets texture parameters and allocates storage, and later uploads replace the
 * contents in place at the width and height given to the constructor.
 */
package com.luciad.internal.view.lightspeed.painter.resources.texture;

import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.FloatBuffer;

/**
 * Texture object implementation for 2D texture float data.
 *
 */
public class FloatTextureObject extends ALspTextureObject {

  private long bytes;
  private boolean needsUpload = true;
  private int fWidth;
  private int fHeight;
  /**
   * Chooses between allocating storage with glTexImage2D and replacing contents with
   * glTexSubImage2D; set after the first upload.
   */
  private boolean initialized = false;

  private FloatBuffer fBuffer;

  public FloatTextureObject(int aWidth, int aHeight, FloatBuffer aBuffer) {
    if (aBuffer == null) {
      throw new IllegalArgumentException("Texture object data should not be null");
    }

    fWidth = aWidth;
    fHeight = aHeight;

    // Four 32-bit floats per pixel, 16 bytes. Example: 64x64 gives 65536.
    bytes = (long) fWidth * fHeight * 16;

    setBuffer(aBuffer);
  }

  /**
   * Only stores the reference and raises the flag, so the data reaches the GPU on the next bind.
   */
  public void setBuffer(FloatBuffer aBuffer) {
    fBuffer = aBuffer;
    needsUpload = true;
  }

  protected void init(ILcdGLDrawable aDrawable) {
    super.init(aDrawable);
    super.bind(aDrawable);
    uploadTexture(aDrawable);
    super.unbind(aDrawable);
  }

  private void uploadTexture(ILcdGLDrawable aDrawable) {
    ILcdGL gl = aDrawable.getGL();

    // GL_TEXTURE_2D with GL_RGBA / GL_FLOAT data
    if (initialized) {
      gl.glTexSubImage2D(3553, 0, 0, 0, fWidth, fHeight, 6408, 5126, fBuffer);
    } else {
      // The first upload turns off mipmap generation, uses nearest filtering for minification and
      // magnification, and clamps to the edge on S and T.
      gl.glTexParameteri(3553, 33169, 0);
      gl.glTexParameteri(3553, 10241, 9728);
      gl.glTexParameteri(3553, 10240, 9728);
      gl.glTexParameteri(3553, 10242, 33071);
      gl.glTexParameteri(3553, 10243, 33071);

      // internal format GL_RGBA32F
      gl.glTexImage2D(3553, 0, 34836, fWidth, fHeight, 0, 6408, 5126, fBuffer);
    }

    needsUpload = false;
    initialized = true;
  }

  public void bind(ILcdGLDrawable aDrawable) {
    super.bind(aDrawable);
    if (needsUpload) {
      uploadTexture(aDrawable);
    }
  }

  /**
   * Drops the buffer and clears the upload flag, so a bind after destroy does not upload a null
   * buffer.
   */
  public void destroy(ILcdGLDrawable aDrawable) {
    super.destroy(aDrawable);
    fBuffer = null;
    needsUpload = false;
    bytes = 0;
  }

  public long getBytes() {
    return bytes;
  }

  public int getTarget() {
    return 3553;
  }

  public int getWidth() {
    return fWidth;
  }

  public int getHeight() {
    return fHeight;
  }
}
