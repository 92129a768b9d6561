package com.luciad.internal.view.state;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

import java.awt.Color;

/**
 * <p>State for solid color. Also sets the glColor.
 */
public class ColorState implements ILspGLState {

  public static final ColorState WHITE = new ColorState(Color.white);

  private final Color color;
  /**
   * Components are read once at construction, so apply does not query the Color each time.
   */
  private final float[] rgba = new float[4];

  private ColorState(Color color) {
    this.color = color;
    this.color.getComponents(rgba);
  }

  public static ColorState forColor(Color color) {
    // Identity check only; an equal but distinct white Color gets a new instance, which still
    // equals WHITE.
    if (color == Color.white) {
      return WHITE; // Shortcut to the shared white instance.
    }

    return new ColorState(color);
  }

  @Override
  public void setUp(ILcdGLDrawable paintContext) {
    ILcdGL g = paintContext.getGL();
    g.glColor4f(rgba[0], rgba[1], rgba[2], rgba[3]);

    // Shader support
    int[] program = new int[1];
    g.glGetIntegerv(35725, program); // GL_CURRENT_PROGRAM
    // Program 0 is the fixed-function pipeline, where only glColor takes effect.
    if (program[0] > 0) {
      int uniformLocation = g.glGetUniformLocation(program[0], "uLspColor");
      // A location of -1 means the current program has no such uniform.
      if (uniformLocation >= 0) {
        g.glUniform4f(uniformLocation, rgba[0], rgba[1], rgba[2], rgba[3]);
      }
    }
  }

  @Override
  public void cleanUp(ILcdGLDrawable paintContext) {
    ILcdGL g = paintContext.getGL();
    // Reset to default
    g.glColor4f(1, 1, 1, 1);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ColorState)) {
      return false;
    }

    ColorState colorState = (ColorState) o;
    return color.equals(colorState.color);
  }

  @Override
  public int hashCode() {
    return color.hashCode();
  }

}
