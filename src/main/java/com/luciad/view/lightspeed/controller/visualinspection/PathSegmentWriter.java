package com.luciad.view.lightspeed.controller.visualinspection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lightspeed.view.draping.DepthBuffer;
import com.luciad.internal.lightspeed.view.draping.DepthDrapingRenderer;
import com.luciad.internal.lightspeed.view.geometry.generalpath.PathBuffer;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Helper class, which writes a view space shape to a {@link com.luciad.internal.lightspeed.view.geometry.generalpath.PathBuffer}.
 *
 */
class PathSegmentWriter {

  /**
   * Depth values at or within this distance of 0 or 1 are treated as having no terrain sample, so
   * near and far plane hits are skipped.
   */
  private static final double EPSILON = 1e-10;

  /**
   * Writes a point to a path
   *
   * @param aViewPathSFCT    path to write to
   * @param aX               x view coordinate
   * @param aY               y view coordinate
   */
  public void appendPoint(PathBuffer aViewPathSFCT, double aX, double aY) {
    appendPoint3D(aViewPathSFCT, aX, aY, 0);
  }

  /**
   * Writes a point to a path
   *
   * @param aViewPathSFCT    path to write to
   * @param aX               x view coordinate
   * @param aY               y view coordinate
   * @param aZ               z view coordinate
   */
  public void appendPoint3D(PathBuffer aViewPathSFCT, double aX, double aY, double aZ) {
    // Only ever appends with lineTo, so the caller must have started the subpath or accept that
    // the buffer starts it on the first point.
    aViewPathSFCT.lineTo(aX, aY, aZ);
  }

  /**
   * Writes a rectangle to a path
   *
   * @param aViewPathSFCT path to write to
   * @param aX left edge of rectangle in view coordinates
   * @param aY top edge of rectangle in view coordinates
   * @param aWidth width of rectangle in view coordinates
   * @param aHeight height of rectangle in view coordinates
   */
  public void appendRectangle(PathBuffer aViewPathSFCT, double aX, double aY, double aWidth, double aHeight) {
    // The width and height arguments are extents, added to the left and top edges to get the
    // right and bottom edges.
    aViewPathSFCT.moveTo(aX, aY, 0);
    aViewPathSFCT.lineTo(aX, aY + aHeight, 0);

    aViewPathSFCT.lineTo(aX + aWidth, aY + aHeight, 0);
    aViewPathSFCT.lineTo(aX + aWidth, aY, 0);

    // Returns to the start point explicitly before breaking, so the rectangle is closed without
    // relying on the path buffer to close it.
    aViewPathSFCT.lineTo(aX, aY, 0);
    aViewPathSFCT.breakPolygon();
  }

