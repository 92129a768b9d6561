package com.luciad.view.lightspeed.controller.visualinspection;

import com.luciad.internal.lightspeed.view.geometry.generalpath.PathBuffer;
import com.luciad.internal.view.lightspeed.layer.style.ClipShapeProvider;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Style applied to layers in porthole mode
 */
class PortholeStyle implements ClipShapeProvider {

  private TLspPortholeSupport.InsideOutsidePorthole insideOutsidePorthole;
  private PathBuffer viewPath;
  private PathSegmentWriter pathWriter;
  private ILcdBounds portholeBounds;

  public PortholeStyle(ILcdBounds aPortholeShape, TLspPortholeSupport.InsideOutsidePorthole aInsideOutsidePorthole) {
    portholeBounds = aPortholeShape;
    pathWriter = new PathSegmentWriter();
    insideOutsidePorthole = aInsideOutsidePorthole;
  }

  @Override
  public void updateClipShape(ILcdGLDrawable aGLDrawable, ILspView aView, ILspView aDrapingView) {
    // Recomputed each time so the world-space outline follows the current terrain depth.
    viewPath = new PathBuffer();
    addPortholeEdges(aGLDrawable, aView, aDrapingView, viewPath, portholeBounds);
    viewPath.closePolygon();
  }

  @Override
  public boolean writeViewClipPath(ILspView aView, PathBuffer aViewPathSFCT) {
    if (viewPath == null) {
      return false;
    }

    // The 4 extra entries leave room for the outside rectangle's corners.
    aViewPathSFCT.ensureCapacity(viewPath.length() + 4);
    TLcdXYZPoint vp = new TLcdXYZPoint();
    TLcdXYZPoint wp = new TLcdXYZPoint();

    // In "porthole outside" mode, first write a rectangle covering the entire view.
    if (insideOutsidePorthole == TLspPortholeSupport.InsideOutsidePorthole.OUTSIDE) {
      // The screen rectangle and the porthole form separate subpaths, so the porthole becomes a
      // hole in the covered area.
      pathWriter.appendRectangle(aViewPathSFCT, 0, 0, aView.getWidth(), aView.getHeight());
    }

    // Write the porthole
    ALspViewXYZWorldTransformation viewXYZWorldTransformation = aView.getViewXYZWorldTransformation();
    for (int subpath = 0; subpath < viewPath.subPathCount(); subpath++) {
      for (int i = 0; i < viewPath.subPathLength(subpath); i++) {
        wp.move3D(viewPath.getX(subpath, i), viewPath.getY(subpath, i), viewPath.getZ(subpath, i));
        // The path is kept in world space and reprojected on every write, so it stays attached to
        // the terrain when the camera moves.
        viewXYZWorldTransformation.worldPoint2ViewSFCT(wp, vp);
        pathWriter.appendPoint3D(aViewPathSFCT, vp.getX(), vp.getY(), vp.getZ());
      }
      aViewPathSFCT.breakPolygon();
    }
    return true;
  }

  /**
   * Adds the edges of a rectangular porthole shape to a path.
   * If a draping view is provided, the depth map is sampled to project the path onto the terrain surface.
   *
   * @param aGLDrawable Current OpenGL context
   * @param aView Main view
   * @param aDrapingView Draping view or {@code null} if none is to be used
   * @param aPath Path to write to
   * @param aShape Porthole bounds in view coordinates
   */
  private void addPortholeEdges(ILcdGLDrawable aGLDrawable, ILspView aView, ILspView aDrapingView, PathBuffer aPath, ILcdBounds aShape) {
    int x1 = (int) aShape.getLocation().getX(), y1 = (int) aShape.getLocation().getY();
    // Point coordinates are the last pixel inside the bounds, used for depth readback; area
    // coordinates are one past, used for the outline.
    int x2 = x1 + (int) aShape.getWidth() - 1, y2 = y1 + (int) aShape.getHeight() - 1;
    int x2Area = x1 + (int) aShape.getWidth(),  y2Area = y1 + (int) aShape.getHeight();

    // The four edges run left, bottom, right, top, so each segment starts where the previous one
    // ended and the outline is continuous.
    pathWriter.appendDepthSegment(aPath, x1, y1, x1, y2Area, x1, y1, x1, y2, aView, aDrapingView, aGLDrawable);
    pathWriter.appendDepthSegment(aPath, x1, y2Area, x2Area, y2Area, x1, y2, x2, y2, aView, aDrapingView, aGLDrawable);
    pathWriter.appendDepthSegment(aPath, x2Area, y2Area, x2Area, y1, x2, y2, x2, y1, aView, aDrapingView, aGLDrawable);
    pathWriter.appendDepthSegment(aPath, x2Area, y1, x1, y1, x2, y1, x1, y1, aView, aDrapingView, aGLDrawable);
  }
}
