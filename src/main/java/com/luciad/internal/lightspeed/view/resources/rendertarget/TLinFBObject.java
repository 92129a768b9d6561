package com.luciad.internal.lightspeed.view.resources.rendertarget;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.Buffer;

/**
 * A frame buffer object that uses a combination of textures and optional renderbuffers for the
 * render buffers involved.
 */
public class TLinFBObject extends AbstractRenderTarget implements ColorTextureRenderTarget {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinFBObject.class);

  private int frameBufferName;
  private int colorTextureName;
  private int depthStencilName;
  private boolean useTexture;

  /**
   * Creates a frame buffer object of the given size. Its GL objects are made by {@link #init(ILcdGLDrawable)}.
   *
   * @param aWidth        the width in pixels
   * @param aHeight       the height in pixels
   * @param aDepthStencil whether the frame buffer gets a depth/stencil buffer besides its color texture
   */
  public TLinFBObject(int aWidth, int aHeight, boolean aDepthStencil) {
    super(aWidth, aHeight, aDepthStencil);
  }

  /**
   * Creates the frame buffer with an 8-bit RGBA color texture (GL_RGBA8, GL_RGBA, GL_UNSIGNED_BYTE).
   */
  @Override
  public void init(ILcdGLDrawable aGLAutoDrawable) {
    init(aGLAutoDrawable, 32856, 6408, 5121);
  }

  /**
   * Creates the frame buffer, its color texture with the given formats and, if requested, its
   * depth/stencil render buffer. The frame buffers bound before the call are bound again after it.
   * An initialized target is left as it is.
   *
   * @param aGLAutoDrawable        the drawable whose GL context gets the objects
   * @param aTextureInternalFormat the internal format of the color texture, e.g. GL_RGBA8
   * @param aTextureDataFormat     the pixel format of the color texture, e.g. GL_RGBA
   * @param aTextureDataType       the pixel type of the color texture, e.g. GL_UNSIGNED_BYTE
   */
  public void init(ILcdGLDrawable aGLAutoDrawable, int aTextureInternalFormat, int aTextureDataFormat, int aTextureDataType) {
    if (isInitialized()) {
      return;
    }
    ILcdGL gl = aGLAutoDrawable.getGL();
    // 36006 is GL_DRAW_FRAMEBUFFER_BINDING, 36010 is GL_READ_FRAMEBUFFER_BINDING.
    int[] previousDrawFrameBuffer = new int[1];
    int[] previousReadFrameBuffer = new int[1];
    gl.glGetIntegerv(36006, previousDrawFrameBuffer);
    gl.glGetIntegerv(36010, previousReadFrameBuffer);

    int[] name = new int[1];
    gl.glGenFramebuffersEXT(1, name, 0);
    frameBufferName = name[0];
    // 36160 is GL_FRAMEBUFFER.
    gl.glBindFramebufferEXT(36160, frameBufferName);

    // The color texture (3553 is GL_TEXTURE_2D), linear filtering (10241/10240 with 9729), clamped
    // to its edges (10242/10243 with 33071).
    gl.glGenTextures(1, name, 0);
    colorTextureName = name[0];
    gl.glBindTexture(3553, colorTextureName);
    gl.glTexImage2D(3553, 0, aTextureInternalFormat, getWidth(), getHeight(), 0, aTextureDataFormat, aTextureDataType, (Buffer) null);
    gl.glTexParameteri(3553, 10241, 9729);
    gl.glTexParameteri(3553, 10240, 9729);
    gl.glTexParameteri(3553, 10242, 33071);
    gl.glTexParameteri(3553, 10243, 33071);
    // 36064 is GL_COLOR_ATTACHMENT0.
    gl.glFramebufferTexture2DEXT(36160, 36064, 3553, colorTextureName, 0);
    gl.glBindTexture(3553, 0);

    if (hasDepthStencilBuffer()) {
      // A packed depth/stencil render buffer (36161 is GL_RENDERBUFFER, 35056 GL_DEPTH24_STENCIL8),
      // attached as depth (36096) and as stencil (36128).
      useTexture = false;
      gl.glGenRenderbuffersEXT(1, name, 0);
      depthStencilName = name[0];
      gl.glBindRenderbufferEXT(36161, depthStencilName);
      gl.glRenderbufferStorageEXT(36161, 35056, getWidth(), getHeight());
      gl.glFramebufferRenderbufferEXT(36160, 36096, 36161, depthStencilName);
      gl.glFramebufferRenderbufferEXT(36160, 36128, 36161, depthStencilName);
      gl.glBindRenderbufferEXT(36161, 0);
    }

    // 36053 is GL_FRAMEBUFFER_COMPLETE.
    int status = gl.glCheckFramebufferStatusEXT(36160);
    gl.glBindFramebuffer(36009, previousDrawFrameBuffer[0]);
    gl.glBindFramebuffer(36008, previousReadFrameBuffer[0]);
    setInitialized();
    if (status != 36053) {
      sLogger.warn("Frame buffer object of " + getWidth() + "x" + getHeight() + " is incomplete, status " + status);
    }
  }

  /**
   * Only an initialized target releases anything. It unbinds first so the caller's saved
   * framebuffers are active again before its own objects are deleted.
   */
  @Override
  public void destroy(ILcdGLDrawable aGLAutoDrawable) {
    if (this.isInitialized()) {
      ILcdGL gl = aGLAutoDrawable.getGL();

      if (this.isBound()) {
        unbind(aGLAutoDrawable);
      }
      // Delete all resources
      int[] name = new int[1];
      // A name of 0 means no object was allocated, so nothing is deleted for it.
      if (0 != colorTextureName) {
        name[0] = colorTextureName;
        gl.glDeleteTextures(1, name);
        colorTextureName = 0;
      }
      if (0 != depthStencilName) {
        name[0] = depthStencilName;
        // The depth/stencil buffer is either a texture or a renderbuffer, depending on useTexture,
        // and must be deleted with the matching call.
        if (useTexture) {
          gl.glDeleteTextures(1, name);
          depthStencilName = 0;
        } else {
          gl.glDeleteRenderbuffers(1, name);
          depthStencilName = 0;
        }
      }
      if (0 != frameBufferName) {
        name[0] = frameBufferName;
        gl.glDeleteFramebuffers(1, name);
        frameBufferName = 0;
      }
      // The initialized flag is cleared last, so the getters throw after destroy.
      super.destroy(aGLAutoDrawable);
    }
  }

  //Getters
  @Override
  public int getFrameBufferName() {
    checkInitialized();
    return frameBufferName;
  }

  public int getColorTextureName() {
    checkInitialized();
    return colorTextureName;
  }

  /**
   * Binds the color texture of this frame buffer object to GL_TEXTURE_2D.
   */
  @Override
  public void useColorTexture(ILcdGLDrawable aGLDrawable) {
    // 3553 is GL_TEXTURE_2D
    aGLDrawable.getGL().glBindTexture(3553, getColorTextureName());
  }


}
