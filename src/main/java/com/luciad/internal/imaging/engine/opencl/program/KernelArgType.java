/*
 * Tells CLContext2.setKernelArg how to bind a value: scalars, vectors, pointers or images.
 */
package com.luciad.internal.imaging.engine.opencl.program;

/**
 * Types of kernel arguments.
 */
public enum KernelArgType {
  INT,
  INT2,
  INT3,
  INT4,
  UINT,
  UINT2,
  UINT3,
  UINT4,
  FLOAT,
  FLOAT2,
  FLOAT3,
  FLOAT4,
  FLOAT8,
  FLOAT16,
  POINTER,
  IMAGE_1D,
  IMAGE_2D,
  IMAGE_3D;
}
