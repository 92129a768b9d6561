/*
 * Wraps a frame buffer object as an off-screen render target whose color content can later be used
 * as a texture. The constructors choose the delegate: a MultisampleFBObject when more than one
 * sample is requested, otherwise a TLinFBObject. init must run before bind, getColorTextureName or
 * useColorTexture, which throw IllegalStateException otherwise. Repeated init calls are ignored,
 * and destroy clears the flag so init can run again.
 */
package com.luciad.view.lightspeed.util.opengl.rendertarget;

import com.luciad.internal.lightspeed.view.resources.rendertarget.TLinFBObject;
import com.luciad.internal.lightspeed.view.resources.rendertarget.FrameBufferObject;
import com.luciad.internal.lightspeed.view.resources.rendertarget.MultisampleFBObject;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Note: drawing to a rendertarget is not thread safe!
 */
public class TLspTextureRenderTarget implements ILspRenderTarget {

  private final FrameBufferObject delegate;
  private boolean initialized = false;
  /**
   * Only the seven-argument constructor sets this, and it decides which delegate init overload
   * runs.
   */
  private boolean customFormat = false;
  private int internalFormat;
  private int dataFormat;
  private int dataType;

  public TLspTextureRenderTarget(int aWidth, int aHeight, int aMSAASamples, boolean aWithDepthStencilBuffer) {
    if (aWidth <= 0 || aHeight <= 0) {
      throw new IllegalArgumentException("Invalid dimensions: " + aWidth + "x" + aHeight);
    }
    // A sample count of 1 means no multisampling: 4 picks MultisampleFBObject, 1 picks
    // TLinFBObject, and 0 or less is rejected.
    if (aMSAASamples <= 0) {
      throw new IllegalArgumentException("Invalid number of samples: " + aMSAASamples);
    } else if (aMSAASamples > 1) {
      delegate = new MultisampleFBObject(aWidth, aHeight, aMSAASamples,
                                         aWithDepthStencilBuffer);
    } else {
      delegate = new TLinFBObject(aWidth, aHeight, aWithDepthStencilBuffer);
    }
  }

  public TLspTextureRenderTarget(int aWidth, int aHeight, int aTextureInternalFormat, int aTextureDataFormat, int aTextureDataType, int aMSAASamples, boolean aWithDepthStencilBuffer) {
    this(aWidth, aHeight, aMSAASamples, aWithDepthStencilBuffer);
    // The format fields are set after the delegate is built; this is fine because they are only
    // read in init.
    customFormat = true;
    internalFormat = aTextureInternalFormat;
    dataFormat = aTextureDataFormat;
    dataType = aTextureDataType;
  }

  @Override
  public void init(ILcdGLDrawable aGLDrawable) {
    // Guarding on the flag lets callers call init before every use without running the delegate's
    // init twice.
    if (!initialized) {
      if (customFormat) {
        delegate.init(aGLDrawable, internalFormat, dataFormat, dataType);
      } else {
        delegate.init(aGLDrawable);
      }
      initialized = true;
    }
  }

  public int getFBObjectName() {
    return delegate.getFrameBufferName();
  }

  public int getWidth() {
    return delegate.getWidth();
  }

  public int getHeight() {
    return delegate.getHeight();
  }

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    if (initialized) {
      delegate.destroy(aGLDrawable);
      // Clearing the flag lets a later init call run the delegate's init again.
      initialized = false;
    }
  }

  @Override
  public void bind(ILcdGLDrawable aGLDrawable) {
    // Binding before init fails loudly, whereas unbind below does nothing when not initialized.
    if (!initialized) {
      throw new IllegalStateException("Not initialized.");
    }
    delegate.bind(aGLDrawable);
  }

  /**
   * Returns the texture which contains the color content of the frame buffer object.
   *
   * @return the texture which contains the color content of the frame buffer object
   */
  public int getColorTextureName() {
    if (!initialized) {
      throw new IllegalStateException("Not initialized.");
    }
    return delegate.getColorTextureName();
  }

  @Override
  public void unbind(ILcdGLDrawable aGLDrawable) {
    if (initialized) {
      delegate.unbind(aGLDrawable);
    }
  }

  /**
   * Uses the color texture of the underlying frame buffer object.
   *
   * @param aGLDrawable A GL context
   */
  public void useColorTexture(ILcdGLDrawable aGLDrawable) {
    if (!initialized) {
      throw new IllegalStateException("Not initialized.");
    }
    delegate.useColorTexture(aGLDrawable);
  }

  public int getTarget() {
    return delegate.getTarget();
  }

}
