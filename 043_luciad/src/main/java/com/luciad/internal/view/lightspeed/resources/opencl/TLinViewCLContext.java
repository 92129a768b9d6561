/*
 * Wraps a single OpenCL context that is created for a GL drawable and device, and makes the
 * wrapper reference counted so that releasing it releases that context; getRetainedCLContext hands
 * out the context with an extra retain that its caller then owns.
 */
package com.luciad.internal.view.lightspeed.resources.opencl;

import com.jogamp.opencl.CLDevice;
import com.luciad.internal.util.memory.ALinReferenceCounted;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

public class TLinViewCLContext extends ALinReferenceCounted {

  private final TLinCLContext clContext;

  public TLinViewCLContext( ILcdGLDrawable aGLDrawable, CLDevice aCLDevice ) {
    clContext = TLinCLContext.create(aCLDevice, false, aGLDrawable);
  }

  /**
   * Each call adds one retain on the shared context, so the caller must balance it with its own
   * release; getCLContext below adds none.
   */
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

  final public void release() {
    release( null );
  }

  /**
   * Drops this wrapper's hold on the CL context made in the constructor.
   */
  protected void doRelease( Object aContext ) {
    clContext.release();
  }

  @Override
  public String toString() {
    return clContext.getPlatform() + ", " + clContext.getDevice();
  }
}
