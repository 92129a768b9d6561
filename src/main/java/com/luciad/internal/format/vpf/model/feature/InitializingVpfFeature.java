/*
 * Collects a feature's shapes tile by tile, then sorts them once so they can be read in order. The
 * tile-id set doubles as the state flag: while it exists the feature is still loading and
 * getShapeCount or getShape throw. ensureInitialized sorts the shapes by primitive id and drops
 * the set. After that, isTileLoaded answers true for any tile.
 */
package com.luciad.internal.format.vpf.model.feature;

import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.internal.format.vpf.model.primitive.VpfPrimitive;
import com.luciad.shape.ILcdShape;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * This class is a shape list which keeps track of which tiles have been loaded to construct the feature's shapes.
 */
public class InitializingVpfFeature extends ShapeListFeature {

  private Set<Integer> loadedTileIds = new HashSet<Integer>();

  public InitializingVpfFeature(TLcdVPFFeatureClass aFeatureClass, int aId) {
    super(aFeatureClass, aId);
  }

  public boolean isTileLoaded(int aTileId) {
    return (loadedTileIds == null) || loadedTileIds.contains(aTileId);
  }

  public void markTileLoaded(int aTileId) {
    loadedTileIds.add(aTileId);
  }

  @Override
  public void addShape(VpfPrimitive aShape) {
    // Appends with no ordering or duplicate check; order is only fixed once initialize runs.
    shapes.add(aShape);
  }

  /**
   * After the first call the set is null, so later calls skip the lock and the sort.
   */
  public void ensureInitialized() {
    if (loadedTileIds != null) { // not initialized yet
      synchronized (this) {
        initialize();
      }
    }
  }

  private void initialize() {
    Collections.sort(shapes, new Comparator<VpfPrimitive>() {
      public int compareById(VpfPrimitive aPrimitive1, VpfPrimitive aPrimitive2) {
        // Sorts ascending by id: a shape with id 3 goes before one with id 7 because 3 - 7 is
        // negative.
        return aPrimitive1.getId() - aPrimitive2.getId();
      }

      @Override
      public int compare(VpfPrimitive aPrimitive1, VpfPrimitive aPrimitive2) {
        return compareById(aPrimitive1, aPrimitive2);
      }
    });
    loadedTileIds = null;
  }

  private void checkInitialized() {
    if (loadedTileIds != null) {
      throw new IllegalStateException("Feature has not been fully initialized yet.");
    }
  }

  public int getShapeCount() {
    checkInitialized();
    return super.getShapeCount();
  }

  public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
    checkInitialized();
    return super.getShape(aIndex);
  }
}
