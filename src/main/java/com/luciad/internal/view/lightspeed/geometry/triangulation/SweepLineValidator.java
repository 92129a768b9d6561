package com.luciad.internal.view.lightspeed.geometry.triangulation;

import java.util.List;

class SweepLineValidator {

  /**
   * Validates that the polygons represented by a mesh are valid, by adding each edge into the sweep line as it's encountered.
   * <p>
   * If the mesh has multiple components, the winding of each component is registered as well, and the vertices
   * of components with a non-zero winding get marked.
   *
   * @param aMesh The mesh to validate
   * @return {@code true} if the mesh was successfully validated, {@code false} if it contains errors and could not be validated.
   */
  static boolean validate(TriangulationMesh aMesh) {
    List<MeshVertex> vertices = aMesh.getVertices();
    IntersectionSweepList sweepLine = aMesh.getValidationSweepLine();

    // The sweep line is shared through the mesh, so state from any earlier pass is cleared first.
    sweepLine.reset();

    int nbComponents = aMesh.getNbComponents();

    // Vertices are visited in the order given by the mesh; the sweep y is moved to each one before
    // its edges are inserted.
    for (int i = 0; i < vertices.size(); i++) {
      MeshVertex v = vertices.get(i);
      HalfEdge firstEdge = v.getIncomingEdge();
      HalfEdge secondEdge = v.getLeavingEdge();

      sweepLine.advanceSweep(v.getY());
      // The added flag keeps an edge that touches two vertices from being inserted twice.
      if (!firstEdge.isAdded()) {
        firstEdge.setAdded(true);
        // A refused insertion makes the whole mesh invalid, and validation stops at once.
        if (!sweepLine.addEdge(firstEdge)) {
          return false;
        }
      }
      if (!secondEdge.isAdded()) {
        secondEdge.setAdded(true);
        if (!sweepLine.addEdge(secondEdge)) {
          return false;
        }
      }
      // Register winding direction for the current vertex if this is a mesh with multiple components
      if (nbComponents > 1) {
        // Winding is only recorded for meshes with more than one component, since a single
        // component needs no marking.
        sweepLine.updateComponentParity(v.getComponentId(), v.getX());
      }
    }

    // If this is a mesh with multiple components, mark the vertices of the components with a non-zero winding.
    if (nbComponents > 1) {
      // Marking needs a second pass because a winding is only final once every vertex has been
      // seen.
      for (int i = 0; i < vertices.size(); i++) {
        MeshVertex v = vertices.get(i);
        int winding = sweepLine.getComponentState(v.getComponentId());
        if (winding == 0) {
          continue;
        }

        v.flipWinding();
      }
    }

    return true;
  }
}
