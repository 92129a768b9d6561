/*
 * Turns on depth offset for filled polygons, using a factor and a units value that are fixed when
 * the style is constructed. setUp pushes the polygon and enable groups, enables fill offset and
 * sets the two values. cleanUp pops them. This style is usually placed, for example in a
 * composite, around a filled pass that comes before an outline pass.
 */
package com.luciad.view.opengl.style;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

/**
 * Offsets the depth of filled polygons (glPolygonOffset with the given factor and units), so that
 * what is drawn on the same surface afterwards, such as outlines, stays visible.
 * {@link #cleanUp} restores the previous state.
 */
public class TLcdGLPolygonOffsetStyle extends ALcdGLObjectStyle implements ILcdGLObjectStyleProvider<TLcdGLPolygonOffsetStyle> {

  private static final int GL_POLYGON_BIT = 0x8;
  private static final int GL_POLYGON_OFFSET_FILL = 0x8037;

  /**
   * Both values are final, so a style keeps its offset for its whole life. A different offset
   * needs a new instance.
   */
  private final float factor;
  private final float units;

  public TLcdGLPolygonOffsetStyle(float aFactor, float aUnits) {
    factor = aFactor;
    units = aUnits;
  }

  public float getFactor() {
    return factor;
  }

  public float getUnits() {
    return units;
  }

  @Override
  protected void setUp(ILcdGLDrawable aGLDrawable, ILcdGLContext aContext) {
    ILcdGL gl = aGLDrawable.getGL();
    gl.glPushAttrib(GL_POLYGON_BIT | ILcdGL.GL_ENABLE_BIT);
    // Only fill offset is enabled. Polygons drawn in line or point mode keep their plain depth,
    // which is why outlines stay in front of a fill pushed back this way.
    gl.glEnable(GL_POLYGON_OFFSET_FILL);
    // In OpenGL the offset is factor times the polygon's depth slope plus units times the smallest
    // resolvable depth step. For example, 1 and 1 push a fill slightly away from the viewer.
    gl.glPolygonOffset(factor, units);
  }

  @Override
  protected void cleanUp(ILcdGLDrawable aGLDrawable, ILcdGLContext aContext) {
    aGLDrawable.getGL().glPopAttrib();
  }

  @Override
  public TLcdGLPolygonOffsetStyle getStyle(Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aContext) {
    return this;
  }
}
