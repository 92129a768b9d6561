/*
 * Chooses and configures a tiling strategy for BIM geometry. Construction can replace the input
 * with a version in which repeated objects are detected as instances. The static create methods
 * pick the concrete tiler from the tiling version setting, and subclasses produce the tile list.
 * Shared helpers build plain or instanced meshes and add a two-level tile branch for each group of
 * geometry that shares a boundary.
 */
package com.luciad.internal.bim.partition2;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.InstanceDetector;
import com.luciad.internal.bim.instancing.ParametricObjectCollection;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.material.TextureProvider;
import com.luciad.internal.format.tiled3d.model.TileRefinement;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class BimTiler {
  private static final Logger logger = LoggerFactory.getLogger(BimTiler.class);
  final TileReferenceContext tileSource;
  final ParametricObjectCollection tileData;
  final boolean cacheEnabled;
  public static int defaultDepth = 16;

  BimTiler(TileReferenceContext tileSource, ParametricObjectCollection bimGeometry, boolean cache) {
    this.tileSource = tileSource;
    this.cacheEnabled = cache;

    ParametricObjectCollection geometry = bimGeometry;
    // Detection runs only when both instancing and instance detection are enabled; otherwise
    // tileData is the input collection unchanged.
    if ((boolean) TilingSettings.useInstancingProperty.getValue() && (boolean) TilingSettings.detectInstancesProperty.getValue()) {
      InstanceDetector detector = new InstanceDetector();

      try {
        long before = System.currentTimeMillis();
        geometry = detector.detectInstances(bimGeometry);
        long after = System.currentTimeMillis();
        logger.trace(() -> "Instance detection took " + (after - before) + "ms");
      } catch (ContourBuildException ignore) {
        // no contour could be built, keep the geometry without detected instances
      }


    }

    this.tileData = geometry;
  }

  public static BimTiler create(TileReferenceContext tileSource, ParametricObjectCollection bimGeometry) {
    // Without a split criterion, the cache flag is read from the double-sided setting.
    return create(tileSource, bimGeometry, null, (boolean) TilingSettings.doubleSidedProperty.getValue());
  }

  public static BimTiler create(TileReferenceContext tileSource, ParametricObjectCollection bimGeometry,
                                TileSplitCriterion splitCriterion) {
    return create(tileSource, bimGeometry, splitCriterion, (boolean) TilingSettings.doubleSidedProperty.getValue());
  }

  public static BimTiler create(TileReferenceContext tileSource, ParametricObjectCollection bimGeometry,
                                TileSplitCriterion splitCriterion, boolean cache) {
    // Version 0 builds a single root tile, and version 1 builds tile levels and is the only
    // variant that receives the split criterion. Version 2 builds branch tiles, and any other
    // value throws.
    return switch ((int) TilingSettings.tilingVersionProperty.getValue()) {
      case 0 -> new SingleRootTileFactory(tileSource, bimGeometry, cache);
      case 1 -> new TileLevelsBuilder(tileSource, bimGeometry, splitCriterion, cache);
      case 2 -> new BranchTileFactory(tileSource, bimGeometry, cache);
      default ->
          throw new IllegalArgumentException("unsupported tiler version = " + TilingSettings.tilingVersionProperty.getValue());
    };
  }

  public abstract List<BIMTile> listTiles();

  static BimMesh createMesh(TextureProvider bimModel, boolean cacheEnabled) {
    // The cache flag is passed through as the mesh's includeNormals argument.
    return new BimMesh(bimModel, cacheEnabled);
  }

  static InstancedBimMesh createInstancedMesh(TextureProvider bimModel, boolean cacheEnabled) {
    return new InstancedBimMesh(bimModel, cacheEnabled);
  }

  protected static void subdivide(BIMTile parent, int depth, List<BimGeometry> geometry, TileReferenceContext tileSource, TextureProvider bimModel, boolean cacheEnabled) {
    // Objects with equal boundaries fall into one group, and each group gets its own branch;
    // groupingBy never creates empty lists, so get(0) below is defined.
    Map<?, List<BimGeometry>> groups = geometry.stream().collect(Collectors.groupingBy(BimGeometry::getBoundary));
    for (List<BimGeometry> objects : groups.values()) {
      // The tile size comes from the first object's bounds alone.
      com.luciad.shape.ILcdBounds bbox = objects.get(0).getObjectBounds();
      double maxSide = Math.max(bbox.getWidth(), Math.max(bbox.getHeight(), bbox.getDepth()));
      double tileSize = scaledTileSize(maxSide);
      // The intermediate tile sits one level below depth, and the leaf holding all of the group's
      // objects sits two levels below. The leaf creates its meshes lazily through the suppliers.
      BIMTile parentTile = BIMTile.createRoot(parent, depth - 1, tileSource, tileSize, TileRefinement.DEFAULT);
      parent.addChild(parentTile);
      parentTile.addChild(new BIMTile(parentTile, depth - 2, objects, tileSource,
                                      () -> createMesh(bimModel, cacheEnabled),
                                      () -> createInstancedMesh(bimModel, cacheEnabled),
                                      defaultDepth, BIMTile.minGeometricError, BIMTile.minGeometricError, TileRefinement.DEFAULT, true));
    }
  }

  protected static double scaledTileSize(double maxSide) {
    // Scales the largest side by sqrt(3)/10; for a side of 10 the tile size is about 1.732.
    return maxSide * Math.sqrt(3.0) / 10.0;
  }
}
