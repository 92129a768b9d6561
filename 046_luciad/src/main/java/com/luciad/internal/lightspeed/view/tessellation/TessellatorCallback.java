package com.luciad.internal.lightspeed.view.tessellation;

import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;

import glu.tesselator.GLUTesselatorCallBackAdapter;

/**
 * Adapts GLU tessellator callbacks to the tessellator's target. Primitive types and error codes
 * are passed through unchanged.
 */
class TessellatorCallback extends GLUTesselatorCallBackAdapter {

  /**
   * A single point is reused for every vertex, so each call overwrites the coordinates of the
   * previous one.
   */
  private TLcdXYZPoint point = new TLcdXYZPoint();
  final PathTessellator tessellator;

  TessellatorCallback(PathTessellator tessellator) {
    this.tessellator = tessellator;
  }

  /**
   * This method handles a vertex; its data is a double array. The x and y
   * values are taken from the first two elements, the z value from the third
   * element when the tessellator is planar in XY, and from the fourth element
   * otherwise. The resulting point is passed on to the tessellator's target.
   */
  @Override
  public void vertex(Object data) {
    double[] pointData = (double[]) data;

    // save the vertex
    if (tessellator.planarXY) {
      point.move3D(pointData[0], pointData[1], pointData[2]);
    } else {
      // When the tessellator is not planar in XY, the third element is ignored. Vertex arrays
      // therefore need at least four elements, which combine also relies on.
      point.move3D(pointData[0], pointData[1], pointData[3]);
    }

    tessellator.target.addPoint(point);
  }

  /**
   * This method is called before a batch of vertices is sent.
   * @param type the primitive type that the vertices form
   */
  @Override
  public void begin(int type) {
    TLspPrimitiveType primitiveType = TLspPrimitiveType.getPrimitiveType(type);
    tessellator.target.beginPrimitive(primitiveType);
  }

  /**
   * This method is called after a batch of vertices was sent.
   */
  @Override
  public void end() {
    tessellator.target.end();
  }

  /**
   * Passes errors on to the tessellator's target.
   * @param errno the error code thrown by the tessellator
   */
  @Override
  public void error(int errno) {
    tessellator.target.error(errno);
  }

  /**
   * This method handles self-intersecting polygons by creating new vertices
   * at the intersection points. These new vertices are "combined" from the
   * adjacent vertices using the weight parameter.
   *
   * @param coords the new vertex coordinates
   * @param data the vertices' attributes
   * @param weight normalized weight for each vertex attribute
   * @param outData the acquired combined data
   */
  @Override
  public void combine(double[] coords, Object[] data, float[] weight, Object[] outData) {
    // initialize the new vertex' data
    double[] vertex = {0, 0, 0, 0};

    // calculate the new vertex' data as the weighted sum of the
    // non-null adjacent vertices
    for (int i = 0; i < data.length; i++) {
      double[] d = (double[]) data[i];
      if (d != null) {
        float w = weight[i];
        for (int j = 0; j < 4; j++) {
          // Each of the four elements gets the weighted sum. For example, weights 0.5 and 0.5 on z
          // values 10 and 20 give 15.
          vertex[j] += w * d[j];
        }
      }
    }

    // Only the first slot of outData is written.
    outData[0] = vertex;
  }
}
