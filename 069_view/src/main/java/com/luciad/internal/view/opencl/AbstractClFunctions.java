/*
 * Abstract base for OpenCL function sets that gives each subclass a protected BufferConverter to
 * use.
 */
package com.luciad.internal.view.opencl;

import com.luciad.internal.view.compute.opencl.OpenCLFunctions;
import com.luciad.internal.view.opengl.binding.lwjgl.BufferConverter;

public abstract class AbstractClFunctions implements OpenCLFunctions {
  protected final BufferConverter platformResource = new BufferConverter();

}
