package com.luciad.internal.bim.partition2;

import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.instancing.ParametricObjectCollection;
import com.luciad.internal.bim.material.TextureProvider;
import com.luciad.internal.bim.partition.PartitionNode;
import com.luciad.internal.bim.partition.SplitContext;
import com.luciad.internal.format.tiled3d.tileset.Refinement;
import com.luciad.internal.util.QueryConditions;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelQuery;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * Partitions a BIM model into tiles at multiple levels.
 *
 * The number of objects per tile is limited to MAX_OBJECTS_PER_TILE
 * If more than MAX_OBJECTS_PER_TILE are located in a tile, they
 * are redistributed over its children.
 *
 */
class TileTreeBuilder {

  /**
   * Not read anywhere in this class. The limit applied while collecting is the weight threshold
   * inside InstanceCollector.
   */
  private static final int MAX_OBJECTS_PER_TILE = 1_000;

  /**
   * Indexed from the top: entry 0 belongs to the highest level (length - 1) and the last entry to
   * level 0. See fitsLevel, subdivisionsAt and cellSize.
   */
  private final double[] levelSizes;
  private final int[] levelSubdivisions;
  private final TileContentFilter retentionMode;

  private final double minSize;
  private final double maxSize;
  private final boolean instanced;

  /**
   * Build a tree of tiles based on the given data.
   *
   * @param aAreas the list of areas for each tile level, must be in descending order
   * @param aSubDivs the tree subdivision for each tile to obtain the requested LOD
   * @param aInstanced use instanced geometry
   *
   */
  public TileTreeBuilder(double[] aAreas, int[] aSubDivs, double aMinSize, double aMaxSize, boolean aInstanced, TileContentFilter aRetentionMode) {
    // Both arrays are read with the same level index, so they must have equal length. The
    // descending order of aAreas is not checked.
    if (aAreas.length != aSubDivs.length){
      throw new IllegalArgumentException("expected same size: aAreas = " + Arrays.toString(aAreas) + ", aSubDivs = " + Arrays.toString(aSubDivs));
    }

    levelSizes = aAreas;
    levelSubdivisions = aSubDivs;
    minSize = aMinSize;
    maxSize = aMaxSize;
    instanced = aInstanced;
    retentionMode = aRetentionMode;
  }

  /**
   * Builds an octree of tiles starting at the given cell, and at smaller cells where needed.
   * @param aModel the bim model on which to build the tree
   * @param aBounds the bounds of the cell
   */
  public BIMTile buildTree(TileReferenceContext aContext, ILcdModel aModel, ILcdBounds aBounds, TextureProvider aColorPalette) {
    int level = levelSizes.length - 1;
    BIMTile root = BIMTile.createRoot(null, level, aContext, cellSize(level), Refinement.REPLACE);

    // Instance-only content skips the object-count search. It is queried once with the level 0
    // threshold, so in practice only the size-range and retention filters select it.
    if (retentionMode.equals(TileContentFilter.KEEP_ONLY_INSTANCES)){
      List<BimGeometry> objects = queryObjects(aModel, aBounds, 0).toList();
      BimTiler.subdivide(root, level, objects, aContext, aColorPalette, instanced);
    } else {
      // Each equal cube gets its own subtree. createTiles may return zero, one or several tiles
      // per cube.
      Subdivider subdivider = Subdivider.createEqualCubes(aBounds);
      while (subdivider.hasNext()) {
        Collection<BIMTile> children = createTiles(root, subdivider.nextCell(), level, aModel, aContext, aColorPalette);
        root.addChildren(children);
      }
    }

    root.computeBounds();
    return root;
  }

  /**
   * Builds the tree from an in-memory collection instead of a model query. Objects outside
   * [minSize, maxSize) or rejected by the retention filter are dropped before any partitioning.
   */
  public BIMTile buildRootTile(TileReferenceContext aContext, ParametricObjectCollection aObjects, TileSplitCriterion aSplitCriterion) {
    ILcdBounds bounds = aObjects.getShapeBounds();
    List<BimGeometry> selectedObjects = aObjects.streamObjects()
            .filter(o -> fitsSizeRange(o.getObjectBounds()))
            .filter(retentionMode.getFilter())
            .toList();

    TextureProvider palette = aObjects.getMaterialPalette();
    int level = levelSizes.length - 1;
    BIMTile root = BIMTile.createRoot(null, level, aContext, cellSize(level), Refinement.REPLACE);

    if (retentionMode.equals(TileContentFilter.KEEP_ONLY_INSTANCES)){
      BimTiler.subdivide(root, level, selectedObjects, aContext, palette, instanced);
    } else if (aSplitCriterion.isPreserveGroups()) {
      SplitContext splitContext = new SplitContext(aSplitCriterion, BimTiler.defaultDepth);
      Subdivider subdivider = Subdivider.createEqualCubes(bounds);
      var objectsPerCell = CellGrouper.groupByCell(selectedObjects, subdivider);
      for (var entry : objectsPerCell.entrySet()) {
        var cellContent = entry.getValue();
        if (cellContent.isEmpty()) continue;
        PartitionNode partition = aSplitCriterion.getSizeMeasure().partition(cellContent, entry.getKey(), splitContext).getRoot();
        BiPredicate<List<BimGeometry>, Integer> predicate = aSplitCriterion.createPairPredicate();
        // Branches start one level below the root.
        buildBranch(root, partition, predicate, level - 1, aContext, palette);
      }
    } else {
      SplitContext splitContext = new SplitContext(aSplitCriterion, BimTiler.defaultDepth);
      PartitionNode partition = aSplitCriterion.getSizeMeasure().partition(selectedObjects, bounds, splitContext).getRoot();
      BiPredicate<List<BimGeometry>, Integer> predicate = aSplitCriterion.createPairPredicate();
      buildBranch(root, partition, predicate, level - 1, aContext, palette);
    }

    root.computeBounds();
    return root;
  }

