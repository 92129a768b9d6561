/*
 * Binds a texture object to a chosen texture unit, GL_TEXTURE0 by default. When built with a width
 * and height, it also passes that size to the bound shader program's imageTextureSize uniform.
 * setUp and cleanUp both switch back to GL_TEXTURE0 at the end, so later calls act on unit 0.
 * equals and hashCode use the texture and the unit, but not the size.
 */
package com.luciad.internal.view.state;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;

/**
 * <p>Binds a texture to a texture unit.</p>
 *
 */
public class TextureBindState implements ILspGLState {

  private ALspTextureObject texture;
  private final int unit;
  /**
   * Null unless the four-argument constructor was used, and then the uniform is skipped.
   */
  private final float[] size;

  public TextureBindState(ALspTextureObject texture) {
    this(texture, 33984); // GL_TEXTURE0
  }

  public TextureBindState(ALspTextureObject texture, int unit) {
    this.texture = texture;
    this.unit = unit;
    this.size = null;
  }

  public TextureBindState(ALspTextureObject texture, int unit, int width, int height) {
    this.texture = texture;
    this.unit = unit;
    this.size = new float[]{width, height};
  }

  @Override
  public void setUp(ILcdGLDrawable paintContext) {
    ILcdGL g = paintContext.getGL();
    g.glActiveTexture(unit);
    // Enables the texture's own target on the chosen unit before binding, so the matching cleanUp
    // disables that same target.
    g.glEnable(texture.getTarget());
    texture.bind(paintContext);
    g.glActiveTexture(33984); // GL_TEXTURE0
    // Shader support
    if (size != null) {
      // Starts at -1, so the program > 0 check fails unless the query writes a program id.
      int[] program = new int[]{-1};
      g.glGetIntegerv(35725, program); // GL_CURRENT_PROGRAM
      if (program[0] > 0) {
        int uniformLocation = g.glGetUniformLocation(program[0], "imageTextureSize");
        if (uniformLocation >= 0) {
          g.glUniform2f(uniformLocation, size[0], size[1]);
        }
      }
    }
  }

  @Override
  public void cleanUp(ILcdGLDrawable paintContext) {
    ILcdGL g = paintContext.getGL();
    // Takes the same unit as setUp, so unbinding and disabling apply to the unit that was bound.
    g.glActiveTexture(unit);
    texture.unbind(paintContext);
    g.glDisable(texture.getTarget());
    g.glActiveTexture(33984); // GL_TEXTURE0
  }

  public final ALspTextureObject getTexture() {
    return texture;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TextureBindState)) return false;

    TextureBindState that = (TextureBindState) o;
    return texture.equals(that.texture) && unit == that.unit;
  }

  @Override
  public int hashCode() {
    int result = texture.hashCode();
    result = 31 * result + unit;
    return result;
  }
}
