package com.luciad.internal.lucy.addons.ais;

import com.luciad.shape.ILcdPointList;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter2;

/**
 * Wrapper class that can help decorate the default object-oriented painter strategy
 * (<code>TLcdGLPaintablePainter2</code>) instances with a custom set point style that will
 * apply to all objects for which the point count is equal to 1.
 */
public class PointAwarePainter extends TLcdGLPaintablePainter2 {
  ILcdGLPainter painter;

  /**
   * @param aPointPainter The custom ILcdGLPainter to use for all point objects.
   */
  public PointAwarePainter(ILcdGLPainter aPointPainter) {
    painter = aPointPainter;
  }

  /**
   * Every object is cast to a point list, so objects that are not point lists fail here. Lists
   * with exactly one point go to the delegate; lists with zero or several points use the inherited
   * paintable drawing.
   */
  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    ILcdPointList point_list = (ILcdPointList) aObject;
    if (point_list.getPointCount() == 1) {
      painter.paint(aGLDrawable, aObject, aMode, aContext);
    } else {
      super.paint(aGLDrawable, aObject, aMode, aContext);
    }
  }

  /**
   * Set the delegate painter instance
   *
   * @param aPointPainter The delegate painter instance
   */
  public void setDelegatePainter(ILcdGLPainter aPointPainter) {
    painter = aPointPainter;
  }
}
