/*
 * Holds the OpenCL source generated for one kernel together with the node list, parameters and
 * output parameter it was built for. It answers name and argument-type queries about the
 * parameters that the kernel function declares. Equality covers source, kernel name, parameters,
 * output and structure, but not the kernel object; hashing uses the source alone.
 */
package com.luciad.internal.imaging.engine.opencl.program;

import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.lang.ast.TLinCishType;

import java.util.HashMap;
import java.util.List;

/**
 * This class represents a programmed image filter. It holds both the generated
 * kernel code and the graph that led to this code. It is used as a key
 * in e.g. outwardly visible caches.
 *
 */
public class CompiledKernel {

  private final List<ClProgram.ProgramNode> structure;
  private final String sourceCode;
  private final List<ClProgram.ProgramParameter> inputParameters;
  private final ClProgram.ImageParameter outputParameter;
  private final String kernelName;
  private final ALinImageOperatorKernel opKernel;


  CompiledKernel(List<ClProgram.ProgramNode> aStructure, String aSourceCode,
                 String aKernelName,
                 List<ClProgram.ProgramParameter> aInputParameters,
                 ClProgram.ImageParameter aOutputParameter,
                 ALinImageOperatorKernel aOpKernel) {
    structure = aStructure;
    sourceCode = aSourceCode;
    kernelName = aKernelName;
    inputParameters = aInputParameters;
    outputParameter = aOutputParameter;
    opKernel = aOpKernel;
  }

  public List<ClProgram.ProgramNode> getStructure() {
    return structure;
  }

  public String getSourceCode() {
    return sourceCode;
  }

  public List<ClProgram.ProgramParameter> getInputParameters() {
    return inputParameters;
  }

  public ClProgram.ImageParameter getOutputParameter() {
    return outputParameter;
  }

  public String getKernelName() {
    return kernelName;
  }

  public ALinImageOperatorKernel getOpKernel() {
    return opKernel;
  }

  /**
   * aIdx counts the parameters that the kernel function declares. It does not count the arguments
   * of the generated applyFilter, which adds a transformation argument after each image and the
   * output image at the end.
   */
  public String getParameterName(int aIdx) {
    return opKernel.getDefinition().getKernelFunction().getParameters().get(aIdx)
        .getName().getName();
  }

  /**
   * Same indexing as getParameterName; the declared type is mapped through TYPE_MAP.
   */
  public KernelArgType getParameterType(int aIdx) {
    return toClType(opKernel.getDefinition().getKernelFunction().getParameters().get(aIdx)
                        .getType());
  }

  /**
   * Keyed by the type's toString text. Unsized int and float arrays and transformation_t* all map
   * to POINTER, matching the global pointers that KernelCodeGenerator emits for them.
   */
  private static final HashMap<String, KernelArgType> TYPE_MAP = new HashMap<String, KernelArgType>(32);

  static {
    TYPE_MAP.put("int", KernelArgType.INT);
    TYPE_MAP.put("int2", KernelArgType.INT2);
    TYPE_MAP.put("int3", KernelArgType.INT3);
    TYPE_MAP.put("int4", KernelArgType.INT4);
    TYPE_MAP.put("int[]", KernelArgType.POINTER);
    TYPE_MAP.put("float", KernelArgType.FLOAT);
    TYPE_MAP.put("float2", KernelArgType.FLOAT2);
    TYPE_MAP.put("float3", KernelArgType.FLOAT3);
    TYPE_MAP.put("float4", KernelArgType.FLOAT4);
    TYPE_MAP.put("float8", KernelArgType.FLOAT8);
    TYPE_MAP.put("float16", KernelArgType.FLOAT16);
    TYPE_MAP.put("float[]", KernelArgType.POINTER);
    TYPE_MAP.put("transformation_t*", KernelArgType.POINTER);
    TYPE_MAP.put("image1d_t", KernelArgType.IMAGE_1D);
    TYPE_MAP.put("image2d_t", KernelArgType.IMAGE_2D);
    TYPE_MAP.put("image3d_t", KernelArgType.IMAGE_3D);
  }

  /**
   * A type whose text is not a key, such as double, gets an IllegalArgumentException instead of a
   * null result.
   */
  private static KernelArgType toClType(TLinCishType aType) {
    KernelArgType clType = TYPE_MAP.get(aType.toString());
    if (clType == null) {
      throw new IllegalArgumentException("Unsupported type: " + aType);
    }
    return clType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CompiledKernel)) return false;

    CompiledKernel that = (CompiledKernel) o;

    if (!inputParameters.equals(that.inputParameters)) return false;
    if (!kernelName.equals(that.kernelName)) return false;
    if (!outputParameter.equals(that.outputParameter)) return false;
    if (!sourceCode.equals(that.sourceCode)) return false;
    if (!structure.equals(that.structure)) return false;

    return true;
  }

  /**
   * Only sourceCode is hashed. Equal kernels always have equal source, so this agrees with equals.
   */
  @Override
  public int hashCode() {
    return sourceCode.hashCode();
  }

  @Override
  public String toString() {
    // Identifies the kernel by its operator kernel's name.
    return "TLspCLImageFilterKernel{" + opKernel.getName() + '}';
  }
}
