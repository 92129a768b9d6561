package com.luciad.internal.bim.boolop;

import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.TriangleIndexList;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh3.MeshUtils;
import com.luciad.internal.bim.mesh3.Normals;
import com.luciad.internal.bim.tessellation.Triangulator;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Point3i;
import org.hiranabe.vecmath.Vector3d;

/**
 * A {@link com.luciad.internal.bim.geometry.BimGeometry} built from applying a clipping plane through some base object.
 */
public class ClippedMeshObject extends BimGeometry {

  private static final Logger LOGGER = LoggerFactory.getLogger(ClippedMeshObject.class);

  /**
   * Shared tolerance: used to simplify cap loops here and to match edge endpoints by position in
   * ClipEdgeList.
   */
  public static final double EPSILON = 1E-6;

  private final BimGeometry base;
  private final Transform clippingPlane;
  private final boolean fillCaps;

  private ClipEdgeList clippingEdges;

  ClippedMeshObject(int aFeatureId, BimMaterial aMaterial, TLcdXYZBounds aObjectBounds, TLcdXYZPoint aAnchorPoint, BimGeometry aBase, Transform aClippingPlane, boolean aFillCaps) {
    super(aFeatureId, aMaterial, aObjectBounds, aAnchorPoint, aBase);
    base = aBase;
    clippingPlane = aClippingPlane;
    fillCaps = aFillCaps;
  }

  public static ClippedMeshObjectBuilder builder() {
    return new ClippedMeshObjectBuilder();
  }

  @Override
  public boolean isValid() {
    return base.isValid();
  }

  @Override
  public List<BimGeometry> getHoles() {
    return Collections.singletonList(base);
  }

  @Override
  public String getTypeName() {
    return String.format("Clipped{%s}", base.getTypeName());
  }

  @Override
  public int getDimension() {
    return base.getDimension();
  }

  /**
   * Tessellates the base, then keeps the part on the positive side of the plane. If clipping
   * throws, the unclipped base mesh is returned and only a debug message is logged.
   */
  @Override
  public ContourResult buildMesh(int aFaceEdgeTypes, BimMaterial aMaterial, final double aDesignGeomErrorTolerance) throws ContourException {
    ContourResult contourResult = new ContourResult();
    for (BimGeometry hole : getHoles()) {
      MeshUtils.appendMesh(contourResult, hole.tessellate(aFaceEdgeTypes, resolveMaterial(aMaterial), aDesignGeomErrorTolerance));
    }
    try {
      return clipMesh(contourResult, clippingPlane, fillCaps);
    } catch (ContourException e) {
      LOGGER.debug("TLinParametricObjectForMeshClipped_discretizationError_clip: " + e.getMessage() + ": Discretization returns the non-clipped object.");
      return contourResult;
    }
  }

  /**
   * Human-readable diagnostic output of the edges generated during clipping.
   *
   * @return a text representation of the edges generated during clipping.
   */
  String describeClippingEdges() {
    StringBuilder result = new StringBuilder();
    // Stays null until clipMesh has got past its early returns. getLoops builds the loops on its
    // first call, and that marks edges visited, so the printed flags reflect it.
    if (clippingEdges != null) {
      List<List<ClipEdge>> loops = clippingEdges.getLoops();
      result.append("SortedClippingEdges:").append(System.lineSeparator());
      for (int loopIndex = 0; loopIndex < loops.size(); loopIndex++) {
        result.append("Loop_").append(loopIndex).append(":").append(System.lineSeparator());
        List<ClipEdge> loop = loops.get(loopIndex);
        for (int edgeIndex = 0; edgeIndex < loop.size(); edgeIndex++) {
          ClipEdge edge = loop.get(edgeIndex);
          result
                .append("Edge ").append(edgeIndex)
                .append(" refers to vertices with indices:")
                .append(edge.getStartVertex())
                .append(";")
                .append(edge.getEndVertex())
                .append(";")
                .append(edge.isVisited())
                .append(System.lineSeparator());
        }
      }
    }

    return result.toString();
  }

