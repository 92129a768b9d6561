/*
 * Clips against the outline of a bounds: prepare turns its four edges into world-space points
 * through ShapeWriter, following the depth buffer when a target view is given, and paint projects
 * those points back to view coordinates into the caller's buffer on every call. With OUTSIDE
 * placement a part covering the whole view is written first.
 */
package com.luciad.view.lightspeed.swipeflicker;

import com.luciad.internal.lightspeed.view.geometry.buffer.PolylineBuffer;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

class ShapeOutlinePainter implements com.luciad.internal.view.effects.grouping.clip.ClipPainter {
  private Placement placement;
  private ShapeWriter painter;
  private ILcdBounds shape;

  /**
   * World-space outline built by prepare; it stays null until then, and paint returns false while
   * it is.
   */
  private PolylineBuffer outline;

  public ShapeOutlinePainter(ILcdBounds shape, Placement placement) {
    this.shape = shape;
    this.painter = new ShapeWriter();
    this.placement = placement;
  }

  @Override
  public void prepare(ILcdGLDrawable context, ILspView view, ILspView target) {
    outline = new PolylineBuffer();
    addOutline(context, view, target, outline, shape);
    outline.finish();
  }

  @Override
  public boolean paint(ILspView view, PolylineBuffer _interface) {
    //Safety
    if (outline == null) {
      return false;
    }

    //Paint
    _interface.ensureCapacity(outline.getPointCount() + 4);
    final TLcdXYZPoint out = new TLcdXYZPoint();
    final TLcdXYZPoint in = new TLcdXYZPoint();
    if (placement == Placement.OUTSIDE) {
      painter.addRectangle(_interface, 0, 0, view.getWidth(), view.getHeight());
    }
    ALspViewXYZWorldTransformation params = view.getViewXYZWorldTransformation();
    // Each part is reprojected with the view's current transformation, so the outline follows
    // camera changes made after prepare.
    for (int j = 0; j < outline.getPartCount(); j++) {
      for (int i = 0; i < outline.getPartSize(j); i++) {
        in.move3D(outline.getX(j, i), outline.getY(j, i), outline.getZ(j, i));
        params.worldPoint2ViewSFCT(in, out);
        painter.addVertex(_interface, out.getX(), out.getY(), out.getZ());
      }
      _interface.endPart();
    }

    return true;
  }

  private void addOutline(ILcdGLDrawable context, ILspView view, ILspView dc, PolylineBuffer _interface, ILcdBounds bounds) {
    int mx1 = (int) bounds.getLocation().getX();
    int my1 = (int) bounds.getLocation().getY();
    // mx2/my2 are the last pixel inside the bounds and sx1/sy1 one past it: for x 10 and width
    // 100, mx1=10, mx2=109 and sx1=110, so the edges reach 110 while depth is sampled over pixels
    // 10 to 109.
    int mx2 = mx1 + (int) bounds.getWidth() - 1;
    int my2 = my1 + (int) bounds.getHeight() - 1;
    int sx1 = mx1 + (int) bounds.getWidth();
    int sy1 = my1 + (int) bounds.getHeight();
    painter.addSegment(_interface, mx1, my1, mx1, sy1, mx1, my1, mx1, my2, view, dc, context);
    painter.addSegment(_interface, mx1, sy1, sx1, sy1, mx1, my2, mx2, my2, view, dc, context);
    painter.addSegment(_interface, sx1, sy1, sx1, my1, mx2, my2, mx2, my1, view, dc, context);
    painter.addSegment(_interface, sx1, my1, mx1, my1, mx2, my1, mx1, my1, view, dc, context);
  }
}
