/*
 * Turns the root node of a decoded COLLADA scene into a mesh 3D icon. The scene graph is walked
 * once, before the super constructor runs, and the collected meshes are merged into a single
 * composite mesh for the icon.
 */
package com.luciad.internal.view.lightspeed.painter.mesh;

import com.luciad.format.object3d.ILcd3DMeshNode;
import com.luciad.internal.format.collada.CompositeMesh;
import com.luciad.internal.format.collada.MeshTransformCollector;
import com.luciad.view.lightspeed.painter.mesh.TLspMesh3DIcon;

/**
 * 3D icon of a decoded COLLADA scene: the meshes of the scene graph, each placed by the transformations
 * of its nodes, are painted as one mesh.
 */
public class Collada3DIcon extends TLspMesh3DIcon {

  /**
   * @param aRootNode the root node of the decoded scene
   */
  public Collada3DIcon(ILcd3DMeshNode aRootNode) {
    super(collectMeshes(aRootNode));
  }

  /**
   * The collector walks the whole graph from the root, and every mesh it gathers goes into one
   * CompositeMesh. This is static because it must run inside the super constructor call.
   */
  private static CompositeMesh collectMeshes(ILcd3DMeshNode aRootNode) {
    MeshTransformCollector collector = new MeshTransformCollector();
    collector.traverseSceneGraph(aRootNode);
    return new CompositeMesh(collector.getCollectedMeshes());
  }
}
