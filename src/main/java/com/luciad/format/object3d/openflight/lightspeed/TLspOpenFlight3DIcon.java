/*
 * Builds a Lightspeed mesh icon from a decoded OpenFlight scene graph. A new collector walks the
 * graph from the header node and gathers its meshes with their node transformations. The gathered
 * meshes are then joined into one composite mesh that the superclass paints.
 */
package com.luciad.format.object3d.openflight.lightspeed;

import com.luciad.format.object3d.openflight.model.TLcdOpenFlightHeaderNode;
import com.luciad.internal.format.collada.CompositeMesh;
import com.luciad.internal.format.collada.MeshTransformCollector;
import com.luciad.view.lightspeed.painter.mesh.TLspMesh3DIcon;

/**
 * 3D icon of a decoded OpenFlight model: the geometry of the model's scene graph, each part placed by the
 * transformations of its nodes, is painted as one mesh.
 */
public class TLspOpenFlight3DIcon extends TLspMesh3DIcon {

  /**
   * @param aHeaderNode the header (root) node of the decoded OpenFlight model
   */
  public TLspOpenFlight3DIcon(TLcdOpenFlightHeaderNode aHeaderNode) {
    super(collectMeshes(aHeaderNode));
  }

  private static CompositeMesh collectMeshes(TLcdOpenFlightHeaderNode aHeaderNode) {
    MeshTransformCollector collector = new MeshTransformCollector();
    // The traversal must run before the collected meshes are read, or the list is read before any
    // mesh is gathered.
    collector.traverseSceneGraph(aHeaderNode);
    return new CompositeMesh(collector.getCollectedMeshes());
  }
}
