package com.luciad.internal.bim.tessellation;

import com.luciad.internal.bim.mesh.TriangleIndexList;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;

import glu.tesselator.GLUTesselator;
import glu.tesselator.GLUTesselatorCallBackAdapter;

import java.util.List;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Abstract base class for tessellation algorithms.
 */
public abstract class AbstractTessellator extends GLUTesselatorCallBackAdapter {

  /**
   * Shared NaN vector returned for degenerate triangles and detected by isValidNormal; callers
   * must not modify it.
   */
  protected static final Vector3d invalidNormal = new Vector3d(Double.NaN, Double.NaN, Double.NaN);
  private final GLUTesselator tessellator;

  /**
   * Registers this object for every GLU callback. With tessellateEdges set, GLU reports only the
   * resolved outlines between begin and end instead of triangles, which HoleTessellator relies on.
   */
  protected AbstractTessellator(Vector3d normal, int windingRule, boolean tessellateEdges) {
    tessellator = new GLUTesselator();
    tessellator.gluTessNormal(normal.x, normal.y, normal.z);
    tessellator.gluTessProperty(100140 /* GLU_TESS_WINDING_RULE */, windingRule);
    tessellator.gluTessProperty(100141 /* GLU_TESS_BOUNDARY_ONLY */, tessellateEdges ? 1 : 0);
    tessellator.gluTessCallback(100100 /* GLU_TESS_BEGIN */, this);
    tessellator.gluTessCallback(100101 /* GLU_TESS_VERTEX */, this);
    tessellator.gluTessCallback(100105 /* GLU_TESS_COMBINE */, this);
    tessellator.gluTessCallback(100102 /* GLU_TESS_END */, this);
    tessellator.gluTessCallback(100103 /* GLU_TESS_ERROR */, this);
  }

  public GLUTesselator getTessellator() {
    return tessellator;
  }

  /**
   * GLU calls this when it creates a vertex where edges cross. Null entries are skipped and only
   * x, y, z are blended, so the new array has three elements. For example, weights 0.5 and 0.5 on
   * (0,0,0) and (2,0,0) give (1,0,0).
   */
  public void combine(double[] coordinates, Object[] data, float[] weight, Object[] dataOut) {
    double[] vertex = new double[]{0, 0, 0};
    for (int i = 0; i < data.length; i++) {
      double[] vertexData = (double[]) data[i];
      if (vertexData != null) {
        for (int j = 0; j < 3; j++) {
          vertex[j] += (weight[i] * vertexData[j]);
        }
      }
    }
    dataOut[0] = vertex;
  }

  /**
   * Throwing from the callback ends the tessellation by unwinding through the GLU call that
   * triggered it.
   */
  public void error(int errorCode) {
    throw new IllegalStateException("Unexpected error in " + getClass().getSimpleName() + ": " + errorCode);
  }

  public void errorData(int errorCode, Object data) {
    throw new IllegalStateException("" + errorCode);
  }

  /**
   * Tessellates the given primitive with default tessellation tolerance.
   * <p/>
   * Note that the caller is responsible for adding the returned vertex indices to the mesh, knowing the order in which vertices were added.
   *
   * @param primitive the primitive to tessellate
   * @param indices the list of vertex indices that are referenced to determine the tessellation.
   * @param vertexSource the vertex source to find the actual vertex data
   * @return the indices to the vertices to be added to the mesh.
   */
  protected TriangleIndexList tessellatePrimitive(TLspPrimitiveType primitive, List<Integer> indices, VertexSource vertexSource) {
    // Default tolerance is in the units of the vertex coordinates.
    return tessellatePrimitive(primitive, indices, vertexSource, 1e-06);
  }

