/*
 * Receives begin/vertex/end callbacks from a tessellator and turns them into primitives of an
 * editable mesh. begin opens a TLspEditable3DPrimitive. Each vertex converts its point (geodetic
 * to geocentric when an ellipsoid is set), gets a mesh vertex index through MeshVertexUtil and
 * appends that index to the open primitive. end adds the primitive to the mesh if it has elements.
 * The optional bit set and list collect the vertex and primitive indices touched, so the caller
 * can tell which parts of the mesh this tessellation produced; addTriangles feeds a finished
 * triangulation through the same path.
 */
package com.luciad.internal.lightspeed.view.geometry.generalpath;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.lightspeed.geometry.triangulation.MeshVertex;
import com.luciad.internal.view.lightspeed.geometry.triangulation.ShapeTriangulator;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;
import com.luciad.view.lightspeed.geometry.discretization.TLspEditable3DPrimitive;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;

import java.util.BitSet;
import java.util.List;

/**
 * Tessellation target that writes the tessellated primitives into a mesh.
 * <ul>
 *   <li>Vertices at the same position share one mesh vertex when a {@link VertexIndexMap} is given.</li>
 *   <li>With an ellipsoid, the incoming points are lon/lat/height on it and are stored as geocentric
 *       points; without one they are stored as they come.</li>
 *   <li>The indices of the vertices used and of the primitives added are recorded in the given bit set
 *       and list, when these are not null.</li>
 * </ul>
 */
public class UniformTessellationTarget implements TessellationTarget {

  /**
   * Used only to report tessellation error codes.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(UniformTessellationTarget.class.getName());

  private final ALspEditable3DMesh mesh;
  private final VertexIndexMap vertexIndices;
  private final ILcdEllipsoid ellipsoid;
  private final BitSet addedVertices;
  private final TLcdIntArrayList addedPrimitives;

  /**
   * Scratch points reused for every converted vertex, so the conversion allocates nothing. As a
   * result, concurrent calls on one instance would overwrite each other's values.
   */
  private final TLcdXYZPoint tempPoint = new TLcdXYZPoint();
  private final TLcdXYZPoint tempGeocentricPoint = new TLcdXYZPoint();
  /**
   * Non-null between begin and end; vertex requires it, and end resets it.
   */
  private TLspEditable3DPrimitive currentPrimitive;

  /**
   * @param aMesh            the mesh that receives the vertices and primitives
   * @param aVertexIndices   the vertices already in the mesh by position, or null to add every vertex anew
   * @param aEllipsoid       the ellipsoid of incoming lon/lat/height points, or null to store points as given
   * @param aAddedVertices   receives the indices of the vertices used, or null
   * @param aAddedPrimitives receives the indices of the primitives added, or null
   */
  public UniformTessellationTarget(ALspEditable3DMesh aMesh, VertexIndexMap aVertexIndices, ILcdEllipsoid aEllipsoid,
                                   BitSet aAddedVertices, TLcdIntArrayList aAddedPrimitives) {
    mesh = aMesh;
    vertexIndices = aVertexIndices;
    ellipsoid = aEllipsoid;
    addedVertices = aAddedVertices;
    addedPrimitives = aAddedPrimitives;
  }

  @Override
  public void begin(TLspPrimitiveType aPrimitiveType) {
    // A begin without an end discards the previous unfinished primitive, which never reaches the
    // mesh.
    currentPrimitive = new TLspEditable3DPrimitive(aPrimitiveType.get3DPrimitiveType());
  }

  @Override
  public void vertex(ILcdPoint aPoint) {
    vertex(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  private void vertex(double aX, double aY, double aZ) {
    // Calling vertex (or addTriangles) outside begin/end fails at once, before any mesh vertex is
    // added.
    if (currentPrimitive == null) {
      throw new IllegalStateException("vertex called outside begin/end");
    }
    double x = aX;
    double y = aY;
    double z = aZ;
    // The point is read as lon, lat, height and replaced by its geocentric x, y, z on the
    // ellipsoid. The mesh and the vertex map therefore only ever see converted coordinates.
    if (ellipsoid != null) {
      tempPoint.move3D(aX, aY, aZ);
      ellipsoid.llh2geocSFCT(tempPoint, tempGeocentricPoint);
      x = tempGeocentricPoint.getX();
      y = tempGeocentricPoint.getY();
      z = tempGeocentricPoint.getZ();
    }
    // Sharing is decided on the converted coordinates, so two inputs that convert to exactly the
    // same geocentric point share one index.
    int index = MeshVertexUtil.addVertex(x, y, z, mesh, vertexIndices);
    if (addedVertices != null) {
      // This is set for reused vertices too, so the bit set marks every vertex this target
      // referenced, not only the new ones.
      addedVertices.set(index);
    }
    currentPrimitive.addElement(index);
  }

  /**
   * Adds the triangles of a successful triangulation to the current primitive (which must be a
   * triangle primitive, started with {@link #begin}).
   */
  public void addTriangles(ShapeTriangulator aTriangulator) {
    List<MeshVertex> vertices = aTriangulator.getVertices();
    TLcdIntArrayList triangles = aTriangulator.getTriangleIndices();
    // Each entry of the index list is one triangle corner, read in order. For example, indices
    // 0,1,2,2,1,3 make six vertex calls for two triangles sharing an edge; with a vertex map, the
    // shared corners resolve to the same mesh vertices.
    for (int i = 0; i < triangles.size(); i++) {
      MeshVertex vertex = vertices.get(triangles.getInt(i));
      vertex(vertex.getX(), vertex.getY(), vertex.getZ());
    }
  }

  @Override
  public void end() {
    // An end without a matching begin is ignored.
    if (currentPrimitive == null) {
      return;
    }
    // Primitives without elements are not kept in the mesh.
    if (currentPrimitive.getElementCount() > 0) {
      // Read before addPrimitive, as the index the new primitive takes at the end of the mesh's
      // primitive list.
      int primitiveIndex = mesh.getPrimitiveCount();
      mesh.addPrimitive(currentPrimitive);
      if (addedPrimitives != null) {
        addedPrimitives.addInt(primitiveIndex);
      }
    }
    currentPrimitive = null;
  }

  @Override
  public void error(int aErrorCode) {
    // The error is only logged: the current primitive stays open and later callbacks proceed as
    // usual.
    LOGGER.warn("Tessellation error: " + aErrorCode);
  }
}
