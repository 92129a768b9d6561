/*
 * A GL state that pushes a line style's pixel offset into the offset-line shader before drawing.
 * The offset is captured once at construction. At each setUp it is multiplied by the view's
 * rasterization scale factor and written to the program's "pixelOffset" uniform. Equality covers
 * both the offset and the program state, so states that would set the same uniform on the same
 * program compare equal.
 */
package com.luciad.internal.view.lightspeed.painter.shape.line;

import com.luciad.internal.view.lightspeed.painter.shape.shader.OffsetLineGLState;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

public class PixelOffsetGLState implements ILspGLState {

  private double pixelOffset;
  private OffsetLineGLState programState;

  public PixelOffsetGLState(TLspLineStyle aLineStyle, OffsetLineGLState aProgramGLState) {
    pixelOffset = aLineStyle.getPixelOffset();
    programState  = aProgramGLState;
  }

  @Override
  public void setUp(ILcdGLDrawable aGLDrawable) {
    // Scaling by the rasterization factor turns the style's offset into device pixels, so a factor
    // of 2 with an offset of 3 uploads 6.
    double scaleFactor = TLinContextUtilities.getRasterizationScaleFactor(programState.getView());
    programState.getShaderProgram().setUniformData(aGLDrawable.getGL(), "pixelOffset", pixelOffset*scaleFactor);
  }

  @Override
  public void cleanUp(ILcdGLDrawable aGLDrawable) {
    // do nothing
  }

  /**
   * The hash combines the exact bit pattern of the offset with the program state, which keeps it
   * consistent with equals.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    long temp;
    temp = Double.doubleToLongBits(pixelOffset);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    result = prime * result + ((programState == null) ? 0 : programState.hashCode());
    return result;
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
    PixelOffsetGLState other = (PixelOffsetGLState) obj;
    // Offsets are compared by bit pattern, so 0.0 and -0.0 differ while two NaN values are equal.
    if (Double.doubleToLongBits(pixelOffset) != Double.doubleToLongBits(other.pixelOffset)) {
      return false;
    }
    if (programState == null) {
      if (other.programState != null) {
        return false;
      }
    } else if (!programState.equals(other.programState)) {
      return false;
    }
    return true;
  }
}
