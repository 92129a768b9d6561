/*
 * Converts a face-classified BimMesh into a ContourResult with each face colored by its
 * classification, and renders meshes, faces and vertices as semicolon-separated text.
 * toTriangleMesh walks the faces in order. For each face it appends three vertices that no other
 * triangle shares, plus one triangle that refers to them. When asked, it also attaches labels to
 * each face, keyed by the face's position in the list. The text methods nest: describeObject calls
 * describeFace, which calls describeVertex.
 */
package com.luciad.internal.bim.faceclassify;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.TriangleIndexList;
import com.luciad.internal.bim.mesh3.ContourResult;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Point3i;
import org.hiranabe.vecmath.Vector3d;

public class MeshBuilder {

  /**
   * Shared material instances, one per color. toTriangleMesh maps OUTSIDE to green, INSIDE to
   * blue, SAME to yellow, OPPOSITE to cyan, OTHER to pink and any other type to white.
   */
  public static final BimMaterial greenMaterial = BimMaterial.builder()
          .color(Color.green)
          .build();

  public static final BimMaterial blueMaterial = BimMaterial.builder()
          .color(Color.blue)
          .build();

  public static final BimMaterial yellowMaterial = BimMaterial.builder()
          .color(Color.yellow)
          .build();

  public static final BimMaterial cyanMaterial = BimMaterial.builder()
          .color(Color.cyan)
          .build();

  public static final BimMaterial pinkMaterial = BimMaterial.builder()
          .color(Color.pink)
          .build();

  public static final BimMaterial whiteMaterial = BimMaterial.builder()
          .color(Color.white)
          .build();

  /*
   * Converts a face set to a mesh, coloring each face by its type.
   * Optionally also stores each face's description, vertices, edges and contours.
   */
  public static ContourResult toTriangleMesh(BimMesh bimMesh, boolean saveFaces){
    ContourResult meshResult = new ContourResult();
    TriangleIndexList triangles = new TriangleIndexList();
    // Index of the next vertex to be appended to meshResult; it advances by three per face because
    // vertices are never shared between triangles.
    int vi = 0;
    List<TriangleFace> faces = bimMesh.getFaces();
    for(int facei = 0; facei < faces.size(); facei++) {
      TriangleFace f = faces.get(facei);
      if (saveFaces){
        // Label slots are addressed by the face position facei, so room for every face is reserved
        // before this face's label is set.
        meshResult.reserveLabels(faces.size());
        meshResult.setLabel(facei, f.toString());
        for(VertexAttachment v : f.getVertexEntries()){
          meshResult.addLabelPoint(facei, v.getVertex().getPosition());
        }
        for(Set<Edge> edge : f.getEdgesById().values()){
          Iterator<Edge> iter = edge.iterator();
          while(iter.hasNext()){
            Edge e = iter.next();
            // Each edge is stored as one point pair, with its endpoints found from the edge's min
            // and max index within this face.
            Vertex v0 = f.getVertexAt(e.getMinIndex());
            Vertex v1 = f.getVertexAt(e.getMaxIndex());
            meshResult.addLabelPointPair(facei, v0.getPosition(), v1.getPosition());
          }
        }
        for(List<Vertex> vs : f.getContours()){
          List<Point3d> contour = new ArrayList<>();
          for(Vertex v : vs){
            contour.add(v.getPosition());
          }
          meshResult.addLabelPolyline(facei, contour);
        }
      }

      // The triangle refers to the three vertices appended below; for the third face (facei 2), vi
      // is 6, giving indices 6, 7 and 8.
      triangles.addTriangle(new Point3i(vi,vi+1,vi+2));

      BimMaterial material;
      // UNKNOWN, and any type not listed here, falls to the default white material.
      switch(f.getType()) {
        case SAME:
          material = yellowMaterial;
          break;
        case OPPOSITE:
          material = cyanMaterial;
          break;
        case INSIDE:
          material = blueMaterial;
          break;
        case OUTSIDE:
          material = greenMaterial;
          break;
        case OTHER:
          material = pinkMaterial;
          break;
        default:
          material = whiteMaterial;
          break;
      }

      {
        // All three vertices of a face carry the same material, so each triangle gets a single
        // color; the vertex tag is passed through unchanged.
        Vertex v = f.getVertex0();
        meshResult.addVertex(v.getPosition().x, v.getPosition().y, v.getPosition().z,
                v.getNormal().x, v.getNormal().y, v.getNormal().z,
                v.getTag(), material);
      }
      {
        Vertex v = f.getVertex1();
        meshResult.addVertex(v.getPosition().x, v.getPosition().y, v.getPosition().z,
                v.getNormal().x, v.getNormal().y, v.getNormal().z,
                v.getTag(), material);
      }
      {
        Vertex v = f.getVertex2();
        meshResult.addVertex(v.getPosition().x, v.getPosition().y, v.getPosition().z,
                v.getNormal().x, v.getNormal().y, v.getNormal().z,
                v.getTag(), material);
      }
      vi += 3;
    }
    // Triangle indices are added in one batch, after every face's vertices have been appended.
    meshResult.addTriangles(triangles);
    return meshResult;
  }

  /**
   * Builds a semicolon-separated record that starts with a header line of literal placeholder
   * fields. It then lists vertices 0, 1, 2 and 0 again, which closes the loop. Every line starts
   * with a line separator and carries the face type first and the face normal last.
   */
  public static String describeFace(TriangleFace f) {
    String triangleString = "";

    Vector3d n = f.getNormal();
    String direction = n.x + ";" + n.y + ";" + n.z;
    triangleString += System.lineSeparator() + f.getType() + ";" + "objectID" + ";" + "index" + ";" + "#N/A" + ";" + "#N/A" + ";" + "#N/A" + ";" + direction;
    triangleString += System.lineSeparator() + f.getType() + ";" + describeVertex(f.getVertex0()) + ";" + direction;
    triangleString += System.lineSeparator() + f.getType() + ";" + describeVertex(f.getVertex1()) + ";" + direction;
    triangleString += System.lineSeparator() + f.getType() + ";" + describeVertex(f.getVertex2()) + ";" + direction;
    triangleString += System.lineSeparator() + f.getType() + ";" + describeVertex(f.getVertex0()) + ";" + direction;
    return triangleString;
  }

  /**
   * Lists the vertex count and each vertex's toString, then the face count followed by the
   * describeFace output for each face.
   */
  public static String describeObject(BimMesh fs) {
    StringBuilder result = new StringBuilder("TLcdObject3D:" + System.lineSeparator());
    // List all vertices
    result.append("TLcdVertex (" + fs.getVertices().size() + "):").append(System.lineSeparator());
    for(Vertex v : fs.getVertices()) {
      result.append(v).append(System.lineSeparator());
    }
    // List all faces
    result.append("TLcdFace (" + fs.getFaces().size() + "):").append(System.lineSeparator());
    for(TriangleFace f : fs.getFaces()) {
      result.append(describeFace(f));
    }
    return result.toString();
  }

  /**
   * Produces tag;index;x;y;z; for example, tag -1 and index 4 at (1,2,3) gives "-1;4;1.0;2.0;3.0".
   */
  public static String describeVertex(Vertex v) {
    String s = "";
    s += v.getTag();
    s += ";" + v.getIndex();
    s += ";" + v.getPosition().x;
    s += ";" + v.getPosition().y;
    s += ";" + v.getPosition().z;
    return s;
  }
}
