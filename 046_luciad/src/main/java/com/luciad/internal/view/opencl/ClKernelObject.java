/*
 * Keeps one OpenClContext, created for a device and a GL drawable, as a resource: acquireKernel
 * acquires that context and hands it out, and releasing the resource releases the context through
 * onRelease.
 */
package com.luciad.internal.view.opencl;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Resource wrapper around an OpenCL context created for a given device. Acquiring returns the context,
 * releasing the resource releases the context.
 */
public class ClKernelObject extends com.luciad.internal.util.resource.AbstractResource {

  private final OpenClContext kernel;

  public ClKernelObject(ILcdGLDrawable context, Device device) {
    this.kernel = OpenClContext.createForDevice(device, false, context);
  }

  public OpenClContext acquireKernel() {
    this.kernel.acquire();
    return kernel;
  }

  public OpenClContext getKernelInstance() {
    return this.kernel;
  }

  public ILcdGLDrawable getContext() {
    return getKernelInstance().getContext();
  }

  public final void releaseKernel() {
    release(null);
  }

  /**
   * The hint is ignored; the held context is released.
   */
  protected void onRelease(Object hint) {
    this.kernel.release();
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    // 2306 equals 0x0902, the code ClPlatformInfo uses for the platform name; it is joined to the
    // device string with a comma.
    sb.append(kernel.getPlatform().getStringInfo(2306));
    sb.append(", ");
    sb.append(kernel.getDevice().getStringInfo(0x102B));
    return sb.toString();
  }
}