  /**
   * Writes an area segment
   *
   * @param aWorldPathSFCT path to write to, in world space
   * @param aX1Area x coordinate of 1st point
   * @param aY1Area y coordinate of 1st point
   * @param aX2Area x coordinate of 2nd point
   * @param aY2Area y coordinate of 2nd point
   * @param aX1Point x coordinate of 1st point
   * @param aY1Point y coordinate of 1st point
   * @param aX2Point x coordinate of 2nd point
   * @param aY2Point y coordinate of 2nd point
   * @param aView Curent view
   * @param aDrapingView draping view
   * @param aGLDrawable draping OpenGL context
   */
  public void appendDepthSegment(
      PathBuffer aWorldPathSFCT,
      int aX1Area, int aY1Area, int aX2Area, int aY2Area,
      int aX1Point, int aY1Point, int aX2Point, int aY2Point,
      ILspView aView,
      ILspView aDrapingView, ILcdGLDrawable aGLDrawable) {
    // A segment counts as horizontal only when both area end points share a y; anything else is
    // walked along y.
    boolean horizontal = aY1Area == aY2Area;
    ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();
    int viewHeight = aView.getHeight();
    TLcdXYZPoint viewPoint = new TLcdXYZPoint();
    TLcdXYZPoint tempPoint = new TLcdXYZPoint();

    if (aDrapingView != null) {
      DepthBuffer depthValues;
      // One depth sample per pixel of the point range, e.g. points x 10 to 19 give 9 samples; a
      // zero-length range yields an empty buffer and no readback.
      depthValues = DepthDrapingRenderer.createDepthValues(horizontal ? Math.abs(aX2Point - aX1Point) : Math.abs(aY2Point - aY1Point));
      if (depthValues.getSize() > 0) {
        if (horizontal) {
          // Depths are read as a single row starting at the smaller x, so samples always run left
          // to right regardless of segment direction.
          DepthDrapingRenderer.readDepth(aGLDrawable, Math.min(aX1Point, aX2Point), aY1Point, depthValues.getSize(), 1, viewHeight, depthValues);
        } else {
          DepthDrapingRenderer.readDepth(aGLDrawable, aX1Point, Math.min(aY1Point, aY2Point), 1, depthValues.getSize(), viewHeight, depthValues);
        }
      }

      // Readback order is fixed, so the index is mirrored when the area segment runs right to left
      // or bottom to top.
      boolean reverse = aX1Area > aX2Area || aY2Area > aY1Area;
      // Only every second sample becomes a path vertex, halving the vertex count; the last sample
      // is always visited so the last-sample test below is reached.
      final int STEP_SIZE = 2;
      float lastDepth = 1.f;
      for (int i = 0; i < depthValues.getSize(); i++) {
        if (i % STEP_SIZE == 0 || i == (depthValues.getSize() - 1)) {
          int xy = reverse ? depthValues.getSize() - 1 - i : i;
          float z = depthValues.getDepth(xy);
          // Valid depths also update lastDepth, which later serves as the guess for a missing end
          // point.
          if (z > EPSILON && z < 1. - EPSILON) {
            lastDepth = z;
            if (horizontal) {
              // The area position steps from the area start in the segment direction, while z
              // comes from the possibly mirrored sample index.
              viewPoint.move3D(aX1Area + i * (aX2Area > aX1Area ? 1 : -1), aY1Area, z);
            } else {
              viewPoint.move3D(aX1Area, aY1Area + i * (aY2Area > aY1Area ? 1 : -1), z);
            }

            // A point that fails to transform or convert is dropped rather than aborting the whole
            // segment.
            try {
              v2w.viewPoint2WorldSFCT(viewPoint, tempPoint);

              // The point is flattened to height 0 on the ellipsoid for geocentric worlds, and to
              // z 0 otherwise, so the clip path lies on the reference surface.
              if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
                ILcdEllipsoid ellipsoid = ((ILcdGeocentricReference) aView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
                TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint();
                ellipsoid.geoc2llhSFCT(tempPoint, llh);
                llh.move3D(llh.getX(), llh.getY(), 0.);
                ellipsoid.llh2geocSFCT(llh, tempPoint);
              } else {
                tempPoint.move3D(tempPoint.getX(), tempPoint.getY(), 0.);
              }
              aWorldPathSFCT.lineTo(tempPoint.getX(), tempPoint.getY(), tempPoint.getZ());
            } catch (Exception ignored) {
            }
          } else {
            // No valid depth at the start or end of the segment: at small scales fall back to the last valid depth
            // when the segment runs upwards, otherwise to the far plane.
            if (i == 0) {
              // 1.f is the far plane depth; unlike the valid branch, this point is not flattened
              // to height 0 and exceptions here are not caught.
              float depthGuess = v2w.getScale() < 60000 && aY2Area < aY1Area ? lastDepth : 1.f;
              viewPoint.move3D(aX1Area, aY1Area, depthGuess);
              v2w.viewPoint2WorldSFCT(viewPoint, tempPoint);
              aWorldPathSFCT.lineTo(tempPoint.getX(), tempPoint.getY(), tempPoint.getZ());
            } else if (i == depthValues.getSize() - 1) {
              // see above, for a segment running downwards
              float depthGuess = v2w.getScale() < 60000 && aY2Area > aY1Area ? lastDepth : 1.f;
              // The end point uses the area end coordinates directly, since it represents the far
              // end of the segment.
              viewPoint.move3D(aX2Area, aY2Area, depthGuess);
              v2w.viewPoint2WorldSFCT(viewPoint, tempPoint);
              aWorldPathSFCT.lineTo(tempPoint.getX(), tempPoint.getY(), tempPoint.getZ());
            }
          }

        }
      }
    } else {
      // Without a draping view only the two end points are written at view depth 0, with no
      // terrain sampling.
      viewPoint.move3D(aX1Area, aY1Area, 0);
      v2w.viewPoint2WorldSFCT(viewPoint, tempPoint);
      aWorldPathSFCT.lineTo(tempPoint.getX(), tempPoint.getY(), tempPoint.getZ());

      viewPoint.move3D(aX2Area, aY2Area, 0);
      v2w.viewPoint2WorldSFCT(viewPoint, tempPoint);
      aWorldPathSFCT.lineTo(tempPoint.getX(), tempPoint.getY(), tempPoint.getZ());
    }
  }
}
