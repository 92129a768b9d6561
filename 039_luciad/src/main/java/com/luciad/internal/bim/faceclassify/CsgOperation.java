package com.luciad.internal.bim.faceclassify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.TriangleIndexList;
import com.luciad.internal.bim.mesh3.ContourResult;
import org.hiranabe.vecmath.Point3i;
import org.hiranabe.vecmath.Vector3d;

/**
 * A generic implementation for boolean operations. The input object is first compiled to a set of triangle faces
 * (TriangleFaceSet). All TriangleFaces from both objects to be operated on are first intersected with each other.
 * Intersecting edges are created. Subsequently, all faces of both objects are classified as
 * either INSIDE or OUTSIDE by checking whether the face is located inside or outside the other object. Finally the
 * requested operation is applied on the remaining faces.
 */
public class CsgOperation {

  private static final com.luciad.util.logging.Logger LOG = com.luciad.util.logging.LoggerFactory.getLogger(CsgOperation.class);

  /**
   * firstMesh and secondMesh are split against each other and then classified, and their faces
   * form the result.
   */
  private final BimMesh firstMesh;
  private final BimMesh secondMesh;

  // A 'copy' of the fist mesh used for classification of the second mesh
  private final BimMesh firstClassifier;

  // A 'copy' of the second mesh used for classification of the first mesh
  private final BimMesh secondClassifier;

  private final double epsilon;
  private final BooleanOperation operation;

  public CsgOperation(ContourResult mesh1, ContourResult mesh2, BooleanOperation op) throws FaceException {
    // Default snapping tolerance 1e-6, which gives a classification epsilon of min(1e-4, 1e-6) =
    // 1e-6.
    this(mesh1, mesh2, op, 0.000001);
  }

  /**
   * Constructor taking the two input objects and the operation. The order is important depending on the operation:
   * <ul>
   * <li>Operation.SUBTRACT obj1 - obj2</li>
   * <li>Other operations are commutative</li>
   * </ul>
   *
   * @param mesh1 The first object.
   * @param mesh2 The second object.
   * @param op    Identifier of the operation as defined above
   */
  public CsgOperation(ContourResult mesh1, ContourResult mesh2, BooleanOperation op, double snappingTolerance) throws FaceException {
    // Each input is compiled twice: once to be split and collected, once as a classifier for the
    // other object.
    firstMesh = new BimMesh(mesh1, snappingTolerance);
    secondMesh = new BimMesh(mesh2, snappingTolerance);
    firstClassifier = new BimMesh(mesh1, snappingTolerance);
    secondClassifier = new BimMesh(mesh2, snappingTolerance);

    //
    // Tolerance used for the classification: the snapping tolerance, but at most 1.0e-4.
    //
    epsilon = Math.min(0.0001, snappingTolerance);
    // For example, a snapping tolerance of 0.001 gives epsilon 0.0001, and 1e-6 gives 1e-6.
    operation = op;
  }

  public ContourResult compute() throws FaceException {
    // Splitting must come before the ANALYSE returns and before classification, so both meshes
    // carry the intersection edges.
    FaceSplitter.splitObjects(firstMesh, secondMesh);

    // Debugging of the results of adding boundary vertices.
    if (LOG.isTraceEnabled()) {
      LOG.trace("Object1 after adding boundary vertices:" + MeshBuilder.describeObject(firstMesh));
      LOG.trace("Object2 after adding boundary vertices:" + MeshBuilder.describeObject(secondMesh));
    }

    if (operation.equals(BooleanOperation.ANALYSE_FIRST)) {
      return MeshBuilder.toTriangleMesh(firstMesh, true);
    } else if (operation.equals(BooleanOperation.ANALYSE_SECOND)) {
      return MeshBuilder.toTriangleMesh(secondMesh, true);
    }

    // Classify the triangle faces as INSIDE, OUTSIDE or SAME relative to the other object.
    // In case of CLASSIFY_SECOND the first object is not classified, in case of CLASSIFY_FIRST
    // the second object is not classified.

    if (!operation.equals(BooleanOperation.CLASSIFY_SECOND)) {
      if (LOG.isTraceEnabled()) {
        LOG.trace("Object1 start splitting faces:");
      }

      // Only the mesh being classified is tesselated; its classifier copy keeps the original
      // faces.
      FaceTesselator.splitLargeFaces(firstMesh);
      FaceClassifier.classifyFaces(firstMesh, secondClassifier, epsilon);

      // Debugging of the results of classifying left faces.
      if (LOG.isTraceEnabled()) {
        LOG.trace("Object1 after classifying faces:" + MeshBuilder.describeObject(firstMesh));
      }
    }

    if (!operation.equals(BooleanOperation.CLASSIFY_FIRST)) {
      if (LOG.isTraceEnabled()) {
        LOG.trace("Object2 start splitting faces:");
      }

      FaceTesselator.splitLargeFaces(secondMesh);
      FaceClassifier.classifyFaces(secondMesh, firstClassifier, epsilon);

      // Debugging of the results of classifying right faces.
      if (LOG.isTraceEnabled()) {
        LOG.trace("Object2 after classifying faces:" + MeshBuilder.describeObject(secondMesh));
      }
    }

    // Coplanar faces (SAME or OPPOSITE) are taken only from the first object, so a surface shared
    // by both inputs appears once in the result.
    switch (operation) {
      case CLASSIFY_FIRST:
        return MeshBuilder.toTriangleMesh(firstMesh, false);
      case CLASSIFY_SECOND:
        return MeshBuilder.toTriangleMesh(secondMesh, false);
      case ADD:
        return buildResult(FaceType.OUTSIDE, FaceType.SAME, FaceType.OUTSIDE, false);
      case SUBTRACT:
        // SUBTRACT keeps the parts of the second object inside the first, flipped so that they
        // bound the hole.
        return buildResult(FaceType.OUTSIDE, FaceType.OPPOSITE, FaceType.INSIDE, true);
      case INTERSECT:
        return buildResult(FaceType.INSIDE, FaceType.SAME, FaceType.INSIDE, false);
      default:
        throw new FaceException("Unknown operation: " + operation);
    }
  }