  /**
   * Builds a tree of tiles guided by the decisions in the given aPartition.
   * Makes sure that tiles are not too big and hold not too many objects.
   */
  private void buildBranch(BIMTile aParent, PartitionNode aStart, BiPredicate<List<BimGeometry>, Integer> aPredicate, int aLevel, TileReferenceContext aContext, TextureProvider aColorPalette) {
    List<BimGeometry> geometries = new ArrayList<>();
    // Objects are collected again on every call with this level's threshold. Lower levels have
    // smaller thresholds, so an object that fits level L also appears in every tile below it on
    // the chain.
    collectObjects(aStart, aLevel, geometries);
    // A tile is made when the partition cannot split further or the predicate refuses the split at
    // this level's subdivision. Otherwise each partition child is tried at the same level.
    if (aStart.isLeaf() || !aPredicate.test(geometries, subdivisionsAt(aLevel))) {
      // create a tile holding the collected objects
      double s = cellSize(aLevel);
      BIMTile cell = new BIMTile(aParent, aLevel, geometries, aContext,
              () -> BimTiler.createMesh(aColorPalette, instanced),
              () -> BimTiler.createInstancedMesh(aColorPalette, instanced),
              subdivisionsAt(aLevel), s, s, Refinement.REPLACE, false);
      aParent.addChild(cell);
      // The remaining levels hang below the new tile as a single chain on the same partition node,
      // one tile per level down to 0.
      aParent = cell;

      if (aLevel > 0) {
        buildBranch(aParent, aStart, aPredicate, aLevel - 1, aContext, aColorPalette);
      }
    } else {
      for (var child : aStart.getChildren()) {
        buildBranch(aParent, child, aPredicate, aLevel, aContext, aColorPalette);
      }
    }
  }

  /**
   * Only leaves carry values. Inner nodes are walked to gather every leaf object that meets this
   * level's size threshold.
   */
  private void collectObjects(PartitionNode aPartition, int aLevel, List<BimGeometry> aResult) {
    if (aPartition.isLeaf()) {
      for (BimGeometry geometry : aPartition.getValues()) {
        if (fitsLevel(geometry.getObjectBounds(), aLevel)) {
          aResult.add(geometry);
        }
      }
    } else {
      for (PartitionNode child : aPartition.getChildren()) {
        collectObjects(child, aLevel, aResult);
      }
    }
  }

  /**
   * Creates tiles located at aCellBounds.
   */
  private Collection<BIMTile> createTiles(BIMTile aParent, ILcdBounds aCellBounds, int aLevel, ILcdModel aModel, TileReferenceContext aContext, TextureProvider aColorPalette) {
    // Checked once per cell, so cancellation is noticed between cells of the recursion. The
    // interrupt flag is left set.
    if (Thread.currentThread().isInterrupted()) {
      throw new CancellationException();
    }

    // lowest level where all objects fit in a root tile, if any
    TLcdPair<Integer, List<BimGeometry>> bestLevelAndObjects = collectWithinLimit(aModel, aCellBounds, aLevel);
    if (bestLevelAndObjects == null) {
      // they don't fit, create a level of children and try again
      List<BIMTile> retval = new ArrayList<>();
      // The split keeps aLevel, so the same levels are retried on octree cells with fewer objects
      // each.
      Iterator<ILcdBounds> cells = Subdivider.createOctree(aCellBounds);
      while (cells.hasNext()) {
        Collection<BIMTile> children = createTiles(aParent, cells.next(), aLevel, aModel, aContext, aColorPalette);
        retval.addAll(children);
      }
      return retval;
    } else {
      // they fit now, possibly below the requested level
      Integer bestLevel = bestLevelAndObjects.getKey();
      double s = cellSize(bestLevel);
      BIMTile cell = new BIMTile(
              aParent,
              bestLevel,
              bestLevelAndObjects.getValue(),
              aContext,
              () -> BimTiler.createMesh(aColorPalette, instanced),
              () -> BimTiler.createInstancedMesh(aColorPalette, instanced),
              subdivisionsAt(bestLevel), s, s, Refinement.REPLACE, false);

      // Children go one level lower into the octree cells of this cell, so every level down to 0
      // is tried.
      if (bestLevel > 0) {
        Iterator<ILcdBounds> cells = Subdivider.createOctree(aCellBounds);
        while (cells.hasNext()) {
          var children = createTiles(cell, cells.next(), bestLevel - 1, aModel, aContext, aColorPalette);
          cell.addChildren(children);
        }
      }

      if (cell.getObjects().isEmpty() && cell.getChildren().isEmpty()) {
        return Collections.emptyList(); // avoid making a strip of empty tiles
      }

      // tile being returned only needs to attach to a single branch
      // insert intermediate tiles for the levels between the parent and this tile
      BIMTile cur = cell;
      // Example: a parent at level 5 and a cell at level 2 get tiles inserted at levels 3 and 4,
      // giving the chain 5 -> 4 -> 3 -> 2. Only the top of the chain is returned, and the caller
      // attaches it.
      while (cur.getLevel() + 1 < aParent.getLevel()) {
        bestLevel = cur.getLevel() + 1;

        // Filler tiles take every object meeting their level's threshold, with no collector limit.
        List<BimGeometry> b = queryObjects(aModel, aCellBounds, bestLevel).toList();
        double d = cellSize(bestLevel);
        BIMTile zero = new BIMTile(
                aParent,
                bestLevel,
                b,
                aContext,
                () -> BimTiler.createMesh(aColorPalette, instanced),
                () -> BimTiler.createInstancedMesh(aColorPalette, instanced),
                subdivisionsAt(bestLevel), d, d, Refinement.REPLACE, false);

        cur.setParent(zero);
        zero.addChild(cur);
        cur = zero;
      }

      return Collections.singletonList(cur);
    }
  }

