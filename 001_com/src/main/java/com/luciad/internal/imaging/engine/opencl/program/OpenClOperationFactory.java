/*
 * Turns one program-graph node into an ImageOperation that runs an OpenCL kernel generated from
 * the node's kernel. The node's image inputs are looked up by index in the list of operations
 * already built, so that list must hold an operation at every index a node refers to. A single
 * shared instance is handed out through getInstance because the constructor is private.
 */
package com.luciad.internal.imaging.engine.opencl.program;

import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;

import java.util.Arrays;
import java.util.List;

class OpenClOperationFactory extends OperationFactory {

  private static final OperationFactory INSTANCE = new OpenClOperationFactory();

  static OperationFactory getInstance() {
    return INSTANCE;
  }

  private OpenClOperationFactory() {

  }

  @Override
  public Operation createOperation(ProgramGraph.Node aNode, List<Operation> aOperations) {
    // Setup input parameters
    List<ProgramGraph.Parameter> inputParameters = Arrays.asList(aNode.getInputParameters());

    // Setup operations
    ProgramGraph.ImageParameter[] imageInputParameters = aNode.getImageInputParameters();
    // Inputs are wired in the order of the node's image input parameters; each parameter stores an
    // index into aOperations, and List.get throws IndexOutOfBoundsException if that index has no
    // operation yet.
    Operation[] inputOps = new Operation[imageInputParameters.length];
    for (int j = 0; j < inputOps.length; j++) {
      inputOps[j] = aOperations.get(imageInputParameters[j].getOperationIndex());
    }

    ProgramGraph.ImageParameter outputParameter = aNode.getOutputParameter();

    // Create kernel filter from node and link to Operation
    String sourceCode = ProgramGraph.toSourceCode((ALinImageOperatorKernel) aNode.getKernel());
    // The kernel wraps exactly one node, passed as a one-element list, together with the fixed
    // entry name "applyFilter".
    OpenClKernel clKernel = new OpenClKernel(
            Arrays.asList(aNode),
            sourceCode,
            "applyFilter",
            inputParameters,
            outputParameter,
            (ALinImageOperatorKernel) aNode.getKernel()
    );
    return new ImageOperation(inputOps, clKernel);
  }
}
