package com.luciad.internal.view.complexstroke;

import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.painter.shader.ShapeUniformBinder;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.style.TLspLineStyle;

/**
 * Holds a pixel offset value and the view it operates in.
 * <p/>
 * When applied, the offset is scaled by the pixel ratio of the view and passed to the shader.
 */
public class PixelOffsetStyle implements ILspGLState {

  private double scale;
  private ShapeUniformBinder view;

  /**
   * The offset is copied at construction, so later changes to the TLspLineStyle are not picked up.
   */
  public PixelOffsetStyle(TLspLineStyle lineStyle, ShapeUniformBinder view) {
    scale = lineStyle.getPixelOffset();
    this.view = view;
  }

  @Override
  public void setUp(ILcdGLDrawable paintContext) {
    // The offset is in logical pixels and is scaled to device pixels, e.g. offset 3 at pixel ratio
    // 2 gives 6.
    double pixelRatio = ViewScaleUtils.getPixelRatio(view.getView());
    view.getProgram().setUniform(paintContext.getGL(), "pixelOffset", scale * pixelRatio);
  }

  /**
   * Applying only sets a shader uniform, so there is nothing to restore.
   */
  @Override
  public void cleanUp(ILcdGLDrawable paintContext) {
    //no-op
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    long temp;
    // Bit patterns keep hashCode consistent with equals: NaN matches NaN, while 0.0 and -0.0
    // differ.
    temp = Double.doubleToLongBits(scale);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    result = prime * result + ((view == null) ? 0 : view.hashCode());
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
    PixelOffsetStyle other = (PixelOffsetStyle) obj;
    if (Double.doubleToLongBits(scale) != Double.doubleToLongBits(other.scale)) {
      return false;
    }
    if (view == null) {
      if (other.view != null) {
        return false;
      }
    } else if (!view.equals(other.view)) {
      return false;
    }
    return true;
  }
}
