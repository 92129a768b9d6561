package com.luciad.internal.bim.partition2;

import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.format.tiled3d.tileset.Refinement;
import com.luciad.internal.shape.Shapes;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Implements a standard algorithm to build trees of tiles at a level-of-detail determined by the
 * drawing detail.
 *
 * The algorithm does not select objects based on their size alone, it also makes sure that the
 * tile doesn't contain too many:
 * - tiles cannot be bigger than thresholds on each axis
 *     * if necessary, they are split along the axis until they are smaller than 20 meters
 *     * objects can be added provided the tile is smaller than lowest size of the corresponding level-of detail
 * - tiles cannot contain more than {MAX_TILE_WEIGHT} objects with different anchor points
 *     * if necessary aLevel is lowered to bring the objects in. This ensures the root tile contains at least the biggest objects
 *     * continuing to the leaves should be done by splitting the tile, in order to avoid too many children
 *
 * Once a tile is not splittable anymore, the objects it holds are moved to a lower level and this new tile
 * is attached to its divided parent.
 */
class TileFactory {

  /**
   * Read from the top like subDivisions. Entry 0 is the upper size bound for every level, and the
   * last entry is the lower bound of level 0.
   */
  final double[] cubeDimensions;
  private final int[] subDivisions;
  private final double minSize;
  private final double maxSize;
  private final boolean instanced;
  private final TileContentFilter retentionMode;
  final BranchTileFactory owner;

  public TileFactory(BranchTileFactory aOwner, double[] aCubeDimensions, int[] aSubDivs, double aMinSize, double aMaxSize, boolean aInstanced, TileContentFilter aRetentionMode) {
    owner = aOwner;
    if (aCubeDimensions.length != aSubDivs.length){
      throw new IllegalArgumentException("expected same size: aCubeDimensions = " + Arrays.toString(aCubeDimensions) + ", aSubDivs = " + Arrays.toString(aSubDivs));
    }

    cubeDimensions = aCubeDimensions;
    subDivisions = aSubDivs;
    minSize = aMinSize;
    maxSize = aMaxSize;
    instanced = aInstanced;
    retentionMode = aRetentionMode;
  }

  public BIMTile createRoot(List<BimGeometry> aData, ILcdBounds aBounds, Refinement aRefinementType){
    BranchTileFactory.LOG.debugLazily(() -> "create root {refinement=" + aRefinementType + ", #levels=" + cubeDimensions.length + "}");
    // The root sits one level above the last array entry. With no levels it is placed at level 2.
    int level = (cubeDimensions.length != 0) ? cubeDimensions.length : 2;
    BIMTile root = BIMTile.createRoot(null, level, owner.tileSource, levelSize(level), aRefinementType);

    if (retentionMode.equals(TileContentFilter.KEEP_ONLY_INSTANCES)){
      if (aRefinementType != Refinement.REPLACE){
        throw new IllegalArgumentException("Instances should always be added to REPLACE tiles");
      }else {
        BimTiler.subdivide(root, level, aData, owner.tileSource, owner.tileData.getMaterialPalette(), instanced);
      }
    } else {
      var subdivider = Subdivider.createEqualCubes(aBounds);
      // Children start at level - 1, which reads entry 0 of the arrays.
      Stream<BIMTile> children = splitByTile(root, subdivider, aData, level - 1, false);
      children.forEach(root::addChild);
    }

    root.computeBounds();
    return root;
  }

  private Stream<BIMTile> splitByTile(BIMTile aParent, Subdivider aSubdivider, List<BimGeometry> aData, int aLevel, boolean aKeepGroups){
    // Grouped by the cell that holds each anchor point, so every object goes to exactly one cell.
    Map<ILcdBounds, List<BimGeometry>> bestPartitioningWrtDrawing = aData.stream()
            .collect(Collectors.groupingBy(b -> aSubdivider.cellBoundsOf(b.getAnchorPoint())));

    BranchTileFactory.LOG.debugLazily(() -> indent(aLevel) + "objects partitioned in " + bestPartitioningWrtDrawing.size() + " tiles");

    final boolean multiTiles = bestPartitioningWrtDrawing.size() > 1;
    List<BIMTile> gaplessTiles = bestPartitioningWrtDrawing.entrySet().stream()
            .sorted(Map.Entry.comparingByKey(Shapes.BOUNDS_COMPARATOR))
            .flatMap(e -> createChild(aParent, e.getKey(), aLevel, e.getValue(), multiTiles))
            .collect(Collectors.toList());

    // Runs after all siblings exist, because it compares their geometric errors.
    fillGaps(gaplessTiles, aParent.getRefinementType());

    return gaplessTiles.stream();
  }

