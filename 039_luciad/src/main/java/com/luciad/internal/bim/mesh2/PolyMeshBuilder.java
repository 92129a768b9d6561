/*
 * Collects vertices, normals, triangle indices, per-vertex materials and an optional crease angle,
 * then checks, completes and bounds them before creating a PolyMesh. Each list can be filled
 * either element by element through the add methods or once through the matching set method, but a
 * set call after any earlier add or set throws. When normals are missing, fillDefaults first
 * duplicates vertices at sharp edges if a crease angle is set and then derives normals from the
 * possibly extended vertex and index lists. computeBounds sets the bounds and places the anchor
 * point at their center.
 */
package com.luciad.internal.bim.mesh2;

import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.GeometryMath;
import com.luciad.internal.bim.mesh.Point3dList;
import com.luciad.internal.bim.mesh.TriangleIndexList;
import com.luciad.internal.bim.meshing.MeshMath;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Point3i;
import org.hiranabe.vecmath.Tuple3i;
import org.hiranabe.vecmath.Vector3d;
import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.shape.ILcdPoint;

public class PolyMeshBuilder extends ContourBuilder {

  /** Vertex coordinates. Each vertex is a {@link Point3d} */
  Point3dList vertices;
  /** Vertex normals. Each normal is a {@link Vector3d}. If not given, will be inferred from vertices. */
  private Point3dList normals;
  /** List of vertex indices for triangles. Each index is a {@link Point3i}. */
  private TriangleIndexList indices;
  /** List of materials. If not given, material must be provided separately. Each material is a {@link BimMaterial}.*/
  private List<BimMaterial> materials;
  /**
   * Crease angle, in radians.
   * If not null, all faces whose normals have less than the given crease angle between them are merged together.
   * The result is a "faceted" look, extreme values (for example 0) will make all triangles separately visible.
   */
  private Double creaseAngle;

  /**
   * After setVertices, this appends to the list object that was passed in.
   */
  public PolyMeshBuilder addVertex(double x, double y, double z) {
    if (vertices == null) {
      vertices = new Point3dList();
    }
    vertices.add(x, y, z);
    return this;
  }

  public PolyMeshBuilder addVertex(Point3d vertex) {
    return addVertex(vertex.x, vertex.y, vertex.z);
  }

  public PolyMeshBuilder setVertices(Point3dList aPolyMeshVertices) {
    if (vertices != null) {
      throw new RuntimeException("You should not add a list of vertices after adding separate vertices.");
    }
    vertices = aPolyMeshVertices;
    return this;
  }

  public PolyMeshBuilder addNormal(double x, double y, double z) {
    if (normals == null) {
      normals = new Point3dList();
    }
    normals.add(x, y, z);
    return this;
  }

  public PolyMeshBuilder addNormal(Vector3d normal) {
    return addNormal(normal.x, normal.y, normal.z);
  }

  public PolyMeshBuilder setNormals(Point3dList aPolyMeshNormals) {
    if (normals != null) {
      throw new RuntimeException("You should not add a list of normals after adding separate normals.");
    }
    normals = aPolyMeshNormals;
    return this;
  }

  public PolyMeshBuilder addTriangle(int i1, int i2, int i3) {
    if (indices == null) {
      indices = new TriangleIndexList();
    }
    indices.addTriangle(i1, i2, i3);
    return this;
  }

  public PolyMeshBuilder setIndices(TriangleIndexList aTriangleIndexList) {
    if (indices != null) {
      throw new RuntimeException("You should not add a list of triangle indices after adding separate indices.");
    }
    indices = aTriangleIndexList;
    return this;
  }

  public PolyMeshBuilder addMaterial(BimMaterial aBimMaterial) {
    if (materials == null) {
      materials = new ArrayList<>();
    }
    materials.add(aBimMaterial);
    return this;
  }

  /**
   * The list is filled in by splitCreases when vertices are duplicated, so it must accept
   * additions in that case.
   */
  public PolyMeshBuilder setMaterials(List<BimMaterial> aBimMaterials) {
    if (materials != null) {
      throw new RuntimeException("You should not add a list of BIM materials after adding separate indices.");
    }
    materials = aBimMaterials;
    return this;
  }

