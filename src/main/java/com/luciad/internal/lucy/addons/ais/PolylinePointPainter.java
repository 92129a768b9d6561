package com.luciad.internal.lucy.addons.ais;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolylinePaintableFactory;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter2;

/**
 * PolylinePointPainter paints every point of the polyline.  Also paints
 * the connecting lines. The points are only painted when a point painter is set.
 * All the other stuff is delegated to TLcdGLPaintablePainter2.
 *
 * @see com.luciad.view.opengl.painter.TLcdGLPaintablePainter2
 */
public class PolylinePointPainter extends TLcdGLPaintablePainter2 {

  /**
   * The point symbol to be painted for every point of the polyline
   */
  ILcdGLPainter pointPainter = null;

  /**
   * Indicates whether the line will be painted. True by default.
   */
  boolean outlinePainted = true;

  /**
   * Default constructor. No point symbol is set.
   */
  public PolylinePointPainter() {
    // The paint fields are set to true by default. Calling setPaintOutline(true) also runs the
    // override below, which keeps outlinePainted in sync.
    super(new TLcdGLPolylinePaintableFactory());

    setPaintOutline(true);
    setPaintFill(false);
  }

  /**
   * Constructor which sets the point symbol painter too.
   */
  public PolylinePointPainter(ILcdGLPainter aPointIcon) {
    super(new TLcdGLPolylinePaintableFactory());

    pointPainter = aPointIcon;

    setPaintOutline(true);
    setPaintFill(false);
  }

  /**
   * This tracks the outline flag so that points are painted only while the line itself is painted.
   */
  @Override
  public void setPaintOutline(boolean aPaintOutline) {
    super.setPaintOutline(aPaintOutline);
    outlinePainted = aPaintOutline;
  }

  /**
   * Sets the point symbol.
   */
  public void setPointPainter(ILcdGLPainter aPointIcon) {
    pointPainter = aPointIcon;
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext) {
    // Paint the line itself.
    super.paint(aGLDrawable, aObject, aGLPaintMode, aGLContext);

    // Paint the points if such a painter has been set.
    if (pointPainter != null && outlinePainted) {
      // Reaching this point requires the object to be an ILcdPointList. Each vertex is handed to
      // the point painter in list order, after the line, so the symbols appear on top.
      ILcdPointList point_list = (ILcdPointList) aObject;

      for (int j = 0; j < point_list.getPointCount(); j++) {
        ILcdPoint point = point_list.getPoint(j);
        pointPainter.paint(aGLDrawable, point, aGLPaintMode, aGLContext);
      }
    }
  }
}
