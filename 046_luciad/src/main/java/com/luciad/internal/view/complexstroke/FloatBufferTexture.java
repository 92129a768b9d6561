package com.luciad.internal.view.complexstroke;

import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.util.opengl.texture.ALsp2DTextureObject;

import java.nio.FloatBuffer;

/**
 * Texture backed by a <code>FloatBuffer</code>.
 */
class FloatBufferTexture extends ALsp2DTextureObject {

  private FloatBuffer fBuffer;
  private long fByteSize;
  private boolean fNeedsUpload = true;
  private boolean fUploaded = false;

  /**
   * Constructs a new <code>FloatBufferTexture</code> object with the specified size.
   *
   * @param aWidth  the new width.
   * @param aHeight the new height.
   */
  public FloatBufferTexture(int aWidth, int aHeight) {
    super(aWidth, aHeight);
    // Three 4-byte floats per texel: a 256 x 4 texture counts 12288 bytes. The product is computed
    // in int before widening to long.
    fByteSize = aWidth * aHeight * 4 * 3; // RGB
  }

  @Override
  public String getSourceString() {
    return "TLspFloatBufferTextureObject";
  }

  /**
   * Sets the buffer of this texture.
   *
   * @param aBuffer the new buffer.
   */
  public void setBuffer(FloatBuffer aBuffer) {
    fBuffer = aBuffer;
    fNeedsUpload = true;
  }

  @Override
  protected void create(ILcdGLDrawable aPaintContext) {
    super.create(aPaintContext);
    super.bind(aPaintContext);
    uploadBuffer(aPaintContext);
    super.unbind(aPaintContext);
  }

  /**
   * The first upload allocates storage and sets parameters; later uploads overwrite it in place,
   * so each new buffer must fit the first size.
   */
  private void uploadBuffer(ILcdGLDrawable aPaintContext) {
    ILcdGL gl = aPaintContext.getGL();
    if (fUploaded) {
      gl.glTexSubImage2D(3553, 0, 0, 0, getWidth(), getHeight(), 6407, 5126, fBuffer.rewind());
    } else {
      // nearest filtering, clamped to the edges
      gl.glTexParameteri(3553, 10241, 9728);
      gl.glTexParameteri(3553, 10240, 9728);
      gl.glTexParameteri(3553, 10242, 33071);
      gl.glTexParameteri(3553, 10243, 33071);

      // The internal storage format is GL_RGB32F
      gl.glTexImage2D(3553, 0, 34837, getWidth(), getHeight(), 0, 6407, 5126, fBuffer.rewind());
    }
    // The buffer is dropped after upload, so another upload needs another setBuffer call.
    fBuffer = null;
    fNeedsUpload = false;
    fUploaded = true;
  }

  @Override
  public void bind(ILcdGLDrawable aPaintContext) {
    super.bind(aPaintContext);
    // create uploads at once, so setBuffer must come before it; bind only uploads data set since
    // then.
    if (fNeedsUpload && fBuffer != null) {
      uploadBuffer(aPaintContext);
    }
  }

  @Override
  public void destroy(ILcdGLDrawable aPaintContext) {
    super.destroy(aPaintContext);
    fBuffer = null;
    fNeedsUpload = false;
  }

  @Override
  public long getBytes() {
    return fByteSize;
  }
}
