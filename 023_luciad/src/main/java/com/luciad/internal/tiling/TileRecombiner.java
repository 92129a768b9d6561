/*
 * Rebuilds the bottom of a tile tree: each node whose children are all leaves has its child meshes
 * merged, then split again. The merged mesh is halved along X at its box's center, and any half
 * that fails TileCriteria.isLeaf is halved along Y, then Z. The pieces replace the old children,
 * both in the tree and in the format's mesh cache, keyed by the node payload plus a slot digit.
 * Nodes run in parallel on the given executor, and a shared atomic counter tracks the tile count.
 */
package com.luciad.internal.tiling;

import com.luciad.internal.tiled3d.processing.MeshFormat;
import com.luciad.internal.border.ManifoldClassifier;
import com.luciad.internal.geometry.MeshUtil;
import com.luciad.internal.geometry.ProgressMonitor;
import com.luciad.internal.geometry.TaskStep;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.model.TreeNode;
import com.luciad.shape.Bounds3D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.impl.Vector3;
import com.luciad.util.TilingResult;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class TileRecombiner {

  private final static Logger LOG = LoggerFactory.getLogger(TileRecombiner.class);

  private final ExecutorService executor;

  public TileRecombiner(ExecutorService executor) {
    this.executor = executor;
  }

  public TilingResult<TreeNode<String>, Integer> recombine(TilingResult<TreeNode<String>, Integer> tiledMesh1, ProgressMonitor monitor, MeshFormat format) {
    final long startTime = System.nanoTime();
    monitor.startStage(TaskStep.RECOMBINING);
    TreeNode<String> rootNode = tiledMesh1.getKey();

    // gather leaf nodes
    final Set<TreeNode<String>> leaves = new HashSet<>();
    collectLeaves(rootNode, leaves);

    final int initialTileCount = tiledMesh1.getValue();
    // Starts from the input's tile count and is changed concurrently: each recombined node
    // subtracts its old children and adds one for each new piece.
    final AtomicInteger tileCount = new AtomicInteger(initialTileCount);

    // merge and resplit all leaf nodes in a recursive manner
    int initialLeafCount = leaves.size();
    LOG.trace("recombining leafs of {0} tiles", initialLeafCount);
    CompletableFuture.allOf(leaves.stream()
      .map(node -> (Runnable) () -> {
        recombineNode(node, tileCount, format);
        // Each finished node advances the stage by an equal share, so all nodes together add 1.0.
        monitor.advanceProgressForStage(1.0 / initialLeafCount);
      })
      .map(item -> CompletableFuture.runAsync(item, executor))
      .toArray(CompletableFuture[]::new))
      .join();

    int finalTileCount = tileCount.get();
    final double runTime = (System.nanoTime() - startTime) * 1e-9;

    monitor.reportMessage(String.format("Recombined leaf nodes in %.2f sec, reduced BVH from %d to %d nodes", runTime, initialTileCount, finalTileCount));

    return new TilingResult<>(rootNode, tileCount.get());
  }

  private void recombineNode(TreeNode<String> node, AtomicInteger tileCount, MeshFormat format) {

    if (node.getParent() == null) {
      // root; can't recombine it
      return;
    }

    final List<Mesh> children = TileCriteria.collectChildMeshes(node, format);
    final int childSize = children.size();
    // The old children leave the count before new pieces are added, so four children merged into
    // three pieces change it by -4 and then +3.
    tileCount.addAndGet(-childSize);
    node.clearChildren();

    if (childSize == 1) {
      Mesh obj = children.get(0);
      try {
        // With a single child there is nothing to merge, so its mesh is stored under this node's
        // own payload, turning the node into a leaf.
        format.getMeshCache().put(node.getPayload(), obj);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }

      // the grandparent might also be mergeable
      if ( (node.getParent() != null) && (node.getParent().getChildren().size() == 1) ) {
        recombineNode(node.getParent(), tileCount, format);
      }
      return;
    }

    // merge all children
    Mesh mergedMesh = Objects.requireNonNull(MeshUtil.mergeAndSmooth(children), "Children contain no data");

    Mesh[] quadTree = new Mesh[8];

    final Bounds3D bounds = mergedMesh.getBounds();
    final ILcdPoint center = bounds.getCenter();

    // Each splitter has two cells, the lower and upper half of one axis through the merged box's
    // center, and splitTile cuts triangles that cross that plane.
    final BoundsSplitter splitYZ = BoundsSplitter.of(bounds, center, SplitAxis.YZ);
    final BoundsSplitter splitXZ = BoundsSplitter.of(bounds, center, SplitAxis.XZ);
    final BoundsSplitter splitXY = BoundsSplitter.of(bounds, center, SplitAxis.XY);

    final Function<Mesh, Mesh[]> YZSplitFunction = splitYZ::splitTile;
    final Function<Mesh, Mesh[]> XZSplitFunction = splitXZ::splitTile;
    final Function<Mesh, Mesh[]> XYSplitFunction = splitXY::splitTile;

    // YZ-split mergedMesh in 2 parts
    Mesh[] meshes2 = YZSplitFunction.apply(mergedMesh);

    for (int i2 = 0; i2 < meshes2.length; ++i2) {
      Mesh mesh2 = meshes2[i2];

      if (TileCriteria.isLeaf(mesh2, format)) {
        quadTree[i2*2^2] = mesh2;
        continue;
      }

      // XZ-split mesh in 2 parts
      final Mesh[] meshes4 = XZSplitFunction.apply(mesh2);

      for (int i4 = 0; i4 < meshes4.length; ++i4) {
        Mesh mesh4 = meshes4[i4];

        if (TileCriteria.isLeaf(mesh4, format)) {
          quadTree[i2*2^2 + i4*2] = mesh4;
          continue;
        }

        // XY-split mesh in 2 parts
        final Mesh[] meshes8 = XYSplitFunction.apply(mesh4);

        for (int i8 = 0; i8 < meshes8.length; ++i8) {
          quadTree[i2*2^2 + i4*2 + i8] = meshes8[i8];
        }
      }
    }

    for (int i = 0; i < 8; ++i) {
      Mesh mesh = quadTree[i];
      // Slots left null, including empty halves returned by TileRebuilder.build, produce no child.
      if (mesh != null) {

        tileCount.incrementAndGet();
        // The slot number is appended to the payload, so payload "r2" with slot 5 gives child
        // "r25".
        String childIdentifier = node.getPayload()+i;

        node.findOrAddChild(childIdentifier);

        ManifoldClassifier manifoldClassifier = new ManifoldClassifier(mesh);
        manifoldClassifier.classify();

        mesh.reindex();

        try {
          format.getMeshCache().put(childIdentifier, mesh);
        } catch (IOException e) {
          // The cache's IOException is rethrown unchecked, which fails this task and, through
          // join, the whole recombine call.
          throw new RuntimeException(e);
        }
      }
    }
  }

  private <S> void collectLeaves(TreeNode<S> node, Collection<TreeNode<S>> collection) {
    // A node whose children are all leaves is collected instead of descended into, so the set
    // holds parents of leaves, not the leaves themselves.
    if (node.hasOnlyLeafChildren()) {
      collection.add(node);
    } else {
      for (TreeNode<S> child : node.getChildren()) {
        collectLeaves(child, collection);
      }
    }
  }

  private static Mesh[] splitTile(Mesh mesh, SplitAxis splitAxis) {
    BoundsSplitter splitter = BoundsSplitter.of(mesh.getBounds(), computeCenter(mesh), splitAxis);
    return splitter.splitTile(mesh);
  }

  private static ILcdPoint computeCenter(Mesh mesh) {
    Vector3 sum = new Vector3();
    int positionCount = mesh.getPositionCount();
    for(int i = 0; i < positionCount; i++) {
      ILcdPoint position = mesh.getPosition(i);
      sum.translate3D(position.getX(), position.getY(), position.getZ());
    }
    sum.move3D(sum.getX()/positionCount, sum.getY()/positionCount, sum.getZ()/positionCount);
    return sum;
  }
}
