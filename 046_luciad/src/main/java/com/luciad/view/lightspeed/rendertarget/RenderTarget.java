/*
 * Wraps one offscreen buffer. The constructor picks the buffer type by sample count, and every
 * later call is forwarded to it. The buffer is set up lazily by init, once, with an optional clear
 * color. bind, getGlId and render require that init has run. destroy and unbind do nothing before
 * init, and destroy clears the flag so init can run again on the same buffer.
 */
package com.luciad.view.lightspeed.rendertarget;

import com.luciad.internal.lightspeed.view.opengl.offscreen.MultiSampleBuffer;
import com.luciad.internal.lightspeed.view.opengl.offscreen.OffscreenBuffer;
import com.luciad.internal.lightspeed.view.opengl.offscreen.SingleSampleBuffer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Represents an offscreen render target.
 */
public class RenderTarget implements RenderSurface {

  /**
   * Chosen once in the constructor and never replaced, so re-initializing after destroy reuses the
   * same buffer object.
   */
  private final OffscreenBuffer delegate;
  /**
   * Guards init and destroy so that each takes effect only once per cycle.
   */
  private boolean initialized = false;
  /**
   * Set only by the constructor that takes clear values, and decides which delegate init method is
   * called.
   */
  private boolean hasClearValues = false;
  private int clearR, clearG, clearB;

  //--- Constructors ---------------------------------------------------------------------------------------------

  /**
   * Create an Offscreen target.
   * @param width The width of the rendering surface.
   * @param height The height of the rendering surface.
   * @param samples The number of samples; more than one creates a multi-sample buffer.
   */
  public RenderTarget(int width, int height, int samples, boolean useHDRLighting) {
    // Checked before any buffer is created, so for example a 0x600 request fails without
    // allocating anything.
    if (width <= 0 || height <= 0) {
      throw new IllegalArgumentException("Invalid dimensions: "+width+"x"+height);
    }
    if (samples <= 0) {
      throw new IllegalArgumentException("Invalid number of samples: " + samples);
    }

    // For example, samples = 1 gives a single-sample buffer, and samples = 4 gives a multi-sample
    // buffer with 4 samples.
    if (samples > 1) {
      delegate = new MultiSampleBuffer(width, height, samples, useHDRLighting);
    } else {
      delegate = new SingleSampleBuffer(width, height, useHDRLighting);
    }
  }


  public RenderTarget(int width, int height, int clearR, int clearG, int clearB, int samples, boolean useHDRLighting) {
    // Validation and buffer choice come from the other constructor; the color components
    // themselves are not range-checked here.
    this(width, height, samples, useHDRLighting);

    hasClearValues = true;
    this.clearR = clearR;
    this.clearG = clearG;
    this.clearB = clearB;
  }
  //--- Lifecycle ------------------------------------------------------------------------------------------------

  @Override
  public void init(ILcdGLDrawable paintContext) {
    // Repeated calls are ignored until destroy resets the flag.
    if (!initialized) {
      if (hasClearValues) {
        delegate.initWithClearColor(paintContext, clearR, clearG, clearB);
      } else {
        delegate.init(paintContext);
      }

      // Set only after the delegate's init returns, so if it throws, a later init call tries
      // again.
      initialized = true;
    }
  }

  //--- Configuration and initialization -------------------------------------------------------------------------

  public int getHandle(){
    return delegate.getHandle();
  }

  //--- Information ----------------------------------------------------------------------------------------------
  public int getWidth() {
    return delegate.getWidth();
  }

  public int getHeight() {
    return delegate.getHeight();
  }

  //--- Destruction ----------------------------------------------------------------------------------------------

  @Override
  public void destroy(ILcdGLDrawable paintContext) {
    // Calling destroy before init, or twice, does nothing; afterwards init may be called again.
    if (initialized) {
      delegate.destroy(paintContext);
      initialized = false;
    }
  }

  //--- Binding --------------------------------------------------------------------------------------------------

  @Override
  public void bind(ILcdGLDrawable paintContext) {
    // Unlike unbind, which silently skips, this throws when used before init.
    if (!initialized) {
      throw new IllegalStateException("Not initialized.");
    }
    delegate.bind(paintContext);
  }

  public int getGlId() {
    if (!initialized) {
      throw new IllegalStateException("Not initialized.");
    }
    return delegate.getGlId();
  }

  @Override
  public void unbind(ILcdGLDrawable paintContext) {
    if (initialized) {
      delegate.unbind(paintContext);
    }
  }

  //--- Rendering ------------------------------------------------------------------------------------------------

  public void render(ILcdGLDrawable paintContext) {
    if (!initialized) {
      throw new IllegalStateException("Not initialized.");
    }

    delegate.render(paintContext);
  }

  //--- Buffer-specific operations -------------------------------------------------------------------------------

  public int getTarget() {
    // Like getHandle, getWidth and getHeight, this forwards without checking initialization.
    return delegate.getTarget();
  }

}
