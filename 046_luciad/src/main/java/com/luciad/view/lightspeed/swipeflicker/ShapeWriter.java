/*
 * Builds the polylines for the swipe and flicker clip shapes. addSegment turns a straight
 * screen-space edge into world-space points; with a depth view it samples the depth buffer along
 * the edge so the points follow what was rendered, moved to height zero. The other methods append
 * plain vertices or a closed rectangle.
 */
package com.luciad.view.lightspeed.swipeflicker;

import com.luciad.internal.lightspeed.view.draping.DepthBuffer;
import com.luciad.internal.lightspeed.view.draping.DepthReader;
import com.luciad.internal.lightspeed.view.geometry.buffer.PolylineBuffer;
import com.luciad.shape.point.GeodeticPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

/**
 * Class responsible for painting the shapes corresponding to the various segments/rectangles that are used for painting the swipe and flicker effect.
 */
class ShapeWriter {
  /**
   * Depth values within this margin of 0 or 1 are not used as samples.
   */
  private static final double EPSILON = 1E-10;

  //For a 2D shape, we only configure the x and y coordinate, the z-coordinate is set to 0.
  public void addVertex2D(PolylineBuffer shape, double x, double y) {
    addVertex(shape, x, y, 0);
  }

  //For a 3D shape, we configure all three coordinates.
  public void addVertex(PolylineBuffer shape, double x, double y, double z) {
    shape.lineTo(x, y, z);
  }

  /**
   * Appends a closed five-point ring at z 0 as its own part.
   */
  public void addRectangle(PolylineBuffer fill, double x1, double y1, double x2, double y2) {
    fill.moveTo(x1, y1, 0);
    fill.lineTo(x1, y2, 0);
    fill.lineTo(x2, y2, 0);
    fill.lineTo(x2, y1, 0);
    fill.lineTo(x1, y1, 0);
    fill.endPart();
  }

  /**
   * x1..y2 are the edge's end points in view pixels, sx1..sy2 the pixel range whose depth is read;
   * an edge with y1 == y2 is horizontal, any other is handled as vertical.
   */
  public void addSegment(PolylineBuffer shape, int x1, int y1, int x2, int y2, int sx1, int sy1, int sx2, int sy2, ILspView view, ILspView depthView, ILcdGLDrawable context) {
    boolean horizontal = y1 == y2;
    ALspViewXYZWorldTransformation params = view.getViewXYZWorldTransformation();
    int height = view.getHeight();
    final TLcdXYZPoint in = new TLcdXYZPoint();
    final TLcdXYZPoint out = new TLcdXYZPoint();

    if (depthView != null) {
      // Fetch the depth buffer
      DepthBuffer buffer = DepthReader.getDepthBuffer(horizontal ? Math.abs(sx2 - sx1) : Math.abs(sy2 - sy1));

      // Render it
      if (buffer.getSize() > 0) {
        if (horizontal) {
          DepthReader.readDepth(context, Math.min(sx1, sx2), sy1, buffer.getSize(), 1, height, buffer);
        } else {
          DepthReader.readDepth(context, sx1, Math.min(sy1, sy2), 1, buffer.getSize(), height, buffer);
        }
      }

      // Render the shape
      int samplebuffer_direction = x1 > x2 || y2 > y1 ? 1 : 0;
      int srcIndex;
      float prevz = 1f;
      float z;
      int samplingRate = 2;

      // Every sampled index plus the last one is used
      for (srcIndex = 0; srcIndex < buffer.getSize(); srcIndex++) {
        // Every second pixel plus the last is used: a buffer of size 6 gives indices 0, 2, 4 and
        // 5.
        if (srcIndex % samplingRate == 0 || srcIndex == buffer.getSize() - 1) {
          // Depth is read starting at the lower coordinate, so when x1 > x2 or y2 > y1 the buffer
          // is indexed from its end to line up with srcIndex stepping from x1 or y1.
          int index = samplebuffer_direction == 0 ? srcIndex : buffer.getSize() - 1 - srcIndex;

          z = buffer.getDepth(index);
          if (z > EPSILON && z < 1 - EPSILON) {
            prevz = z;
            if (horizontal) {
              in.move3D(x1 + srcIndex * (x2 > x1 ? 1 : -1), y1, z);
            } else {
              in.move3D(x1, y1 + srcIndex * (y2 > y1 ? 1 : -1), z);
            }

            // A failed conversion drops only this sample.
            try {
              params.viewPoint2WorldSFCT(in, out);
              // The hit point is moved to height zero: on a geocentric reference by a geodetic
              // round trip on the datum's ellipsoid, otherwise by zeroing z.
              if (view.getXYZWorldReference() instanceof com.luciad.reference.ILcdGeocentricReference) {
                com.luciad.geodesy.Ellipsoid ellipsoid = ((com.luciad.reference.ILcdGeocentricReference) view.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
                GeodeticPoint point = new GeodeticPoint();
                ellipsoid.geocentricToGeodetic(out, point);
                point.move3D(point.getX(), point.getY(), 0);
                ellipsoid.geodeticToGeocentric(point, out);
              } else {
                out.move3D(out.getX(), out.getY(), 0);
              }
              addVertex(shape, out.getX(), out.getY(), out.getZ());
            } catch (Exception e) {
              //ignore
            }

          } else {
            // Without a usable depth, only the first and last samples add a point: the segment's
            // own end point, at the last valid depth when scale is below 60000 and the direction
            // test holds, else at 1. At index 0 prevz still holds its start value 1.
            if (srcIndex == 0) {
              z = params.getScale() < 60000 ? y2 < y1 ? prevz : 1 : 1;
              in.move3D(x1, y1, z);
              params.viewPoint2WorldSFCT(in, out);
              addVertex(shape, out.getX(), out.getY(), out.getZ());
            } else if (srcIndex == buffer.getSize() - 1) {
              z = params.getScale() < 60000 ? y2 > y1 ? prevz : 1 : 1;
              in.move3D(x2, y2, z);
              params.viewPoint2WorldSFCT(in, out);
              addVertex(shape, out.getX(), out.getY(), out.getZ());
            }
          }
        }
      }
    } else {
      // Without a depth view the edge is just its two end points at depth 0.
      in.move3D(x1, y1, 0);
      params.viewPoint2WorldSFCT(in, out);
      addVertex(shape, out.getX(), out.getY(), out.getZ());
      in.move3D(x2, y2, 0);
      params.viewPoint2WorldSFCT(in, out);
      addVertex(shape, out.getX(), out.getY(), out.getZ());
    }
  }
}
