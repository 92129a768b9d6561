package com.luciad.internal.bim.tessellation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.Point2d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.Boundary2D;
import com.luciad.internal.bim.mesh.BoundsXY;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh3.MeshUtils;

/**
 * Utility class to tessellate polygons and grids, using an algorithm based on the GLU tessellator.
 * <p>
 * The public interface of this class contains methods to tessellate a polygon. The contract of those methods is that the surface is
 * represented using a triangle set, and that the vertices of those triangles are managed by the {@link ContourResult} through the
 * {@link ContourResult#addVertex} method.
 * <p>
 * For more information about what is the expected output of a certain tessellation, see the description of the method.
 */
public class Triangulator {

  /**
   * Tessellate the polygon, described by the outer using the GLU tessellator. The input is described in x,y,z coordinates.
   * The result of tessellation is added using the builder and style provided. Normals for all vertices in the mesh are that
   * of the polygon described through the normal provided.
   *
   * @param outer the exterior ring of the polygon
   * @param normal the normal for the polygon
   * @param style the style of the polygon
   * @param builder the builder for the mesh
   */
  public static void tessellatePolygon(List<Point3d> outer,
                                       Vector3d normal,
                                       BimMaterial style,
                                       ContourResult builder) {
    // No holes and no resolver, so every vertex gets the given normal.
    tessellatePolygonWithHoles(outer, Collections.<List<Point3d>>emptyList(), normal, style, null, builder);
  }

  /**
   * Tessellate the polygon, described by the outer and a list of optional holes using the GLU tessellator.
   * The input is described in x,y,z coordinates. The result of tessellation is added using the builder and style provided.
   * Without a vertex resolver, normals for all vertices in the mesh are that of the polygon described through the normal provided.
   *
   * @param outer the exterior ring of the polygon
   * @param holes the list of holes
   * @param normal the normal for the polygon
   * @param style the style of the polygon
   * @param vertexResolver for resolving any vertices to (hopefully) shared vertices
   * @param builder the builder for the mesh
   */
  public static void tessellatePolygonWithHoles(List<Point3d> outer,
                                                List<List<Point3d>> holes,
                                                Vector3d normal,
                                                BimMaterial style,
                                                VertexResolver vertexResolver,
                                                ContourResult builder) {

    PolygonTessellator outerTessellator = new PolygonTessellator(builder, normal, style, vertexResolver, 100131 /* GLU_TESS_WINDING_NONZERO */);
    // Holes must be fed between this begin and the matching end, after the outer contour, because
    // HoleTessellator forwards its outlines into this polygon.
    outerTessellator.getTessellator().gluTessBeginPolygon(null);
    feedContour(outer, outerTessellator);

    if (holes.size() > 0) {
      // Tessellating holes around the opposite normal reverses their outlines. With nonzero
      // winding they then cancel a counterclockwise outer ring to winding 0 and stay empty.
      Vector3d inverseNormal = new Vector3d(-normal.x, -normal.y, -normal.z);
      HoleTessellator innerTessellator = new HoleTessellator(inverseNormal, outerTessellator);
      innerTessellator.getTessellator().gluTessBeginPolygon(null);
      for (List<Point3d> hole : holes) {
        feedContour(hole, innerTessellator);
      }
      innerTessellator.getTessellator().gluTessEndPolygon();
      // The hole outlines were already forwarded during gluTessEndPolygon, so this tessellator can
      // be released before the outer polygon ends.
      innerTessellator.getTessellator().gluDeleteTess();
    }

    // Triangulation happens here; the PolygonTessellator callbacks add vertices and triangles to
    // the builder during this call.
    outerTessellator.getTessellator().gluTessEndPolygon();
    outerTessellator.getTessellator().gluDeleteTess();
  }

  /**
   * Every earlier point in the contour is checked, not only the previous one, so a ring that
   * repeats its first point at the end loses that closing point.
   */
  private static void feedContour(List<Point3d> outer, AbstractTessellator outerTessellator) {
    outerTessellator.getTessellator().gluTessBeginContour();

    // Skip points that are already in the contour, so no zero-length segments are fed to the tessellator.
    List<Point3d> tmp = new ArrayList<Point3d>();
    for (Point3d point : outer) {
      if (!MeshUtils.containsPoint(tmp, point)) {
        // A fresh four-element array per point; GLU hands the same array back as vertex data.
        double[] p = new double[]{point.x, point.y, point.z, 0};
        outerTessellator.getTessellator().gluTessVertex(p, p);
        tmp.add(point);
      }
    }
    outerTessellator.getTessellator().gluTessEndContour();
  }