  /**
   * Clips the given {@code input} mesh with the given {@code clippingPlane}. If {@code fillcaps} is {@code true}, the
   * clipped mesh will be close with caps created based on the clip edges generated during clipping.
   *
   * @param input         the mesh to clip.
   * @param clippingPlane the plane defining what to clip away.
   * @param fillCaps      whether the clipped mesh should be capped.
   * @return the clipped mesh.
   * @throws ContourException when the clip edges used for creating caps, could not be calculated
   */
  private ContourResult clipMesh(ContourResult input, Transform clippingPlane, boolean fillCaps) throws ContourException {
    /**
     * Create a list of the distance of each vertex to the plane.
     *
     * After calculating the distance of each vertex to the plane, we can easily detect if all the vertices in the mesh
     * are on the positive side of the plane, the negative side of the plane, or in both sides of the plane.
     *
     * For positive or negative all-side checks, we do not apply the clipping plane to the mesh at all.
     * For triangles on both sides of the plane, we need to separate triangles that have correct vertices, and triangles
     * that require vertices to be removed or replaced by new ones.
     */
    List<Double> distanceToPlane = new ArrayList<>();
    int positiveSideCount = 0;
    int negativeSideCount = 0;
    int onPlaneCount = 0;

    // index = vertex number, distance = distance of each vertex to the plane
    for (Point3d globalVertex : input.getPoints()) {
      // Only an exact 0 counts as on the plane. Such vertices are kept but never count as
      // positive.
      double distance = clippingPlane.signedDistanceSnapped(globalVertex);
      if (distance > 0) {
        positiveSideCount++;
      } else if (distance < 0) {
        negativeSideCount++;
      } else {
        onPlaneCount++;
      }
      distanceToPlane.add(distance);
    }

    // If all vertices are strictly on the positive side of the clipping plane, there is nothing to clip.
    if (negativeSideCount == 0 && onPlaneCount == 0) {
      return input;
    }

    // If no vertex is on the positive side of the clipping plane, then the result is an empty contour.
    if (positiveSideCount == 0) {
      return new ContourResult();
    }

    /**
     * Creating the ContourResult, we will apply the clipping plane to:
     * - Create a tracker for the edges that are created during clipping, so that we can use them for capping
     * - Create a new mesh, consisting of all the triangles that are on the positive side of the clipping plane,
     * including the parts of triangles that intersect the clipping plane.
     * - For intersecting triangles, find new vertices by intersecting the triangle edges with the clipping plane
     */
    ContourResult output = new ContourResult();
    List<Point3d> inputVertices = input.getPoints();
    List<Vector3d> inputNormals = input.getNormals();
    List<BimMaterial> inputMaterials = input.getMaterials();

    // Copy all vertices to the output.
    for (int i = 0; i < input.getPoints().size(); ++i) {
      output.addVertex(
            inputVertices.get(i).x,
            inputVertices.get(i).y,
            inputVertices.get(i).z,
            inputNormals.get(i).x,
            inputNormals.get(i).y,
            inputNormals.get(i).z,
            inputMaterials.get(i)
      );
    }

    List<Point3i> inputTriangles = new ArrayList<>();
    List<Point3i> outputTriangles = new ArrayList<>();
    ClipEdgeList clippingEdges = new ClipEdgeList(output);

    // Per triangle and edge type: index of the vertex created where that edge crosses the plane, -1 if none yet
    int numInputTriangles = input.getTriangles().size();
    List<Integer> edgeLookup01 = new ArrayList(Collections.nCopies(numInputTriangles, -1));
    List<Integer> edgeLookup02 = new ArrayList(Collections.nCopies(numInputTriangles, -1));
    List<Integer> edgeLookup12 = new ArrayList(Collections.nCopies(numInputTriangles, -1));

    for (int ti = 0; ti < numInputTriangles; ti++) {
      // See what will happen to this triangle
      Point3i vertexIndices = input.getTriangles().getTriangle(ti);
      int vi0 = vertexIndices.x;
      int vi1 = vertexIndices.y;
      int vi2 = vertexIndices.z;
      double d0 = distanceToPlane.get(vi0);
      double d1 = distanceToPlane.get(vi1);
      double d2 = distanceToPlane.get(vi2);

      // neg counts vertices with d >= 0, pos those with d > 0 and nul those with d < 0.
      int ge0 = (d0 >= 0 ? 1 : 0);
      int ge1 = (d1 >= 0 ? 1 : 0);
      int ge2 = (d2 >= 0 ? 1 : 0);
      int neg = ge0 + ge1 + ge2;

      int gt0 = (d0 > 0 ? 1 : 0);
      int gt1 = (d1 > 0 ? 1 : 0);
      int gt2 = (d2 > 0 ? 1 : 0);
      int pos = gt0 + gt1 + gt2;

      int lt0 = (d0 < 0 ? 1 : 0);
      int lt1 = (d1 < 0 ? 1 : 0);
      int lt2 = (d2 < 0 ? 1 : 0);
      int nul = lt0 + lt1 + lt2;

      if (neg == 3) {
        // Here all vertices are on the positive side of the plane or on it ==> entire triangle is kept
        if (pos == 1) {
          // Here only one vertex is above the plane, the opposite edge lies on the plane ==> add to clipping edges
          if (gt0 > 0) {
            clippingEdges.addEdge(new ClipEdge(vi1, vi2));
          }
          if (gt1 > 0) {
            clippingEdges.addEdge(new ClipEdge(vi2, vi0));
          }
          if (gt2 > 0) {
            clippingEdges.addEdge(new ClipEdge(vi0, vi1));
          }
        }
      }
      // At least one vertex is behind the plane, so the original triangle is dropped. Nothing
      // replaces it when all three are behind (nul == 3), or when no vertex is strictly positive,
      // since none of the branches below apply then.
      if (neg != 3) {
        // Record this triangle as being replaced
        inputTriangles.add(vertexIndices);
        if (nul != 3) {
          // triangle intersects clippingplane.

          // Edge_i indicates which edges are intersected by the plane
          int edge01 = intersectEdge(output, clippingPlane, input.getTriangles(), ti, vertexIndices, EdgeType.EDGE_01, vi0, vi1, edgeLookup01, edgeLookup02, edgeLookup12);
          int edge02 = intersectEdge(output, clippingPlane, input.getTriangles(), ti, vertexIndices, EdgeType.EDGE_02, vi0, vi2, edgeLookup01, edgeLookup02, edgeLookup12);
          int edge12 = intersectEdge(output, clippingPlane, input.getTriangles(), ti, vertexIndices, EdgeType.EDGE_12, vi1, vi2, edgeLookup01, edgeLookup02, edgeLookup12);

          // With pos == 2 the kept part is a quadrilateral split into two triangles. Example: vi0
          // and vi1 ahead, vi2 behind gives edge01 == -1, so the triangles are (vi0, vi1, edge12)
          // and (vi0, edge12, edge02), with cap edge edge12->edge02.
          if (gt0 > 0) {
            // Here vi0 is on the positive side
            int iNew0 = (edge01 != -1 ? edge01 : vi1);
            int iNew1 = (iNew0 == edge01 ? (edge02 != -1 ? edge02 : vi2) : (edge12 != -1 ? edge12 : edge02));
            outputTriangles.add(new Point3i(vi0, iNew0, iNew1));
            // add to clipping edge list
            if (pos != 2) {
              clippingEdges.addEdge(new ClipEdge(iNew0, iNew1));
            } else {
              int n0 = (gt1 > 0 ? vi0 : vi2);
              int n1 = (gt1 > 0 ? edge12 : edge01);
              int n2 = (gt1 > 0 ? edge02 : edge12);
              outputTriangles.add(new Point3i(n0, n1, n2));
              clippingEdges.addEdge(new ClipEdge(n1, n2));
            }
          } else if (gt1 > 0) {
            // Here vi1 is on the positive side, vi0 is not
            int iNew0 = (edge12 != -1 ? edge12 : vi2);
            int iNew1 = (iNew0 == edge12 ? (edge01 != -1 ? edge01 : vi0) : (edge02 != -1 ? edge02 : edge01));
            outputTriangles.add(new Point3i(vi1, iNew0, iNew1));
            if (pos != 2) {
              clippingEdges.addEdge(new ClipEdge(iNew0, iNew1));
            } else {
              outputTriangles.add(new Point3i(vi1, edge02, edge01));
              clippingEdges.addEdge(new ClipEdge(edge02, edge01));
            }
          } else if (gt2 > 0) {
            // Here vi2 is the only vertex on the positive side
            int iNew0 = (edge02 != -1 ? edge02 : vi0);
            int iNew1 = (iNew0 == edge02 ? (edge12 != -1 ? edge12 : vi1) : edge12);
            outputTriangles.add(new Point3i(vi2, iNew0, iNew1));
            clippingEdges.addEdge(new ClipEdge(iNew0, iNew1));
          }
        }
      }
    }
    // Keep the untouched triangles and add the clipped ones.
    TriangleIndexList inputList = new TriangleIndexList();
    // Triangles are matched by index values. This is quadratic in the triangle count and also
    // removes identical copies of a replaced triangle.
    for (Point3i inputTriangle : input.getTriangles()) {
      if (!inputTriangles.contains(inputTriangle)) {
        inputList.addTriangle(new Point3i(inputTriangle));
      }
    }
    inputList.addAll(outputTriangles);
    output.setTriangles(inputList);

    // Close hole if needed
    if (fillCaps) {
      List<BimMaterial> loopMaterials = new ArrayList<>();
      List<List<Point3d>> polylines = buildLoopPolygons(clippingEdges, output.getPoints(), loopMaterials);
      // Caps face away from the kept side, opposite to the plane normal.
      Vector3d frameNormal = new Vector3d(clippingPlane.getNormal());
      frameNormal.negate();
      Vector3d surfaceNormal;
      BimMaterial loopMaterial;
      for (int i = 0; i < polylines.size(); i++) {
        List<Point3d> polyline = polylines.get(i);
        loopMaterial = loopMaterials.get(i);
        try {
          surfaceNormal = Normals.computeNormal(polyline);
        } catch (ContourException cde) {
          // A loop whose normal cannot be computed is assumed to face like the cap, so it is
          // treated as an outer boundary.
          surfaceNormal = new Vector3d(frameNormal.x, frameNormal.y, frameNormal.z);
        }
        final double diff = frameNormal.angle(surfaceNormal);
        // Loops within 45 degrees (pi/4) of the cap direction are outer boundaries. Loops more
        // than 135 degrees (3*pi/4) away become holes. Loops in between are neither filled nor
        // used as holes.
        if (diff <= 0.7853981633974483) {
          // only do the hole if the plane is oriented with the surface normal of the contour that is clipped
          List<List<Point3d>> holePolylines = new ArrayList<>();
          Vector3d holeSurfaceNormal;
          double theta;
          for (int i2 = 0; i2 < polylines.size(); i2++) {
            if (i2 != i) {
              List<Point3d> holePolyline = polylines.get(i2);
              try {
                holeSurfaceNormal = Normals.computeNormal(holePolyline);
              } catch (ContourException cde) {
                // A loop whose normal fails here is assumed to face opposite to the cap, so it
                // counts as a hole.
                holeSurfaceNormal = new Vector3d(-frameNormal.x, -frameNormal.y, -frameNormal.z);
              }
              theta = frameNormal.angle(holeSurfaceNormal);
              if (theta > 2.356194490192345) {
                holePolylines.add(polylines.get(i2));
              }
            }
          }
          // Every opposite-facing loop is passed as a hole of each outer loop, whether or not it
          // lies inside it.
          Triangulator.tessellatePolygonWithHoles(polyline, holePolylines, surfaceNormal, loopMaterial, null, output);
        }
      }
    }

    // store the built ClipEdgeList for debugging purposes.
    this.clippingEdges = clippingEdges;
    // Drops vertices no longer referenced, such as those behind the plane.
    ContourResult result = reindexVertices(output);

    return result;
  }

