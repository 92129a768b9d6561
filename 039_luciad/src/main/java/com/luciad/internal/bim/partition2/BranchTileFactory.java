package com.luciad.internal.bim.partition2;

import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.instancing.ParametricObjectCollection;
import com.luciad.internal.format.tiled3d.tileset.Refinement;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Creates trees of tiles, a tree being rooted at the lowest available level-of-detail.
 * Compared to the {@link TileFactory}, it makes sure that objects from the same
 * "branch" (see {@link BranchKey}) end up in the same tree;
 *
 * A tile tree does not end at the highest Lod:
 * - draco enable tiles are split wherever they become bigger than 20 meters
 *   on their largest axis
 * - standard tiles are split wherever the number of objects in the subtiles
 *  gets too high.
 *
 * Since the splitting process may create tiles with too few or no objects,
 * it also fills the gaps in each tree.
 */
class BranchTileFactory extends BimTiler {

  static final Logger LOG = LoggerFactory.getLogger(BranchTileFactory.class);

  private static final int MAX_TILE_WEIGHT = 2000;
  private static final int MAX_DETAIL_COUNT = 15_000;
  private static final double MAX_DRACO_TILE_SIZE = 20.0;
  private final TileFactory[] builders;

  BranchTileFactory(TileReferenceContext aTileSource, ParametricObjectCollection aTileData, boolean aCacheEnabled){
    super(aTileSource, aTileData, aCacheEnabled);
    // With instancing enabled, the first two factories keep only regular objects, and the third
    // takes the opposite of that filter.
    TileContentFilter retentionFilter = TilingSettings.useInstancingProperty.getValue() ? TileContentFilter.KEEP_ONLY_REGULAR : TileContentFilter.KEEP_EVERYTHING;
    // Order matters: groupByBranch assigns each object to the first factory whose mode and size
    // range accept it. The first two ranges, [0, 10) and [10, MAX), do not overlap.
    builders = new TileFactory[]{
            // subdivision based on a few objects per cell
            new TileFactory(this,
                            new double[]{12.8, 6.4, 3.2, 1.6, 0.8, 0.4, 0.2, 0.1, 0.05, 0.0},
                            new int[]   {4,    8,   8,   10,  12,  defaultDepth, defaultDepth, defaultDepth, defaultDepth, defaultDepth},
                            0.0,
                            10.0,
                            aCacheEnabled, retentionFilter),

            // subdivision based on a metric cell size
            new TileFactory(this,
                            new double[]{1.0e6, MAX_DRACO_TILE_SIZE, 0},
                            new int[]   {4,     8,                   defaultDepth},
                            10.0,
                            Double.MAX_VALUE,
                            aCacheEnabled, retentionFilter),

            // single tree for the objects excluded by the retention filter
            new TileFactory(this,
                            new double[]{},
                            new int[]{},
                            0.0,
                            Double.MAX_VALUE,
                            cacheEnabled, retentionFilter.opposite()),
    };
  }

  @Override
  public List<BIMTile> listTiles() {

    LOG.debug("Start - grouping objects by branch");
    long t = System.currentTimeMillis();

    Map<BranchKey, List<BimGeometry>> objectsByBranch = groupByBranch(tileData.streamObjects());

    double dt = (System.currentTimeMillis() - t) / 1000.0;
    LOG.debug("End - grouping objects by branch done in " + dt + "s, " + objectsByBranch.size() + " branches found");

    return buildRoots(objectsByBranch, tileData.getShapeBounds());
  }

  /**
   * Converts a set of objects segmented by branch key into a set of root {@link BIMTile} instances.
   * Note that the objectsByBranch map is used to track the objects still not in any tile;
   * the map is therefore modified by this method.
   */
  private List<BIMTile> buildRoots(Map<BranchKey, List<BimGeometry>> objectsByBranch, ILcdBounds bounds){
    // Roots follow the order of the builders, with REPLACE before ADD for each one.
    List<BIMTile> roots = Stream.of(builders)
            .flatMap(b ->
                    Stream.of(Refinement.REPLACE, Refinement.ADD)
                            .map(r -> new BranchKey(r, b)))
            .filter(objectsByBranch::containsKey)
            .map((b) -> {
              // Removing each claimed key leaves only keys no factory matches, such as those with
              // a null factory. These keys are reported below.
              List<BimGeometry> objects = objectsByBranch.remove(b);
              TileFactory subBuilder = b.factory;
              Refinement refinementType = b.refinement;
              LOG.debugLazily(() -> "create root {refinement=" + refinementType + ", #levels=" + subBuilder.cubeDimensions.length + "}");
              return subBuilder.createRoot(objects, bounds, refinementType);
            })
            .filter((t) -> !t.getChildren().isEmpty())
            .collect(Collectors.toList());
    if (!objectsByBranch.isEmpty()) {
      LOG.errorLazily(() -> "couldn't find a branch for " + objectsByBranch.values().stream().mapToInt(Collection::size).sum()
              + " objects");
    }
    return roots;
  }

  /**
   * Associates each object with a "branch": the {@link Refinement} and the {@link com.luciad.internal.bim.partition2.TileFactory} that should
   * be used to instantiate a tree, if any. The return map enables to:
   * - get all the objects that correspond to a given branch
   * - detect the objects that have no branch, and are not added to any tile by {@link #buildRoots(Map, Bounds)}
   */
  private Map<BranchKey, List<BimGeometry>> groupByBranch(Stream<BimGeometry> aDataStream){
    ILcdBounds bounds = tileData.getShapeBounds();
    return aDataStream.collect(Collectors.groupingBy(
            (o) -> {
              // Objects without a defined anchor or bounds get a key no factory matches, so
              // buildRoots reports them instead of tiling them.
              if (!o.getAnchorPoint().isDefined() || !o.getObjectBounds().isDefined()) {
                return new BranchKey(null, null);
              }

              // instancing always replace
              Refinement refinementType;
              if (TilingSettings.useInstancingProperty.getValue() && TileContentFilter.KEEP_ONLY_INSTANCES.getFilter().test(o)) {
                refinementType = Refinement.REPLACE;
              } else {
                refinementType = o.isValid() ? Refinement.REPLACE : Refinement.ADD;
              }

              // object not in that cell: don't retain it
              TileFactory subBuilder = (!bounds.interacts3D(o.getObjectBounds()))
                      ? null
                      : Stream.of(builders)
                               .filter((b) -> b.matchesMode(o))
                               .filter((b) -> b.fitsSizeRange(o.getObjectBounds()))
                               .findFirst()
                               .orElse(null);

              return new BranchKey(refinementType, subBuilder);
            }
    ));
  }
}