  /**
   * Tessellates the given primitive with given tessellation tolerance.
   *
   * @param primitive the primitive to tessellate
   * @param indices the list of vertex indices that are referenced to determine the tessellation.
   * @param vertexSource the vertex source to find the actual vertex data
   * @param tessellationTolerance the tolerance for the tessellator, see {@link #isDegenerate}.
   * @return the indices to the vertices to be added to the mesh.
   */
  protected TriangleIndexList tessellatePrimitive(TLspPrimitiveType primitive, List<Integer> indices, VertexSource vertexSource, double tessellationTolerance) {
    // Only triangle primitives are converted; boundary-only output would reach the exception.
    if (TLspPrimitiveType.TRIANGLES.equals(primitive)) {
      return tessellateTriangles(indices, vertexSource, tessellationTolerance);
    } else if (TLspPrimitiveType.TRIANGLE_STRIP.equals(primitive)) {
      return tessellateTriangleStrip(indices, vertexSource, tessellationTolerance);
    } else if (TLspPrimitiveType.TRIANGLE_FAN.equals(primitive)) {
      return tessellateTriangleFan(indices, vertexSource, tessellationTolerance);
    }
    throw new IllegalStateException("Unsupported primitive " + primitive);
  }

  /**
   * Tessellates a triangle set.
   *
   * @param indices the list of vertex indices that are referenced to determine the tessellation.
   * @param vertexSource the vertex source to find the actual vertex data
   * @param tessellationTolerance the tolerance for the tessellator, see {@link #isDegenerate}.
   * @return the triangles as indices to add to the mesh.
   * @see com.luciad.internal.bim.tessellation.AbstractTessellator#tessellatePrimitive
   */
  protected TriangleIndexList tessellateTriangles(List<Integer> indices, VertexSource vertexSource, double tessellationTolerance) {
    TriangleIndexList newTriangles = new TriangleIndexList();
    // Steps in groups of three; one or two trailing indices are ignored, and fewer than three give
    // no triangles.
    for (int i = 0; i < indices.size() - 2; i += 3) {
      emitTriangle(i, i + 1, i + 2, newTriangles, indices, vertexSource, tessellationTolerance);
    }
    return newTriangles;
  }

  /**
   * Tessellates a triangle strip.
   *
   * @param indices the list of vertex indices that are referenced to determine the tessellation.
   * @param vertexSource the vertex source to find the actual vertex data
   * @param tessellationTolerance the tolerance for the tessellator, see {@link #isDegenerate}.
   * @return the triangles as indices to add to the mesh.
   * @see com.luciad.internal.bim.tessellation.AbstractTessellator#tessellatePrimitive
   */
  protected TriangleIndexList tessellateTriangleStrip(List<Integer> indices, VertexSource vertexSource, double tessellationTolerance) {
    TriangleIndexList newTriangles = new TriangleIndexList();
    // n indices give n-2 triangles. Strip winding alternates, but emitTriangle fixes each
    // triangle's orientation against the vertex normals, so no odd/even swap is done here.
    for (int i = 0; i < indices.size() - 2; i++) {
      emitTriangle(i, i + 1, i + 2, newTriangles, indices, vertexSource, tessellationTolerance);
    }
    return newTriangles;
  }

  /**
   * Tessellates a triangle fan.
   *
   * @param indices the list of vertex indices that are referenced to determine the tessellation.
   * @param vertexSource the vertex source to find the actual vertex data
   * @param tessellationTolerance the tolerance for the tessellator, see {@link #isDegenerate}.
   * @return the triangles as indices to add to the mesh.
   * @see com.luciad.internal.bim.tessellation.AbstractTessellator#tessellatePrimitive
   */
  protected TriangleIndexList tessellateTriangleFan(List<Integer> indices, VertexSource vertexSource, double tessellationTolerance) {
    TriangleIndexList newTriangles = new TriangleIndexList();
    // Index 0 is shared by every triangle; 5 indices give (0,1,2), (0,2,3), (0,3,4).
    for (int i = 1; i < indices.size() - 1; i++) {
      emitTriangle(0, i, i + 1, newTriangles, indices, vertexSource, tessellationTolerance);
    }
    return newTriangles;
  }

  /**
   * Adds a triangle to the mesh as indices.
   * <p>
   * This method checks whether the triangle with the given vertex indices is degenerated, and if valid whether
   * the face normal and vertex normals have agreement to fix the orientation of the triangle.
   */
  protected void emitTriangle(int index1, int index2, int index3, TriangleIndexList indicesOut, List<Integer> indices, VertexSource vertexSource, double tessellationTolerance) {
    // index1..index3 are positions in indices, not mesh vertex numbers. Degenerate triangles are
    // dropped silently, and back-facing ones are added with the last two vertices swapped.
    Vector3d normalTriangle = computeFaceNormal(index1, index2, index3, indices, vertexSource, tessellationTolerance);
    Vector3d normalVertices = computeVertexNormal(index1, index2, index3, indices, vertexSource);

    if (isValidNormal(normalTriangle)) {
      if (isFrontFacing(normalTriangle, normalVertices)) {
        indicesOut.addTriangle(indices.get(index1), indices.get(index2), indices.get(index3));
      } else {
        indicesOut.addTriangle(indices.get(index1), indices.get(index3), indices.get(index2));
      }
    }
  }

