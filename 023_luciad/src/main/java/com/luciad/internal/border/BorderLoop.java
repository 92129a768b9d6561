package com.luciad.internal.border;

import com.luciad.math.geometry.PointMath;
import com.luciad.shape.spatial.EditableBounds3D;
import com.luciad.shape.spatial.EditablePoint3D;
import com.luciad.shape.spatial.XYZBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Wrapper for the vertices and indices of a border loop.
 */
public class BorderLoop {

  /**
   * Entries come from cloneAs3DEditablePoint on the input points; in a closed loop the last entry
   * is the same object as the first, not a second clone.
   */
  private final List<EditablePoint3D> vertices;
  /**
   * Runs parallel to vertices: entry i is the index, in the constructor's input array, of vertex
   * i, and isFlipped looks up neighbour rows by it.
   */
  private final List<Integer> vertexIndices;
  private final BorderType border;
  private final boolean closed;

  public BorderLoop(EditablePoint3D[] vertices, List<Integer> vertexIndices, BorderType border) {
    this(vertices, vertexIndices, Collections.emptyList(), border);
  }

  /**
   * A border loop with vertices and vertex indices.
   * <p>
   * Loops that are neither partial nor invalid are closed by repeating their first vertex at the end.
   *
   * @param vertices      The complete list of vertices; the vertex indices map into this
   * @param vertexIndices the indices of the vertices
   * @param loopPrefix    indices that are added, in reverse order, before the indices of the loop; empty when there are none
   * @param border        the type of border
   */
  public BorderLoop(EditablePoint3D[] vertices, List<Integer> vertexIndices, List<Integer> loopPrefix, BorderType border) {
    this.border = border;
    this.vertices = new ArrayList<>();
    this.vertexIndices = new ArrayList<>();

    this.closed = fillVertices(vertices, vertexIndices, loopPrefix);
  }

  public List<EditablePoint3D> getVertices() {
    return vertices;
  }

  public BorderType getBorder() {
    return border;
  }

  public boolean isClosed() {
    return closed;
  }

  /**
   * Output order is the prefix reversed, then the loop indices, then the first entry repeated. For
   * example, prefix [7, 8], indices [1, 2, 3] and a valid border give [8, 7, 1, 2, 3, 8]. An index
   * outside the array throws ArrayIndexOutOfBoundsException.
   */
  private boolean fillVertices(EditablePoint3D[] vertices, List<Integer> vertexIndices, List<Integer> loopPrexixIndices) {
    if (loopPrexixIndices.size() > 0) {
      for (int index = loopPrexixIndices.size() - 1; index >= 0; index--) {
        int vertexIndex = loopPrexixIndices.get(index);
        this.vertexIndices.add(vertexIndex);
        this.vertices.add(vertices[vertexIndex].cloneAs3DEditablePoint());
      }
    }

    for (int vertexIndex : vertexIndices) {
      this.vertexIndices.add(vertexIndex);

      EditablePoint3D clone = vertices[vertexIndex].cloneAs3DEditablePoint();
      this.vertices.add(clone);
    }

    // When a prefix exists, the repeated entry is the last prefix index. Empty input leaves the
    // loop empty, with nothing repeated.
    if (this.vertexIndices.size() > 0 && this.vertices.size() > 0 && !border.equals(BorderType.BORDER_LOOP_PART_OF_EIGHT_PARTIAL) && !border
        .equals(BorderType.BORDER_INVALID)) {
      // close the loop if not partial nor invalid
      this.vertexIndices.add(this.vertexIndices.get(0));
      // Reuses the first object, so moving the first vertex also moves the closing vertex.
      this.vertices.add(this.vertices.get(0));
      return true;
    }
    return false;
  }

  /**
   * Returns true if the summed area terms of 'vertices2Arg' are bigger than those of 'vertices1Arg'.
   */
  private boolean hasLargerArea(List<EditablePoint3D> vertices1Arg, List<EditablePoint3D> vertices2Arg) {
    EditableBounds3D bounds1 = new XYZBounds();
    EditableBounds3D bounds2 = new XYZBounds();

    double area1 = 0;

    for (int p1 = 0; p1 < vertices1Arg.size(); p1++) {
      bounds1.include(vertices1Arg.get(p1));
      bounds2.include(vertices1Arg.get(p1));

      // The modulo wraps the last vertex back to the first, so the sum always covers a closed ring
      // whether or not the list repeats its start.
      int p2 = (p1 + 1) % vertices1Arg.size();
      area1 += PointMath.areaContribution(vertices1Arg.get(p1), vertices1Arg.get(p2));
    }

    double area2 = 0;
    for (int p1 = 0; p1 < vertices2Arg.size(); p1++) {
      bounds2.include(vertices2Arg.get(p1));
      int p2 = (p1 + 1) % vertices2Arg.size();
      area2 += PointMath.areaContribution(vertices2Arg.get(p1), vertices2Arg.get(p2));
    }

    return area2 > area1;
  }

  /**
   * Returns true if the bounds of 'vertices2Arg' are not contained in the bounds of 'vertices1Arg'.
   */
  private boolean isNotContained(List<EditablePoint3D> vertices1Arg, List<EditablePoint3D> vertices2Arg) {
    EditableBounds3D bounds1 = new XYZBounds();
    EditableBounds3D bounds2 = new XYZBounds();

    for (EditablePoint3D vertex : vertices1Arg) {
      bounds1.include(vertex);
    }

    for (EditablePoint3D vertex : vertices2Arg) {
      bounds2.include(vertex);
    }

    return !bounds1.contains3D(bounds2);
  }