  public PolyMeshBuilder setCreaseAngle(Double aCreaseAngle) {
    creaseAngle = aCreaseAngle;
    return this;
  }

  @Override

  protected PolyMesh createObject() {
    return new PolyMesh(fFeatureId, fMaterial, fBounds, fAnchorPoint, indices, vertices, normals, materials);
  }

  @Override
  protected void fillDefaults() throws ContourBuildException {
    if (normals == null) {
      // Calculate normals
      // An ArithmeticException while splitting creases is ignored, so the normals are still computed
      if (creaseAngle != null) {
        try {
          splitCreases();
        } catch (ArithmeticException e) {
        }
      }
      // Runs after splitCreases so that a duplicated vertex only takes part in the normal of the
      // faces that now reference it, which yields sharp edges between groups.
      normals = collectVectors(MeshMath.computeNormals(vertices, indices));
    }

    // Fill empty list
    if (materials == null) {
      // An empty list means buildMesh resolves one material for all vertices instead of reading
      // per vertex.
      materials = Collections.emptyList();
    }
  }

  @Override
  protected void validate() throws ContourBuildException {
    if (vertices == null) {
      throw new ContourBuildException("Vertices have to be provided");
    }
    if (indices == null) {
      throw new ContourBuildException("Indices have to be provided");
    }
    // Normals and materials are per vertex, so a non-null list must match the vertex count
    // exactly; for 8 vertices, 8 normals or none.
    if (normals != null && normals.size() != vertices.size()) {
      throw new ContourBuildException("Expected as many normals as vertices or none at all");
    }
    if (materials != null && materials.size() != vertices.size()) {
      throw new ContourBuildException("Expected as many materials as vertices or none at all");
    }

    for (Point3i triangle : indices) {
      if (triangle.x >= vertices.size() || triangle.y >= vertices.size() || triangle.z >= vertices.size()) {
        throw new ContourBuildException("Index for non-existing vertex found");
      }
    }
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    // Example: bounds from (0,0,0) to (4,2,6) put the anchor point at (2,1,3).
    fBounds = new TLcdXYZBounds(MeshMath.computeBounds(vertices));
    ILcdPoint boundsCenter = TLinBoundsUtil.center(fBounds);
    fAnchorPoint = new TLcdXYZPoint(boundsCenter.getX(), boundsCenter.getY(), boundsCenter.getZ());
  }

  /**
   * Copies the computed vectors into a Point3dList in the same order, so normal i still belongs to
   * vertex i.
   */
  private static Point3dList collectVectors(List<Vector3d> aNormals) {
    Point3dList result = new Point3dList();
    for (Vector3d normal : aNormals) {
      result.add(normal.x, normal.y, normal.z);
    }
    return result;
  }

