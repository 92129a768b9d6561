package com.luciad.view.opengl.paintable;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLAltitudeExaggerator;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Stand-in for the old OpenGL 3D view module's paintable (not rebuilt: a renderer): something a GL painter
 * draws, with its world bounds, whose altitudes follow the view's altitude exaggeration.
 */
public interface ILcdGLPaintable {

  void paint(ILcdGLDrawable aGLDrawable);

  ILcdBounds getBounds() throws TLcdNoBoundsException;

  void exaggerateAltitudeValues(ILcdGLAltitudeExaggerator aAltitudeExaggerator, double aExaggerationFactor);
}
