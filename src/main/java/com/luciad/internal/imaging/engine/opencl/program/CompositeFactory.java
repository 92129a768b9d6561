/*
 * Produces the composite program step, which merges several image inputs into one output through a
 * single OpenCL kernel that is loaded once when the class initializes. The factory is a singleton.
 * buildProgram looks up the operation already built for each image input by its node index, then
 * pairs those operations with a compiled kernel in a CompositeOperation.
 */
package com.luciad.internal.imaging.engine.opencl.program;

import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.filter.TLinImageKernelDefinition;
import com.luciad.internal.imaging.filter.TLinOperatorKernel;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

class CompositeFactory extends ProgramFactory {

  private static final ProgramFactory INSTANCE = new CompositeFactory();
  private static ALinImageOperatorKernel kernel;

  static {
    try {
      // A failure to read the kernel source throws a RuntimeException, so the class fails to
      // initialize and no composite can be built.
      kernel = TLinOperatorKernel.createFromSource("opencl_composite",
                                                   "com/luciad/imaging/opencl/opencl_composite.c",
                                                   TLinImageKernelDefinition.DEFAULT_HEADERS, null, true);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public static ProgramFactory getInstance() {
    return INSTANCE;
  }

  public static ALinImageOperatorKernel getKernel() {
    return kernel;
  }

  private CompositeFactory() {
  }

  @Override
  public ImageProgramSupport buildProgram(ClProgram.ProgramNode aNode, List<ImageProgramSupport> aOperations) {
    List<ClProgram.ProgramParameter> inputParameters = Arrays.asList(aNode.getInputParameters());
    ClProgram.ImageParameter[] imageInputParameters = aNode.getImageInputParameters();
    ImageProgramSupport[] inputOps = new ImageProgramSupport[imageInputParameters.length];
    for (int j = 0; j < inputOps.length; j++) {
      // aOperations is indexed by node index, so every input's operation must be built before this
      // node's.
      inputOps[j] = aOperations.get(imageInputParameters[j].getNodeIndex2());
    }
    ClProgram.ImageParameter outputParameter = aNode.getOutputParameter();
    // Composite nodes carry the composite kernel as opData, so this source matches getKernel.
    String sourceCode = ClProgram.getOpenClCode((ALinImageOperatorKernel) aNode.getOpData());
    CompiledKernel clKernel = new CompiledKernel(Arrays.asList(aNode), sourceCode, "applyFilter", inputParameters, outputParameter, getKernel());
    return new CompositeOperation(inputOps, clKernel);
  }
}
