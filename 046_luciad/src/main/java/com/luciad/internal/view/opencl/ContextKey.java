/*
 * Identifies a shared OpenCL context by its device and GL context together, so that it can key the
 * holder registry.
 */
package com.luciad.internal.view.opencl;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Device / GL context pair reference
 */
class ContextKey {

  private final Device device;
  final ILcdGLDrawable glContext;

  ContextKey(Device device, ILcdGLDrawable glContext) {
    this.device = device;
    this.glContext = glContext;
  }

  public Device getDevice() {
    return device;
  }

  public ILcdGLDrawable getGlContext() {
    return glContext;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ContextKey)) return false;

    ContextKey that = (ContextKey) o;

    // Either field may be null, and two nulls count as equal.
    if (device != null ? !device.equals(that.device) : that.device != null) return false;
    if (glContext != null ? !glContext.equals(that.glContext) : that.glContext != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines both hashes with the multiplier 31, with a null field counting as 0. For example,
    // with both fields null the hash is 31*0+0 = 0.
    int result = device != null ? device.hashCode() : 0;
    result = 31 * result + (glContext != null ? glContext.hashCode() : 0);
    return result;
  }
}