  /**
   * Returns true if the summed normals of the faces next to the loop point against the summed normals of the loop's
   * consecutive vertex triples.
   */
  private boolean isFlipped(int[][] neighbours, int[][] faceIndices, EditablePoint3D[] vertices) {
    if (border.equals(BorderType.BORDER_INVALID) || border.equals(BorderType.BORDER_LOOP_PART_OF_EIGHT_PARTIAL)) {
      return false;
    }

    int verticesSize = this.vertices.size();

    Vector3d v1 = new Vector3d();
    Vector3d v2 = new Vector3d();

    for (int i = 0; i < verticesSize; i++) {
      // Column 3 of a neighbour row holds a face index into faceIndices; -1 means there is no
      // face.
      int neighborIndex = neighbours[this.vertexIndices.get(i)][3];
      if (neighborIndex != -1) {
        Vector3d n3 = faceNormal(vertices, faceIndices[neighborIndex]);
        if (n3 != null) {
          v1.add(n3);
        }
      }

      int prev = i;
      // The triples wrap around. For a closed loop [a, b, c, a], i = 2 uses (c, a, b) and i = 3
      // uses (a, a, b), whose repeated point gives a zero cross product, so faceNormal returns
      // null and that triple is skipped.
      int cur = (i + 1) % verticesSize;
      int next = (i + 2) % verticesSize;

      int prevIndex = vertexIndices.get(prev);
      int curIndex = vertexIndices.get(cur);
      int nextIndex = vertexIndices.get(next);

      Vector3d n4 = faceNormal(vertices, new int[] { prevIndex, curIndex, nextIndex });
      if (n4 != null) {
        v2.add(n4);
      }
    }

    v1.normalize();
    v2.normalize();

    double dot = v2.dot(v1);

    return dot < 0;
  }

  /**
   * The unit normal of (b - a) x (c - b) follows the index order, so reversing the indices flips
   * its sign. It returns null for coincident or collinear points.
   */
  private Vector3d faceNormal(EditablePoint3D[] vertices, int[] faceIdx) {
    EditablePoint3D p0 = vertices[faceIdx[0]];
    EditablePoint3D p1 = vertices[faceIdx[1]];
    EditablePoint3D p2 = vertices[faceIdx[2]];

    Point3d a = new Point3d(p0.getX(), p0.getY(), p0.getZ());
    Point3d b = new Point3d(p1.getX(), p1.getY(), p1.getZ());
    Point3d c = new Point3d(p2.getX(), p2.getY(), p2.getZ());

    Vector3d v1 = new Vector3d(b);
    v1.sub(a);
    Vector3d v2 = new Vector3d(c);
    v2.sub(b);
    Vector3d normal = new Vector3d();
    normal.cross(v1, v2);
    if (normal.length() != 0) {
      normal.normalize();
      return normal;
    }

    return null;
  }

  /**
   * Returns for each vertex the mean absolute angle between the six consecutive segments around it.
   */
  public List<Double> getCurvatures() {

    List<Double> curvatures = new ArrayList<>();

    int verticesSize = vertices.size();
    for (int i = 0; i < verticesSize; i++) {

      EditablePoint3D c = vertices.get(i);
      EditablePoint3D p = vertices.get(i - 1 < 0 ? verticesSize - 1 : i - 1);
      EditablePoint3D p2 = vertices.get(Math.floorMod(i - 2, verticesSize));
      EditablePoint3D p3 = vertices.get(Math.floorMod(i - 3, verticesSize));
      EditablePoint3D n = vertices.get((i + 1) % verticesSize);
      EditablePoint3D n2 = vertices.get((i + 2) % verticesSize);
      EditablePoint3D n3 = vertices.get((i + 3) % verticesSize);

      Point3d a = new Point3d(c.getX(), c.getY(), c.getZ());
      Point3d b = new Point3d(p.getX(), p.getY(), p.getZ());
      Point3d c2 = new Point3d(p2.getX(), p2.getY(), p2.getZ());
      Point3d p1 = new Point3d(p3.getX(), p3.getY(), p3.getZ());
      Point3d b2 = new Point3d(n.getX(), n.getY(), n.getZ());
      Point3d c3 = new Point3d(n2.getX(), n2.getY(), n2.getZ());
      Point3d p4 = new Point3d(n3.getX(), n3.getY(), n3.getZ());

      Vector3d v1 = new Vector3d(c2);
      v1.sub(p1);
      Vector3d v2 = new Vector3d(b);
      v2.sub(c2);
      Vector3d v3 = new Vector3d(a);
      v3.sub(b);
      Vector3d v4 = new Vector3d(b2);
      v4.sub(a);
      Vector3d v5 = new Vector3d(c3);
      v5.sub(b2);
      Vector3d v6 = new Vector3d(p4);
      v6.sub(c3);

      double dot1 = v1.angle(v2);
      double dot2 = v2.angle(v3);
      double dot3 = v3.angle(v4);
      double dot4 = v4.angle(v5);
      double dot5 = v5.angle(v6);

      double dotSum = Math.abs(dot1) + Math.abs(dot2) + Math.abs(dot3) + Math.abs(dot4) + Math.abs(dot5);

      double curvature = dotSum / 5;

      curvatures.add(curvature);
    }
    return curvatures;
  }

  @Override
  public String toString() {
    // distinct() relies on point equality; the closing vertex of a closed loop is the same object
    // as the first and is counted once.
    return this.border + ": (" + this.vertices.size() + " vertices)(" + this.vertices.stream().distinct().count() + " distinct vertices)";
  }

}
