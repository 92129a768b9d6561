/*
 * GL state for one line batch. setUp binds the optional texture and pushes the width, line width,
 * texture flag, sampler unit and MSAA flag to the binder's shader program, and cleanUp unbinds the
 * texture again. equals and hashCode cover all five fields, so setTexture and setWidth change
 * both.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.texture.ImageTexture;

public class LineWidthMaterial implements ILspGLState {

  private final double width;
  private ImageTexture texture;
  /**
   * Sent as the float LINEWIDTH uniform; unlike width, it can be changed through setWidth.
   */
  private double fWidth;
  private final AdvancedLineBinder program;
  private final boolean msaa;

  public LineWidthMaterial(double fWidth, AdvancedLineBinder program, double width, ImageTexture texture, boolean msaa) {
    this.fWidth = fWidth;
    this.msaa = msaa;
    this.program = program;
    this.width = width;
    this.texture = texture;
  }

  @Override
  public void setUp(ILcdGLDrawable paintContext) {
    if (texture != null) {
      // The texture is bound before the uniforms are set, and USE_TEXTURE is 1 only when a texture
      // was bound here.
      texture.bind(paintContext);
    }

    ShaderProgram program = this.program.program();
    program.setUniform(paintContext.getGL(), "WIDTH", width);
    program.setUniform(paintContext.getGL(), "LINEWIDTH", (float) fWidth);
    program.setUniform(paintContext.getGL(), "USE_TEXTURE", (texture != null ? 1.0f : 0));
    // The sampler is pointed at unit 0 even when no texture is bound, in which case USE_TEXTURE is
    // 0.
    program.setIntUniform(paintContext.getGL(), "texture", 0);
    program.setUniform(paintContext.getGL(), "MSAA", (msaa ? 1.0f : 0));
  }

  @Override
  public void cleanUp(ILcdGLDrawable paintContext) {
    // Only a texture that is present at clean-up time is unbound.
    if (texture != null) {
      texture.unbind(paintContext);
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    LineWidthMaterial other = (LineWidthMaterial) obj;
    if (msaa != other.msaa) {
      return false;
    }
    // Doubles are compared by bit pattern, so NaN equals NaN and 0.0 differs from -0.0, which
    // keeps equals consistent with hashCode.
    if (Double.doubleToLongBits(width) != Double.doubleToLongBits(other.width)) {
      return false;
    }
    if (program == null) {
      if (other.program != null) {
        return false;
      }
    } else if (!program.equals(other.program)) {
      return false;
    }
    if (texture == null) {
      if (other.texture != null) {
        return false;
      }
    } else if (!texture.equals(other.texture)) {
      return false;
    }
    if (Double.doubleToLongBits(fWidth) != Double.doubleToLongBits(other.fWidth)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    result = prime * result + (msaa ? 1231 : 1237);
    long temp;
    temp = Double.doubleToLongBits(width);
    // Folds the 64 bits into an int the same way Double.hashCode does.
    result = prime * result + (int) (temp ^ (temp >>> 32));
    result = prime * result + ((program == null) ? 0 : program.hashCode());
    result = prime * result + ((texture == null) ? 0 : texture.hashCode());
    temp = Double.doubleToLongBits(fWidth);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  public void setTexture(ImageTexture texture) {
    this.texture = texture;
  }

  /**
   * Whatever the parameter name suggests, this sets only fWidth; the final width stays unchanged.
   */
  public void setWidth(double fWidth) {
    this.fWidth = fWidth;
  }

}
