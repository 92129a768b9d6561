package com.luciad.internal.view.density.painter;

import com.luciad.internal.lightspeed.view.draping.FakeFramebuffer;
import com.luciad.internal.lightspeed.view.opengl.framebuffer.Framebuffer;
import com.luciad.internal.lightspeed.view.opengl.framebuffer.MultisampleFramebuffer;
import com.luciad.internal.lightspeed.view.opengl.framebuffer.SingleSampleFramebuffer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.rendertarget.RenderSurface;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.lang.ref.WeakReference;

/**
 * An OpenGL off-screen rendering context that offers off-screen rendering via an FBO or in a multi-sample buffer.
 */
class TerrainFramebuffer implements RenderSurface {
  /**
   * Weak so this surface does not keep the view reachable. It is only read for the FakeFramebuffer
   * fallback in initialize.
   */
  private WeakReference<ILspView> viewRef;
  /**
   * Chosen from the sample count at construction. It is replaced by a FakeFramebuffer if
   * allocation fails in initialize.
   */
  private Framebuffer framebuffer;

  // Lazy allocation
  private boolean initialized = false;

  // Custom format
  private boolean customFormat = false;
  /**
   * The three format fields are read only when customFormat is true, and are then passed to
   * allocate instead of create.
   */
  private int internalFormat;
  private int pixelFormat;
  private int pixelType;

  private static final Logger LOG = LoggerFactory.getLogger(TerrainFramebuffer.class.getName());

  /**
   * Creates a single-sampled framebuffer. The framebuffer will have an R16F color buffer.
   *
   * @param aWidth       The framebuffer width, must be a positive value.
   * @param aHeight      The framebuffer height, must be a positive value.
   */
  public TerrainFramebuffer(ILspView aViewRef, int aWidth, int aHeight) {
    // GL_R16F, GL_RED, GL_FLOAT
    this(aWidth, aHeight, 33325, 6403, 5126, 1, true);
    // Assigned after this(...) because Java requires the delegating call first. Only this
    // constructor sets viewRef, which the fallback in initialize reads.
    viewRef = new WeakReference<ILspView>(aViewRef);
  }

  /**
   * Rejects bad sizes and sample counts before any framebuffer object is built. One sample gives a
   * single-sample buffer and more gives a multisample one.
   */
  TerrainFramebuffer(int aWidth, int aHeight, int aSamples, boolean aDepthBuffer) {
    if (aWidth <= 0 || aHeight <= 0) {
      throw new IllegalArgumentException("Invalid dimensions: " + aWidth + "x" + aHeight);
    }

    if (aSamples <= 0) {
      throw new IllegalArgumentException("Invalid number of samples: " + aSamples);
    }

    if (aSamples > 1) {
      framebuffer = new MultisampleFramebuffer(aWidth, aHeight, aSamples, aDepthBuffer);
    } else {
      framebuffer = new SingleSampleFramebuffer(aWidth, aHeight, aDepthBuffer);
    }
  }

  /**
   * Creates a framebuffer with custom format
   *
   * @param aWidth          The framebuffer width, must be a positive value.
   * @param aHeight         The framebuffer height, must be a positive value.
   * @param aInternalFormat The OpenGL internal format, such as GL_RGBA8
   * @param aPixelFormat    The OpenGL pixel format, such as GL_RGBA
   * @param aPixelType      The OpenGL pixel type, such as GL_UNSIGNED_BYTE
   * @param aSamples        The number of samples, must be positive. A value of 1 will create a non-multisample framebuffer, a value larger than 1 will
   *                        create a multisample framebuffer with the requested number of samples.
   * @param aDepthBuffer    true to create a depth buffer, false to not create a depth buffer.
   */
  TerrainFramebuffer(int aWidth, int aHeight, int aInternalFormat, int aPixelFormat, int aPixelType, int aSamples, boolean aDepthBuffer) {
    // The delegate validates the size and samples before the format is recorded.
    this(aWidth, aHeight, aSamples, aDepthBuffer);
    customFormat = true;
    internalFormat = aInternalFormat;
    pixelFormat = aPixelFormat;
    pixelType = aPixelType;
  }