  /**
   * Collects the vertices of the faces with the requested types from both objects. Then triangle faces are built for
   * every set of three vertex indices for the resulting object.
   *
   * @param addFromFirst         A face type taken from the first object
   * @param addFromFirstCoplanar Another face type taken from the first object
   * @param addFromSecond        The face type taken from the second object
   * @param invertSecond         Whether the faces of the second object are flipped and take the first object's material
   * @return An Object representing the final result.
   */
  private ContourResult buildResult(FaceType addFromFirst, FaceType addFromFirstCoplanar,
                                   FaceType addFromSecond, boolean invertSecond) {

    // Vertices from the first mesh take result indices 0 to numVerticesParts-1, and those from the
    // second mesh follow.
    ContourResult result = new ContourResult();

    ArrayList<Vertex> vertices = new ArrayList<>();
    ArrayList<Integer> indices = new ArrayList<>();

    collectFaces(firstMesh, vertices, indices, addFromFirst, addFromFirstCoplanar, false);
    int numVerticesParts = vertices.size();
    collectFaces(secondMesh, vertices, indices, addFromSecond, addFromSecond, invertSecond);

    for (int o = 0; o < vertices.size(); o++) {
      Vertex vertex = vertices.get(o);
      // With invertSecond, every vertex (also from the first mesh) takes the first mesh's
      // material, or its own when that is null.
      BimMaterial material = invertSecond ? firstMesh.getMaterial() : vertex.getMaterial();
      if (material == null) {
        material = vertex.getMaterial();
      }
      Vector3d n;
      // Only vertices collected from the second mesh get negated normals, matching the reversed
      // winding from collectFaces.
      if (invertSecond && o >= numVerticesParts) {
        n = new Vector3d(-vertex.getNormal().x, -vertex.getNormal().y, -vertex.getNormal().z);
      } else {
        n = new Vector3d(vertex.getNormal().x, vertex.getNormal().y, vertex.getNormal().z);
      }
      result.addVertex(vertex.getPosition().x, vertex.getPosition().y, vertex.getPosition().z, n.x, n.y, n.z, material);
    }

    TriangleIndexList triangles = new TriangleIndexList();
    // indices.size() is always a multiple of 3, because collectFaces adds three indices per
    // accepted face.
    for (int o = 0; o < indices.size(); o += 3) {
      triangles.addTriangle(new Point3i(indices.get(o), indices.get(o + 1), indices.get(o + 2)));
    }
    result.setTriangles(triangles);
    return result;
  }

  /**
   * Appends the faces of object whose type is ft1 or ft2, deduplicating vertices by their index.
   * vertexMap is local to each call, so a vertex from the second mesh is never merged with one
   * from the first, even when the indices match.
   */
  private void collectFaces(BimMesh object,
                            ArrayList<Vertex> vertices,
                            ArrayList<Integer> indices,
                            FaceType ft1,
                            FaceType ft2,
                            boolean inverse) {
    Map<Integer, Integer> vertexMap = new HashMap<>();

    for (int o = 0; o < object.getFaceCount(); o++) {
      TriangleFace triangleFace = object.getFace(o);
      if (ft1.equals(triangleFace.getType()) || ft2.equals(triangleFace.getType())) {
        // Swapping vertex0 and vertex1 reverses the winding of the triangle.
        for (Vertex vertex : inverse ? new Vertex[]{triangleFace.getVertex1(), triangleFace.getVertex0(), triangleFace.getVertex2()} :
                             new Vertex[]{triangleFace.getVertex0(), triangleFace.getVertex1(), triangleFace.getVertex2()}) {
          if (vertexMap.containsKey(vertex.getIndex())) {
            indices.add(vertexMap.get(vertex.getIndex()));
          } else {
            indices.add(vertices.size());
            vertexMap.put(vertex.getIndex(), vertices.size());
            vertices.add(vertex);
          }
        }
      }
    }
  }
}
