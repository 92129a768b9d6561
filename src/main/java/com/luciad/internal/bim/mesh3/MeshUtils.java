/*
 * Assembles triangle meshes into a ContourResult and merges one result into another. Vertex
 * normals come from summed triangle cross products. buildMesh and appendMesh append vertices and
 * then triangles shifted by the vertex count present beforehand; appendMesh also carries ids,
 * materials and labels. Small helpers compute point bounds and test point membership within a
 * tolerance.
 */
package com.luciad.internal.bim.mesh3;

import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.TriangleIndexList;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Point3i;
import org.hiranabe.vecmath.Vector3d;

public class MeshUtils {

  private static final Logger logger = LoggerFactory.getLogger(MeshUtils.class);

  /**
   * Cross products are left unnormalized, so each has twice its triangle's area as length and
   * larger triangles weigh more. For (0,0,0),(1,0,0),(0,1,0) the result is (0,0,1).
   */
  public static List<Vector3d> computeVertexNormals(List<Point3d> vertices, TriangleIndexList triangles) {
    // Compute the vertex normals by iterating over the triangles, and summing up the triangle normals.
    List<Vector3d> normals = new ArrayList<>(vertices.size());
    for (int i = 0; i < vertices.size(); i++) {
      normals.add(new Vector3d(0, 0, 0));
    }

    // These scratch vectors are reused for every triangle; add copies their components into the
    // per-vertex sums, so later overwrites do not leak into those sums.
    Vector3d triangleNormal = new Vector3d();
    Vector3d edge1 = new Vector3d();
    Vector3d edge2 = new Vector3d();
    for (int t = 0; t < triangles.size(); t++) {
      int a = triangles.getFirstIndex(t);
      int b = triangles.getSecondIndex(t);
      int c = triangles.getThirdIndex(t);

      Point3d vA = vertices.get(a);
      Point3d vB = vertices.get(b);
      Point3d vC = vertices.get(c);

      edge1.sub(vB, vA);
      edge2.sub(vC, vA);

      triangleNormal.cross(edge1, edge2);

      // Add normal to all vertices of this triangle.
      normals.get(a).add(triangleNormal);
      normals.get(b).add(triangleNormal);
      normals.get(c).add(triangleNormal);
    }

    // Normalize all vertex normals.
    normals.stream().
        filter(v -> v.x != 0 || v.y != 0 || v.z != 0).
        forEach(Vector3d::normalize);
    // Vertices that belong to no triangle, or only to degenerate ones, keep (0,0,0) because the
    // filter skips zero vectors.
    return normals;
  }

  /**
   * Adds vertexOffset to every index, and when useZLeft is set it swaps the first and third index,
   * which reverses the winding. With offset 10, (0,1,2) becomes (10,11,12), or (12,11,10) when
   * flipped.
   */
  public static TriangleIndexList flipTriangles(int vertexOffset, TriangleIndexList triangles, boolean useZLeft) {
    TriangleIndexList result = new TriangleIndexList(triangles.size());
    for (Object element : triangles) {
      Point3i triangle = (Point3i) element;
      int x = vertexOffset + (useZLeft ? triangle.z : triangle.x);
      int y = vertexOffset + (triangle.y);
      int z = vertexOffset +  (useZLeft ? triangle.x : triangle.z);

      result.addTriangle(x, y, z);
    }
    return result;
  }

  public static void buildMesh(List<Point3d> vertices, List<Vector3d> vertexNormals, BimMaterial material, TriangleIndexList triangleIndices, double scale, ContourResult contourResult) {
    // This is the vertex count before the call; the new triangles are shifted by it so they point
    // at the vertices appended below.
    int vertexOffset = contourResult.getVertexCount();

    for (int v = 0; v < vertices.size(); v++) {
      contourResult.addVertex(
          vertices.get(v).x, vertices.get(v).y, vertices.get(v).z,
          vertexNormals.get(v).x * scale, vertexNormals.get(v).y * scale, vertexNormals.get(v).z * scale,
          material
      );
    }

    // Only a negative scale flips the triangles. A flipped triangle's cross product is negated,
    // matching normals scaled by a negative factor.
    if (scale > 0) {
      contourResult.addTriangles(flipTriangles(vertexOffset, triangleIndices, false));
    } else {
      // Offset the triangles, flipping their winding for a negative scale
      contourResult.addTriangles(flipTriangles(vertexOffset, triangleIndices, scale < 0));
    }
  }

  /**
   * -1L means each source vertex keeps its own id.
   */
  public static void appendMesh(ContourResult toResult, ContourResult fromResult) {
    appendMesh(toResult, fromResult, -1L);
  }

  public static void appendMesh(ContourResult toResult, ContourResult fromResult, BimMaterial fallbackMaterial) {
    appendMesh(toResult, fromResult, -1L, fallbackMaterial);
  }

