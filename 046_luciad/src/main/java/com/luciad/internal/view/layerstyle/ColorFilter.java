package com.luciad.internal.view.layerstyle;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.shader.Shader;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.io.IOException;

/**
 * Post-processing step applied to layer data as it gets painted onto the view.
 * A filter consists of:
 * - Parameters: validated to check compatibility.
 * - Uniforms: rebound every time
 * - A filter body: a piece of glsl code that mutates a variable "vec4 c" to apply the effect.
 */
abstract class ColorFilter {
  public ColorFilter() {
  }

  public abstract boolean isCompatible(ColorFilter other);

  public abstract Object getCacheKey();

  /**
   * Generates a GLSL 110 function applyImageFilter(vec4 c) and adds it to the program. Bodies may
   * use the predeclared tmp and must leave the result in c.
   */
  public void compileFilterShader(ILcdGL gl, ShaderProgram program) throws IOException {
    StringBuilder fragmentSource = new StringBuilder();
    fragmentSource.append("#version 110\n");
    fragmentSource.append('\n');

    // Uniforms go before the function so that its body can reference them.
    appendUniforms(fragmentSource);

    fragmentSource.append('\n');
    fragmentSource.append("vec4 applyImageFilter(vec4 c) {\n");
    fragmentSource.append("  vec4 tmp;\n\n");

    appendFilterBody(fragmentSource);

    fragmentSource.append('\n');
    fragmentSource.append("  return c;\n");
    fragmentSource.append("}");

    // Each call adds another fragment shader, so compile at most once per program.
    program.addShader(Shader.fromFragmentCode(gl, new String[]{fragmentSource.toString()}));
  }

  public abstract void appendUniforms(StringBuilder fragmentSource);

  public abstract void appendFilterBody(StringBuilder fragmentSource);

  public abstract void bindUniforms(ILcdGLDrawable context, ShaderProgram program, ILspView view);

  public void unbind(ILcdGLDrawable context) {
  }
}
