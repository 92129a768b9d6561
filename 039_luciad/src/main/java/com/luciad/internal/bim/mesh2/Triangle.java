package com.luciad.internal.bim.mesh2;

import com.luciad.internal.bim.partition2.Axis;
import com.luciad.internal.bim.partition2.Subdivider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.DoubleStream;
import java.util.stream.Stream;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Represents one triangle of three vertices with positions and normals, used while splitting a
 * PolyMesh into grid cells. subdivide cuts it at the Subdivider's planes along X, then Y, then Z,
 * each axis re-cutting every piece from the previous one. A cut turns the triangle into a polygon
 * of its corners and edge cut points, which is re-triangulated; centroid picks the cell and addTo
 * writes the triangle as three fresh vertices into a builder.
 */
final class Triangle {

  private final Vertex[] vertices;

  Triangle(Point3d aPos0, Point3d aPos1, Point3d aPos2, Vector3d aNormal0, Vector3d aNormal1, Vector3d aNormal2) {
    this(new Vertex(aPos0, aNormal0), new Vertex(aPos1, aNormal1), new Vertex(aPos2, aNormal2));
  }

  Triangle(Vertex aV0, Vertex aV1, Vertex aV2) {
    vertices = new Vertex[]{aV0, aV1, aV2};
  }

  Stream<Triangle> subdivide(Subdivider aSubdivider) {
    return subdivideAlong(aSubdivider, Axis.X)
        .flatMap(t -> t.subdivideAlong(aSubdivider, Axis.Y))
        .flatMap(t -> t.subdivideAlong(aSubdivider, Axis.Z));
  }

  /**
   * Returns this triangle unchanged when no edge crosses a cutting plane on this axis.
   */
  private Stream<Triangle> subdivideAlong(Subdivider aSubdivider, Axis aAxis) {
    Vertex[][] split = {
        splitEdge(vertices[0], vertices[1], aSubdivider, aAxis),
        splitEdge(vertices[1], vertices[2], aSubdivider, aAxis),
        splitEdge(vertices[2], vertices[0], aSubdivider, aAxis)
    };
    if ((split[0].length + split[1].length + split[2].length) == 0) {
      return Stream.of(this);
    } else {
      // Determine 'start' vertex
      double v0 = aAxis.coordinateOf(vertices[0].position);
      double v1 = aAxis.coordinateOf(vertices[1].position);
      double v2 = aAxis.coordinateOf(vertices[2].position);
      int start;
      // Start is the corner with the smallest coordinate on the axis; on ties the lower index wins
      // in the first comparisons.
      if (v0 <= v1) {
        if (v0 <= v2) {
          start = 0;
        } else {
          start = 2;
        }
      } else {
        if (v1 <= v2) {
          start = 1;
        } else {
          start = 2;
        }
      }
      // Generate indices for loop
      List<Vertex> loop = new ArrayList<>();
      // Builds the polygon boundary: corners in cyclic order from start, each followed by the cut
      // points on its outgoing edge.
      for (int i = 0; i < 3; i++) {
        int index = (start + i) % 3;
        loop.add(vertices[index]);
        loop.addAll(Arrays.asList(split[index]));
      }

      // Triangulate
      int splitStartIndex = 1 + split[start].length;
      int splitEndIndex = splitStartIndex + 1 + split[(start + 1) % 3].length;
      int tail = 0;
      int front = 1;
      int rear = loop.size() - 1;
      boolean addRear = false;
      // Each step advances front or rear by one, so exactly loop.size() - 2 triangles are made.
      // Example: start 0 with one cut a on edge 0-1 and one cut b on edge 2-0 gives loop
      // v0,a,v1,v2,b, indices 2 and 3, and triangles (v0,a,b), (a,v1,b), (v1,v2,b).
      Triangle[] result = new Triangle[loop.size() - 2];
      int i = 0;
      while (front < rear) {
        result[i++] = new Triangle(loop.get(tail), loop.get(front), loop.get(rear));
        addRear = addRear ? front != splitStartIndex : rear == splitEndIndex;
        if (addRear) {
          tail = rear;
          rear--;
        } else {
          tail = front;
          front++;
        }
        addRear = !addRear;
      }
      return Stream.of(result);
    }
  }

  /**
   * Converts each axis coordinate returned by sampleAlongAxis into an edge parameter; example: x0
   * = 0, x1 = 10 and a plane at 4 give t = 0.4, and the new vertex interpolates both position and
   * normal there.
   */
  private static Vertex[] splitEdge(Vertex aV0, Vertex aV1, Subdivider aSubdivider, Axis aAxis) {
    ILcdPoint p0 = aV0.position;
    ILcdPoint p1 = aV1.position;
    double x0 = aAxis.coordinateOf(p0);
    double x1 = aAxis.coordinateOf(p1);
    return DoubleStream.of(aSubdivider.sampleAlongAxis(p0, p1, aAxis))
                       .map(c -> (c - x0) / (x1 - x0))
                       .mapToObj(t -> Vertex.interpolate(aV0, aV1, t))
                       .toArray(Vertex[]::new);
  }

  ILcdPoint centroid() {
    return new TLcdXYZPoint(
        (vertices[0].getX() + vertices[1].getX() + vertices[2].getX()) / 3,
        (vertices[0].getY() + vertices[1].getY() + vertices[2].getY()) / 3,
        (vertices[0].getZ() + vertices[1].getZ() + vertices[2].getZ()) / 3);
  }

  /**
   * Adds three new vertices instead of reusing existing ones; with 6 vertices already in the
   * builder the triangle becomes (6,7,8).
   */
  void addTo(PolyMeshBuilder aBuilder) {
    int index = aBuilder.vertices == null ? 0 : aBuilder.vertices.size();
    vertices[0].addTo(aBuilder);
    vertices[1].addTo(aBuilder);
    vertices[2].addTo(aBuilder);
    aBuilder.addTriangle(index, index + 1, index + 2);
  }
}