  /**
   * Computes the face normal for the triangle with the given vertex indices. If the triangle is degenerate,
   * an invalid (NaN) normal is returned.
   *
   * @param index1 the first vertex
   * @param index2 the second vertex
   * @param index3 the third vertex
   * @param indices the list of indices, referencing the vertices
   * @param vertexSource the vertex source
   * @param tessellationTolerance the tolerance for determining coincidence.
   * @return the face normal
   */
  protected Vector3d computeFaceNormal(int index1, int index2, int index3, List<Integer> indices, VertexSource vertexSource, double tessellationTolerance) {
    Point3d v0 = vertexSource.getPoint(indices.get(index1));
    Point3d v1 = vertexSource.getPoint(indices.get(index2));
    Point3d v2 = vertexSource.getPoint(indices.get(index3));

    // Checked before the cross product, so near-collinear points do not produce an unstable
    // normal.
    if (isDegenerate(v0, v1, v2, tessellationTolerance)) {
      return invalidNormal;
    }
    Vector3d vector1 = new Vector3d(v1.x - v0.x, v1.y - v0.y, v1.z - v0.z);
    Vector3d vector2 = new Vector3d(v2.x - v0.x, v2.y - v0.y, v2.z - v0.z);
    Vector3d normal = new Vector3d(0, 0, 0);
    normal.cross(vector1, vector2);
    normal.normalize();
    return normal;
  }

  /**
   * The sum of the two shorter sides minus the longest: 0 for collinear or coincident points.
   * Sides 1, 1, 2 give 0 (degenerate); sides 3, 4, 5 give 2.
   */
  private static boolean isDegenerate(Point3d p1, Point3d p2, Point3d p3, double tolerance) {
    double c1 = p1.distance(p2);
    double c2 = p1.distance(p3);
    double c3 = p2.distance(p3);
    return Math.abs(c1 + c2 + c3 - 2 * Math.max(c1, Math.max(c2, c3))) < tolerance;
  }

  /**
   * Computes the vertex normal for the triangle with the given vertex indices. The normal is the average of the normal
   * at the three vertices.
   *
   * @param index1 the first vertex
   * @param index2 the second vertex
   * @param index3 the third vertex
   * @param indices the list of indices, referencing the vertices
   * @param vertexSource the vertex source
   * @return the vertex normal
   */
  protected Vector3d computeVertexNormal(int index1, int index2, int index3, List<Integer> indices, VertexSource vertexSource) {
    Vector3d normalVertex1 = vertexSource.getNormal(indices.get(index1));
    Vector3d normalVertex2 = vertexSource.getNormal(indices.get(index2));
    Vector3d normalVertex3 = vertexSource.getNormal(indices.get(index3));

    // If the three normals cancel, normalizing the zero sum gives NaN components, and
    // isFrontFacing then returns false.
    Vector3d averageNormals = new Vector3d(normalVertex1);
    averageNormals.add(normalVertex2);
    averageNormals.add(normalVertex3);
    averageNormals.normalize();
    return averageNormals;
  }

  /**
   * A NaN in any component marks the normal as invalid.
   */
  protected boolean isValidNormal(Vector3d normal) {
    return !Double.isNaN(normal.x) && !Double.isNaN(normal.y) && !Double.isNaN(normal.z);
  }

  /**
   * Returns true if the face normal is front facing w.r.t. the given vertex normal.
   *
   * @param faceNormal the face normal
   * @param vertexNormal the vertex normal
   * @return true for a front facing triangle.
   */
  protected boolean isFrontFacing(Vector3d faceNormal, Vector3d vertexNormal) {
    // An angle below 90 degrees means a positive dot product; exactly 90 degrees, or a NaN angle,
    // counts as back facing.
    double v = faceNormal.angle(vertexNormal);
    return v < Math.PI / 2;
  }
}