  public static void appendMesh(ContourResult toResult, ContourResult fromResult, long fallBackId) {
    appendMesh(toResult, fromResult, fallBackId, null);
  }
  
  /**
   * Appended to a target that already has 100 vertices, source triangle (0,1,2) becomes
   * (100,101,102). A null fallbackMaterial leaves null materials null.
   */
  public static void appendMesh(ContourResult toResult, ContourResult fromResult, long fallBackId, BimMaterial fallbackMaterial) {
    int compactionOffset = toResult.getVertexCount();
    for (int i = 0; i < fromResult.getVertexCount(); i++) {
      Point3d vertex = fromResult.getPoint(i);
      Vector3d normal = fromResult.getNormal(i);
      long id = fallBackId == -1L ? fromResult.getId(i) : fallBackId;
      BimMaterial material = fromResult.getMaterial(i);
      material = material == null ? fallbackMaterial : material;
      toResult.addVertex(vertex.x, vertex.y, vertex.z, normal.x, normal.y, normal.z, id, material);
    }
    TriangleIndexList sourceTriangles = fromResult.getTriangles();
    TriangleIndexList targetTriangles = new TriangleIndexList();
    for (int j = 0; j < sourceTriangles.size(); j++) {
      targetTriangles.addTriangle(
          sourceTriangles.getFirstIndex(j) + compactionOffset,
          sourceTriangles.getSecondIndex(j) + compactionOffset,
          sourceTriangles.getThirdIndex(j) + compactionOffset);
    }
    toResult.addTriangles(targetTriangles);

    if (fromResult.hasLabels()) {
      // Source label i becomes label labelOffset + i, and reserveLabels receives the combined
      // count before those ids are set.
      int labelOffset = toResult.getLabelCount();
      toResult.reserveLabels(labelOffset + fromResult.getLabelCount());
      for (int i = 0; i < fromResult.getLabelCount(); i++) {
        int currentLabelId = labelOffset + i;

        //update the key
        String key = fromResult.getLabelKey(i);
        // Keys need at least four ';' fields, with integers in fields 1 to 3. Those fields are
        // shifted by the vertex offset, so k;3;5;7 after 100 vertices becomes k;103;105;107. Extra
        // fields are dropped, and a missing or non-numeric field throws.
        String[] keyList = key.split(";");
        int elementID = Integer.parseInt(keyList[1]) + compactionOffset;
        int materialID = Integer.parseInt(keyList[2]) + compactionOffset;
        int ringID = Integer.parseInt(keyList[3]) + compactionOffset;
        toResult.setLabel(currentLabelId, keyList[0] + ";" + elementID + ";" + materialID + ";" + ringID);

        //copy the point
        List<Point3d> labelPoints = fromResult.getLabelPoints(i);
        for (Point3d labelPoint : labelPoints) {
          toResult.addLabelPoint(currentLabelId, labelPoint);
        }

        //copy the pairs
        List<TLcdPair<Point3d, Point3d>> labelPointPairs = fromResult.getLabelPointPairs(i);
        for (TLcdPair<Point3d, Point3d> labelPointPair : labelPointPairs) {
          toResult.addLabelPointPair(currentLabelId, labelPointPair.getKey(), labelPointPair.getValue());
        }

        //copy the polylines
        List<List<Point3d>> labelPolylines = fromResult.getLabelPolylines(i);
        for (List<Point3d> labelPolyline : labelPolylines) {
          toResult.addLabelPolyline(currentLabelId, labelPolyline);
        }
      }
    }
  }

  public static boolean hasTriangles(ContourResult result) {
    // A null result counts as having no triangles.
    return result != null && !result.getTriangles().isEmpty();
  }

  /**
   * Starts the bounds at the first point and grows them to include each later one; an empty list
   * fails at get(0).
   */
  public static TLcdXYZBounds toPolyline(List<Point3d> points) {
    TLcdXYZBounds bounds = new TLcdXYZBounds();
    bounds.move3D(new TLcdXYZPoint(points.get(0).x, points.get(0).y, points.get(0).z));
    for (int i = 1; i < points.size(); i++) {
      bounds.setToIncludePoint3D(new TLcdXYZPoint(points.get(i).x, points.get(i).y, points.get(i).z));
    }
    return bounds;
  }

  public static boolean containsPoint(List<Point3d> pointList, Point3d point) {
    boolean exists = false;
    for (Point3d tmpPoint : pointList) {
      // Uses a per-component tolerance, so (1,2,3) matches (1,2,3.00000000001).
      if (tmpPoint.epsilonEquals(point, 1e-10)) {
        exists = true;
        break;
      }
    }
    return exists;
  }

}
