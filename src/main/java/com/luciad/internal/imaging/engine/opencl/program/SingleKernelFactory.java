/*
 * Turns one program node into a SingleKernelOperation. It gathers the node's parameters and picks
 * the operations already built for its image inputs by node index. It then generates OpenCL source
 * from the node's kernel data and wraps everything in a CompiledKernel whose entry point is
 * applyFilter. One shared instance serves all callers.
 */
package com.luciad.internal.imaging.engine.opencl.program;

import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;

import java.util.Arrays;
import java.util.List;

class SingleKernelFactory extends ProgramFactory {

  private static final ProgramFactory INSTANCE = new SingleKernelFactory();

  static ProgramFactory getInstance() {
    return INSTANCE;
  }

  private SingleKernelFactory() {
  }

  @Override
  public ImageProgramSupport buildProgram( ClProgram.ProgramNode aNode, List<ImageProgramSupport> aOperations ) {
    List<ClProgram.ProgramParameter> inputParameters = Arrays.asList( aNode.getInputParameters() );
    ClProgram.ImageParameter[] imageInputParameters = aNode.getImageInputParameters();
    ImageProgramSupport[] inputOps = new ImageProgramSupport[ imageInputParameters.length ];
    for ( int j = 0; j < inputOps.length; j++ ) {
      // aOperations is indexed by node index, so it must already hold an entry for every node
      // feeding this one; otherwise get throws IndexOutOfBoundsException.
      inputOps[ j ] = aOperations.get( imageInputParameters[ j ].getNodeIndex() );
    }
    ClProgram.ImageParameter outputParameter = aNode.getOutputParameter();

    String sourceCode = ClProgram.getOpenClCode( (ALinImageOperatorKernel) aNode.getOpData() );
    CompiledKernel clKernel = new CompiledKernel( Arrays.asList( aNode ), sourceCode, "applyFilter",
                                                  inputParameters, outputParameter,
                                                  (ALinImageOperatorKernel) aNode.getOpData() );
    return new SingleKernelOperation( inputOps, clKernel );
  }
}
