/*
 * Singleton that turns leaf nodes into InputOperation steps bound to the node's output parameter.
 */
package com.luciad.internal.imaging.engine.opencl.program;

import java.util.List;

class InputFactory extends ProgramFactory {

  private static final ProgramFactory INSTANCE = new InputFactory();

  public static ProgramFactory getInstance() {
    return INSTANCE;
  }

  private InputFactory() {
  }

  @Override
  public ImageProgramSupport buildProgram(ClProgram.ProgramNode aNode, List<ImageProgramSupport> aOperations) {
    return new InputOperation(aNode.getOutputParameter());
  }
}
