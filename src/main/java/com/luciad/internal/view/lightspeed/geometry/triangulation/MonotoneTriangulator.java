package com.luciad.internal.view.lightspeed.geometry.triangulation;

import com.luciad.util.collections.TLcdIntArrayList;

import java.util.List;
import java.util.Stack;

final class MonotoneTriangulator {

  /**
   * Triangulates an Y-monotone mesh.
   * <P/>
   * Assumes that every chain of a mesh polygon is Y-monotone. Each polygon of the mesh is triangulated
   * with a single sweep from top to bottom.
   *
   * @param aMesh      The Y-monotone mesh
   * @param aTriangles Receives the vertex indices of the resulting triangles
   * @return The vertices on which to draw the triangles obtained by triangulating the Y-monotone mesh
   */
  static List<MeshVertex> triangulateMesh( TriangulationMesh aMesh, TLcdIntArrayList aTriangles ) {
    // The output buffer is cleared here, so only the triangles of this call remain in it.
    aTriangles.clear();
    List<MeshVertex> resultVertices = aMesh.getVertices();

    Stack<MeshVertex> stack = new Stack<MeshVertex>();

    MeshPolygon mesh = new MeshPolygon();
    aMesh.resetIteration();
    while ( aMesh.nextPolygon( mesh ) ) {
      List<MeshVertex> vertices = mesh.getVertices();
      // Polygons with fewer than three vertices cannot form a triangle and are skipped.
      if (vertices.size() < 3) {
        continue;
      }

      int nbVertices = vertices.size();

      stack.clear();
      // Vertices are expected in sweep order. The two topmost vertices seed the stack.
      stack.push( vertices.get( 0 ) );
      stack.push( vertices.get( 1 ) );

        // The last vertex is left out of this loop; step 3 below fans it to whatever remains on
        // the stack.
        for ( int j = 2; j < nbVertices - 1; j++ ) {
          final MeshVertex uj = vertices.get( j );
          MeshVertex top = stack.peek();
          if ( uj.getChain() == top.getChain() ) {
            //on same chain
            MeshVertex lastPopped = stack.pop();

            while ( stack.size() > 0 ) {
              top = stack.peek();

              if ( isReflex( uj, top, lastPopped ) ) {
                addTriangle( uj, top, lastPopped, aTriangles );
                lastPopped = stack.pop();
              }
              else break;
            }

            // The last popped vertex goes back on the stack, because it is still needed for a
            // diagonal to later vertices.
            stack.push( lastPopped );
            stack.push( uj );
          }
          else{
            //on other chain, we pop all from stack, and bind them all up with the current vertex, except vertices[j-1]
            MeshVertex previousPopped = null;

            while ( stack.size() > 0 ) {
              final MeshVertex popped = stack.pop();
              if ( previousPopped != null ) {
                addTriangle( uj, previousPopped, popped, aTriangles );
              }
              previousPopped = popped;
            }

            // The stack is emptied in this branch; the new stack is the previous vertex followed
            // by uj.
            stack.push( vertices.get( j - 1 ) );
            stack.push( uj );
          }
        }

        // Step 3.
        MeshVertex previousPopped = stack.pop();
        final MeshVertex un = vertices.get( vertices.size() - 1 );
        while ( stack.size() > 0 ) {
          final MeshVertex popped = stack.pop();
          addTriangle( un, popped, previousPopped, aTriangles );
          previousPopped = popped;
        }

    }
    return resultVertices;
  }

  /**
   * Add a triangle to the triangle buffer. The order of the vertices should be counter clockwise,
   * but during triangulation, it can happen that vertices are randomly ordered.
   *
   * We'll determine the order using a rotating axis cross product (z-component).
   */
  private static void addTriangle(MeshVertex aV0,
                                  MeshVertex aV1,
                                  MeshVertex aV2,
                                  TLcdIntArrayList aTrianglesSFCT) {
    double x0 = aV0.getX();
    double y0 = aV0.getY();
    double x1 = aV1.getX();
    double y1 = aV1.getY();
    double x2 = aV2.getX();
    double y2 = aV2.getY();

    // Sign of the z-component of the cross product. The triangle is written in the vertex order
    // that gives a consistent winding, whatever order the caller passed the vertices in.
    double z = (x2-x1) * (y0-y1) - (y2-y1) * (x0-x1);
    if (z > 0) {
      aTrianglesSFCT.addInt(aV0.getIndex());
      aTrianglesSFCT.addInt(aV1.getIndex());
      aTrianglesSFCT.addInt(aV2.getIndex());
    } else {
      aTrianglesSFCT.addInt(aV0.getIndex());
      aTrianglesSFCT.addInt(aV2.getIndex());
      aTrianglesSFCT.addInt(aV1.getIndex());
    }
  }

  private static boolean isReflex( MeshVertex vj, MeshVertex vk, MeshVertex lastPopped ) {
    double x0 = vk.getX();
    double y0 = vk.getY();
    double x1 = vj.getX();
    double y1 = vj.getY();
    double x2 = lastPopped.getX();
    double y2 = lastPopped.getY();

    double cross = (x0-x1) * (y2-y1) - (y0-y1) * (x2-x1);
    // The sign test flips with the chain, because left and right chains turn in opposite
    // directions.
    return lastPopped.getChain() == MeshVertex.Side.RIGHT ? cross < 0 : cross > 0;
  }
}
