package com.luciad.internal.view.complexstroke;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.lightspeed.style.CompositeImageStyle;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the points, style, vertex buffer and bounds of a single polyline.
 */
class OffsetLineData {
  // The points of the polyline
  private List<ILcdPoint> points;
  private CompositeImageStyle style;

  // Vertex buffer for this data
  private FloatBuffer vertexBuffer = null;

  private TLcdXYZBounds bounds;


  /**
   * Bounds start as a zero-sized box at the first point and grow with each later point. An empty
   * polyline leaves the bounds null.
   */
  OffsetLineData(PointList3D polyline, CompositeImageStyle style) {
    this.points = new ArrayList<ILcdPoint>(polyline.size());

    for (int i = 0; i < polyline.size(); i++) {
      Point3D point = polyline.getPoint(i);
      points.add(point);
      if (bounds == null) {
        bounds = new TLcdXYZBounds(point, 0, 0, 0);
      } else {
        bounds.setToIncludePoint3D(point);
      }
    }
    this.style = style;
  }

  public List<ILcdPoint> getPoints() {
    return points;
  }


  public CompositeImageStyle getStyle() {
    return style;
  }

  public FloatBuffer getVertexBuffer() {
    return vertexBuffer;
  }

  /**
   * The buffer stays null until it is set here.
   */
  public void setVertexBuffer(FloatBuffer vertexBuffer) {
    this.vertexBuffer = vertexBuffer;
  }

  /**
   * @return The 3D bounds of this polyline
   */
  public TLcdXYZBounds getBounds() {
    return bounds;
  }
}
