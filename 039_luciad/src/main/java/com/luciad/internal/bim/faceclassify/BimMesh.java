/*
 * Builds a triangle mesh with connectivity from a ContourResult. It creates one Vertex per input
 * point, one TriangleFace per valid input triangle, and Edge objects shared between faces with the
 * same edge key, each edge recording its adjacent faces. While copying the vertices it detects
 * whether they all carry the same material and object id, which lets getMaterial report one
 * material and groupFacesById return the whole mesh as one group. Vertices appended later with
 * addVertex or addFaceVertex get the list position at the time of the call as their index.
 */
package com.luciad.internal.bim.faceclassify;

import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.geometry.VertexProvider;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Point3i;
import org.hiranabe.vecmath.Vector3d;

public class BimMesh implements FaceGroup, VertexProvider, ILcdBounded {

  private static final Logger LOG = LoggerFactory.getLogger(BimMesh.class);

  /**
   * Clamped in the constructor and passed to every Vertex and TriangleFace this mesh creates.
   */
  private final double tolerance;
  private final List<Vertex> vertices;
  private final List<TriangleFace> faces;
  private final TLcdXYZBounds bounds;
  /**
   * Material shared by all source vertices, or null when they differ or when there are none.
   */
  private final BimMaterial material;
  /**
   * True only when the source had at least one vertex and all vertex ids were equal.
   */
  private final boolean uniformId;

  public BimMesh(ContourResult object, double tolerance) throws FaceException {
    // Clamps the tolerance to the range 1e-6 to 0.001, so a request of 0.5 becomes 0.001 and 0
    // becomes 1e-6.
    this.tolerance = Math.min(Math.max(1e-6, tolerance), 0.001);

    vertices = new ArrayList<>();

    // Both candidates start from vertex 0 and are set to null at the first vertex that differs;
    // once null, they stay null.
    Long uniformKey = (object.getVertexCount() > 0) ? object.getId(0) : null;
    BimMaterial uniformMaterial = (object.getVertexCount() > 0) ? object.getMaterial(0) : null;
    for (int i = 0; i < object.getVertexCount(); i++) {
      if (uniformMaterial != null && !uniformMaterial.equals(object.getMaterial(i))) {
        uniformMaterial = null;
      }
      if (uniformKey != null && !uniformKey.equals(object.getId(i))) {
        uniformKey = null;
      }
      // Triangle indices refer to positions in this list, so skipping a vertex would shift them; a
      // failure therefore aborts construction instead.
      try {
        Vertex v = new Vertex(i, object.getPoint(i), object.getNormal(i),
                              object.getMaterial(i), object.getId(i),
                              VertexKind.UNKNOWN, this.tolerance);
        vertices.add(v);
      } catch (FaceException e) {
        LOG.error("Vertex could not be created: ", e);
        throw new FaceException("Object could not be created", e);
      }
    }
    this.material = uniformMaterial;
    this.uniformId = uniformKey != null;
    // Edges are deduplicated by key only during construction; afterwards, faces and edges reach
    // each other through their own references.
    Map<String, Edge> edges = new HashMap<>();
    faces = new ArrayList<>();

    // Each triangle holds three indices into the vertex list, and an index outside that list
    // raises an IndexOutOfBoundsException that is not caught.
    for (Point3i triangle : object.getTriangles()) {
      try {
        // The face is built before its edges are registered, so a face rejected by its constructor
        // leaves no edge or adjacency behind.
        TriangleFace f = new TriangleFace(vertices.get(triangle.x),
                                          vertices.get(triangle.y),
                                          vertices.get(triangle.z), this.tolerance);
        addFaceEdges(edges, f);
        faces.add(f);
      } catch (FaceException e) {
        //No exception needs to be thrown here,
        //because invalid faces are not added.
        LOG.debug("An (invalid) face was not added: " + e.getMessage());
      }
    }
    // Bounds come from the source object, not from the vertices, and do not change when vertices
    // are added later.
    this.bounds = new TLcdXYZBounds(object.getBounds());
  }

