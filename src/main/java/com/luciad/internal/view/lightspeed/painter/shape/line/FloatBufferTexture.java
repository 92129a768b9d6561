/*
 * A 2D texture filled from a float buffer. setData stores the buffer and marks the texture dirty.
 * The first upload happens in init, which allocates the texture storage and sets its parameters.
 * Later binds re-upload into the existing storage only when new data is pending. The buffer
 * reference is dropped after each upload.
 */
package com.luciad.internal.view.lightspeed.painter.shape.line;

import com.luciad.view.lightspeed.util.opengl.texture.ALsp2DTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.FloatBuffer;

/**
 * Texture object whose contents are taken from a FloatBuffer.
 * Use the <code>FloatBufferTexture.setData</code> method to update the contents of the texture. The new values are
 * uploaded to the GPU at the next bind.
 */
class FloatBufferTexture extends ALsp2DTextureObject {

  private boolean dirty = true;
  private boolean uploaded = false;
  private FloatBuffer floatBuffer;
  private long byteCount;

  public FloatBufferTexture(int aWidth, int aHeight) {
    super(aWidth, aHeight);
    // The count is computed in int arithmetic before being widened to long.
    byteCount = aWidth * aHeight * 4;
  }

  @Override
  public String getSourceString() {
    return "TLspFloatBufferTextureObject";
  }

  public void setData(FloatBuffer aFloatBuffer) {
    floatBuffer = aFloatBuffer;
    dirty = true;
  }

  @Override
  protected void init(ILcdGLDrawable aGLDrawable) {
    super.init(aGLDrawable);
    // Binding is needed so that the parameter and image calls apply to this texture; unbinding
    // afterwards leaves no texture bound. setData must have been called before init, because the
    // upload rewinds the stored buffer.
    super.bind(aGLDrawable);
    uploadTexture(aGLDrawable);
    super.unbind(aGLDrawable);
  }

  private void uploadTexture(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();
    // After the first upload only the contents are replaced, reusing the storage allocated by
    // glTexImage2D below.
    if (uploaded) {
      floatBuffer.rewind();
      gl.glTexSubImage2D(3553, 0, 0, 0, getWidth(), getHeight(), 6407, 5126, floatBuffer);
    } else {
      gl.glTexParameteri(3553, 10241, 9728);
      gl.glTexParameteri(3553, 10240, 9728);
      gl.glTexParameteri(3553, 10242, 33071);
      gl.glTexParameteri(3553, 10243, 33071);
      gl.glTexImage2D(3553, 0, 34837, getWidth(), getHeight(), 0, 6407, 5126, floatBuffer.rewind());
    }
    // Clearing the buffer and the dirty flag means later binds skip the upload until setData
    // supplies new data.
    floatBuffer = null;
    dirty = false;
    uploaded = true;
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    super.bind(aGLDrawable);
    // A dirty flag without data, as left by destroy, never triggers an upload.
    if (dirty && floatBuffer != null) {
      uploadTexture(aGLDrawable);
    }
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    super.destroy(aGLDrawable);
    floatBuffer = null;
    dirty = false;
  }

  @Override
  public long getBytes() {
    return byteCount;
  }
}
