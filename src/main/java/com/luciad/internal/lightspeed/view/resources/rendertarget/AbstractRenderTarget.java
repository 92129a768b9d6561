package com.luciad.internal.lightspeed.view.resources.rendertarget;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Stores the size, binding state and initialized flag shared by framebuffer render targets.
 */
public abstract class AbstractRenderTarget implements FrameBufferRenderTarget {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(com.luciad.internal.lightspeed.view.resources.rendertarget.AbstractRenderTarget.class);

  private int fWidth;
  private int fHeight;
  private boolean initialized;

  private boolean depthStencilEnabled;
  private int[] savedDrawFrameBuffer;
  private int[] savedReadFrameBuffer;
  private boolean bound;

  /**
   * Creates a render target of the given size in pixels.
   *
   * @param aWidth               the width
   * @param aHeight              the height
   * @param aDepthStencilEnabled whether the target has a depth/stencil buffer besides its color buffer
   */
  protected AbstractRenderTarget(int aWidth, int aHeight, boolean aDepthStencilEnabled) {
    fWidth = aWidth;
    fHeight = aHeight;
    depthStencilEnabled = aDepthStencilEnabled;
    savedDrawFrameBuffer = new int[1];
    savedReadFrameBuffer = new int[1];
  }

  /**
   * This only clears the flag. Subclasses free their GL objects before calling it.
   */
  public void destroy(ILcdGLDrawable aGLAutoDrawable) {
    this.initialized = false;
  }

  /**
   * Marks this target as initialized; subclasses call it once their GL objects exist.
   */
  void setInitialized() {
    this.initialized = true;
  }

  void checkInitialized() {
    if (!this.initialized) {
      throw new IllegalStateException("Not initialized.");
    }
  }

  /**
   * Determines if this object is initialized.
   *
   * @return <code>true</code> if this object is initialized, <code>false</code> otherwise.
   */
  boolean isInitialized() {
    return this.initialized;
  }


  public boolean hasDepthStencilBuffer() {
    return this.depthStencilEnabled;
  }

  public boolean hasColorBuffer() {
    return true;
  }

  public int getWidth() {
    return fWidth;
  }

  public int getHeight() {
    return fHeight;
  }

  @Override
  public void bind(ILcdGLDrawable aGLAutoDrawable) {
    // Both the draw and read bindings are saved before they are replaced, so unbind() can restore
    // them. There is only one save slot, so binding the same target twice before unbinding loses
    // the first saved binding.
    checkInitialized();
    ILcdGL gl = aGLAutoDrawable.getGL();
    // Get previous draw framebuffer (36006 is GL_DRAW_FRAMEBUFFER_BINDING).
    gl.glGetIntegerv(36006, this.savedDrawFrameBuffer);
    // Bind fb as the new one (36009 is GL_DRAW_FRAMEBUFFER).
    gl.glBindFramebuffer(36009, this.getFrameBufferName());

    // Get previous read framebuffer (36010 is GL_READ_FRAMEBUFFER_BINDING).
    gl.glGetIntegerv(36010, this.savedReadFrameBuffer);
    // Bind fb as the new one (36008 is GL_READ_FRAMEBUFFER).
    gl.glBindFramebuffer(36008, this.getFrameBufferName());

    this.bound = true;
  }

  @Override
  public void unbind(ILcdGLDrawable aGLAutoDrawable) {
    // There is no initialized check here. It restores whatever bind() last saved.
    ILcdGL gl = aGLAutoDrawable.getGL();
    // Set previous draw framebuffer as active again.
    gl.glBindFramebuffer(36009, this.savedDrawFrameBuffer[0]);
    // Set previous read framebuffer as active again.
    gl.glBindFramebuffer(36008, this.savedReadFrameBuffer[0]);
    this.bound = false;
  }

  public boolean isBound() {
    return bound;
  }

  /**
   * Each buffer counts 4 bytes per pixel, and the color buffer is always counted. For example,
   * 1024x768 with depth/stencil gives 8 * 1024 * 768 = 6291456.
   */
  public long getBytes() {
    int bytesPerPixel = 0;
    if (hasDepthStencilBuffer()) {
      bytesPerPixel += 4;
    }
    if (hasColorBuffer()) {
      bytesPerPixel += 4;
    }

    return bytesPerPixel * getWidth() * getHeight();
  }

}
