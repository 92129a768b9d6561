/*
 * Builds tile trees from the objects of the input model, using two tree builders, or three when
 * instancing is enabled. The first two builders receive adjoining error ranges that meet at 10.0.
 * The third builder, used only with instancing, keeps only objects that can be instanced.
 * buildTiles picks one of two ways to feed the builders. Without a split criterion, all objects
 * are put into one shared bounds index. With a criterion, each builder splits the model itself
 * using that criterion. Only trees whose root received children are returned. When trace logging
 * is on, per-object tessellation statistics are logged first.
 */
package com.luciad.internal.bim.partition2;

import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.EditableModel;
import com.luciad.util.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a structure to push all objects from the input model in the correct tiles.
 */
final class TileLevelsBuilder extends BimTiler {

  private static final Logger logger3 = com.luciad.util.logging.LoggerFactory.getLogger(TileLevelsBuilder.class);
  private final TileSplitCriterion splitCriterion;
  private final TileTreeBuilder[] levels;

  TileLevelsBuilder(TileReferenceContext referenceContext, com.luciad.internal.bim.instancing.ParametricObjectCollection instances) {
    // Without a split criterion, buildTiles takes the bounds-indexed path, and double-sidedness
    // comes from the tiling settings.
    this(referenceContext, instances, null, TilingSettings.doubleSidedProperty.getValue());
  }

  TileLevelsBuilder(TileReferenceContext referenceContext, com.luciad.internal.bim.instancing.ParametricObjectCollection instances, TileSplitCriterion splitCriterion, boolean doubleSided) {
    super(referenceContext, instances, doubleSided);
    this.splitCriterion = splitCriterion;
    
    // The instancing setting decides both the number of builders and the filter used by the first
    // two builders.
    int levelCount = TilingSettings.useInstancingProperty.getValue() ? 3: 2;
    TileContentFilter irregularObjectFilter =  TilingSettings.useInstancingProperty.getValue()
                                                    ? TileContentFilter.KEEP_ONLY_REGULAR
                                                    : TileContentFilter.KEEP_EVERYTHING;
    this.levels = new TileTreeBuilder[levelCount];

    // Represents the "higher levels"
    double[] sizeSteps = {1_000_000, 200., 50., 5., 1., 0.5, 0.0};
    int[] maxObjectCount = {4, 4, 4, 8, 10, 12, defaultDepth};
    this.levels[0] = new TileTreeBuilder(sizeSteps, maxObjectCount, 0.0, 10.0, doubleSided, irregularObjectFilter);

    // Represents "intermediate" lower levels
    sizeSteps = new double[]{1_000_000, 20.0, 0.0};
    maxObjectCount = new int[]{4, 8, defaultDepth};
    // The range starts at 10.0, where the first builder's range ends.
    this.levels[1] = new TileTreeBuilder(sizeSteps, maxObjectCount, 10.0, Double.MAX_VALUE, doubleSided, irregularObjectFilter);

    // Represents "lowest level" of all objects that can be instantiated
    if (TilingSettings.useInstancingProperty.getValue()) {
      // A single step with the instances-only filter, over the full range from 0.0 to
      // Double.MAX_VALUE.
      sizeSteps = new double[]{0.0};
      maxObjectCount = new int[]{defaultDepth};
      this.levels[2] = new TileTreeBuilder(sizeSteps, maxObjectCount, 0.0, Double.MAX_VALUE, doubleSided, TileContentFilter.KEEP_ONLY_INSTANCES);
    }
  }

  @Override
  public List<BIMTile> buildTiles() {
    // Statistics are gathered before any tile is built. Gathering them tessellates every object
    // twice, so it runs only when trace logging is enabled.
    if (logger3.isTraceEnabled()) logDetailedStatistics();

    return splitCriterion == null ? buildBoundsIndexedTiles() : buildGroupedTiles();

  }

  /**
   * Builds the tiles from a bounds-indexed model (TLcd2DBoundsIndexedModel) of all objects.
   *
   * @return The list of tiles
   */
  private List<BIMTile> buildBoundsIndexedTiles() {
    logger3.debug("Start - calculation of bounds index for TLcd2DBoundsIndexedModel");
    long t1 = System.currentTimeMillis();
    EditableModel boundsIndex = new BoundsIndexedModel();
    tileData.streamObjects().forEach(object -> boundsIndex.addElement(object, 2));
    // The result is discarded. The call sits inside the timed section, so any work it triggers is
    // counted in the logged duration.
    boundsIndex.getBounds();
    double seconds = (System.currentTimeMillis() - t1) / 1000.0;
    logger3.debug("End - calculation of bounds index done in " + seconds + "s");

    List<BIMTile> result = new ArrayList<>();
    for (TileTreeBuilder levelBuilder : levels) {
      // Every builder gets the same index, shape bounds and material palette, and filters the
      // objects through its own content filter.
      BIMTile root = levelBuilder.buildTree(tileSource, boundsIndex, tileData.getShapeBounds(), tileData.getMaterialPalette());
      // Only keep trees that contain tiles
      if (!root.getChildren().isEmpty()) {
        result.add(root);
      }
    }
    return result;
  }

