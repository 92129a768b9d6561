/*
 * Holds a triangle mesh as vertex, normal and index lists plus optional per-vertex materials, and
 * turns it into a contour result or into smaller meshes. Splitting rebuilds each indexed triangle
 * as a standalone Triangle, optionally cuts it at grid cell boundaries, groups the pieces by the
 * cell of their centroid into PolyMeshBuilder instances and builds one mesh per cell. buildMesh
 * copies each vertex with its normal and material into a ContourResult and then adds the index
 * list unchanged, so vertex order and indices must stay aligned.
 */
package com.luciad.internal.bim.mesh2;

import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.Point3dList;
import com.luciad.internal.bim.mesh.TriangleIndexList;
import com.luciad.internal.bim.partition2.Subdivider;
import com.luciad.internal.util.function.UncheckedFunctions;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Represents a mesh consisting of triangles and a material.
 */
public class PolyMesh extends BimGeometry {

  /**
   * Orders bounds lexicographically by minimum corner and then by size, giving the cell buckets in
   * splitInto a fixed order regardless of HashMap iteration order.
   */
  public static final Comparator<TLcdXYZBounds> BOUNDS_ORDER = Comparator.comparing(TLcdXYZBounds::getMinX)
                                                                  .thenComparing(TLcdXYZBounds::getMinY)
                                                                  .thenComparing(TLcdXYZBounds::getMinZ)
                                                                  .thenComparing(TLcdXYZBounds::getWidth)
                                                                  .thenComparing(TLcdXYZBounds::getHeight)
                                                                  .thenComparing(TLcdXYZBounds::getDepth);

  /**
   * Vertices are points in 3D space
   */
  private final Point3dList vertices;
  /**
   * One normal per vertex, at the same index as in vertices; the builder rejects a different
   * count.
   */
  private final Point3dList normals;
  /**
   * List can be empty meaning the material is assigned to the contour
   */
  private final List<BimMaterial> materials;
  /**
   * Each entry is one triangle holding three indexes into vertices and normals.
   */
  private final TriangleIndexList indices;

  PolyMesh(int aFeatureId, BimMaterial aMaterial, TLcdXYZBounds aBounds, TLcdXYZPoint aAnchorPoint, TriangleIndexList triangleIndexList,
           Point3dList polyMeshVertices, Point3dList polyMeshNormals, List<BimMaterial> aBimMaterials) {
    // The suppliers read the first triangle only when the base class invokes them, so they need at
    // least one triangle at that time: its first two vertex positions and the normal of its first
    // vertex.
    super(aFeatureId, aMaterial, aBounds, aAnchorPoint, () -> polyMeshVertices.getPoint(triangleIndexList.getTriangle(0).x),
          () -> polyMeshVertices.getPoint(triangleIndexList.getTriangle(0).y),
          () -> new Vector3d(polyMeshNormals.getPoint(triangleIndexList.getTriangle(0).x))
    );
    this.indices = triangleIndexList;
    this.vertices = polyMeshVertices;
    this.normals = polyMeshNormals;
    this.materials = aBimMaterials;
  }

  public static PolyMeshBuilder newBuilder() {
    return new PolyMeshBuilder();
  }

  /**
   * Split this {@link PolyMesh} into smaller ones representing at most the given size on each of the axis X, Y and Z.
   *
   * @param aMaxSize the maximum size on one of the axis.
   * @return a collection of smaller {@link PolyMesh}, or a collection with this {@link PolyMesh} if it was smaller.
   */
  public Collection<PolyMesh> split(double aMaxSize) {
    return splitInto(aMaxSize, true);
  }

  /**
   * Assigns whole triangles to the cell of their centroid without cutting them, so a resulting
   * mesh can extend past its cell.
   */
  private Collection<PolyMesh> splitCoarse(double aMaxSize) {
    return splitInto(aMaxSize, false);
  }

