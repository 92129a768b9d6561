package com.luciad.internal.lightspeed.view.asyncgl;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.services.cache.Resource;
import com.luciad.view.lightspeed.shader.Shader;

/**
 * Lightspeed wrapper around a shader.
 */
public class ShaderProgramResource extends Resource {

  private final Shader shader;
  /**
   * Set by destroy and read only by the assertion in getShader.
   */
  private boolean destroyed;

  /**
   * Creates a new shader resource.
   *
   * @param shader the wrapped shader
   */
  public ShaderProgramResource(Shader shader) {
    super("Shader Program");

    this.shader = shader;
  }

  public Shader getShader() {
    // Using the shader after destroy trips this only when assertions are enabled.
    assert !destroyed;
    return shader;
  }

  /**
   * Also deletes the wrapped shader using the GL of the given paint context.
   *
   * @param paintContext the GL paint context
   */
  @Override
  public void destroy(ILcdGLDrawable paintContext) {
    // Super runs first, then the shader is deleted with the GL of this paint context.
    super.destroy(paintContext);
    destroyed = true;
    shader.delete(paintContext.getGL());
  }

  @Override
  public long getBytes() {
    return 0L;
  }
}
