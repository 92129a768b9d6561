package com.luciad.internal.imaging.engine.opencl.program;

import java.util.List;

/**
 * Creates an {@link ImageProgramSupport} from a {@link ClProgram.ProgramNode} and
 * the dependent {@link ImageProgramSupport} instances.
 */
public abstract class ProgramFactory {
  /**
   * Creates an {@link ImageProgramSupport} for the supplied {@link ClProgram.ProgramNode}, based
   * on the supplied inputs.
   *
   * @param aNode   The program node
   * @param aInputs The 0..*n dependent programs in the graph
   * @return The OpenCL implementation
   */
  public abstract ImageProgramSupport buildProgram(ClProgram.ProgramNode aNode, List<ImageProgramSupport> aInputs);
}
