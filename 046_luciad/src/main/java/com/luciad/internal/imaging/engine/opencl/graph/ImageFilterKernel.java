/*
 * Holds a compiled image filter: its graph nodes, ports, output port, kernel function name and the
 * filter definition it was made from. Argument names and types are looked up by position among the
 * parameters of the definition's main function. Each type's text is mapped to a MemoryType through
 * a static table. Equality checks ports, function name, output, name and nodes, while the hash
 * uses only the name, so equal kernels always hash alike.
 */
package com.luciad.internal.imaging.engine.opencl.graph;

import com.luciad.internal.imaging.codegen.ast.TypeName;
import com.luciad.internal.imaging.filter.ImageFilterDefinition;

import java.util.HashMap;
import java.util.List;

/**
 * Compiled functional object built by the image-filter engine.
 */
public class ImageFilterKernel {

  private final List<KernelNode> nodes;
  private final String name;
  private final List<KernelPort> ports;
  private final OutputPort output;
  private final String functionName;
  private final ImageFilterDefinition source;

  /**
   * Stores the given lists as they are; aInputs becomes the ports list.
   */
  ImageFilterKernel(List<KernelNode> aNodes, String aName, String aFunctionName, List<KernelPort> aInputs, OutputPort aOutput, ImageFilterDefinition aSource) {
    nodes = aNodes;
    name = aName;
    functionName = aFunctionName;
    ports = aInputs;
    output = aOutput;
    source = aSource;
  }

  public List<KernelNode> getNodes() {
    return nodes;
  }

  public String getName() {
    return name;
  }

  public List<KernelPort> getPorts() {
    return ports;
  }

  public OutputPort getOutput() {
    return output;
  }

  public String getFunctionName() {
    return functionName;
  }

  public ImageFilterDefinition getSource() {
    return source;
  }

  /**
   * The index must lie within the main function's parameter list; outside it, the list's get
   * throws IndexOutOfBoundsException.
   */
  public String getArgumentName(int index) {
    return source.getProgram().getMainFunction().getParameters().get(index).getIdentifier().getName();
  }

  public MemoryType getArgumentType(int index) {
    return toKernelType(source.getProgram().getMainFunction().getParameters().get(index).getTypeName());
  }

  /**
   * Keys are the text that TypeName.toString yields; the unsized arrays int[] and float[] and
   * transformation_t* all map to POINTER.
   */
  private static final HashMap<String, MemoryType> TYPE_MAP = new HashMap<String, MemoryType>(32);
  static {
    TYPE_MAP.put("int", MemoryType.INT);
    TYPE_MAP.put("int2", MemoryType.INT2);
    TYPE_MAP.put("int3", MemoryType.INT3);
    TYPE_MAP.put("int4", MemoryType.INT4);
    TYPE_MAP.put("int[]", MemoryType.POINTER);
    TYPE_MAP.put("float", MemoryType.FLOAT);
    TYPE_MAP.put("float2", MemoryType.FLOAT2);
    TYPE_MAP.put("float3", MemoryType.FLOAT3);
    TYPE_MAP.put("float4", MemoryType.FLOAT4);
    TYPE_MAP.put("float8", MemoryType.FLOAT8);
    TYPE_MAP.put("float16", MemoryType.FLOAT16);
    TYPE_MAP.put("float[]", MemoryType.POINTER);
    TYPE_MAP.put("transformation_t*", MemoryType.POINTER);
    TYPE_MAP.put("image1d_t", MemoryType.IMAGE_1D);
    TYPE_MAP.put("image2d_t", MemoryType.IMAGE_2D);
    TYPE_MAP.put("image3d_t", MemoryType.IMAGE_3D);
  }

  /**
   * Any type text not in TYPE_MAP is rejected with an IllegalArgumentException instead of yielding
   * null.
   */
  private static MemoryType toKernelType(final TypeName aType) {
    MemoryType mapped = TYPE_MAP.get(aType.toString());
    if (mapped == null) {
      throw new IllegalArgumentException("Unsupported type: " + aType);
    }
    return mapped;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof ImageFilterKernel)) return false;

    // The source definition is not compared, so two kernels built from different definitions but
    // with matching structure are equal.
    ImageFilterKernel oo = (ImageFilterKernel) obj;
    if (!ports.equals(oo.ports))
      return false;

    if (!functionName.equals(oo.functionName))
      return false;

    if (!output.equals(oo.output))
      return false;

    if (!name.equals(oo.name))
      return false;

    if (!nodes.equals(oo.nodes))
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return "TLspCLImageFilterKernel{" + source.getName() + "}";
  }
}