  /**
   * Creates a child tile according to various heuristics.
   * aData is an in-out parameter.
   */
  private Stream<BIMTile> createChild(BIMTile aParent, ILcdBounds aChildBounds, int aLevel, List<BimGeometry> aData, boolean aKeepGroups) {
    BranchTileFactory.LOG.debugLazily(() -> indent(aLevel) + "trying to create child at level " + aLevel + " for " + aChildBounds);

    if (Thread.currentThread().isInterrupted()) {
      throw new CancellationException();
    }

    // Stopping recursion:
    if (aLevel < 0) {
      BranchTileFactory.LOG.trace(indent(aLevel) + "stop recursion");
      if (!aData.isEmpty()){
        BranchTileFactory.LOG.warnLazily(() -> aData.size() + " objects were not assigned to a highest LoD tile!");
      }
      return Stream.empty();
    }

    if (aData.isEmpty()) {
      BranchTileFactory.LOG.debugLazily(() -> indent(aLevel) + "no more objects to process, stop recursion");
      return Stream.empty();
    }

    // children of an ADD tile stay ADD
    Refinement parentRefinement = aParent.getRefinementType();
    Refinement refinementType = parentRefinement == Refinement.ADD ? Refinement.ADD : refinementAt(aLevel);

    // Make sure tile bounds are not too big for draco-compression
    if (refinementType == Refinement.ADD && (aChildBounds.getWidth() > 20.0 ||
            aChildBounds.getHeight() > 20.0 ||
            aChildBounds.getDepth() > 20.0)) {
      BranchTileFactory.LOG.debugLazily(() -> indent(aLevel) + "avoid draco messing up, tile should be smaller than 20.0" +
              " -> create spatial children");
      // The split keeps aLevel, so the same level is retried on cells at most 20 long on every
      // axis.
      Subdivider builder = Subdivider.createMaxSize(aChildBounds, 20.0);
      return splitByTile(aParent, builder, aData, aLevel, aKeepGroups);
    }

    // select the objects of this level; or report null if too many objects
    List<BimGeometry> selectedObjects = selectObjects(aData, aLevel);
    if (selectedObjects == null) {
      // too many objects: split the tile spatially
      BranchTileFactory.LOG.debugLazily(() -> indent(aLevel) + "more than 2000 objects with" +
              " different anchor points, tile should be split -> create spatial children");

      // Splitting keeps aLevel: the octree cells retry the same level with fewer objects each.
      Subdivider builder = Subdivider.createOctree(aChildBounds);
      return splitByTile(aParent, builder, aData, aLevel, aKeepGroups);
    }

    // Make sure we don't create an empty REPLACE tile
    if (parentRefinement == Refinement.REPLACE && selectedObjects.isEmpty()) {
      BranchTileFactory.LOG.debugLazily(() -> indent(aLevel) + "no objects retained at " + parentRefinement + " level " + aLevel + " -> go to next level (recursively)");
      // Same bounds and data, one level lower, where the threshold is smaller and more objects
      // qualify.
      return createChild(aParent, aChildBounds, aLevel - 1, aData, aKeepGroups);
    }

    if (refinementType == Refinement.ADD) {
      // ADD tiles own their objects, so the objects leave aData and do not repeat lower down.
      // REPLACE tiles leave aData intact, so lower tiles hold the objects again.
      aData.removeAll(selectedObjects);
    }

    BranchTileFactory.LOG.debugLazily(() -> indent(aLevel) + "creating child at " + refinementType + " level " + aLevel + " (" + selectedObjects.size() + " objects)");
    TLcdPair<Integer, Double> subdivisionAndSize = levelAndSize(aLevel, refinementType);
    BIMTile cell = new BIMTile(aParent, aLevel, selectedObjects, owner.tileSource,
            () -> createMetadata(),
            null,
            subdivisionAndSize.getKey(), levelSize(aLevel), subdivisionAndSize.getValue(), refinementType, false);

    if (!aData.isEmpty()) {
      // Recursion continues one level down on the same bounds while objects remain.
      var children = createChild(cell, aChildBounds, aLevel - 1, aData, aKeepGroups);
      children.forEach(cell::addChild);
    }

    return Stream.of(cell);
  }

  /**
   * Selects the objects that fit the given level; returns null if too many of them have different anchor points.
   */
  private List<BimGeometry> selectObjects(List<BimGeometry> aData, int aLevel) {
    // Same rule as InstanceCollector, but the limit is 2000. The check runs after each addition,
    // so an overflow ends the scan early. Objects sharing one anchor never trigger it.
    boolean allSameAnchor = true;
    ILcdBounds anchor = null;
    int totalWeight = 0;
    List<BimGeometry> selectedObjects = new ArrayList<>();
    for (BimGeometry geometry : aData) {
      if (!fitsLevel(geometry.getObjectBounds(), aLevel)) {
        continue;
      }

      selectedObjects.add(geometry);
      totalWeight += geometry.getDimension();
      if (anchor == null) {
        anchor = geometry.getAnchorPoint();
      } else {
        allSameAnchor = allSameAnchor && anchor.equals(geometry.getAnchorPoint());
      }

      if (totalWeight > 2000 && !allSameAnchor) {
        return null;
      }
    }

    return selectedObjects;
  }

