/*
 * Provides a render target without a framebuffer object: drawing goes to the current buffer and is
 * copied into a 2D colour texture when the target is unbound. bind saves GL attributes and the
 * read buffer. unbind restores the read buffer, reallocates the texture when it is missing or
 * smaller than the view, copies a view-sized region, pops the attributes and clears. The texture
 * matches the view size when the GL major version is at least 2 or non-power-of-two textures are
 * supported; otherwise it is rounded up to powers of two.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.internal.lightspeed.view.resources.rendertarget.RenderTarget;
import com.luciad.internal.view.lightspeed.GLBufferUtilities;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.internal.view.lightspeed.GLConfigurationRules;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;
import java.nio.IntBuffer;

/**
 * A {@link RenderTarget} implementation implemented using the backbuffer.
 */
public class TextureRenderTarget implements RenderTarget {

  /**
   * Held weakly so this target does not keep the view alive; get() is called again on each use.
   */
  private WeakReference<ILspView> viewRef;
  private int textureWidth;
  private int textureHeight;
  /**
   * -1 marks that no texture exists; init, destroy, unbind and getBytes test for it.
   */
  private int colorTexture = -1;
  /**
   * Read buffer saved in bind and restored in unbind.
   */
  private final int[] readBufferState = new int[1];

  public TextureRenderTarget(ILspView aView) {
    this.viewRef = new WeakReference<ILspView>(aView);
  }

  private ILspView getView() {
    return this.viewRef.get();
  }


  @Override
  public void init(ILcdGLDrawable aGLDrawable, int aTextureInternalFormat, int aTextureDataFormat, int aTextureDataType) {
    // Nothing to do
  }

  @Override
  public int getFrameBufferName() {
    // 0 names the default framebuffer, since no framebuffer object is created.
    return 0;
  }

  public void bindDepthTexture(ILcdGLDrawable aGLDrawable) {
    throw new RuntimeException("Cannot use depth texture on a fake FBO.");
  }

  public int getDepthTextureName() {
    return 0;
  }

  public boolean hasDepthStencilBuffer() {
    return false;
  }

  public boolean hasDepthTexture() {
    return false;
  }

  @Override
  public void useColorTexture(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();
    gl.glEnable(3553);
    gl.glBindTexture(3553, this.colorTexture);    
  }

  @Override
  public int getColorTextureName() {
    return this.colorTexture;
  }

  public int getTarget() {
    return 3553;
  }

  @Override
  public int getWidth() {
    return this.textureWidth;
  }

  @Override
  public int getHeight() {
    return this.textureHeight;
  }

  public int getTextureHeight() {
    return textureHeight;
  }

  public int getTextureWidth() {
    return textureWidth;
  }

  @Override
  public void init(ILcdGLDrawable aGLDrawable) {
    if (this.colorTexture == -1) {
      allocateColorTexture(aGLDrawable, aGLDrawable.getGL());
    }
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    if (this.colorTexture != -1) {
      ILcdGL gl = aGLDrawable.getGL();
      gl.glDeleteTextures(1, new int[]{this.colorTexture});
      this.colorTexture = -1;
    }
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();
    // The attribute push is popped in unbind after the copy, so bind and unbind must be called as
    // a pair.
    gl.glPushAttrib(1048575);
    gl.glGetIntegerv(3073, readBufferState);
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();
    gl.glReadBuffer(readBufferState[0]);

    ILspView view = getView();
    // Create the texture if it does not exist yet or is too small
    if (this.colorTexture == -1 || this.textureWidth < view.getWidth() || this.textureHeight < view.getHeight()) {
      allocateColorTexture(aGLDrawable, gl);
    }

    // Grab the image
    gl.glEnable(3553);
    gl.glBindTexture(3553, this.colorTexture);
    // Copies a region of the view's size starting at the lower-left corner. It fits because the
    // check above guarantees the texture is at least that large.
    gl.glCopyTexSubImage2D(3553, 0, 0, 0, 0, 0, view.getWidth(), view.getHeight());

    gl.glPopAttrib();

    // The clear runs after the attributes are popped, so it uses the caller's restored clear
    // state.
    gl.glClear(GLBufferUtilities.getClearMask());

    // Finally unbind
    gl.glBindTexture(3553, 0);
  }

  private void allocateColorTexture(ILcdGLDrawable aGLDrawable, ILcdGL gl) {
    if (this.colorTexture != -1) {
      // Deleting the old name first means a reallocation does not leave the previous texture
      // behind.
      gl.glDeleteTextures(1, new int[]{this.colorTexture});
    }
    int[] textures = new int[]{-1};
    gl.glGenTextures(1, textures);
    this.colorTexture = textures[0];
    ILspView view = getView();
    if (supportsGLVersion(aGLDrawable, 2) || GLConfigurationRules.isExtensionAvailable(aGLDrawable, "GL_ARB_texture_non_power_of_two")) {
      this.textureWidth = view.getWidth();
      this.textureHeight = view.getHeight();
    } else {
      // Compute the next power of two
      this.textureWidth = nextPowerOfTwo(view.getWidth());
      this.textureHeight = nextPowerOfTwo(view.getHeight());
    }

    gl.glEnable(3553);
    gl.glBindTexture(3553, this.colorTexture);
    gl.glTexParameterf(3553, 10242, 33069.0F);
    gl.glTexParameterf(3553, 10243, 33069.0F);
    gl.glTexParameterf(3553, 10240, 9729.0F);
    gl.glTexParameterf(3553, 10241, 9729.0F);
    // Don't initialize the memory
    gl.glTexImage2D(3553, 0, 32856, this.textureWidth, this.textureHeight, 0, 32993, 33639, (IntBuffer) null);

    gl.glBindTexture(3553, 0);
  }

  long getBytes() {
    if (this.colorTexture == -1) {
      return 0;
    }
    // Counts four bytes per texel, so a 1024 by 1024 texture gives 4194304.
    return this.textureWidth * this.textureHeight * 4;
  }

  /**
   * Doubles from 1 until it reaches the input, so 600 goes 1, 2, ..., 512, 1024 and returns 1024;
   * zero or negative input returns 1.
   */
  private int nextPowerOfTwo(int aDimension) {
    int result = 1;
    while (result < aDimension) {
      result <<= 1;
    }
    return result;
  }

  /**
   * Indicates whether the given OpenGL drawable supports at least the given major GL version.
   */
  public static boolean supportsGLVersion(ILcdGLDrawable aGL, int aMajorVersion) {
    return hasGLVersionAtLeast(aGL, "gl.version.major", aMajorVersion);
  }

  private static boolean hasGLVersionAtLeast(ILcdGLDrawable aGL, String aVersionProperty, int aVersion) {
    // Parses the named property from the drawable's GL information as an integer and compares it
    // with the requested version.
    return Integer.parseInt(aGL.getGLInformation().getProperty(aVersionProperty)) >= aVersion;
  }
}