  /**
   * selects the lowest acceptable level, up to the maximum one; or null if too much objects are found
   * @param aModel the model to query
   * @param aCellBounds the bounds to query
   * @param aMax the max level allowed (included)
   * @return the selected level and corresponding selected objects
   */
  private TLcdPair<Integer, List<BimGeometry>> collectWithinLimit(ILcdModel aModel, ILcdBounds aCellBounds, int aMax) {
    // Levels are tried from 0 upward. Higher levels have larger thresholds and admit fewer
    // objects, so the first level that does not overflow is the lowest acceptable one.
    int level = 0;
    while (level <= aMax) {
      try {
        List<BimGeometry> result = new ArrayList<>();
        Consumer<BimGeometry> testAndAdd = createCollector(result);
        queryObjects(aModel, aCellBounds, level).forEach(testAndAdd);
        return new TLcdPair<>(level, result);
      } catch (IndexOutOfBoundsException ignore) {
        // too much objects
        level++;
      }
    }
    return null;
  }

  private static Consumer<BimGeometry> createCollector(List<BimGeometry> result) {
    return new InstanceCollector(result);
  }

  /**
   * The cell that holds an object's anchor owns the object, so an object whose bounds span several
   * cells is returned for one cell only. The bounds query only narrows the candidates.
   */
  private Stream<BimGeometry> queryObjects(ILcdModel aModel, ILcdBounds aCellBounds, int aLevel) {
    //@formatter:off
    return aModel.query(ModelQuery.withCondition(QueryConditions.forBounds(aCellBounds, null)))
            .map(BimGeometry.class::cast)
            .filter((o) -> o.getAnchorPoint().isDefined())
            .filter((o) -> aCellBounds.contains3D((ILcdBounds) o.getAnchorPoint()))
            .filter((o) -> o.getObjectBounds().isDefined())
            .filter((o) -> fitsSizeRange(o.getObjectBounds()))
            .filter((o) -> fitsLevel(o.getObjectBounds(), aLevel))
            .filter(retentionMode.getFilter());
    //@formatter:on
  }

  /**
   * The largest extent must lie in [minSize, maxSize). An object exactly maxSize long belongs to
   * the next range.
   */
  private boolean fitsSizeRange(ILcdBounds gizmo) {
    double s = Math.max(gizmo.getWidth(), Math.max(gizmo.getHeight(), gizmo.getDepth()));
    return s >= minSize && s < maxSize;
  }

  /**
   * Decides if an object is big enough to be part of the tile.
   * An object is admitted to the tile if it is at least as big as this tile size.
   */
  private boolean fitsLevel(ILcdBounds aBounds, int level) {
    // Example: sizes {12.8, 6.4, 0.0} give level 2 -> 12.8, level 1 -> 6.4 and level 0 -> 0.0, so
    // level 0 admits every object.
    double areaCurLevel = levelSizes[levelSizes.length - level - 1];
    return Math.max(aBounds.getWidth(), Math.max(aBounds.getHeight(), aBounds.getDepth())) >= areaCurLevel;
  }

  private int subdivisionsAt(int level) {
    return levelSubdivisions[levelSubdivisions.length - level - 1];
  }

  private double cellSize(int level) {
    if (retentionMode.equals(TileContentFilter.KEEP_ONLY_INSTANCES)){
      return (1 + level) * 100_000;
    } else {
      return BimTiler.scaledTileSize(levelSizes[levelSizes.length - level - 1]);
    }
  }

}