  /**
   * Tessellates the area defined by the boundary and all holes, combined with a regular grid of columns by rows cells
   * over the bounds of the boundary, using the GLU tessellator.
   *
   * @param boundary the outer boundary of the grid
   * @param holes the inner boundaries of the grid
   * @param initialStyle the style of the vertices
   * @param columns the number of column a grid row consists of
   * @param rows and the number of rows of the grid
   * @param vertexResolver for resolving any vertices to shared vertices, may be null
   * @param builder the builder to augment the mesh/structure
   */
  public static void tessellateGrid(Boundary2D boundary,
                                    List<Boundary2D> holes,
                                    BimMaterial initialStyle,
                                    int columns,
                                    int rows,
                                    VertexResolver vertexResolver,
                                    ContourResult builder) {
    // Tessellation happens on the XY plane.
    Vector3d normal = new Vector3d(0, 0, 1);
    // Only areas covered at least twice are kept. A cell inside the boundary has winding 2. A cell
    // outside it has 1, and one inside a hole has 1 + 1 - 1 = 1, so both are dropped.
    PolygonTessellator outerTessellator = new PolygonTessellator(builder, normal, initialStyle, vertexResolver, 100134 /* GLU_TESS_WINDING_ABS_GEQ_TWO */);
    // Running the boundary through a tessellator with the same normal gives it a counterclockwise
    // outline, whatever its input order.
    HoleTessellator boundaryTessellator = new HoleTessellator(normal, outerTessellator);

    // Must start before the boundary and hole tessellators end, since their outlines are forwarded
    // into this polygon.
    outerTessellator.getTessellator().gluTessBeginPolygon(null);

    boundaryTessellator.getTessellator().gluTessBeginPolygon(null);
    // The grid spans the bounding box of the outer boundary only.
    BoundsXY bounds = feedOutline(boundary, boundaryTessellator);
    boundaryTessellator.getTessellator().gluTessEndPolygon();
    boundaryTessellator.getTessellator().gluDeleteTess();

    if (holes.size() > 0) {
      // Holes are fed with the opposite normal.
      Vector3d inverseNormal = new Vector3d(0, 0, -1);
      HoleTessellator insideTessellator = new HoleTessellator(inverseNormal, outerTessellator);
      insideTessellator.getTessellator().gluTessBeginPolygon(null);
      for (Boundary2D hole : holes) {
        feedOutline(hole, insideTessellator);
      }
      insideTessellator.getTessellator().gluTessEndPolygon();
      insideTessellator.getTessellator().gluDeleteTess();
    }

    double minX = bounds.getMin().x;
    double minY = bounds.getMin().y;
    double width = bounds.getMax().x - minX;
    double height = bounds.getMax().y - minY;
    // Zero columns or rows give no cells, so no area reaches winding 2 and no triangles are
    // produced.
    for (int x = 0; x < columns; ++x) {
      // Neighbouring cells compute the shared edge with the same expression, so it matches
      // exactly. Bounds 0..10 with 4 columns give edges 0, 2.5, 5, 7.5, 10.
      double x1 = minX + x * width / columns;
      double x2 = minX + (x + 1) * width / columns;
      for (int y = 0; y < rows; ++y) {
        double y1 = minY + y * height / rows;
        double y2 = minY + (y + 1) * height / rows;
        // Corners go counterclockwise around +z, matching the boundary outline so their windings
        // add.
        double[] p1 = new double[]{x1, y1, 0, 0};
        double[] p2 = new double[]{x2, y1, 0, 0};
        double[] p3 = new double[]{x2, y2, 0, 0};
        double[] p4 = new double[]{x1, y2, 0, 0};

        outerTessellator.getTessellator().gluTessBeginContour();
        outerTessellator.getTessellator().gluTessVertex(p1, p1);
        outerTessellator.getTessellator().gluTessVertex(p2, p2);
        outerTessellator.getTessellator().gluTessVertex(p3, p3);
        outerTessellator.getTessellator().gluTessVertex(p4, p4);
        outerTessellator.getTessellator().gluTessEndContour();
      }
    }
    outerTessellator.getTessellator().gluTessEndPolygon();
    outerTessellator.getTessellator().gluDeleteTess();
  }

  /**
   * Unlike feedContour, repeated points are not filtered, and z is always 0.
   */
  private static BoundsXY feedOutline(Boundary2D boundary, AbstractTessellator normalTessellator) {
    BoundsXY bounds = new BoundsXY();
    normalTessellator.getTessellator().gluTessBeginContour();
    for (int i = 0; i < boundary.vertexCount(); i++) {
      Point2d next = boundary.getPoint(i);
      bounds.include(next);
      double[] vertex = new double[]{next.x, next.y, 0, 0};
      normalTessellator.getTessellator().gluTessVertex(vertex, vertex);
    }
    normalTessellator.getTessellator().gluTessEndContour();
    return bounds;
  }
}