  /**
   * Returns a compact representation of the given {@code input} mesh, where the vertices that are not used were removed.
   *
   * @param input the mesh to reindex.
   * @return the reindexed mesh.
   */
  private ContourResult reindexVertices(ContourResult input) {
    ContourResult contourResult = new ContourResult();
    Map<Integer, Integer> originalIndexToMapped = new HashMap<>();
    List<Point3d> vertices = new ArrayList<>();
    List<Vector3d> normals = new ArrayList<>();
    List<BimMaterial> materials = new ArrayList<>();
    TriangleIndexList triangleList = new TriangleIndexList();

    // New indices follow first use in triangle order.
    for (Point3i triangle : input.getTriangles()) {
      triangleList.addTriangle(
            indexVertex(triangle.x, input, originalIndexToMapped, vertices, normals, materials),
            indexVertex(triangle.y, input, originalIndexToMapped, vertices, normals, materials),
            indexVertex(triangle.z, input, originalIndexToMapped, vertices, normals, materials)
      );
    }

    for (int i = 0; i < vertices.size(); i++) {
      contourResult.addVertex(vertices.get(i).x, vertices.get(i).y, vertices.get(i).z, normals.get(i).x, normals.get(i).y, normals.get(i).z, materials.get(i));
    }

    contourResult.setTriangles(triangleList);

    return contourResult;
  }