  /**
   * Builds the list of tiles by applying each tree builder to the same model with the split criterion.
   *
   * @return The list of tiles
   */
  private List<BIMTile> buildGroupedTiles() {
    List<BIMTile> result = new ArrayList<>();
    for (TileTreeBuilder levelBuilder : levels) {
      // Each builder works directly on the tile data with the split criterion, with no shared
      // index.
      BIMTile root = levelBuilder.buildRootTile(tileSource, tileData, splitCriterion);
      // Only keep trees that contain tiles
      if (!root.getChildren().isEmpty()) {
        result.add(root);
      }
    }
    return result;
  }

  /**
   * Tessellates each object at subdivision 16 and at subdivision 8 with a default material. Vertex
   * and triangle counts are summed per type name, but only the subdivision-16 run is timed. A
   * failed tessellation counts as an empty result.
   */
  private void logDetailedStatistics() {
    Map<String, Integer> inputReport = new HashMap<>();
    Map<String, Integer> vertices16 = new HashMap<>();
    Map<String, Integer> triangles16 = new HashMap<>();
    Map<String, Long> timeReport = new HashMap<>();
    Map<String, Integer> vertices08 = new HashMap<>();
    Map<String, Integer> triangles08 = new HashMap<>();
    logger3.trace("Detailed information per object: this info can be pasted in Excel, split columns by \":\". The first print is the header.");
    logger3.trace("ObjectType:ObjectID:FeatureID:TimeToDiscretize(ms)(-1 if it fails)");

    tileData.streamObjects().forEach(obj -> {
      String objectName = obj.getTypeName();
      ContourResult meshSub16;
      Long duration;
      try {
        Long startTime = System.currentTimeMillis();
        meshSub16 = obj.tessellate(16, BimMaterial.builder().build(), -1.0);
        Long endTime = System.currentTimeMillis();
        duration = endTime - startTime;
      } catch (InternalError | ContourException e) {
        meshSub16 = new ContourResult();
        duration = -1L;
      }
      logger3.trace(objectName + ":" + obj.getObjectId() + ":" + obj.getFeatureId() + ":" + duration);
      ContourResult meshSub08;
      try {
        meshSub08 = obj.tessellate(8, BimMaterial.builder().build(), -1.0);
      } catch (InternalError | ContourException e) {
        meshSub08 = new ContourResult();
      }
      // The first object of a type starts its sums, and later objects of that type add to them.
      if (inputReport.get(objectName) == null) {
        inputReport.put(objectName, 1);
        triangles16.put(objectName, meshSub16.getTriangles().size());
        triangles08.put(objectName, meshSub08.getTriangles().size());
        vertices16.put(objectName, meshSub16.getVertexCount());
        vertices08.put(objectName, meshSub08.getVertexCount());
        timeReport.put(objectName, duration);
      } else {
        inputReport.put(objectName, inputReport.get(objectName) + 1);
        triangles16.put(objectName, triangles16.get(objectName) + meshSub16.getTriangles().size());
        triangles08.put(objectName, triangles08.get(objectName) + meshSub08.getTriangles().size());
        vertices16.put(objectName, vertices16.get(objectName) + meshSub16.getVertexCount());
        vertices08.put(objectName, vertices08.get(objectName) + meshSub08.getVertexCount());
        timeReport.put(objectName, timeReport.get(objectName) + duration);
      }
    });
    logger3.trace("Detailed overview info of all object present in the collection: this info can be pasted in Excel, split columns by \":\". The first print is the header.");
    logger3.trace("ObjectType:NrOfObjectsOfThisType:AverageVerticesSubDiv16:AverageTrianglesSubDiv16:TimeToDiscretizeAtSubDiv16:AverageVerticesSubDiv8:AverageTrianglesSubDiv8");
    for (String key : inputReport.keySet()) {
      int count = inputReport.get(key);
      // Averages are truncated to int. For example, three objects of one type with 10, 11 and 11
      // vertices give 32 / 3 = 10.67, which is logged as 10.
      logger3.trace(key + ":" + count + ":" + (int)((double)vertices16.get(key) / count) + ":" + (int)((double)triangles16.get(key) / count) + ":" + (int)((double)timeReport.get(key) / count) + ":" + (int)((double)vertices08.get(key) / count) + ":" + (int)((double)triangles08.get(key) / count));
    }
  }

}
