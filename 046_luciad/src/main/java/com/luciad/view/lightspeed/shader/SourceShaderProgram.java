package com.luciad.view.lightspeed.shader;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;

/**
 * A shader program built from a vertex shader source and/or a fragment shader source.
 * <p>
 * The sources are compiled and linked the first time the program is bound.
 * </p>
 */
public class SourceShaderProgram extends ShaderProgram {

  private final String fragmentSource;
  private final String vertexSource;
  private boolean initialized = false;
  /**
   * Kept apart from the parent's own destroyed flag, because destroying a program that was never
   * initialised skips super.destroy.
   */
  private boolean destroyed = false;

  /**
   * @param aVertexSource   the vertex shader source, may be <code>null</code>.
   * @param aFragmentSource the fragment shader source, may be <code>null</code>.
   */
  public SourceShaderProgram(String aVertexSource, String aFragmentSource) {
    if (aVertexSource == null && aFragmentSource == null) {
      throw new IllegalArgumentException("Please provide at least one vertex shader or fragment shader");
    }
    vertexSource = aVertexSource;
    fragmentSource = aFragmentSource;
  }

  @Override
  public void bind(ILcdGLDrawable aPaintContext) {
    if (destroyed) {
      throw new java.lang.IllegalStateException("Shader program was previously destroyed, cannot use it.");
    }
    // Sources are compiled only on first bind, when a GL context is certain to be current.
    if (!initialized) {
      ILcdGL aGL = aPaintContext.getGL();
      compileSources(aGL);
      initialized = true;
    }
    super.bind(aPaintContext);
  }

  @Override
  public void unbind(ILcdGLDrawable aPaintContext) {
    if (destroyed) {
      throw new java.lang.IllegalStateException("Shader program was previously destroyed, cannot use it.");
    }
    // Unbinding before the first bind does nothing, because the parent was never bound.
    if (initialized) {
      super.unbind(aPaintContext);
    }
  }

  @Override
  public void destroy(ILcdGLDrawable aPaintContext) {
    // A program that was never bound owns no GL objects, so it only gets marked destroyed.
    if( initialized ){
      super.destroy(aPaintContext);
      initialized = false;
    }
    destroyed = true;
  }

  /**
   * Compiles the sources and links the program. Any exception is rethrown wrapped in a RuntimeException.
   * This method must be called within a valid GL context.
   */
  private void compileSources(ILcdGL aGL) {
    // Every failure, IOException, missing extension or link error, comes out as a
    // RuntimeException; initialized stays false, so the next bind compiles again.
    try {
      if (vertexSource != null) {
        Shader vectorShader = Shader.fromVertexSource(aGL, vertexSource);
        addShader(vectorShader);
      }

      if (fragmentSource != null) {
        Shader fragShader = Shader.fromFragmentSource(aGL, fragmentSource);
        addShader(fragShader);
      }

      // Attaching must come after both addShader calls, because attaching happens only once per
      // program.
      createAndAttach(aGL);
      link(aGL);
    } catch (Throwable t) {
      throw new RuntimeException(t);
    }
  }

}
