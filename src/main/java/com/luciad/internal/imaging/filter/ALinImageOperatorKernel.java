/*
 * Adds a parsed kernel definition and a built-in flag to the operator kernel base, and gets named
 * built-in kernels from TLinOperatorKernel.
 */
package com.luciad.internal.imaging.filter;

public abstract class ALinImageOperatorKernel extends com.luciad.internal.imaging.operator.ALinImageOperatorKernel {

  public abstract TLinImageKernelDefinition getDefinition();

  public static ALinImageOperatorKernel createFromOpName(String aOpName) {
    return TLinOperatorKernel.create(aOpName);
  }

  public abstract boolean isBuiltin();
}