  /**
   * Returns the compact index for vertex, copying its position, normal and material on first use.
   */
  private int indexVertex(int vertex, ContourResult mesh, Map<Integer, Integer> originalIndexToMapped, List<Point3d> vertices, List<Vector3d> normals, List<BimMaterial> materials) {
    if (originalIndexToMapped.containsKey(vertex)) {
      return originalIndexToMapped.get(vertex);
    }

    int newIndex = vertices.size();
    originalIndexToMapped.put(vertex, newIndex);
    vertices.add(mesh.getPoint(vertex));
    normals.add(mesh.getNormal(vertex));
    materials.add(mesh.getMaterial(vertex));
    return newIndex;
  }

  /**
   * Turns each chained loop into a point polygon. Consecutive edges share a point, so points
   * repeat before simplification. Loops left with fewer than three points are dropped.
   */
  private List<List<Point3d>> buildLoopPolygons(ClipEdgeList sortedEdges, List<Point3d> vertices, List<BimMaterial> loopMaterials) {
    List<List<Point3d>> loopPolygons = new ArrayList<>();
    List<List<ClipEdge>> loops = sortedEdges.getLoops();
    loopMaterials.addAll(sortedEdges.getLoopMaterials());
    for (List<ClipEdge> loop : loops) {
      List<Point3d> vertexLoop = new ArrayList<>();
      for (ClipEdge clipEdge : loop) {
        vertexLoop.add(new Point3d(vertices.get(clipEdge.getStartVertex())));
        vertexLoop.add(new Point3d(vertices.get(clipEdge.getEndVertex())));
      }
      List<Point3d> simplifiedPolygon = Normals.simplify(vertexLoop, EPSILON);
      if (simplifiedPolygon.size() > 2) {
        loopPolygons.add(Normals.toPolygon(simplifiedPolygon));
      }
    }
    return loopPolygons;
  }