  /**
   * Example: bounds 10 x 4 x 2 with aMaxSize 5 give a largest extent of 10, so the mesh is split;
   * with aMaxSize 10 the mesh itself is returned.
   */
  private Collection<PolyMesh> splitInto(double aMaxSize, boolean aSubdivide) {
    TLcdXYZBounds bounds = getBounds();
    if (Math.max(bounds.getWidth(), Math.max(bounds.getHeight(), bounds.getDepth())) <= aMaxSize) {
      return Collections.singletonList(this);
    } else {
      // Every triangle gets its own copies of positions and normals, so the output meshes share no
      // vertices even where the input did.
      Stream<Triangle> triangles = indices.stream()
                                          .map(ids -> new Triangle(vertices.getPoint(ids.x), vertices.getPoint(ids.y), vertices.getPoint(ids.z),
                                                                new Vector3d(normals.getPoint(ids.x)), new Vector3d(normals.getPoint(ids.y)),
                                                                new Vector3d(normals.getPoint(ids.z))));
      Subdivider subdivider = Subdivider.create(bounds, aMaxSize);
      if (aSubdivide) {
        // Cutting along the cell planes keeps each piece inside one cell, so the centroid cell
        // below contains the whole piece.
        triangles = triangles.flatMap(t -> t.subdivide(subdivider));
      }
      Map<TLcdXYZBounds, PolyMeshBuilder> buckets = new HashMap<>();

      // Each cell gets one builder carrying this mesh's feature id and material; Triangle.addTo
      // appends three new vertices and one triangle to it.
      triangles.forEach(t -> t.addTo(buckets.computeIfAbsent(subdivider.getCell(t.centroid()),
                                                             cell -> (PolyMeshBuilder) ((PolyMeshBuilder) newBuilder().setFeatureId(getFeatureId())).setMaterial(getMaterial()))));


      // We are sorting to get a deterministic order
      return (Collection) buckets.entrySet()
                                 .stream()
                                 .sorted(Map.Entry.comparingByKey(BOUNDS_ORDER))
                                 .map(Map.Entry::getValue)
                                 .map(UncheckedFunctions.wrap(PolyMeshBuilder::buildContour))
                                 .collect(Collectors.toList());
    }
  }

  @Override
  public boolean dependsOnSubdivision() {
    return false;
  }

  @Override
  public com.luciad.internal.bim.mesh3.ContourResult buildMesh(int aSubDiv, BimMaterial aDefaultBimMaterial, double aMercatorScale) throws com.luciad.internal.bim.mesh3.ContourException {
    long vertexSize = vertices.size();
    com.luciad.internal.bim.mesh3.ContourResult contourResult = new com.luciad.internal.bim.mesh3.ContourResult();
    for (int i = 0; i < vertexSize; i++) {
      // Uses the per-vertex material when the list is filled; otherwise resolveMaterial with the
      // default is used for every vertex.
      BimMaterial bimMaterial = !materials.isEmpty() ? materials.get(i) : resolveMaterial(aDefaultBimMaterial);
      contourResult.addVertex(vertices.getPoint(i).x, vertices.getPoint(i).y, vertices.getPoint(i).z, normals.getPoint(i).x, normals.getPoint(i).y, normals.getPoint(i).z, bimMaterial);
    }
    contourResult.addTriangles(indices);

    // aSubDiv and aMercatorScale do not change the result; aSubDiv only appears in the error
    // message, matching dependsOnSubdivision returning false.
    if (contourResult.getVertexCount() == 0) {
      throw new com.luciad.internal.bim.mesh3.ContourException("Empty mesh created for this polyMesh with subDiv:" + aSubDiv + ":" + this);
    }
    return contourResult;
  }

  public List<BimMaterial> getMaterials() {
    return materials;
  }

  @Override
  public String getTypeName() {
    return "PolyMesh";
  }

  @Override
  public String toShortString() {
    return String.format(Locale.US, "PolyMesh(%s,%d,%d)", getMaterial(), indices.size(), vertices.size());
  }

  @Override
  public boolean equalsTransformed(Object aObject, Matrix4d aMatrix4d1, Matrix4d aMatrix4d2, double aEpsilon) {
    // Requires equal material, identical index lists and equal vertex and normal counts; normal
    // values and the per-vertex material list are not compared.
    if (aObject instanceof PolyMesh) {
      PolyMesh that = (PolyMesh) aObject;
      if (!getMaterial().equals(that.getMaterial())) {
        return false;
      }
      if (!this.indices.equals(that.indices)) {
        return false;
      }
      if ((this.vertices.size() != that.vertices.size()) || (this.normals.size() != that.normals.size())) {
        return false;
      }
      for (int i = 0; i < this.vertices.size(); i++) {

        // Each side is transformed by its own matrix into a new Point3d, and positions must then
        // match per index within aEpsilon.
        Point3d vertex = new Point3d(this.vertices.getPoint(i));
        aMatrix4d1.transform(vertex);

        Point3d aThatVertex = new Point3d(that.vertices.getPoint(i));
        aMatrix4d2.transform(aThatVertex);

        if (!vertex.epsilonEquals(aThatVertex, aEpsilon)) {
          return false;
        }
      }

      return true;
    } else {
      return false;
    }
  }

  @Override
  public String toDebugString() {
    String debugString = super.toDebugString();
    return debugString +
           "; Vertices=" + vertices.toString() +
           "; Normals=" + normals.toString() +
           "; Indices=" + indices.toString();
  }
}