  /**
   * For each original vertex, groups its incident faces so that faces in one group have normals
   * close to the group's first face normal. The first group keeps the vertex; each further group
   * gets a copy at the same position, with its material if materials are present, and that group's
   * corners are rewritten to the copy. Example: a cube corner with three perpendicular faces and
   * crease angle 0.5 (cosine about 0.88) has dot products 0, so three groups form and two copies
   * are appended.
   */
  private void splitCreases() {
    double maxCos = Math.cos(creaseAngle);
    List<TLcdPair<Tuple3i, Vector3d>> faceNormals = new ArrayList<>();
    List<List<TLcdPair<Integer, Integer>>> vertexFaces = new ArrayList<>();
    buildFaceAdjacency(faceNormals, vertexFaces);
    // Only the original vertices are visited; the split copies are appended during the loop
    int initialVertexSize = vertices.size();
    for (int vIndex = 0; vIndex < initialVertexSize; vIndex++) {
      Point3d vertex = vertices.getPoint(vIndex);
      List<TLcdPair<Integer, Integer>> allNeighbors = vertexFaces.get(vIndex);
      BimMaterial material = materials != null ? materials.get(vIndex) : null;
      // Face normals are computed once before any copy is added; this stays valid because copies
      // have the same position as the vertex they replace.
      List<List<TLcdPair<Integer, Integer>>> groups = groupByAngle(maxCos, faceNormals, allNeighbors);
      for (int gi = 1; gi < groups.size(); gi++) {
        List<TLcdPair<Integer, Integer>> group = groups.get(gi);
        int vi = vertices.size();
        addVertex(vertex.x, vertex.y, vertex.z);
        if (materials != null) {
          materials.add(material);
        }
        for (TLcdPair<Integer, Integer> integerIntegerPair : group) {
          // Reads the triangle from indices rather than from faceNormals so that corners rewritten
          // earlier for other vertices of the same face are kept.
          Point3i triangle = indices.getTriangle(integerIntegerPair.getValue());
          Point3i newTriangle;
          switch (integerIntegerPair.getKey()) {
            case 0:
              newTriangle = new Point3i(vi, triangle.y, triangle.z);
              break;
            case 1:
              newTriangle = new Point3i(triangle.x, vi, triangle.z);
              break;
            case 2:
              newTriangle = new Point3i(triangle.x, triangle.y, vi);
              break;
            default:
              throw new IllegalArgumentException("invalid corner: " + integerIntegerPair.getKey());
          }
          indices.setTriangle(integerIntegerPair.getValue(), newTriangle);
        }
      }
    }
  }

  /**
   * Lists, per vertex, each incident face as a pair of corner position (0, 1 or 2) and face index,
   * the face index being the triangle's place in indices. Example: triangle 5 = (2,7,9) adds (0,5)
   * for vertex 2, (1,5) for vertex 7 and (2,5) for vertex 9.
   */
  private void buildFaceAdjacency(List<TLcdPair<Tuple3i, Vector3d>> aFaceNormals, List<List<TLcdPair<Integer, Integer>>> aVertexFaces) {
    aFaceNormals.clear();
    aVertexFaces.clear();
    for (int vi = 0; vi < vertices.size(); vi++) {
      aVertexFaces.add(new ArrayList<>());
    }
    for (Point3i triangle : indices) {
      Vector3d normal = GeometryMath
          .faceNormal(vertices.getPoint(triangle.x), vertices.getPoint(triangle.y), vertices.getPoint(triangle.z));
      int faceIndex = aFaceNormals.size();
      aFaceNormals.add(new TLcdPair<>(triangle, normal));
      aVertexFaces.get(triangle.x).add(new TLcdPair<>(0, faceIndex));
      aVertexFaces.get(triangle.y).add(new TLcdPair<>(1, faceIndex));
      aVertexFaces.get(triangle.z).add(new TLcdPair<>(2, faceIndex));
    }
  }

  /**
   * Greedy grouping: each face joins the first group whose first face normal has a dot product
   * above aMaxCos, otherwise it starts a new group. Membership is tested only against that first
   * face, not against all members. With no incident faces the result is empty, so no copy is made.
   */
  private static List<List<TLcdPair<Integer, Integer>>> groupByAngle(
      double aMaxCos,
      List<TLcdPair<Tuple3i, Vector3d>> aFaceNormals,
      List<TLcdPair<Integer, Integer>> allNeighbors) {
    List<List<TLcdPair<Integer, Integer>>> groups = new ArrayList<>();
    for (TLcdPair<Integer, Integer> neighbor : allNeighbors) {
      Vector3d normal = aFaceNormals.get(neighbor.getValue()).getValue();
      boolean added = false;
      for (int gi = 0; !added && gi < groups.size(); gi++) {
        List<TLcdPair<Integer, Integer>> group = groups.get(gi);
        Vector3d n0 = aFaceNormals.get(group.get(0).getValue()).getValue();
        if (n0.dot(normal) > aMaxCos) {
          group.add(neighbor);
          added = true;
        }
      }
      if (!added) {
        ArrayList<TLcdPair<Integer, Integer>> group = new ArrayList<>();
        group.add(neighbor);
        groups.add(group);
      }
    }
    return groups;
  }

  @Override
  protected Contour createContour() {
    return build();
  }
}
