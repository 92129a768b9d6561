/*
 * Binds one TLinCLContext, created without profiling, to a GL drawable and device, and lets the
 * view hand it out. A null device lets TLinCLContext.create choose one. getRetainedCLContext adds
 * a reference the caller must release, whereas getCLContext does not. Releasing this object
 * releases its CL context once.
 */
package com.luciad.internal.view.lightspeed.resources.opencl;

import com.luciad.internal.util.memory.ALinReferenceCounted;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Context for binding OpenCL contexts to views.
 */
public class TLinViewCLContext extends ALinReferenceCounted {
  private final TLinCLContext clContext;

  public TLinViewCLContext(ILcdGLDrawable aGLDrawable, CLDevice aCLDevice) {
    this.clContext = TLinCLContext.create(aCLDevice, false, aGLDrawable);
  }

  public TLinCLContext getRetainedCLContext() {
    clContext.retain();
    return clContext;
  }

  public TLinCLContext getCLContext() {
    return clContext;
  }

  public ILcdGLDrawable getGLDrawable() {
    return getCLContext().getGLDrawable();
  }

  public final void release() {
    release(null);
  }

  @Override
  protected void doRelease(Object aContext) {
    clContext.release();
  }

  @Override
  public String toString() {
    // Joins a string value of the platform and one of the device, separated by a comma.
    return clContext.getPlatform().getStringValue(2306) + ", " + clContext.getDevice().getStringValue(4139);
  }
}