  /**
   * With a uniform id, the mesh itself is the single group, keyed by the first face's id.
   * Otherwise, faces are collected per object id into FaceSet groups, in the order in which each
   * id first appears.
   */
  protected Map<Long, FaceGroup> groupFacesById() {
    if (uniformId) {
      return Collections.singletonMap(faces.get(0).getObjectId(), this);
    } else {
      LinkedHashMap<Long, FaceGroup> grouped = new LinkedHashMap<>();
      // computeIfAbsent returns the map's FaceGroup type, so the cast is needed to reach
      // FaceSet.addFace; every value put into this map is a FaceSet.
      getFaces().forEach(face -> ((FaceSet) grouped.computeIfAbsent(face.getObjectId(),
                                                                    __ -> new FaceSet())).addFace(face));
      return grouped;
    }
  }

  /**
   * Registers the three edges v0-v1, v1-v2 and v2-v0 of the face. An edge already in the map under
   * the same key is reused, so a shared edge ends up listing every face that touches it, and the
   * face links back to the three edge objects.
   */
  protected void addFaceEdges(Map<String, Edge> edges, TriangleFace face) {
    Edge e1 = edges.computeIfAbsent(Edge.key(face.getVertex0(),
                                             face.getVertex1()), k -> new Edge(
        face.getVertex0(),
        face.getVertex1())
    );
    Edge e2 = edges.computeIfAbsent(Edge.key(face.getVertex1(),
                                             face.getVertex2()), k -> new Edge(
        face.getVertex1(),
        face.getVertex2())
    );
    Edge e3 = edges.computeIfAbsent(Edge.key(face.getVertex2(),
                                             face.getVertex0()), k -> new Edge(
        face.getVertex2(),
        face.getVertex0())
    );
    e1.addAdjacentFace(face);
    face.addEdge(e1);
    e2.addAdjacentFace(face);
    face.addEdge(e2);
    e3.addAdjacentFace(face);
    face.addEdge(e3);
  }

  @Override
  public ILcdBounds getBounds() {
    return this.bounds;
  }

  @Override
  public int getPointCount() {
    return this.vertices.size();
  }

  @Override
  public Point3d getPoint(int n) {
    return this.vertices.get(n).getPosition();
  }

  @Override
  public Vector3d getNormal(int n) {
    return this.vertices.get(n).getVertexNormal();
  }

  public int getFaceCount() {
    return this.faces.size();
  }

  @Override
  public List<TriangleFace> getFaces() {
    // Returns the live list, so changes made through it change the mesh.
    return faces;
  }

  public List<Vertex> getVertices() {
    return vertices;
  }

  public BimMaterial getMaterial() {
    return this.material;
  }

  public Vertex getVertex(int n) {
    return this.vertices.get(n);
  }

  public TriangleFace getFace(int n) {
    return this.faces.get(n);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("TLcdObject3D:").append(System.lineSeparator());
    builder.append("TLcdVertex (:").append(vertices.size()).append(")").append(System.lineSeparator());
    for (Vertex v : vertices) {
      builder.append(v);
      builder.append(System.lineSeparator());
    }
    builder.append("TLcdFace (:").append(faces.size()).append(")").append(System.lineSeparator());
    for (TriangleFace f : faces) {
      builder.append(f);
      builder.append(System.lineSeparator());
    }
    return builder.toString();
  }

  /**
   * Appends a vertex of kind BOUNDARY whose index is the previous vertex count, so the first
   * vertex added to a 10-vertex mesh gets index 10. Bounds, material and the uniform-id flag are
   * not updated.
   */
  public Vertex addVertex(Point3d pt, Vector3d normal, BimMaterial material, long objId)
      throws FaceException {
    int index = vertices.size();
    Vertex v = new Vertex(index, pt, normal,
                          material, objId, VertexKind.BOUNDARY, tolerance);
    vertices.add(v);

    return v;
  }


  /**
   * Appends a BOUNDARY vertex at a point on hostFace, taking its normal from hostFace.normalAt and
   * its material and object id from the face, and returns the new index. A vertex creation failure
   * is rethrown unchecked, since this method declares no checked exception.
   */
  public int addFaceVertex(Point3d location, TriangleFace hostFace) {
    int index = vertices.size();
    Vector3d normal = hostFace.normalAt(location);
    BimMaterial material = hostFace.getMaterial();
    Long id = null;

    Vertex v = null;
    try {
      v = new Vertex(index, location, normal,
                     material, hostFace.getObjectId(),
                     VertexKind.BOUNDARY, tolerance);
    } catch (FaceException e) {
      throw new RuntimeException(e);
    }
    vertices.add(v);
    return index;
  }
}
