/*
 * Holds the output of discretizing a contour or geometry as parallel per-vertex lists of points,
 * normals, materials and ids, a triangle index list, a closed flag and labelled faces. Polyline
 * producers call addPoint only; mesh producers call addVertex and add triangles, and addVertex
 * pads ids and materials so index i of each list belongs to point i. Absent entries read as null
 * or -1. transform maps points and normals into another frame, and label data lives in four
 * parallel lists indexed by label id.
 */
package com.luciad.internal.bim.mesh3;

import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.TriangleIndexList;
import com.luciad.internal.bim.tessellation.VertexSource;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * The result of discretizing a contour or a geometry: a list of vertices (each with an optional
 * normal, object id and material), the triangles between them, and labelled faces.
 * <p>
 * A polyline result only holds points ({@link #addPoint}); a mesh result holds a normal, an id and
 * a material for every vertex ({@link #addVertex}) and a list of triangles indexing the vertices.
 */
public class ContourResult implements VertexSource {

  /**
   * Id returned and stored for vertices that have none.
   */
  private static final long NO_ID = -1L;

  private final List<Point3d> points;
  private final List<Vector3d> normals;
  private final List<BimMaterial> materials;
  /**
   * Not filled by the list constructor, so until the first addVertex every getId call returns -1.
   */
  private final List<Long> ids = new ArrayList<>();
  /**
   * Not final: setTriangles, reverseTriangles and transform replace the instance.
   */
  private TriangleIndexList triangles;
  private boolean closed;

  private final List<String> labelKeys = new ArrayList<>();
  private final List<List<Point3d>> labelPoints = new ArrayList<>();
  private final List<List<TLcdPair<Point3d, Point3d>>> labelPointPairs = new ArrayList<>();
  private final List<List<List<Point3d>>> labelPolylines = new ArrayList<>();

  public ContourResult() {
    this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new TriangleIndexList());
  }

  /**
   * The lists are copied into new ArrayLists, but the point and normal objects and the triangle
   * list are shared with the caller; a null triangle list becomes an empty one.
   */
  public ContourResult(List<Point3d> aPoints, List<Vector3d> aNormals, List<BimMaterial> aMaterials, TriangleIndexList aTriangles) {
    points = new ArrayList<>(aPoints);
    normals = new ArrayList<>(aNormals);
    materials = new ArrayList<>(aMaterials);
    triangles = aTriangles == null ? new TriangleIndexList() : aTriangles;
  }

  /**
   * Returns a copy of the given result with its points transformed by the given matrix, and its
   * normals by the inverse transpose of it (normalized). A null matrix returns the result as is.
   */
  public static ContourResult transform(ContourResult aResult, Matrix4d aTransform) {
    if (aTransform == null) {
      return aResult;
    }
    // The inverse transpose keeps normals perpendicular to surfaces under non-uniform scaling;
    // with a plain rotation it equals the matrix itself.
    Matrix4d normalTransform = new Matrix4d(aTransform);
    normalTransform.invert();
    normalTransform.transpose();
    ContourResult result = new ContourResult();
    for (int i = 0; i < aResult.getVertexCount(); i++) {
      Point3d point = new Point3d();
      aTransform.transform(aResult.getPoint(i), point);
      result.points.add(point);
      // getId and getMaterial turn missing entries into -1 and null, so the copy has an id and a
      // material entry for every vertex.
      result.ids.add(aResult.getId(i));
      result.materials.add(aResult.getMaterial(i));
      Vector3d normal = aResult.getNormal(i);
      if (normal != null) {
        Vector3d transformed = new Vector3d();
        normalTransform.transform(normal, transformed);
        // A normal that maps to the zero vector is kept as is rather than divided by zero.
        if (transformed.lengthSquared() > 0) {
          transformed.normalize();
        }
        result.normals.add(transformed);
      }
    }
    // The triangle list is shared, not copied, so adding triangles to either result changes both;
    // reverseTriangles replaces the list instead and so separates them.
    result.triangles = aResult.triangles;
    result.closed = aResult.closed;
    result.copyLabels(aResult);
    return result;
  }

  /**
   * Outer lists are new, but points, pairs and polylines inside them are the same objects as in
   * the source.
   */
  private void copyLabels(ContourResult aResult) {
    for (int i = 0; i < aResult.getLabelCount(); i++) {
      labelKeys.add(aResult.labelKeys.get(i));
      labelPoints.add(new ArrayList<>(aResult.labelPoints.get(i)));
      labelPointPairs.add(new ArrayList<>(aResult.labelPointPairs.get(i)));
      labelPolylines.add(new ArrayList<>(aResult.labelPolylines.get(i)));
    }
  }

  @Override
  public int getVertexCount() {
    return points.size();
  }

  /**
   * Returns the live list, so changes through it change this result.
   */
  public List<Point3d> getPoints() {
    return points;
  }

  public void setPoints(List<Point3d> aPoints) {
    points.clear();
    points.addAll(aPoints);
  }

  @Override
  public Point3d getPoint(int aIndex) {
    return points.get(aIndex);
  }

  /**
   * Returns the bounds of all points; undefined bounds when there are none.
   */
  public TLcdXYZBounds getBounds() {
    if (points.isEmpty()) {
      return new TLcdXYZBounds();
    }
    // The box starts with zero size at the first point and grows point by point; starting with an
    // empty box is avoided because there is at least one point.
    TLcdXYZBounds bounds = new TLcdXYZBounds(points.get(0).x, points.get(0).y, points.get(0).z, 0, 0, 0);
    for (Point3d point : points) {
      bounds.setToIncludePoint3D(point.x, point.y, point.z);
    }
    return bounds;
  }

  public List<Vector3d> getNormals() {
    return normals;
  }

  /**
   * Returns the normal of the vertex at the given index, or null for a point added without one.
   */
  @Override
  public Vector3d getNormal(int aIndex) {
    return aIndex < normals.size() ? normals.get(aIndex) : null;
  }

  public List<BimMaterial> getMaterials() {
    return materials;
  }

  /**
   * Returns the material of the vertex at the given index, or null when it has none.
   */
  public BimMaterial getMaterial(int aIndex) {
    return aIndex < materials.size() ? materials.get(aIndex) : null;
  }

  /**
   * Returns the object id of the vertex at the given index, or -1 when it has none.
   */
  public long getId(int aIndex) {
    return aIndex < ids.size() ? ids.get(aIndex) : NO_ID;
  }

  /**
   * Adds a point without normal, id or material (a polyline sample).
   */
  public void addPoint(Point3d aPoint) {
    // Stores a copy, so later changes to the caller's point do not move this vertex.
    points.add(new Point3d(aPoint));
  }

  /**
   * Adds a point with its normal (a contour sample).
   */
  public void addPointWithNormal(Point3d aPoint, Vector3d aNormal) {
    points.add(new Point3d(aPoint));
    normals.add(new Vector3d(aNormal));
  }

  /**
   * Adds a vertex and returns its index.
   */
  public int addVertex(double aX, double aY, double aZ, double aNormalX, double aNormalY, double aNormalZ, BimMaterial aMaterial) {
    return addVertex(aX, aY, aZ, aNormalX, aNormalY, aNormalZ, NO_ID, aMaterial);
  }

  /**
   * Adds a vertex and returns its index.
   */
  public int addVertex(double aX, double aY, double aZ, double aNormalX, double aNormalY, double aNormalZ, long aId, BimMaterial aMaterial) {
    points.add(new Point3d(aX, aY, aZ));
    normals.add(new Vector3d(aNormalX, aNormalY, aNormalZ));
    // Ids and materials are padded for points that were added without them, so they stay
    // aligned with the points.
    while (ids.size() < points.size() - 1) {
      ids.add(NO_ID);
    }
    ids.add(aId);
    while (materials.size() < points.size() - 1) {
      materials.add(null);
    }
    materials.add(aMaterial);
    return points.size() - 1;
  }

  public TriangleIndexList getTriangles() {
    return triangles;
  }

  public void setTriangles(TriangleIndexList aTriangles) {
    triangles = aTriangles;
  }

  /**
   * Appends the given triangles; their indices must already refer to this result's vertices.
   */
  public void addTriangles(TriangleIndexList aTriangles) {
    // Indices are copied unchanged, not offset by the current vertex count.
    for (int i = 0; i < aTriangles.size(); i++) {
      triangles.addTriangle(aTriangles.getFirstIndex(i), aTriangles.getSecondIndex(i), aTriangles.getThirdIndex(i));
    }
  }

  /**
   * Reverses the winding of every triangle by swapping its first and third index.
   */
  public void reverseTriangles() {
    // The triangle (0,1,2) becomes (2,1,0), so the visible side swaps. A new list is assigned, so
    // a list obtained earlier from getTriangles keeps the old winding.
    TriangleIndexList reversed = new TriangleIndexList(triangles.size());
    for (int i = 0; i < triangles.size(); i++) {
      reversed.addTriangle(triangles.getThirdIndex(i), triangles.getSecondIndex(i), triangles.getFirstIndex(i));
    }
    triangles = reversed;
  }

  /**
   * Marks the result as a closed (watertight) surface.
   */
  public void markClosed() {
    // The flag is only ever set, never cleared, and transform carries it over.
    closed = true;
  }

  public boolean isClosed() {
    return closed;
  }

  public boolean hasLabels() {
    return !labelKeys.isEmpty();
  }

  public int getLabelCount() {
    return labelKeys.size();
  }

  /**
   * Makes room for labels up to the given count; new labels have no key yet.
   */
  public void reserveLabels(int aCount) {
    // Keeps the four label lists the same length. reserveLabels(3) on an empty result creates
    // labels 0, 1 and 2 with null keys and empty lists.
    while (labelKeys.size() < aCount) {
      labelKeys.add(null);
      labelPoints.add(new ArrayList<>());
      labelPointPairs.add(new ArrayList<>());
      labelPolylines.add(new ArrayList<>());
    }
  }

  public void setLabel(int aLabelId, String aKey) {
    // Any id is accepted and the lists grow to reach it; the getters instead throw
    // IndexOutOfBoundsException for ids not reserved yet.
    reserveLabels(aLabelId + 1);
    labelKeys.set(aLabelId, aKey);
  }

  public String getLabelKey(int aLabelId) {
    return labelKeys.get(aLabelId);
  }

  public void addLabelPoint(int aLabelId, Point3d aPoint) {
    reserveLabels(aLabelId + 1);
    labelPoints.get(aLabelId).add(aPoint);
  }

  public List<Point3d> getLabelPoints(int aLabelId) {
    return labelPoints.get(aLabelId);
  }

  public void addLabelPointPair(int aLabelId, Point3d aFirst, Point3d aSecond) {
    reserveLabels(aLabelId + 1);
    labelPointPairs.get(aLabelId).add(new TLcdPair<>(aFirst, aSecond));
  }

  public List<TLcdPair<Point3d, Point3d>> getLabelPointPairs(int aLabelId) {
    return labelPointPairs.get(aLabelId);
  }

  public void addLabelPolyline(int aLabelId, List<Point3d> aPolyline) {
    reserveLabels(aLabelId + 1);
    labelPolylines.get(aLabelId).add(aPolyline);
  }

  public List<List<Point3d>> getLabelPolylines(int aLabelId) {
    return labelPolylines.get(aLabelId);
  }
}
