/*
 * Receives one face's tessellator output. begin records the primitive mode and starts a fresh
 * index list, vertex maps each emitted coordinate to a mesh vertex index, and combine makes
 * coordinates where edges cross. end turns the collected indices into triangles in the shared
 * TriangleIndexList. New vertices are added to both the mesh and the face's entries, so later
 * emissions at the same position reuse them.
 */
package com.luciad.internal.bim.faceclassify;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Point3d;

import com.luciad.internal.bim.mesh.TriangleIndexList;
import com.luciad.internal.bim.tessellation.TessellatorCallback;
import com.luciad.view.lightspeed.geometry.gl.PrimitiveMode;

class TessCallback extends TessellatorCallback {

  private final BimMesh mesh;
  private final TriangleFace face;
  private final TriangleIndexList output;

  /**
   * Holds the PrimitiveMode given to begin, which toTriangles uses to read vertexIndices.
   */
  private PrimitiveMode windingRule;
  private List<Integer> vertexIndices;

  final FaceTesselator tesselator;

  TessCallback(FaceTesselator enclosing, BimMesh mesh, TriangleFace face, int windingRule, TriangleIndexList output) {
    super(face.getNormal(), windingRule, false);
    this.tesselator = enclosing;
    this.mesh = mesh;
    this.face = face;
    this.output = output;
  }

  /**
   * Replaced on every primitive, so begin must precede the vertex and end calls that use this
   * list.
   */
  public void begin(int polygonMode) {
    this.windingRule = PrimitiveMode.fromGLMode(polygonMode);
    this.vertexIndices = new ArrayList<Integer>();
  }

  public void vertex(Object object) {
    double[] vertex = (double[]) object;
    // Check if we have already created a vertex for this particular location and reuse it.
    Point3d point = new Point3d(vertex[0], vertex[1], vertex[2]);
    // -1 marks no match. The face's entries are scanned linearly, and the first one within the
    // face tolerance wins.
    int searchIndex = -1;
    for (VertexAttachment attachment : face.getVertexEntries()) {
      if (attachment.getVertex().getPosition().epsilonEquals(point, face.getTolerance())) {
        searchIndex = attachment.getVertex().getIndex();
        break;
      }
    }
    if (-1 == searchIndex) {
      // The new vertex is also attached to the face with FaceLocation.UNKNOWN, which raises its
      // entry count and makes it findable by later vertex calls.
      searchIndex = mesh.addFaceVertex(point, face);
      face.addVertex(mesh.getVertex(searchIndex), FaceLocation.UNKNOWN);
    }
    vertexIndices.add(searchIndex);
  }

  @Override
  public void combine(double[] coords, Object[] data, float[] weight, Object[] outData) {
    // Interpolate a new vertex between the first two vertices, using their weights.
    double[] vertex0 = (double[]) data[0];
    double[] vertex1 = (double[]) data[1];
    double sum = weight[0] + weight[1];
    double[] vertex2 = new double[]{0, 0, 0};
    vertex2[0] = vertex0[0] + (vertex1[0] - vertex0[0]) * (weight[1] / sum);
    vertex2[1] = vertex0[1] + (vertex1[1] - vertex0[1]) * (weight[1] / sum);
    vertex2[2] = vertex0[2] + (vertex1[2] - vertex0[2]) * (weight[1] / sum);

    if (FaceTesselator.logger.isDebugEnabled()) {
      FaceTesselator.logger.debug("Combine;index (x-y-z-w);x;y;z;weight");
      for (int index = 0; index < 2; index++) {
        final double[] vertex = (double[]) data[index];
        FaceTesselator.logger.debug("Combine;" + index + ";" + vertex[0] + ";" + vertex[1] + ";" + vertex[2] + ";" + weight[index] / sum);
      }
      FaceTesselator.logger.debug("CombineR;-1;" + coords[0] + ";" + coords[1] + ";" + coords[2] + ";1");
      FaceTesselator.logger.debug("CombineM;-1;" + vertex2[0] + ";" + vertex2[1] + ";" + vertex2[2] + ";1");
    }
    outData[0] = vertex2;
  }

  public void end() {
    // At this point all vertex indices are available in the updated mesh.
    output.addAll(toTriangles(windingRule, vertexIndices, tesselator.mesh));
  }

}
