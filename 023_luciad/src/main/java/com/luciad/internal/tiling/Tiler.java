/*
 * Builds the tile tree by loading each entry's mesh from the store and running a TileNode
 * fork-join task for it in the supplied pool, one entry at a time. Every entry starts from the
 * same bounds, first grown into a cube, and is placed under a child of the root chosen by its
 * texture key. A shared AtomicInteger counts tree nodes. Each entry's source mesh is removed from
 * the store once it has been tiled.
 */
package com.luciad.internal.tiling;

import com.luciad.internal.geometry.ProgressMonitor;
import com.luciad.internal.geometry.TaskStep;
import com.luciad.internal.mesh.MeshFormat;
import com.luciad.internal.mesh.build.TilingInput;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.model.ModelEntry;
import com.luciad.internal.mesh.model.TreeNode;
import com.luciad.internal.material.TextureUtils;
import com.luciad.shape.space3d.EditableBounds3D;
import com.luciad.util.TilingResult;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicInteger;

import static java.lang.Math.max;

/**
 * Recursively splits a mesh into several nodes using an octree.
 */
public class Tiler {

  /**
   * Package-visible because TileNode logs through it.
   */
  static final Logger LOG = LoggerFactory.getLogger(Tiler.class);

  private static final String TILE_PREFIX = "__lcd_tiler_";
  private final ForkJoinPool pool;

  public Tiler(ForkJoinPool aPool) {
    pool = aPool;
  }

  /**
   * Builds the BVH.
   *
   * @param aBuildOutput the outputs of the build phase, including the merged meshes
   * @param p            progress display
   * @return the tiles as a tree, and the total number of nodes
   * @throws IOException
   */
  public TilingResult<TreeNode<String>, Integer> buildTiles(
      TilingInput aBuildOutput,
      ProgressMonitor p,
      MeshFormat aStore
  ) throws IOException {

    long start = System.nanoTime();
    p.startStep(TaskStep.TILING);

    EditableBounds3D buildBounds = aBuildOutput.getBounds().cloneAs3DEditableBounds();
    fitToCube(buildBounds);

    // Starts at 1 to count the root node. Texture-key nodes are counted below, and new octree
    // children are counted by TileNode.createChild.
    AtomicInteger taskCounter = new AtomicInteger(1);
    int i = 0;

    TreeNode<String> buildTree = new TreeNode<>();
    buildTree.setPayload(TILE_PREFIX);
    Map<String, TreeNode<String>> nodePerTexKey = new HashMap<>();

    for (ModelEntry entry : aBuildOutput.getEntries()) {
      try {
        Mesh mesh = aStore.getStore().load(entry.getKey());

        // Non-repeating entries with the same repeat mode share the key "<mode>_" and so one
        // subtree. Repeating entries also append their texture path, so each texture gets its own
        // subtree.
        String texKey = entry.getRepeatMode().name() + "_";
        if (entry.getRepeatMode().isRepeating()) {
          // meshes with repeating textures must have exactly one material
          if (mesh.getMaterialCount() != 1) {
            throw new IllegalStateException(
                "mesh with non-standard textures should have only one single material");
          }
          texKey += TextureUtils.getTexturePathOrNull(mesh.getMaterial(0)) + "_";
        }

        p.update((double) i / aBuildOutput.getEntries().size(),
            "Inserting mesh " + (i + 1) + " of " + aBuildOutput.getEntries().size() + " (" + mesh.getVertexCount()
                + " vertices) in BVH");
        // The counter is incremented only the first time a key is seen, so each texture-key node
        // is counted once.
        TreeNode<String> textureNode = nodePerTexKey.computeIfAbsent(texKey, k -> {
          taskCounter.incrementAndGet();
          return buildTree.findOrAddChild(TILE_PREFIX + k);
        });
        TileNode root = new TileNode(textureNode, mesh, buildBounds, 0, taskCounter, aStore);
        pool.execute(root);
        // Joining before the next entry means entries in the same subtree are merged one after
        // another by TileNode's load-and-merge of existing leaves, not at the same time.
        root.join();
      } catch (IOException e) {
        throw new RuntimeException(e);
      } finally {
        // Runs even when tiling fails, so the entry's mesh is always removed, and the progress
        // index still advances.
        aStore.getStore().remove(entry.getKey());
        i++;
      }
    }

    int tasksScheduled = taskCounter.get();

    // Scales nanoseconds to seconds, matching "sec" in the message.
    double ms = 1e-9 * (System.nanoTime() - start);
    p.complete(String.format("Created leaf nodes in %.2f sec, %d BVH nodes in total", ms, tasksScheduled));
    return new TilingResult<>(buildTree, tasksScheduled);
  }

  /**
   * Makes sure that the given while box has a uniform size of maxDimension, by extending its sizes.
   *
   * @param aBounds
   */
  private static void fitToCube(final EditableBounds3D aBounds) {
    // Example: width 10, height 4, depth 6 gives dim 10. Height becomes 10 and shifts by -3 in y,
    // and depth becomes 10 and shifts by -2 in z.
    double dim = max(aBounds.getWidth(), max(aBounds.getHeight(), aBounds.getDepth()));
    if (aBounds.getWidth() < dim) {
      double originalDim = aBounds.getWidth();
      aBounds.setWidth(dim);
      aBounds.translate3D(-0.5 * (dim - originalDim), 0, 0);
    }
    if (aBounds.getHeight() < dim) {
      double originalDim = aBounds.getHeight();
      aBounds.setHeight(dim);
      aBounds.translate3D(0, -0.5 * (dim - originalDim), 0);
    }
    if (aBounds.getDepth() < dim) {
      double originalDim = aBounds.getDepth();
      aBounds.setDepth(dim);
      aBounds.translate3D(0, 0, -0.5 * (dim - originalDim));
    }
  }
}
