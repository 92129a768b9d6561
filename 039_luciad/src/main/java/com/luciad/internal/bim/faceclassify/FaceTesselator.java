/*
 * Replaces each mesh face that has more than three vertex entries with triangles produced by a
 * GLU-style tessellator. splitLargeFaces finds these faces, and tesselate feeds the face's first
 * three corners and its split contours, through forwarding tessellators, into one TessCallback.
 * The callback reuses or adds mesh vertices and records index triples in a TriangleIndexList when
 * the polygon ends. collectTriangles turns those triples into TriangleFace objects, dropping any
 * the constructor rejects.
 */
package com.luciad.internal.bim.faceclassify;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Point3i;

import com.luciad.internal.bim.mesh.TriangleIndexList;
import com.luciad.internal.bim.tessellation.ForwardingTessellator;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Splits faces with more than 3 vertices into triangles using their outer and split contours.
 */
public class FaceTesselator {

  /**
   * Package-visible so that TessCallback can log through it.
   */
  static final Logger logger = LoggerFactory.getLogger(FaceTesselator.class);

  /**
   * Read by TessCallback through its tesselator field; the callback appends new vertices to this
   * mesh.
   */
  final BimMesh mesh;

  FaceTesselator(BimMesh newMesh) {
    mesh = newMesh;
  }

  /**
   * Tesselate faces with more than 3 vertices.
   */
  public static void splitLargeFaces(BimMesh mesh) throws FaceException {
    FaceTesselator worker = new FaceTesselator(mesh);
    List<TriangleFace> replacedFaces = new ArrayList<TriangleFace>();
    List<TriangleFace> replacementFaces = new ArrayList<TriangleFace>();
    for (TriangleFace face : mesh.getFaces()) {
      // Vertex entries include vertices that earlier tessellation added to a face, so the count
      // can exceed the three corners.
      if (face.getVertexEntries().size() > 3) {
        replacementFaces.addAll(worker.tesselate(face));
        replacedFaces.add(face);
      }
    }
    // Removal and insertion happen after the loop so the list being iterated is not changed
    // mid-iteration. Replacement triangles end up at the end of the list.
    mesh.getFaces().removeAll(replacedFaces);
    mesh.getFaces().addAll(replacementFaces);
  }

  List<TriangleFace> tesselate(TriangleFace face) throws FaceException {
    TriangleIndexList tris = new TriangleIndexList();
    // 100132 is GLU_TESS_WINDING_POSITIVE
    TessCallback callback = new TessCallback(this, mesh, face, 100132, tris);
    // Begin, contours, end must come in this order; triangles reach tris only while
    // gluTessEndPolygon runs.
    callback.getTessellator().gluTessBeginPolygon(null);
    addOuterContour(face, callback);
    addSplitContours(face, callback);
    try {
      // Tessellator failures surface as InternalError and are rethrown as FaceException with the
      // cause attached.
      callback.getTessellator().gluTessEndPolygon();
    } catch (InternalError orgException) {
      // Notify caller of failure.
      throw new FaceException("TLcdFace could not be tesselated", orgException);
    }
    return collectTriangles(face, tris);
  }

  /**
   * Sends the closed loop vertex0, vertex1, vertex2, vertex0 as one polygon on its own
   * tessellator, which uses the face normal and forwards to the callback. Each double[] is passed
   * as both coordinates and data, so the callback receives that same array back.
   */
  private void addOuterContour(TriangleFace face, TessCallback callback) {
    ForwardingTessellator addedContour = new ForwardingTessellator(
        face.getNormal(),
        callback
    );
    addedContour.getTessellator().gluTessBeginPolygon(null);
    addedContour.getTessellator().gluTessBeginContour();

    Point3d p0 = face.getVertex0().getPosition();
    double[] c000 = new double[]{p0.x, p0.y, p0.z, 0};
    addedContour.getTessellator().gluTessVertex(c000, c000);

    Point3d p1 = face.getVertex1().getPosition();
    double[] c001 = new double[]{p1.x, p1.y, p1.z, 0};
    addedContour.getTessellator().gluTessVertex(c001, c001);

    Point3d p2 = face.getVertex2().getPosition();
    double[] c002 = new double[]{p2.x, p2.y, p2.z, 0};
    addedContour.getTessellator().gluTessVertex(c002, c002);

    // Repeat the first point.
    addedContour.getTessellator().gluTessVertex(c000, c000);

    addedContour.getTessellator().gluTessEndContour();
    addedContour.getTessellator().gluTessEndPolygon();

    if (logger.isDebugEnabled()) {
      logger.debug("Outer contour;" + DebugFormat.format(face.getVertex0()));
      logger.debug("Outer contour;" + DebugFormat.format(face.getVertex1()));
      logger.debug("Outer contour;" + DebugFormat.format(face.getVertex2()));
      logger.debug("Outer contour;" + DebugFormat.format(face.getVertex0()));
    }
  }

  /**
   * Each list from getContours is sent as a separate polygon with its own begin/end pair, reusing
   * one forwarding tessellator. Unlike the outer contour, the first vertex is not repeated.
   */
  private void addSplitContours(TriangleFace face, TessCallback callback) {
    ForwardingTessellator addedSplitContour = new ForwardingTessellator(
        face.getNormal(),
        callback
    );
    for (List<Vertex> faceVertexIndexList : face.getContours()) {
      addedSplitContour.getTessellator().gluTessBeginPolygon(null);
      addedSplitContour.getTessellator().gluTessBeginContour();
      if (logger.isDebugEnabled()) {
        logger.debug("Splitting contour;Vertex index;#N/A;#N/A;#N/A");
      }
      for (Vertex vertex : faceVertexIndexList) {
        Point3d point = vertex.getPosition();
        if (logger.isDebugEnabled()) {
          logger.debug("IndexOrderedVertex;" + DebugFormat.format(vertex));
        }
        double[] c0 = new double[]{point.x, point.y, point.z, 0};
        addedSplitContour.getTessellator().gluTessVertex(c0, c0);
      }
      addedSplitContour.getTessellator().gluTessEndContour();
      addedSplitContour.getTessellator().gluTessEndPolygon();
    }
  }

  /**
   * Each index triple is resolved against the mesh, including vertices the callback just added. A
   * triangle the TriangleFace constructor rejects is logged and skipped, so the result can be
   * shorter than the tessellator's output.
   */
  private List<TriangleFace> collectTriangles(TriangleFace face, TriangleIndexList triList) {
    List<TriangleFace> returnList = new ArrayList<TriangleFace>();
    if (logger.isDebugEnabled()) {
      logger.debug("Faces after splitting");
    }
    for (Iterator iterator = triList.iterator(); iterator.hasNext(); ) {
      Point3i triangle = (Point3i) iterator.next();
      Vertex v0 = mesh.getVertex(triangle.x);
      Vertex v1 = mesh.getVertex(triangle.y);
      Vertex v2 = mesh.getVertex(triangle.z);
      // Check if we are not creating an invalid face.
      TriangleFace newFace;
      try {
        newFace = new TriangleFace(v0, v1, v2, face.getTolerance());
        returnList.add(newFace);
        if (logger.isDebugEnabled()) {
          logger.debug(DebugFormat.format(newFace));
        }
      } catch (FaceException faceException) {
        logger.warn("TLcdFaceTesselator is trying to create an invalid face: " + faceException.getMessage());
      }
    }
    return returnList;
  }
}
