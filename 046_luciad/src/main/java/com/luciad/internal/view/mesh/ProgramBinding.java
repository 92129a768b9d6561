package com.luciad.internal.view.mesh;

import com.luciad.internal.view.painter.shader.ShaderProgram2;
import com.luciad.view.lightspeed.graphics.gl.binding.PaintCallback;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Lets a vertex painter bind and unbind a ShaderProgram2 through the PaintCallback interface.
 */
class ProgramBinding implements PaintCallback {

  final ShaderProgram2 program;

  final MeshPainter painter;

  ProgramBinding(MeshPainter painter, ShaderProgram2 program) {
    this.painter = painter;
    this.program = program;
  }

  @Override
  public void bind(ILcdGLDrawable paintContext) {
    program.bind(paintContext);
  }

  @Override
  public void unbind(ILcdGLDrawable paintContext) {
    program.unbind(paintContext);
  }
}