  /**
   * Returns whether wrapper tiles were inserted. Each sibling with a smaller geometric error is
   * replaced in the list by an empty tile at its level, created with the largest error. Example:
   * errors {4, 1} give the second sibling a wrapper built with 4.
   */
  private boolean fillGaps(List<BIMTile> aLevelTiles, Refinement aRefinement) {
    if (aLevelTiles.size() < 2) return false;
    // Assume that at this point all "children" generated have to be at the same level
    // Tiles with a smaller geometric error get an empty in-between parent.
    BIMTile first = aLevelTiles.get(0);
    // No wrappers are made under a REPLACE parent that holds objects.
    if (first.getRefinementType() == Refinement.REPLACE && !first.getParent().getObjects().isEmpty()) return false;
    DoubleSummaryStatistics levelSizes = aLevelTiles.stream().mapToDouble(BIMTile::getGeometricError)
            .summaryStatistics();

    if (levelSizes.getMin() != levelSizes.getMax()) {
      double maxLevelSize = levelSizes.getMax();
      for (int i = 0; i < aLevelTiles.size(); i++) {
        BIMTile b = aLevelTiles.get(i);
        if (b.getGeometricError() < maxLevelSize) {
          BranchTileFactory.LOG.debugLazily(() -> indent(b.getLevel()) + "create empty in-between tile at " + aRefinement + " level " + b.getLevel());
          BIMTile zero = BIMTile.createRoot(b.getParent(), b.getLevel(), owner.tileSource,
                  maxLevelSize,
                  aRefinement);
          zero.addChild(b);
          b.setParent(zero);
          aLevelTiles.set(i, zero);
        }
      }
      return true;
    } else {
      return false;
    }
  }

  final boolean matchesMode(BimGeometry geometry){
    return retentionMode.getFilter().test(geometry);
  }

  final boolean fitsSizeRange(ILcdBounds gizmo){
    double s = Math.max(gizmo.getWidth(), Math.max(gizmo.getHeight(), gizmo.getDepth()));
    return s >= minSize && s < maxSize;
  }

  private boolean fitsLevel(ILcdBounds bounds, int aLevel) {
    // The upper bound is always entry 0, so objects at least that large fit no level, and the top
    // level (entry 0) admits nothing. Example: for {12.8, 6.4, ...}, level 8 admits [6.4, 12.8).
    double min = cubeDimensions[cubeDimensions.length - aLevel - 1];
    double max = cubeDimensions[0];
    double d = Math.max(bounds.getWidth(), Math.max(bounds.getHeight(), bounds.getDepth()));
    return d >= min && d < max;
  }

  private BimMesh createMetadata(){
    return new BimMesh(owner.tileData.getMaterialPalette(), instanced);
  }

  private TLcdPair<Integer, Double> levelAndSize(int aLevel, Refinement aType){
    // ADD tiles take the subdivision and size of level 0
    int actualLevel = (aType == Refinement.ADD) ? 0 : aLevel;
    return new TLcdPair<>(subdivisionsAt(actualLevel), levelSize(actualLevel));
  }

  private int subdivisionsAt(int level) {
    return subDivisions[subDivisions.length - level - 1];
  }

  private Refinement refinementAt(int level) {
    // levels subdivided at the default depth use ADD refinement
    return subdivisionsAt(level) == BimTiler.defaultDepth ? Refinement.ADD : Refinement.REPLACE;
  }

  /**
   * Example: for {12.8, ...}, level 9 gives 12.8 * √3 / 10 ≈ 2.217, which is a tenth of the
   * diagonal of a 12.8 cube. The root level, equal to the array length, doubles that to ≈ 4.434.
   */
  private double levelSize(int aLevel) {
    if (retentionMode.equals(TileContentFilter.KEEP_ONLY_INSTANCES)){
      return 100_000;
    } else {
      if (aLevel == cubeDimensions.length){
        return 2*levelSize(aLevel-1);
      } else {
        return cubeDimensions[cubeDimensions.length - aLevel - 1] * Math.sqrt(3) / 10;
      }
    }
  }

  private String indent(int aLevel){
    return "  ".repeat(Math.max(0, cubeDimensions.length - aLevel ));
  }

  @Override
  public String toString(){
    return "TileFactory{" + cubeDimensions.length + " levels}";
  }
}
