/*
 * Wraps a ShaderProgram2 as an ILspGLState, so handing it to a vertex painter's applyCallback
 * binds the program in setUp and unbinds it in cleanUp. MeshPainter.paintElevation uses it for its
 * elevation shader.
 */
package com.luciad.internal.view.mesh;

import com.luciad.internal.view.painter.shader.ShaderProgram2;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Lets a vertex painter bind and unbind a ShaderProgram2 through the ILspGLState interface.
 */
class ProgramBinding implements ILspGLState {

  final ShaderProgram2 program;

  final MeshPainter painter;

  ProgramBinding(MeshPainter painter, ShaderProgram2 program) {
    this.painter = painter;
    this.program = program;
  }

  @Override
  public void setUp(ILcdGLDrawable paintContext) {
    program.bind(paintContext);
  }

  @Override
  public void cleanUp(ILcdGLDrawable paintContext) {
    program.unbind(paintContext);
  }
}