  /**
   * Returns the index of the vertex where this edge crosses the plane, creating it on first use.
   * The index is cached for this triangle and for the neighbour sharing the edge, so both reuse
   * one vertex and the cut stays connected.
   */
  private int intersectEdge(ContourResult mesh, Transform plane, TriangleIndexList triangleList, int tIndex, Point3i triangle, EdgeType edgeType, int origVertexIndex0, int origVertexIndex1, List<Integer> edgeLookup01, List<Integer> edgeLookup02, List<Integer> edgeLookup12) {
    int existingEdgeIndex = -1;
    switch (edgeType) {
      case EDGE_01:
        existingEdgeIndex = edgeLookup01.get(tIndex);
        break;
      case EDGE_02:
        existingEdgeIndex = edgeLookup02.get(tIndex);
        break;
      case EDGE_12:
        existingEdgeIndex = edgeLookup12.get(tIndex);
        break;
      default:
        break;
    }
    if (existingEdgeIndex > -1) {
      return existingEdgeIndex;
    }
    final Point3d vertex0 = mesh.getPoint(origVertexIndex0);
    final Point3d vertex1 = mesh.getPoint(origVertexIndex1);
    final BimMaterial vertex0material = mesh.getMaterial(origVertexIndex0);
    final Point3d ret = plane.intersectSegment(vertex0, vertex1);
    int newIndex = -1;
    // A crossing exactly at an endpoint gives -1, so the endpoint itself is used instead. The
    // equality test is exact.
    if ((ret != null) && (!ret.equals(vertex0)) && (!ret.equals(vertex1))) {
      // Compute integrated normal based on original polygon, as well as on neighbouring polygon (if any)
      Vector3d n1 = computeFaceNormal(mesh.getPoints(), triangle);
      Vector3d n2 = new Vector3d(n1);
      EdgeMatch neighbourEdge = findAdjacentEdge(triangleList, tIndex, origVertexIndex0, origVertexIndex1);
      if (neighbourEdge.getEdgeIndex() != -1) {
        Point3i neighbourTriangle = triangleList.getTriangle(neighbourEdge.getEdgeIndex());
        Vector3d n3 = computeFaceNormal(mesh.getPoints(), neighbourTriangle);
        n2.add(n3);
      }
      n2.normalize();
      // Add new vertex coming from intersection of edge with clipplane
      newIndex = mesh.addVertex(ret.x, ret.y, ret.z, n2.x, n2.y, n2.z, vertex0material);
      storeEdgeIndex(newIndex, tIndex, edgeType, edgeLookup01, edgeLookup02, edgeLookup12);
      // Without a neighbour the match is -1 with EDGE_INVALID, which falls to the default branch
      // and stores nothing.
      storeEdgeIndex(newIndex, neighbourEdge.getEdgeIndex(), neighbourEdge.getEdgeType(), edgeLookup01, edgeLookup02, edgeLookup12);
    }
    return newIndex;
  }

