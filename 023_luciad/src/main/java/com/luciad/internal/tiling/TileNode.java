package com.luciad.internal.tiling;

import com.luciad.internal.geometry.MeshUtil;
import com.luciad.internal.mesh.MeshFormat;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.model.TreeNode;
import com.luciad.shape.Bounds3D;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.RecursiveAction;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This is the Fork-Join-based implementation for the recursive tiling method. Each instance runs in a different worker, and inserts the entry meshes into its tiles as long as needed.
 */
class TileNode extends RecursiveAction {

  private final TreeNode<String> node;

  private final Mesh mesh;

  private final Bounds3D bounds;
  private final int depth;

  private final AtomicInteger nodeCounter;

  private final MeshFormat store;

  public TileNode(
      TreeNode<String> aNode,
      Mesh aMesh,
      Bounds3D aBounds,
      int aDepth,
      AtomicInteger aNodeCounter,
      MeshFormat aStore
  ) {
    node = aNode;
    mesh = aMesh;
    bounds = aBounds;
    depth = aDepth;
    nodeCounter = aNodeCounter;
    store = aStore;
  }

  @Override
  protected void compute() {
    try {
      // The payload of the tree node is also the store key of its mesh, and child keys append one
      // octant digit to the parent key.
      String tileKey = node.getPayload();
      Mesh payload = mesh;

      // try to retrieve and merge with potentially existing leaf node
      try {
        // A leaf saved earlier at this key by a previous input mesh is merged with the new mesh
        // and then removed, so the merged result replaces it.
        Mesh existingLeaf = store.getStore().load(tileKey);
        if (existingLeaf != null) {
          Tiler.LOG.debug(() -> "Merging meshes at " + tileKey);
          payload = Objects.requireNonNull(
              MeshUtil.mergeMeshes(Arrays.asList(existingLeaf, payload))
          );

          store.getStore().remove(tileKey);
        }
      } catch (IOException e) {
        //Nothing to merge
      }

      // if the node has children, it means the existing mesh is not actually a leaf and merging
      // was a mistake. In this case, will continue splitting according to the node's criteria
      if(!node.getChildren().isEmpty()) {
        Tiler.LOG.debug(() -> String.format("Node %s is not a current leaf node, will continue splitting", tileKey));
      }
      // otherwise, continue with the normal logic
      else if (TileCriteria.fitsVertexBudget(payload, store) && TileCriteria.fitsTextureBudget(payload, store)) {
        Tiler.LOG.debug(() -> "Saving leaf node " + tileKey);
        payload.compact();
        store.getStore().save(tileKey, payload);
        return;
      }

      Tiler.LOG.debug(() -> "Splitting tile " + tileKey);

      // split into up to 8 smaller nodes and queue up the child nodes
      split(payload, tileKey).stream()
          .parallel()
          .map(ForkJoinTask::fork) // queue up child nodes
          .forEach(child -> {
            try {
              // Waiting on every child makes this task finish only after its whole subtree is
              // saved. The Tiler depends on that before it removes the input mesh.
              child.get(); // synchronization point for joining child nodes
            } catch (InterruptedException | ExecutionException e) {
              // Any child failure stops the parent with a RuntimeException, and the node key is
              // included in the message.
              throw new RuntimeException("child of " + node.getPayload() + " got an exception", e);
            }
          });

    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Split the polygons in the current node in up to 8 children.
   */
  private List<TileNode> split(Mesh mesh, String payload) {

    Octree octree = Octree.create(bounds);
    Mesh[] childTiles = octree.partition(mesh);

    // Index i in childTiles is also the octant index passed to getChildBounds.
    List<TileNode> butterflyChildren = new ArrayList<>();

    for (int i = 0; i < childTiles.length; i++) {
      Mesh tile = childTiles[i];
      if (tile != null) {
        Bounds3D childBounds = octree.getChildBounds(i);
        // The child key is the parent key plus the octant index, for example "__lcd_tiler_CLAMP_"
        // plus 3 gives a key ending in "_3".
        butterflyChildren.add(createChild(payload + i, childBounds, tile));
      }
    }
    return butterflyChildren;
  }

  /**
   * Creates a child for the current node with the given bounds and polygons.
   */
  private TileNode createChild(String aChildType, Bounds3D aBounds, Mesh aMesh) {

    // A child that already exists, from an earlier input mesh, is reused and not counted again.
    int nChildrenBefore = node.getChildren().size();
    TreeNode<String> nextNode = node.findOrAddChild(aChildType);

    int nChildrenAfter = node.getChildren().size();
    // The check runs after the add, so more than 8 children fails with an error.
    if (node.getChildren().size() > 8) {
      throw new AssertionError("Octree node cannot have more than 8 children");
    }

    // The counter is shared by all tasks, so it is only bumped when this call actually created a
    // new child.
    if (nChildrenAfter > nChildrenBefore) {
      nodeCounter.incrementAndGet();
    }

    return new TileNode(
        nextNode,
        aMesh, aBounds, depth + 1,
        nodeCounter,
        store);
  }
}
