/*
 * Computes a unit normal for every grid vertex from the 3D positions stored at a given channel
 * offset and writes it to the base class's normal channel. For each vertex, the up to four edge
 * neighbours are fetched. Inside the grid a neighbour counts only when it is connected and not
 * NaN; outside the grid it is rebuilt from the height field and transformed into the grid's local
 * world frame. The cross products of the triangles formed by adjacent neighbour pairs are summed
 * and normalised. An empty sum falls back to a radial or straight-up vector.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.internal.earth.core.MutableVector3d;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.util.TransformException;

import org.hiranabe.vecmath.Vector3d;
import org.hiranabe.vecmath.Vector3f;

public class NormalGenerator extends NormalAlgorithm {

  /**
   * Channel that holds each vertex's position, read both for the centre vertex and for in-grid
   * neighbours.
   */
  private final int normalOffset;

  public NormalGenerator(int aMaximumGridDimension, int normalChannelOffset) {
    super(aMaximumGridDimension, 3);
    normalOffset = normalChannelOffset;
  }

  @Override
  public void computeNormals(ElevationGrid grid) {

    Vector3f normal = new Vector3f();
    Vector3f vertex = new Vector3f();
    Vector3f left = new Vector3f();
    Vector3f right = new Vector3f();
    Vector3f bottom = new Vector3f();
    Vector3f top = new Vector3f();
    Vector3f u = new Vector3f();
    Vector3f v = new Vector3f();
    Vector3f temp = new Vector3f();
    Vector3d temp3dv = new Vector3d();

    boolean hl;
    boolean hr;
    boolean hb;
    boolean ht;
    for (int y = 0; y < grid.getGridSize(); y++) {
      for (int x = 0; x < grid.getGridSize(); x++) {
        grid.readVector3f(normalOffset, x, y, vertex);

        // A NaN position marks a missing vertex, so a NaN normal is written for it instead.
        if (Float.isNaN(vertex.x)) {
          normal.set((float) Double.NaN, (float) Double.NaN, (float) Double.NaN);
        } else {

          hl = fetchNeighbor(grid, x, y, -1, 0, left);
          hr = fetchNeighbor(grid, x, y, 1, 0, right);
          hb = fetchNeighbor(grid, x, y, 0, -1, bottom);
          ht = fetchNeighbor(grid, x, y, 0, 1, top);

          normal.set(0, 0, 0);

          // Each of the four triangles around the vertex needs both of its neighbours. Because
          // each cross product's length grows with triangle size, larger triangles weigh more in
          // the summed direction.
          if (hl && ht) {
            accumulateTriangleNormal(left, vertex, top, normal, u, v, temp);
          }
          if (ht && hr) {
            accumulateTriangleNormal(top, vertex, right, normal, u, v, temp);
          }
          if (hr && hb) {
            accumulateTriangleNormal(right, vertex, bottom, normal, u, v, temp);
          }
          if (hb && hl) {
            accumulateTriangleNormal(bottom, vertex, left, normal, u, v, temp);
          }

          // Positions are stored relative to the grid offset, so adding the offset back gives the
          // absolute geocentric position, whose normalised direction approximates the surface
          // normal.
          if (normal.x == 0 && normal.y == 0 && normal.z == 0) {
            //just to be safe...
            if (grid.getWorldReference() instanceof ILcdGeocentricReference) {
              //if we don't know anything, at least approximate with the center normal
              temp3dv.set(vertex.x + grid.getOffset().getX(),
                          vertex.y + grid.getOffset().getY(),
                          vertex.z + grid.getOffset().getZ());
              temp3dv.normalize();
              normal.set(temp3dv);
            } else {
              //just up
              normal.set(0, 0, 1);
            }
          } else {
            // Normalising the summed cross products yields the averaged unit normal.
            normal.normalize();
          }
        }

        // The normal is written to getNormalChannel(), not to normalOffset, so the positions being
        // read are not overwritten.
        grid.setValue3(getNormalChannel(), x, y, normal.x, normal.y, normal.z);
      }
    }
  }

  /**
   * Returns whether neighbour (col+dx, row+dy) can take part in a triangle and fills its local
   * position into neighbor. When it returns false, neighbor may hold partial data, which callers
   * ignore.
   */
  private boolean fetchNeighbor(ElevationGrid grid, int col, int row, int dx, int dy, Vector3f neighbor) {
    int nc = col + dx;
    int nr = row + dy;

    // A neighbour just past the edge comes from the height field so normals along tile borders
    // still see the adjacent terrain. Such a point is accepted without the connectivity test.
    if (nc < 0 || nc >= grid.getGridSize() || nr < 0 || nr >= grid.getGridSize()) {
      // Outside the grid: derive the neighbour from the height field
      MutableVector3d geo = new MutableVector3d();

      grid.getHeightField().getPoint(nc, nr, geo);

      if (Double.isNaN(geo.getX()) || Double.isNaN(geo.getY())) {
        return false;
      }

      // A missing height falls back to the grid's default Z, so the point is kept rather than
      // dropped.
      if (Double.isNaN(geo.getZ())) {
        geo.z = grid.getDefaultZ();
      }

      try {
        grid.getTransformation().transform(geo, geo);
      }
      catch (TransformException e) {
        return false;
      }

      // Subtracting the grid offset puts the point in the same local frame as the stored vertex
      // positions.
      geo.subtract(grid.getOffset());

      neighbor.set(geo);
      return true;
    } else {
      grid.readVector3f(normalOffset, nc, nr, neighbor);
    }

    // Inside the grid, a neighbour is usable only if the grid reports the two vertices as
    // connected and its position is not NaN.
    return grid.isConnected(col, row, nc, nr) && !Float.isNaN(neighbor.x);
  }

  /**
   * Adds (center − node) × (otherNode − node) to s. For example, with left (−1,0,0), center
   * (0,0,0) and top (0,1,0), u is (1,0,0), v is (1,1,0) and the cross product is (0,0,1).
   */
  private static void accumulateTriangleNormal(Vector3f node, Vector3f center, Vector3f otherNode, Vector3f s, Vector3f u,
                                               Vector3f v, Vector3f temp) {
    u.set(center);
    u.sub(node);
    v.set(otherNode);
    v.sub(node);
    temp.cross(u, v);
    s.add(temp);
  }
}
