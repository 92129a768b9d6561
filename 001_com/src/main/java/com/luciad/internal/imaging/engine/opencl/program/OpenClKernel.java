/*
 * Holds one generated OpenCL kernel: its source text, its name, the parameters it reads and
 * writes, and the operator kernel whose AST defines it. Parameter names and types are read back
 * from that AST's kernel function by position. Types become OpenCL argument kinds through a fixed
 * lookup table keyed on the type's text form. Equality compares source, name, parameters and
 * structure, while the hash uses the source alone.
 */
package com.luciad.internal.imaging.engine.opencl.program;

import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.lang.ast.TLinCishParameterDeclaration;
import com.luciad.internal.imaging.lang.ast.TLinCishType;

import java.util.HashMap;
import java.util.List;

/**
 * A kernel is a piece of OpenCL code that implements a single 'atomic' imaging operation,
 * typically corresponds to a single filter. A 'program' corresponds to a computational
 * graph constructed out of one or more such operations.
 */
public class OpenClKernel {
  /**
   * Node list of the program the kernel belongs to; it is read only by equals.
   */
  private final List<OpenClProgram.ProgramNode> structure;
  private final String sourceCode;
  private final List<OpenClProgram.KernelParameter> inputParameters;
  private final OpenClProgram.ImageParameter outputParameter;
  private final String kernelName;
  private final ALinImageOperatorKernel opKernel;

  OpenClKernel(List<OpenClProgram.ProgramNode> aStructure, String aSourceCode, String aKernelName, List<OpenClProgram.KernelParameter> aInputParameters, OpenClProgram.ImageParameter aOutputParameter, ALinImageOperatorKernel aOpKernel) {
    structure = aStructure;
    sourceCode = aSourceCode;
    kernelName = aKernelName;
    inputParameters = aInputParameters;
    outputParameter = aOutputParameter;
    opKernel = aOpKernel;
  }

  public String getSourceCode() {
    return sourceCode;
  }

  public List<OpenClProgram.KernelParameter> getInputParameters() {
    return inputParameters;
  }

  public OpenClProgram.ImageParameter getOutputParameter() {
    return outputParameter;
  }

  public String getKernelName() {
    return kernelName;
  }

  public ALinImageOperatorKernel getOpKernel() {
    return opKernel;
  }

  /**
   * Position aIdx counts the kernel function's declared parameters, not the extra transformation
   * or output arguments that the generated wrapper kernel adds.
   */
  public String getParameterName(int aIdx) {
    return ((TLinCishParameterDeclaration) opKernel.getDefinition().getKernelFunction().getParameters().get(aIdx)).getName().getName();
  }

  public ArgumentType getParameterType(int aIdx) {
    return toClType(((TLinCishParameterDeclaration) opKernel.getDefinition().getKernelFunction().getParameters().get(aIdx)).getType());
  }

  /**
   * Keys are the text form of an AST type. Both unsized array types and the transformation pointer
   * map to POINTER, so the argument kind alone does not tell which of them an argument is.
   */
  private final static HashMap<String, ArgumentType> clTypes = new HashMap<>(32);

  static {
    clTypes.put("int", ArgumentType.INT);
    clTypes.put("int2", ArgumentType.INT2);
    clTypes.put("int3", ArgumentType.INT3);
    clTypes.put("int4", ArgumentType.INT4);
    clTypes.put("int[]", ArgumentType.POINTER);

    clTypes.put("float", ArgumentType.FLOAT);
    clTypes.put("float2", ArgumentType.FLOAT2);
    clTypes.put("float3", ArgumentType.FLOAT3);
    clTypes.put("float4", ArgumentType.FLOAT4);
    clTypes.put("float8", ArgumentType.FLOAT8);
    clTypes.put("float16", ArgumentType.FLOAT16);
    clTypes.put("float[]", ArgumentType.POINTER);

    clTypes.put("transformation_t*", ArgumentType.POINTER);

    clTypes.put("image1d_t", ArgumentType.IMAGE_1D);
    clTypes.put("image2d_t", ArgumentType.IMAGE_2D);
    clTypes.put("image3d_t", ArgumentType.IMAGE_3D);
  }

  /**
   * Maps the given type from the AST package to a corresponding type from the OpenCL package.
   *
   * @param aType the type in the AST package.
   * @return the corresponding type in the OpenCL package.
   */
  private static ArgumentType toClType(TLinCishType aType) {
    // Lookup is by toString, so a type whose text differs in any way from a key, for example
    // "double" or "uchar4", is rejected below.
    ArgumentType clType = clTypes.get(aType.toString());
    if (clType == null) {
      throw new IllegalArgumentException("Unsupported type: " + aType);
    }
    return clType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof OpenClKernel)) return false;

    OpenClKernel that = (OpenClKernel) o;

    if (!inputParameters.equals(that.inputParameters)) return false;
    if (!kernelName.equals(that.kernelName)) return false;
    if (!outputParameter.equals(that.outputParameter)) return false;
    if (!sourceCode.equals(that.sourceCode)) return false;
    if (!structure.equals(that.structure)) return false;

    return true;
  }

  /**
   * Hashing only the source stays consistent with equals, because kernels that are equal always
   * have equal source.
   */
  @Override
  public int hashCode() {
    return sourceCode.hashCode();
  }

  @Override
  public String toString() {
    return "TLspCLImageFilterKernel{" + opKernel.getName() + '}';
  }

}
