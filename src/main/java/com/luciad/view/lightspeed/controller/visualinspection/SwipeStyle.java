/*
 * Clips layers to one side of a swipe line. updateClipShape must run first: it samples the line
 * across the whole view through PathSegmentWriter, draped onto terrain depth when a draping view
 * is given, and keeps the result as world points. writeViewClipPath then projects those points
 * with the view's current transformation and closes a polygon toward the side chosen by the swipe
 * clip.
 */
package com.luciad.view.lightspeed.controller.visualinspection;

import com.luciad.internal.lightspeed.view.geometry.generalpath.PathBuffer;
import com.luciad.internal.view.lightspeed.layer.style.ClipShapeProvider;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Point;

/**
 * Style applied to layers in swipe mode
 */
class SwipeStyle implements ClipShapeProvider {

  /**
   * True puts the line across the view's width at the swipe location's y; false puts it down the
   * height at its x.
   */
  private boolean horizontal;
  private Point swipeLocation;
  /**
   * World-space points of the swipe line, written by updateClipShape; null until then, so no clip
   * path is written before that call.
   */
  private PathBuffer viewPath;
  private PathSegmentWriter pathWriter;
  private TLspSwipeSupport.SwipeClip swipeClip;

  public SwipeStyle(Point aSwipeLocation, TLspSwipeSupport.SwipeClip aSwipeClip, boolean aHorizontal) {
    pathWriter = new PathSegmentWriter();
    horizontal = aHorizontal;
    swipeLocation = aSwipeLocation;
    swipeClip = aSwipeClip;
  }

  @Override
  public void updateClipShape(ILcdGLDrawable aGLDrawable, ILspView aView, ILspView aDrapingView) {
    viewPath = new PathBuffer();

    // Add line segment with either a constant x or y value
    int x1 = 0, y1 = 0, x2Area = 0, y2Area = 0, x2 = 0, y2 = 0;
    // The area end is one past the last pixel while the pixel end stays inside the view for depth
    // reads; e.g. width 800 and y 300 give area (0,300)-(800,300) and pixels x 0 to 799 in row
    // 300.
    if (horizontal) {
      x1 = 0;
      x2 = aView.getWidth() - 1;

      x2Area = aView.getWidth();

      y2Area = y2 = y1 = (int) swipeLocation.getY();
    } else {
      x2Area = x2 = x1 = (int) swipeLocation.getX();

      y1 = 0;
      y2 = aView.getHeight() - 1;

      y2Area = aView.getHeight();
    }

    pathWriter.appendDepthSegment(viewPath, x1, y1, x2Area, y2Area, x1, y1, x2, y2, aView, aDrapingView, aGLDrawable);
  }

  @Override
  public boolean writeViewClipPath(ILspView aView, PathBuffer aViewPathSFCT) {
    // Nothing to write until the swipe line has been computed
    if (viewPath == null) {
      return false;
    }

    int width = aView.getWidth();
    int height = aView.getHeight();
    TLcdXYZPoint vp = new TLcdXYZPoint();
    TLcdXYZPoint wp = new TLcdXYZPoint();

    // Write the swipe line
    aViewPathSFCT.ensureCapacity(viewPath.length() + 4);
    ALspViewXYZWorldTransformation viewXYZWorldTransformation = aView.getViewXYZWorldTransformation();
    // updateClipShape writes one segment with lineTo only, so subpath 0 holds the whole line.
    for (int i = 0; i < viewPath.subPathLength(0); i++) {
      wp.move3D(viewPath.getX(0, i), viewPath.getY(0, i), viewPath.getZ(0, i));
      viewXYZWorldTransformation.worldPoint2ViewSFCT(wp, vp);
      pathWriter.appendPoint3D(aViewPathSFCT, vp.getX(), vp.getY(), vp.getZ());
    }

    double firstX = aViewPathSFCT.getX(0, 0);
    double firstY = aViewPathSFCT.getY(0, 0);

    double lastX = aViewPathSFCT.getX(aViewPathSFCT.subPathCount() - 1, aViewPathSFCT.subPathLength(aViewPathSFCT.subPathCount() - 1) - 1);
    double lastY = aViewPathSFCT.getY(aViewPathSFCT.subPathCount() - 1, aViewPathSFCT.subPathLength(aViewPathSFCT.subPathCount() - 1) - 1);

    // Close the polygon representing the area on one side of the swipe line
    if (horizontal) {
      pathWriter.appendPoint(aViewPathSFCT, width, lastY);
      pathWriter.appendPoint(aViewPathSFCT, width, swipeClip == TLspSwipeSupport.SwipeClip.SHOW_LEFT_OR_TOP ? 0 : height);
      pathWriter.appendPoint(aViewPathSFCT, 0, swipeClip == TLspSwipeSupport.SwipeClip.SHOW_LEFT_OR_TOP ? 0 : height);
      pathWriter.appendPoint(aViewPathSFCT, firstX, firstY);
    } else {
      pathWriter.appendPoint(aViewPathSFCT, lastX, height);
      pathWriter.appendPoint(aViewPathSFCT, swipeClip == TLspSwipeSupport.SwipeClip.SHOW_LEFT_OR_TOP ? 0 : width, height);
      pathWriter.appendPoint(aViewPathSFCT, swipeClip == TLspSwipeSupport.SwipeClip.SHOW_LEFT_OR_TOP ? 0 : width, 0);
      pathWriter.appendPoint(aViewPathSFCT, firstX, firstY);
    }

    aViewPathSFCT.breakPolygon();
    return true;
  }
}
