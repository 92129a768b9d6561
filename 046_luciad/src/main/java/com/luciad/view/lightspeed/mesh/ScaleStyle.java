/*
 * Scales the GL matrix uniformly by a factor when applied and scales by the reciprocal when
 * restored. For example, a factor of 2 is undone by a factor of 0.5.
 */
package com.luciad.view.lightspeed.mesh;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.opengl.state.appearance.Appearance;

class ScaleStyle implements Appearance {

  double scale;

  ScaleStyle(double aScale) {
    scale = aScale;
  }

  @Override
  public void apply(ILcdGLDrawable aPaintContext) {
    aPaintContext.getGL().glScaled(scale, scale, scale);
  }

  @Override
  public void restore(ILcdGLDrawable aPaintContext) {
    aPaintContext.getGL().glScaled(1.0 / scale, 1.0 / scale, 1.0 / scale);
  }
}
