package com.luciad.internal.view.state;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

/**
 * Offsets the depth of filled polygons; the default factor 1 and units 1 push fills slightly away
 * from the viewer.
 */
public class PolygonOffsetState implements ILspGLState {

  private float factor;
  private float units;

  public PolygonOffsetState() {
    this(1f, 1f);
  }

  public PolygonOffsetState(float factor, float units) {
    this.factor = factor;
    this.units = units;
  }

  @Override
  public void setUp(ILcdGLDrawable paintContext) {
    ILcdGL g = paintContext.getGL();
    // The polygon group includes the offset enable, factor and units, so one pop in restore undoes
    // them.
    g.glPushAttrib(8); // GL_POLYGON_BIT
    g.glEnable(32823); // GL_POLYGON_OFFSET_FILL
    g.glPolygonOffset(factor, units);
  }

  @Override
  public void cleanUp(ILcdGLDrawable paintContext) {
    ILcdGL g = paintContext.getGL();
    g.glPopAttrib();
  }

  public float getFactor() {
    return factor;
  }

  /**
   * Setters change equals and hashCode; don't call them while the state is a key in a hash
   * collection.
   */
  public void setFactor(float factor) {
    this.factor = factor;
  }

  public float getUnits() {
    return units;
  }

  public void setUnits(float units) {
    this.units = units;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    PolygonOffsetState that = (PolygonOffsetState) o;

    if (Float.compare(that.factor, factor) != 0) return false;
    if (Float.compare(that.units, units) != 0) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Both zeros hash as 0; equals still separates them through Float.compare.
    int result = (factor != +0.0f ? Float.floatToIntBits(factor) : 0);
    result = 31 * result + (units != +0.0f ? Float.floatToIntBits(units) : 0);
    return result;
  }
}
