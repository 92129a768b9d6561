package com.luciad.internal.bim.faceclassify;

import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.Normals;
import com.luciad.internal.bim.geometry.split.plane.Transform;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.GeometryMath;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.b.ab;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

public class TriangleFace implements ILcdBounded {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TriangleFace.class);

  private final double tolerance;

  private final Vertex vertex0;
  private final Vertex vertex1;
  private final Vertex vertex2;
  private final Vector3d normal;
  private final long objectId;

  private FaceType type;
  private final Map<String, Edge> edges;
  private final Map<Long, Set<Edge>> edgesById;
  final Map<Integer, VertexAttachment> vertexEntries;
  private ILcdBounds bounds;
  private double area;
  private Vector3d centroid;
  private Transform transform;

  public TriangleFace(Vertex aV0, Vertex aV1, Vertex aV2) throws FaceException {
    // The default tolerance is used for vertex matching, point classification and intersection
    // tests.
    this(aV0, aV1, aV2, 1e-06);
  }

  public TriangleFace(Vertex aV0, Vertex aV1, Vertex aV2, double tolerance) throws FaceException {
    // All three index pairs are checked so that no two corners share an index. Later lookups key
    // vertexEntries by vertex index, so a repeated index would collapse two corners into one
    // entry.
    if (aV0.getIndex() == aV1.getIndex() || aV1.getIndex() == aV2.getIndex() || aV0.getIndex() == aV2.getIndex()) {
      throw new FaceException("TLcdFace creation failed: a face needs three vertices with different indices.");
    }
    if (!Objects.equals(aV0.getMaterial(), aV1.getMaterial()) || !Objects.equals(aV1.getMaterial(), aV2.getMaterial())) {
      throw new FaceException("TLcdFace creation failed: a face needs three vertices with the same material.");
    }
    if (aV0.getObjectId() != aV1.getObjectId() || aV1.getObjectId() != aV2.getObjectId() || aV0.getObjectId() != aV2.getObjectId()) {
      throw new FaceException("TLcdFace creation failed: a face needs three vertices with the same object id.");
    }
    try {
      // Identical vertex normals are taken as the face normal directly. Otherwise the normal is
      // derived from the positions, and a degenerate triangle (collinear or coincident points)
      // surfaces as ArithmeticException.
      if (aV0.getNormal().equals(aV1.getNormal()) && aV0.getNormal().equals(aV2.getNormal())) {
        this.normal = aV0.getNormal();
        this.centroid = this.normal;
      } else {
        this.normal = GeometryMath.faceNormal(aV0.getPosition(), aV1.getPosition(), aV2.getPosition());
      }
    } catch (ArithmeticException ae) {
      throw new FaceException("TLcdFace creation failed: a face needs three vertices that form a triangle, normal calculation failed.", ae);
    }

    this.vertex0 = aV0;
    this.vertex1 = aV1;
    this.vertex2 = aV2;
    this.objectId = aV0.getObjectId();
    this.type = FaceType.UNKNOWN;
    this.edges = new LinkedHashMap<>();
    this.area = -1;
    this.transform = null;
    this.tolerance = tolerance;

    //split operation related artifacts
    this.edgesById = new LinkedHashMap<>();
    this.vertexEntries = new LinkedHashMap<>();
    // The corners are registered with their CORNER locations before any split vertex. addVertex
    // skips its proximity check for corners, so all three are always stored even if their
    // positions lie within tolerance of each other.
    addVertex(aV0, FaceLocation.CORNER0);
    addVertex(aV1, FaceLocation.CORNER1);
    addVertex(aV2, FaceLocation.CORNER2);
  }

  @Override
  public ILcdBounds getBounds() {
    // The bounds are built lazily from the three vertex bounds and cached.
    if (bounds == null) {
      ab temp = new ab(vertex0.getBounds());
      temp.g(vertex1.getBounds());
      temp.g(vertex2.getBounds());
      bounds = temp;
    }
    return bounds;
  }

  /**
   * @return A simple face string representation in the format type;index0;index1;index2.
   */
  @Override
  public String toString() {
    return (type.toString() + ";" + vertex0.getIndex() + ";" + vertex1.getIndex() + ";" + vertex2.getIndex());
  }

  public String toRecordString() {
    // The record repeats vertex0 at the end to close the triangle outline. The first line has
    // placeholders for position and shows only vertex0's normal.
    return (type.toString()
            + ";" + vertex0.getIndex()
            + ";#N/A" + ";#N/A" + ";#N/A" + ";" +
            vertex0.getNormal().x + ";" + vertex0.getNormal().y + ";" + vertex0.getNormal().z
            + "\n" + type.toString()
            + ";" + vertex0.getIndex()
            + ";" + vertex0.getPosition().x + ";" + vertex0.getPosition().y + ";" + vertex0.getPosition().z + ";" +
            vertex0.getNormal().x + ";" + vertex0.getNormal().y + ";" + vertex0.getNormal().z
            + "\n" + type.toString()
            + ";" + vertex1.getIndex()
            + ";" + vertex1.getPosition().x + ";" + vertex1.getPosition().y + ";" + vertex1.getPosition().z + ";" +
            vertex1.getNormal().x + ";" + vertex1.getNormal().y + ";" + vertex1.getNormal().z
            + "\n" + type.toString()
            + ";" + vertex2.getIndex()
            + ";" + vertex2.getPosition().x + ";" + vertex2.getPosition().y + ";" + vertex2.getPosition().z + ";" +
            vertex2.getNormal().x + ";" + vertex2.getNormal().y + ";" + vertex2.getNormal().z
            + "\n" + type.toString()
            + ";" + vertex0.getIndex()
            + ";" + vertex0.getPosition().x + ";" + vertex0.getPosition().y + ";" + vertex0.getPosition().z + ";" +
            vertex0.getNormal().x + ";" + vertex0.getNormal().y + ";" + vertex0.getNormal().z
    );
  }

  @Override
  public boolean equals(Object object) {
    if (!(object instanceof TriangleFace)) {
      return false;
    }
    TriangleFace face = (TriangleFace) object;
    // Faces are equal for any cyclic rotation of their vertex indices
    return  ((vertex0.getIndex() == face.vertex0.getIndex())
             && (vertex1.getIndex() == face.vertex1.getIndex())
             && (vertex2.getIndex() == face.vertex2.getIndex()))

            || ((vertex0.getIndex() == face.vertex1.getIndex())
                && (vertex1.getIndex() == face.vertex2.getIndex())
                && (vertex2.getIndex() == face.vertex0.getIndex()))

            || ((vertex0.getIndex() == face.vertex2.getIndex())
                && (vertex1.getIndex() == face.vertex0.getIndex())
                && (vertex2.getIndex() == face.vertex1.getIndex()));
  }

  public void setType(FaceType aType) {
    type = aType;
  }

  void addEdge(Edge aE) {
    edges.put(aE.toString(), aE);
  }

  public void addEdgeForId(Edge aE, long id) {
    if (!edgesById.containsKey(id)) {
      edgesById.put(id, new LinkedHashSet<>());
    }
    edgesById.get(id).add(aE);
  }

  //getters

  public Vertex getVertex0() {
    return vertex0;
  }

  public Vertex getVertex1() {
    return vertex1;
  }

  public Vertex getVertex2() {
    return vertex2;
  }

  public long getObjectId() {
    return objectId;
  }

  public double getTolerance() {
    return this.tolerance;
  }

  public FaceType getType() {
    return type;
  }

  /**
   * Returns the material this face belongs to.
   *
   * @return The material this face belongs to.
   */
  public BimMaterial getMaterial() {
    return getVertex0().getMaterial();
  }

  public Map<String, Edge> getEdges() {
    return edges;
  }

  /**
   * Check whereas a given point is on the face border or the face plane.
   *
   * @param aPnt The point to be analyzed.
   * @return The position of the point with respect to the face: on the face plane, on the absolute face edges or vertices.
   */
  public FaceLocation locate(Point3d aPnt) {
    return FaceLocation.classify(aPnt, getVertex0().getPosition(), getVertex1().getPosition(), getVertex2().getPosition(), tolerance);
  }

  public Collection<VertexAttachment> getVertexEntries() {
    return vertexEntries.values();
  }

  public Vertex getVertexAt(int i) {
    return vertexEntries.get(i).getVertex();
  }

  public FaceLocation getLocationAt(int i) {
    return vertexEntries.get(i).getAttachment();
  }

  public List<List<Vertex>> getContours() {
    List<List<Vertex>> result = new ArrayList<>();
    // Contours are collected separately for each id, in insertion order, so loops never mix edges
    // of different ids.
    for (Long id : edgesById.keySet()) {
      Set<Edge> edges = edgesById.get(id);
      collectContours(edges, result);
    }
    return result;
  }

  public Map<Long, Set<Edge>> getEdgesById() {
    return edgesById;
  }

  public Vector3d getNormal() {
    return normal;
  }

  public double getArea() {
    // -1 marks the area as not yet computed. A computed area is never negative, so it is
    // calculated only once.
    if (this.area < 0) {
      this.area = VectorMath.safeTriangleArea(this.vertex0.getPosition(), this.vertex1.getPosition(), this.vertex2.getPosition());
    }
    return this.area;
  }

  public Transform getTransform() throws FaceException {
    // The plane transform is built once from vertex0 and the face normal, then cached. Vertices
    // are final, so the cached value stays valid.
    if (transform == null) {
      transform = Transform.builder()
                           .withOrigin(getVertex0().getPosition())
                           .withNormal(getNormal())
                           .build();
    }
    return transform;
  }

  public Vector3d getCentroid() {
    if (this.centroid == null) {
      double[] uniformWeights = {1. / 3, 1. / 3, 1. / 3};
      this.centroid = VectorMath.blendNormal(this.vertex0.getNormal(), this.vertex1.getNormal(), this.vertex2.getNormal(), uniformWeights);
    }
    return this.centroid;
  }

  /**
   * Calculates the normal of this face at a specific point by blending the vertex normals
   * with the barycentric coordinates of that point.
   *
   * @param point The point for which the normal is calculated
   * @return The blended normal at the point.
   */
  public Vector3d normalAt(Point3d point) {
    // With equal vertex normals the result is a copy of getCentroid. Otherwise the normals are
    // weighted by the point's barycentric coordinates.
    if (this.vertex0.getNormal().equals(this.vertex1.getNormal()) && this.vertex0.getNormal().equals(this.vertex2.getNormal())) {
      return new Vector3d(this.getCentroid());
    } else {
      double[] barycentricCoords = barycentricCoords(point);
      return VectorMath.blendNormal(this.vertex0.getNormal(), this.vertex1.getNormal(), this.vertex2.getNormal(), barycentricCoords);
    }
  }

  double[] barycentricCoords(Point3d point) {
    return VectorMath.barycentricWeights(point, this.vertex0.getPosition(), this.vertex1.getPosition(), this.vertex2.getPosition());
  }

  public double signedDistance(Vertex vertex) throws FaceException {
    // The distance from the face plane is measured through the cached transform. The sign gives
    // the side of the plane relative to the normal.
    return getTransform().distance(vertex.getPosition(), 0.);
  }

  boolean isInside(Point3d point) {
    FaceLocation location = locate(point);
    // Only OUTSIDE and INVALID count as outside. Edge, corner and plane locations count as inside.
    return !FaceLocation.OUTSIDE.equals(location) && !FaceLocation.INVALID.equals(location);
  }

  VertexAttachment findVertexAt(Point3d point) {
    if (point == null) {
      return null;
    }

    for (VertexAttachment vertexEntry : getVertexEntries()) {
      // The match is per axis within tolerance, not Euclidean. The first matching entry in
      // insertion order wins.
      if (vertexEntry.getVertex().getPosition().epsilonEquals(point, tolerance)) {
        return vertexEntry;
      }
    }

    return null;
  }

  void addVertex(Vertex vertex, FaceLocation location) {
    VertexAttachment entry = new VertexAttachment(vertex, location);
    // check if it is already included
    boolean exists = false;

    // Non-corner vertices are dropped when any stored vertex lies within tolerance on every axis.
    // This keeps two split points at the same spot from both entering the contour. Corner
    // locations bypass this check.
    if (!location.equals(FaceLocation.CORNER0) && !location.equals(FaceLocation.CORNER1) && !location.equals(FaceLocation.CORNER2)) {
      for (VertexAttachment vertexEntry : getVertexEntries()) {
        if (vertexEntry.getVertex().getPosition().epsilonEquals(vertex.getPosition(), tolerance)) {
          exists = true;
          break;
        }
      }
    }

    if (!exists) {
      // Entries are keyed by vertex index, so a second vertex with an index already present
      // replaces the earlier entry and its location.
      vertexEntries.put(entry.getVertex().getIndex(), entry);
    }
  }


  /**
   * Looks for a current vertex at a specific point and returns it if found.
   * If no vertex is found, a new vertex is created and added to the face. If the new vertex lies on an
   * edge of the face, this vertex is added to the neighboring triangles
   *
   * @param intersection The point on the boundary at which to add a vertex
   * @param location     Where this vertex is located with respect to the face
   * @param mesh         The mesh to which the vertex is added to
   * @param edgeId       The id passed to the mesh when creating a new vertex
   * @return The existing or newly added vertex, or null if creating the vertex failed
   */
  public Vertex createSplittingVertex(Point3d intersection, FaceLocation location, BimMesh mesh, long edgeId) {
    // An intersection that coincides with a stored vertex reuses that vertex and creates none. Its
    // kind is promoted from UNKNOWN to BOUNDARY; any other kind is kept.
    for (VertexAttachment vertexEntry : getVertexEntries()) {
      if (vertexEntry.getVertex().getPosition().epsilonEquals(intersection, tolerance)) {
        if (VertexKind.UNKNOWN.equals(vertexEntry.getVertex().getKind())) {
          vertexEntry.getVertex().setKind(VertexKind.BOUNDARY);
        }
        return vertexEntry.getVertex();
      }
    }

    Vector3d normal = normalAt(intersection);
    BimMaterial material = getMaterial();
    // Add a new vertex
    try {
      // The new vertex takes the normal interpolated at the intersection and the face material, so
      // it matches the face it splits.
      Vertex addVertex = mesh.addVertex(intersection, normal, material, edgeId);
      VertexAttachment entry = new VertexAttachment(addVertex, location);
      vertexEntries.put(entry.getVertex().getIndex(), entry);
      // Only points on an edge are shared with neighbours. Points on a corner or in the interior
      // belong to this face alone.
      if (FaceLocation.EDGE01.equals(location) || FaceLocation.EDGE12.equals(location) || FaceLocation.EDGE20.equals(location)) {
        propagateToNeighbors(addVertex, location);
      }
      return addVertex;
    } catch (FaceException e) {
      // A mesh failure is logged and null is returned, so callers must handle a null vertex.
      LOGGER.warn("Failure in createAndAddSplittingVertex: " + e.getMessage());
    }
    return null;
  }

  Point3d getCentroidPoint() {
    final Point3d p0 = this.vertex0.getPosition();
    final Point3d p1 = this.vertex1.getPosition();
    final Point3d p2 = this.vertex2.getPosition();

    return new Point3d((p0.x + p1.x + p2.x) / 3, (p0.y + p1.y + p2.y) / 3, (p0.z + p1.z + p2.z) / 3);
  }

  /**
   * Calculates the point at which the plane of this face and a line intersect
   *
   * @param line The line to perform the intersection with
   * @return The point on the face plane where the line intersects, or null if the line is parallel to the plane
   */
  Point3d intersect(Line3 line) {
    //create plane representation
    Point3d a = getVertex0().getPosition();
    double p1 = getNormal().x;
    double p2 = getNormal().y;
    double p3 = getNormal().z;
    double p4 = -(getNormal().x * a.x + getNormal().y * a.y + getNormal().z * a.z);

    //substitute line in plane equation
    double u = p1 * line.getOrigin().x + p2 * line.getOrigin().y + p3 * line.getOrigin().z + p4;
    double l = p1 * line.getDirection().x + p2 * line.getDirection().y + p3 * line.getDirection().z;
    // A direction nearly perpendicular to the normal means the line is parallel to the plane. Both
    // parallel tests use the face tolerance, and u is an unnormalised distance, so the test scales
    // with the normal's length.
    if (Math.abs(l) < tolerance) {
      //line is parallel to plane, avoid dividing by zero
      if (Math.abs(u) < tolerance) {
        return new Point3d(line.getOrigin()); //line completely on plane
      }
      //line parallel to plane but not on it (= no intersection)
      return null;
    } //solve remaining equation
    // mu is the line parameter where the plane equation is zero. For example, with normal (0,0,1)
    // and the plane at z=0, origin z=2 and direction z=-1 give mu=2, so the intersection is at
    // z=0.
    double mu = -u / l;
    Point3d intersection = new Point3d();
    intersection.x = line.getOrigin().x + mu * line.getDirection().x;
    intersection.y = line.getOrigin().y + mu * line.getDirection().y;
    intersection.z = line.getOrigin().z + mu * line.getDirection().z;
    return intersection;
  }

  /**
   * When an edge of this triangle has been split, an intermediate vertex has been added. This should then also
   * be added to any neighbouring face to which this edge is part of.
   *
   * @param vertex   The vertex to add to the neighbouring faces
   * @param location The location of the vertex in this face, determines the edge to which it is added.
   */
  private void propagateToNeighbors(Vertex vertex, FaceLocation location) {
    Edge edge = null;
    switch (location) {
      case EDGE01:
        // Edge keys come from Edge.keyOf and must match the keys addEdge stored through
        // Edge.toString. If they do not, edge stays null and nothing propagates.
        edge = edges.get(Edge.keyOf(getVertex0(), getVertex1()));
        break;
      case EDGE12:
        edge = edges.get(Edge.keyOf(getVertex1(), getVertex2()));
        break;
      case EDGE20:
        edge = edges.get(Edge.keyOf(getVertex2(), getVertex0()));
        break;
      default:
        break;
    }

    if (edge != null) {
      // Neighbours receive the vertex through addVertex, not createSplittingVertex. This stops the
      // propagation from bouncing back, and the neighbour's proximity check drops a vertex it
      // already holds.
      for (TriangleFace neighbor : edge.getFaces()) {
        if (!neighbor.equals(this)) {
          //add vertex to the edge of the neighbour
          String thisEdge = edge.toString();
          String neighborEdge01 = Edge.keyOf(neighbor.getVertex0(), neighbor.getVertex1());
          String neighborEdge12 = (Edge.keyOf(neighbor.getVertex1(), neighbor.getVertex2()));
          String neighborEdge20 = Edge.keyOf(neighbor.getVertex2(), neighbor.getVertex0());
          //add to correct edge of the neighbour
          neighbor.addVertex(vertex, thisEdge.equals(neighborEdge01) ? FaceLocation.EDGE01 : thisEdge.equals(neighborEdge12) ? FaceLocation.EDGE12
                                                                                                                            : thisEdge.equals(neighborEdge20) ? FaceLocation.EDGE20
                                                                                                                                                              : FaceLocation.INVALID);
        }
      }
    }
  }

  private void collectContours(Set<Edge> aEdges, List<List<Vertex>> aContours) {
    List<List<Integer>> loops = Edge.collectLoops(aEdges);

    for (List<Integer> loop : loops) {
      List<Vertex> contour = new ArrayList<>();

      for (int i = 0; i < loop.size(); i++) {
        Integer idx = loop.get(i);

        Vertex vertex = getVertexAt(idx);
        FaceLocation currentLocation = getLocationAt(idx);

        boolean addVertexToContour = true;
        // The first and last vertices of a loop are always kept. An inner vertex is dropped when
        // it and both its neighbours lie on the same edge, because it adds nothing to the outline.
        // For example, three points all on EDGE01 keep only the outer two.
        if (i > 0 && i < loop.size() - 1) {
          FaceLocation preLocation = getLocationAt(loop.get(i - 1));
          FaceLocation postLocation = getLocationAt(loop.get(i + 1));

          if (FaceLocation.isOnSameEdge(currentLocation, preLocation) && 
              FaceLocation.isOnSameEdge(currentLocation, postLocation) && 
              FaceLocation.isOnSameEdge(preLocation, postLocation)) {
            //currentLocation is not needed to close the contour
            addVertexToContour = false;
          }
        }

        if (addVertexToContour) {
          //1. For our usage we always build closed contours
          //2. We must check the winding with the face normal

          contour.add(vertex);
        }
      }

      // Loops that closeContour rejects (null) are left out of the result.
      List<Vertex> closedContour = closeContour(contour);
      if (closedContour != null) {
        aContours.add(closedContour);
      }
    }
  }

  /**
   * Closes a contour and checks its winding.
   *
   * @param contour The contour (of vertices) to be processed
   * @return The processed contour
   */
  private List<Vertex> closeContour(List<Vertex> contour) {
    // One vertex cannot form a contour. Such a loop is logged and discarded.
    if (contour.size() < 2) {
      LOGGER.error("closeAndCorrectContour expects at list with at least two vertices");
      return null;
    }

    int firstIndex = contour.get(0).getIndex();
    int lastIndex = contour.get(contour.size() - 1).getIndex();

    // A contour whose first and last vertex already match is treated as closed and only has its
    // winding checked.
    if (firstIndex != lastIndex) {
      FaceLocation firstLocation = getLocationAt(firstIndex);
      FaceLocation lastLocation = getLocationAt(lastIndex);

      // When both ends and every inner point share one kind of location (all edge, all corner, or
      // all face), the loop is closed without this triangle's boundary. null is returned, so no
      // contour is emitted for it.
      boolean loopClosed = canCloseDirectly(contour, firstLocation, lastLocation);
      if (loopClosed) {
        //Our loop is already closed with the usable edge or a point, stop here.
        return null;
      }

      // The triangle corners between the two open ends are walked in order 0→1→2 from the end
      // location back to the start. For example, a start on EDGE01 and an end on EDGE12 append
      // vertex2 and then vertex0.
      appendBoundaryVertices(contour, firstLocation, lastLocation);

      closeLoop(contour);
    }

    return orientToNormal(contour);
  }

  /**
   * v0Location is the location of the contour's first vertex and vnLocation that of its last.
   * Combinations not listed append nothing and rely on closeLoop alone. An interior start (FACE)
   * appends no corner.
   */
  private void appendBoundaryVertices(List<Vertex> contour, FaceLocation v0Location, FaceLocation vnLocation) {
    switch (v0Location) {
      case EDGE01:
        if (vnLocation.equals(FaceLocation.EDGE12)) {
          contour.add(getVertex2());
          contour.add(getVertex0());
        } else if (vnLocation.equals(FaceLocation.EDGE20) || vnLocation.equals(FaceLocation.CORNER2)) {
          contour.add(getVertex0());
        }

        break;

      case EDGE12:
        if (vnLocation.equals(FaceLocation.EDGE20)) {
          contour.add(getVertex0());
          contour.add(getVertex1());
        } else if (vnLocation.equals(FaceLocation.EDGE01) || vnLocation.equals(FaceLocation.CORNER0)) {
          contour.add(getVertex1());
        }

        break;

      case EDGE20:
        if (vnLocation.equals(FaceLocation.EDGE01)) {
          contour.add(getVertex1());
          contour.add(getVertex2());
        } else if (vnLocation.equals(FaceLocation.EDGE12) || vnLocation.equals(FaceLocation.CORNER1)) {
          contour.add(getVertex2());
        }

        break;

      case CORNER0:
        if (vnLocation.equals(FaceLocation.EDGE12)) {
          // From CORNER0 to EDGE12 the corner chosen depends on which side the contour already
          // covers. If no inner point is on EDGE20, vertex2 is added; otherwise vertex1 is added.
          if (lacksEdgeLocation(contour, FaceLocation.EDGE20)) { // if our contour lacks a vertex on EDGE20 ... add vertex2
            contour.add(getVertex2());
          } else {
            // ... or just close the loop by adding vertex1
            contour.add(getVertex1());
          }
        }

        break;

      case CORNER1:
        if (vnLocation.equals(FaceLocation.EDGE20)) {
          if (lacksEdgeLocation(contour, FaceLocation.EDGE01)) { // if our contour lacks a vertex on EDGE01 ... add vertex0
            contour.add(getVertex0());
          } else {
            // ... or just close the loop by adding vertex2
            contour.add(getVertex2());
          }
        }

        break;

      case CORNER2:
        if (vnLocation.equals(FaceLocation.EDGE01)) {
          if (lacksEdgeLocation(contour, FaceLocation.EDGE12)) { // if our contour lacks a vertex on EDGE12 ... add vertex1
            contour.add(getVertex1());
          } else {
            // ... or just close the loop by adding vertex0
            contour.add(getVertex0());
          }
        }

        break;

      case FACE:
        break;
      default:
        LOGGER.error("Encountered wrong location for vertex inside triangle: " + v0Location);
        break;
    }
  }

  private void closeLoop(List<Vertex> contour) {
    // The first vertex is repeated at the end, so closed contours list their start vertex twice.
    contour.add(contour.get(0)); //close loop
  }

  /**
   * This returns true only if both ends share a location class and every inner point has that
   * class too. Mixed end classes always give false.
   */
  private boolean canCloseDirectly(List<Vertex> contour, FaceLocation firstLocation, FaceLocation secondLocation) {
    //see if we can find a suitable shared edge that is part of the contour to close the loop with only 1 edge
    boolean shouldBeOnEdge = FaceLocation.isEdge(firstLocation) && FaceLocation.isEdge(secondLocation);
    boolean shouldBeOnCorner = FaceLocation.isCorner(firstLocation) && FaceLocation.isCorner(secondLocation);
    boolean shouldBeOnFace = FaceLocation.isFace(firstLocation) && FaceLocation.isFace(secondLocation);

    //check if contour has a point on this edge (apart from the first and last points)
    boolean canCloseDirectly = shouldBeOnEdge || shouldBeOnCorner || shouldBeOnFace;
    if (shouldBeOnEdge || shouldBeOnCorner || shouldBeOnFace) {
      canCloseDirectly = true;
      // The first and last entries are excluded from the scan because they are the ends already
      // classified.
      for (int i = 1; i < contour.size() - 1; i++) {
        FaceLocation middleLocation = getLocationAt(contour.get(i).getIndex());
        if (shouldBeOnEdge && FaceLocation.isEdge(middleLocation)) {
          continue;
        }
        if (shouldBeOnCorner && FaceLocation.isCorner(middleLocation)) {
          continue;
        }
        if (shouldBeOnFace && FaceLocation.isFace(middleLocation)) {
          continue;
        }
        canCloseDirectly = false;
      }
    }
    return canCloseDirectly;
  }


  private boolean lacksEdgeLocation(List<Vertex> contour, FaceLocation location) {
    if (!location.equals(FaceLocation.EDGE01) && !location.equals(FaceLocation.EDGE12) && !location.equals(FaceLocation.EDGE20)) {
      throw new IllegalStateException("Method can not be used with a non-edge location");
    }
    boolean found = false;
    // The first and last entries are skipped, so only inner points count as covering the edge.
    for (int i = 1; i < contour.size() - 1; i++) {
      FaceLocation middleLocation = getLocationAt(contour.get(i).getIndex());
      if (middleLocation.equals(location)) {
        found = true;
      }
    }

    return !found;
  }

  private List<Vertex> orientToNormal(List<Vertex> contour) {
    List<Point3d> points = new ArrayList<>();
    for (Vertex vertex : contour) {
      points.add(vertex.getPosition());
    }
    try {
      // The contour's normal is compared with the face normal. An angle above 90 degrees means
      // opposite winding, and the list is reversed so that every contour winds with the face.
      Vector3d newNormal = Normals.computeNormal(points);
      // reverse the contour when its winding opposes the face normal
      if (newNormal.angle(getNormal()) > Math.PI / 2) {
        List<Vertex> revertedContour = new ArrayList<>();
        for (int i = contour.size() - 1; i >= 0; i--) {
          revertedContour.add(contour.get(i));
        }
        return revertedContour;
      }
    } catch (ContourException e) {
      // When no normal can be computed, for example for collinear points, the contour is returned
      // in its input order.
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("checkAndRevertIfNecessary: we cannot calculate a normal, we don't revert: " + e.getMessage());
      }
    }
    return contour;
  }

}