  private void storeEdgeIndex(int aNewIndex, int tIndex, EdgeType edgeType, List<Integer> edgeLookup01, List<Integer> edgeLookup02, List<Integer> edgeLookup12) {
    switch (edgeType) {
      case EDGE_01:
        edgeLookup01.set(tIndex, aNewIndex);
        break;
      case EDGE_02:
        edgeLookup02.set(tIndex, aNewIndex);
        break;
      case EDGE_12:
        edgeLookup12.set(tIndex, aNewIndex);
        break;
      default:
        break;
    }
  }


  /**
   * Unnormalized: its length is twice the triangle's area.
   */
  private Vector3d computeFaceNormal(List<Point3d> vertices, Point3i triangle) {
    Point3d p0 = vertices.get(triangle.x);
    Point3d p1 = vertices.get(triangle.y);
    Point3d p2 = vertices.get(triangle.z);
    Vector3d v1 = new Vector3d(p1.x - p0.x, p1.y - p0.y, p1.z - p0.z);
    Vector3d v2 = new Vector3d(p2.x - p0.x, p2.y - p0.y, p2.z - p0.z);
    Vector3d n = new Vector3d(0, 0, 0);
    n.cross(v1, v2);
    return n;
  }

  /**
   * Linear scan for another triangle that lists vertIndex1 directly followed by vertIndex0,
   * cyclically. Returns the first match, or -1 with EDGE_INVALID.
   */
  private EdgeMatch findAdjacentEdge(TriangleIndexList triangleList, int originalTriangleIndex, int vertIndex0, int vertIndex1) {
    for (int tIndex2 = 0; tIndex2 < triangleList.size(); tIndex2++) {
      Point3i t2 = triangleList.getTriangle(tIndex2);
      if (tIndex2 != originalTriangleIndex) {
        if ((t2.x == vertIndex1) && (t2.y == vertIndex0)) {
          return new EdgeMatch(tIndex2, EdgeType.EDGE_01);
        } else if ((t2.y == vertIndex1) && (t2.z == vertIndex0)) {
          return new EdgeMatch(tIndex2, EdgeType.EDGE_12);
        } else if ((t2.z == vertIndex1) && (t2.x == vertIndex0)) {
          return new EdgeMatch(tIndex2, EdgeType.EDGE_02);
        }
      }
    }
    return new EdgeMatch(-1, EdgeType.EDGE_INVALID);
  }
}
