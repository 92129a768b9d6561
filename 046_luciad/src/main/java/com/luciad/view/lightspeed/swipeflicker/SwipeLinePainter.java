package com.luciad.view.lightspeed.swipeflicker;

import com.luciad.internal.lightspeed.view.geometry.buffer.PolylineBuffer;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.awt.Point;

/**
 * Paints the swipe line and any effects that are rendered near the line due to a depth map.
 */
class SwipeLinePainter implements com.luciad.internal.view.effects.grouping.clip.ClipPainter {
  private boolean vertical;
  private Point location;
  private ShapeWriter painter;
  private PolylineBuffer line;
  private SwipeSide side;

  public SwipeLinePainter(Point location, SwipeSide side, boolean vertical) {
    painter = new ShapeWriter();
    this.vertical = vertical;
    this.location = location;
    this.side = side;
  }

  @Override
  public void prepare(ILcdGLDrawable context, ILspView view, ILspView depthView) {
    line = new PolylineBuffer();

    //The line runs across the whole view at the swipe location. The second set of coordinates is the
    //screen range along which the depth buffer is sampled.
    int x1, y1, x2, y2;
    int mx1, my1, mx2, my2;
    // This flag is true for a HORIZONTAL line, which spans x at a fixed y.
    if (vertical) {
      x1 = 0;
      mx1 = 0;
      x2 = view.getWidth();
      // Sampling stops at the last pixel, width-1, while the line reaches the full width.
      mx2 = view.getWidth() - 1;
      y1 = my1 = my2 = (int) location.getY();
      y2 = (int) location.getY();
    } else {
      x1 = x2 = mx1 = mx2 = (int) location.getX();
      y1 = my1 = 0;
      y2 = view.getHeight();
      my2 = view.getHeight() - 1;
    }
    painter.addSegment(line, x1, y1, x2, y2, mx1, my1, mx2, my2, view, depthView, context);
  }

  @Override
  public boolean paint(ILspView view, PolylineBuffer _interface) {
    //Safety
    if (line == null) {
      return false;
    }

    //Painting
    int w = view.getWidth();
    int h = view.getHeight();
    final TLcdXYZPoint out = new TLcdXYZPoint();
    final TLcdXYZPoint in = new TLcdXYZPoint();
    _interface.ensureCapacity(line.getPointCount() + 4);
    ALspViewXYZWorldTransformation params = view.getViewXYZWorldTransformation();

    //Copy the line into the shape
    for (int i = 0; i < line.getPartSize(0); i++) {
      in.move3D(line.getX(0, i), line.getY(0, i), line.getZ(0, i));
      params.worldPoint2ViewSFCT(in, out);
      painter.addVertex(_interface, out.getX(), out.getY(), out.getZ());
    }

    //Get the start and the end properly
    double x1 = _interface.getX(0, 0);
    double y1 = _interface.getY(0, 0);
    double x2 = _interface.getX(_interface.getPartCount() - 1, _interface.getPartSize(_interface.getPartCount() - 1) - 1);
    double y2 = _interface.getY(_interface.getPartCount() - 1, _interface.getPartSize(_interface.getPartCount() - 1) - 1);

    //Close the line by adding some points.
    if (vertical) {
      // The polygon is closed over the side that side names: the top edge (0) for
      // SHOW_LEFT_OR_TOP, otherwise the bottom edge h.
      painter.addVertex2D(_interface, w, y2);
      painter.addVertex2D(_interface, w, side == SwipeSide.SHOW_LEFT_OR_TOP ? 0 : h);
      painter.addVertex2D(_interface, 0, side == SwipeSide.SHOW_LEFT_OR_TOP ? 0 : h);
      painter.addVertex2D(_interface, x1, y1);
    } else {
      painter.addVertex2D(_interface, x2, h);
      painter.addVertex2D(_interface, side == SwipeSide.SHOW_LEFT_OR_TOP ? 0 : w, h);
      painter.addVertex2D(_interface, side == SwipeSide.SHOW_LEFT_OR_TOP ? 0 : w, 0);
      painter.addVertex2D(_interface, x1, y1);
    }
    _interface.endPart();

    return true;
  }
}