  @Override
  public void initialize(ILcdGLDrawable aPaintContext) {
    // Allocates once, on the first call. Later calls do nothing until destroy clears the flag.
    if (!initialized) {
      try {
        allocate(aPaintContext);
      } catch (RuntimeException e) {
        // Any RuntimeException from the first attempt swaps in a FakeFramebuffer and retries. If
        // the retry throws, it propagates and initialized stays false.
        LOG.info("Not using FBOs for terrain");
        // Fall back to a framebuffer that does not use an FBO.
        FakeFramebuffer fakeFramebuffer = new FakeFramebuffer(viewRef.get());
        framebuffer = fakeFramebuffer;
        // The retry takes the same customFormat branch as the first attempt.
        allocate(aPaintContext);
      }
      initialized = true;
    }
  }

  private void allocate(ILcdGLDrawable aPaintContext) {
    // Custom formats pass the three GL enums to allocate; otherwise create is called without
    // format arguments.
    if (customFormat) {
      framebuffer.allocate(aPaintContext, internalFormat, pixelFormat, pixelType);
    } else {
      framebuffer.create(aPaintContext);
    }
  }

  /**
   * Returns an estimate for the maximum size in bytes that this framebuffer could require.
   *
   * @return an estimate for the maximum size in bytes that this framebuffer could require
   */
  long getBytes() {
    // Width times height times 5 bytes per pixel; for example, 1024x512 gives 2,621,440.
    return getWidth() * getHeight() * 5;
  }

  /**
   * @return the effective number of samples of this framebuffer.
   */
  public int getSamples() {
    // Delegates to the current framebuffer, so after a fallback this reports the FakeFramebuffer's
    // value.
    return framebuffer.getSamples();
  }

  /**
   * @return the width of this framebuffer
   */
  public int getWidth() {
    return framebuffer.getWidth();
  }

  /**
   * @return the height of this framebuffer
   */
  public int getHeight() {
    return framebuffer.getHeight();
  }

  /**
   * Destroys this off-screen rendering context.
   *
   * @param aPaintContext The {@link PaintContext} for the destroying the resource.
   */
  @Override
  public void destroy(ILcdGLDrawable aPaintContext) {
    // Does nothing if not initialized. Afterwards, initialize allocates again.
    if (initialized) {
      framebuffer.destroy(aPaintContext);
      initialized = false;
    }
  }

  /**
   * Binds this rendering context's frame buffer.
   *
   * @param aPaintContext The {@link PaintContext} for binding the framebuffer.
   */
  @Override
  public void bind(ILcdGLDrawable aPaintContext) {
    // Requires a completed initialize; the same rule holds for getTextureId and resolve.
    if (!initialized) {
      throw new IllegalStateException("Not initialized.");
    }
    framebuffer.bind(aPaintContext);
  }

  public int getTextureId() {
    if (!initialized) {
      throw new IllegalStateException("Not initialized.");
    }
    return framebuffer.getTextureId();
  }

  /**
   * Restores the previously bound frame buffer.
   *
   * @param aPaintContext The {@link PaintContext} for restoring the frame buffer.
   */
  @Override
  public void unbind(ILcdGLDrawable aPaintContext) {
    // Unlike bind, unbinding a surface that is not initialized is ignored.
    if (initialized) {
      framebuffer.unbind(aPaintContext);
    }
  }

  /**
   * Resolves the multisampled buffers to a non-multisampled texture if needed. This method is not required for non-multisampled framebuffers.
   *
   * @param aPaintContext The {@link PaintContext} for resolving the framebuffer.
   */
  public void resolve(ILcdGLDrawable aPaintContext) {
    if (!initialized) {
      throw new IllegalStateException("Not initialized.");
    }
    framebuffer.resolve(aPaintContext);
  }
}
