package com.luciad.internal.format.s57;

import com.luciad.internal.geometry.cartesian.TLinCartesianBasicBinaryTopology;
import com.luciad.internal.geometry2.TLinCartesianConstructiveGeometry;
import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.util.ILcdFunction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class that supports the selection of objects to paint when we want to deal with overlapping polygons. If
 * a polygon with a higher level covers polygons with a lower level, the covered parts of the lower level polygons
 * are not visible.
 */
public class TLinMultileveledSupport<T extends ILcdBounded> {
  /**
   * Once more than 30 coverage ids are cached, the whole cache is rebuilt at the start of the next
   * computeObjectVisibilities. Within one call it can grow past this limit.
   */
  private static final int MAX_CACHED_LEVEL_ENTRIES = 30;

  /**
   * List per level, containing the objects belonging to it.
   */
  private List<List<T>> objectsPerLevel;

  /**
   * Scale denominator per level.
   */
  private int scaleDenominators[];

  /**
   * See {@link #addCoverage}<br>
   * Keeps the coverage ids and coverages that were added per level.
   */
  private Set<Object>[] coverageIdsPerLevel = new Set[10];
  /**
   * All per-level arrays have 10 slots, so level indexes from 0 to 9 are supported. A higher level
   * index is out of bounds in these arrays.
   */
  private List<ILcdShape>[] coveragesPerLevel = new List[10];
  /**
   * Caches the calculated coverages per object and per level. See also {@link #addCoverage}.
   */
  private Map<Object, ILcdShape[]> coverageCache = new HashMap<Object, ILcdShape[]>();
  private CoverageProvider<T> coverageProvider;
  /**
   * 1e-5 is the tolerance used by the intersection and difference operations below.
   */
  private TLinCartesianConstructiveGeometry constructiveGeometry = new TLinCartesianConstructiveGeometry(1e-5);
  private TLinCartesianBasicBinaryTopology basicBinaryTopology = new TLinCartesianBasicBinaryTopology();
  /**
   * Once this is false, nothing sets it back, not even reinitialize. From then on every cell in
   * scale range is reported visible with its full bounds.
   */
  private boolean coverageAvailable = true;

  public TLinMultileveledSupport(List<List<T>> aObjects,
                                 int[] aScaleDenominators,
                                 CoverageProvider<T> aCoverageProvider) {
    objectsPerLevel = aObjects;
    scaleDenominators = aScaleDenominators;
    coverageProvider = aCoverageProvider;
    // Fills the per-level sets and lists. addCoverage depends on them being non-null.
    reinitialize();
  }
  
  /**
   * Utility method to perform a function on all objects of a loaded model that meet the criteria.
   *
   * @param aView3D2D     determines whether 2D or 3D interaction should be used for object selection.
   * @param aModel        to search for geometries within the bounds
   * @param aBounds       to look for geometries within
   * @param aFunction     to apply on each selected object
   */
  public static void applyOnInteracts2DLoadedData(boolean aView3D2D, ILcdModel aModel, ILcdBounds aBounds, ILcdFunction aFunction) {
    ILcd2DBoundsIndexedModel lModel;
    // Containers are handled recursively, so nested containers are searched down to their leaf
    // models.
    if (aModel instanceof ILcdModelContainer){
      ILcdModelContainer lModelContainer = (ILcdModelContainer) aModel;
      for (Enumeration modelEnum = lModelContainer.models(); modelEnum.hasMoreElements(); ) {
        ILcdModel lSubModel = (ILcdModel) modelEnum.nextElement();
        applyOnInteracts2DLoadedData(aView3D2D, lSubModel, aBounds, aFunction);
      }
      return;
    }
    else if (aModel instanceof  BaseS57Model) {
      lModel = null;
      try {
        // The IOException is rethrown unchecked. A null model from loadModel is skipped quietly by
        // the check below.
        lModel = ((BaseS57Model) aModel).loadModel(false);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    else if (aModel instanceof  ILcd2DBoundsIndexedModel) {
      lModel = (ILcd2DBoundsIndexedModel) aModel;
    }
    else {
      throw new IllegalArgumentException("Unrecognized model type: " + aModel);
    }
    if (lModel != null) {
      // The model bounds are tested first, with 3D or 2D interaction as requested, so models
      // outside the area are not queried.
      if (aView3D2D?aBounds.interacts3D(lModel.getBounds()):aBounds.interacts2D(lModel.getBounds())) {
        lModel.applyOnInteract2DBounds(aBounds, true, aFunction, 1.0, 1.0);
      }
    }
  }

  private void clearCacheIfFull() {
    // Clear the cache if it has too much stuff.
    if (coverageCache.size() > MAX_CACHED_LEVEL_ENTRIES) {
      reinitialize();
    }
  }

  /**
   * Create clean cache.
   */
  private void reinitialize() {
    coverageCache.clear();
    for (int i = 0; i < coveragesPerLevel.length; i++) {
      coveragesPerLevel[i] = new ArrayList<ILcdShape>();
      coverageIdsPerLevel[i] = new HashSet<Object>();
    }
  }

  /**
   * Compute information about the represented objects that get painted or not.
   * @param aBounds View to compute for.
   * @param aScale Current scale.
   * @return List of ObjectInfo per level.
   */
  public List<List<ObjectInfo<T>>> computeObjectVisibilities(ILcdBounds aBounds, double aScale) {
    clearCacheIfFull();

    // This can be -1 when the first level is already beyond the scale. In that case the first loop
    // does nothing, and every object is reported outside the scale range.
    int lActiveLevel = findActiveLevel(aScale);

    // Only levels up to the active one contribute coverage, so cells on higher levels never hide
    // lower ones.
    for (int lLevel = lActiveLevel; lLevel >= 0; lLevel--) {
      List<T> lObjectsInLevel = objectsPerLevel.get(lLevel);

      for (T lCell : lObjectsInLevel) {
        if (lCell.getBounds().interacts2D(aBounds)) {
          addCoverage(lLevel, lCell);
        }
      }
    }

    ILcdPolygon lBoundsPolygon = boundsToPolygon(aBounds);

    List<List<ObjectInfo<T>>> lResult = new ArrayList<List<ObjectInfo<T>>>();
    for (int lLevel = 0; lLevel < objectsPerLevel.size(); lLevel++) {
      List<ObjectInfo<T>> lLevelOutput = new ArrayList<ObjectInfo<T>>();
      lResult.add(lLevelOutput);
      List<T> lObjectsInLevel = objectsPerLevel.get(lLevel);
      if (lLevel <= lActiveLevel) {
        for (T lCell : lObjectsInLevel) {
          if (lCell.getBounds().interacts2D(aBounds)) {
            boolean lVisible;
            ILcdBounds lVisibleAreaBounds;
            if (coverageAvailable) {
              Object coverageId = coverageProvider.getCoverageId(lCell);
              lVisibleAreaBounds = null;
              if (coverageCache.get(coverageId) == null) {
                addCoverage(lLevel, lCell);
              }
              // The slot at the active level holds what remains of this cell after everything on
              // the levels from its own up to the active one has been subtracted.
              ILcdShape lVisibleAreaShape = coverageCache.get(coverageId)[lActiveLevel];
              if (lVisibleAreaShape != null) {
                // Only intersect when the visible area interacts with the bounds.
                if (basicBinaryTopology.checkTopology(lVisibleAreaShape, aBounds, 1)) {
                  // The bounding box of the visible shape is intersected, not the shape itself, so
                  // the reported bounds approximate the visible area by a rectangle.
                  ILcdShape lIntersection = constructiveGeometry.intersection(
                      new ILcdShape[]{boundsToPolygon(lVisibleAreaShape.getBounds()), lBoundsPolygon});
                  lVisibleAreaBounds = lIntersection.getBounds();
                }
              }
              // A visible area with zero width or height, such as one that only touches the view
              // along an edge, counts as not visible.
              lVisible = lVisibleAreaBounds != null &&
                         lVisibleAreaBounds.getWidth() != 0.0 &&
                         lVisibleAreaBounds.getHeight() != 0.0;

              lLevelOutput.add(new ObjectInfo<T>(
                  lVisibleAreaBounds, lLevel, lCell, lVisible, true));
            }
            else {
              lLevelOutput.add(new ObjectInfo<T>(
                  lCell.getBounds(), lLevel, lCell, true, true));
            }
          }
        }
      } else {
        for (T lCell : lObjectsInLevel) {
          if (lCell.getBounds().interacts2D(aBounds)) {
            // Cells above the active level are listed with null bounds, as not visible and outside
            // the scale range.
            lLevelOutput.add(new ObjectInfo<T>(
                null, lLevel, lCell, false, false));
          }
        }
      }
    }

    return lResult;
  }

  /**
   * Calculates the areas of each level that remain visible, taking into account that a cell on a higher level
   * covers the cells on lower levels.
   * <p/>
   * The calculated coverages are cached per coverage id.
     *
     * @param aLevel level number (0..highest)
     * @param aCell Cell belonging to this level to take into account.
   */
  private void addCoverage(int aLevel, T aCell) {
    if (coverageAvailable) {

      Object coverageId = coverageProvider.getCoverageId(aCell);

      // Take the cell into account only once.
      if (!coverageIdsPerLevel[aLevel].contains(coverageId)) {

        int lNrLevels = coveragesPerLevel.length;
        // Adapt this coverage to all we have on top of it.
        // Inversely, adapt all cells on lower levels with the coverage of this cell.
        ILcdShape lMyCoverage = coverageProvider.getCoverage(aCell);
        // A missing coverage for a cell that has bounds disables coverage handling for good. A
        // null coverage on a cell without bounds is stored as a null slot.
        if (lMyCoverage == null && aCell.getBounds() != null) {
          coverageAvailable = false;
          return;
        }
        // Slots below aLevel stay null. Only this level and the ones above it can be looked up as
        // active levels for this cell.
        ILcdShape[] lUpdatedCoverages = new ILcdShape[10];
        lUpdatedCoverages[aLevel] = lMyCoverage;

        // Subtract all coverages from this coverage that were already present
        // at higher levels.
        for (int i = aLevel + 1; i < lNrLevels; i++) {
          // Each higher slot starts from the previous one and then loses that level's coverages.
          // Example: cell C on level 1, with A on level 2 and B on level 3, gives slot 1 = C, slot
          // 2 = C−A, slot 3 = C−A−B.
          lUpdatedCoverages[i] = lUpdatedCoverages[i - 1];

          for (ILcdShape lCoverage : coveragesPerLevel[i]) {
            // Once a slot is null, nothing further is subtracted from it.
            if (lUpdatedCoverages[i] != null) {
              lUpdatedCoverages[i] = constructiveGeometry.difference(
                  new ILcdShape[]{lUpdatedCoverages[i], lCoverage});
            }
          }
        }

        // Subtract this coverage from each cell coverage below this level
        for (int i = 0; i < aLevel; i++) {
          // Lower cells lose this coverage in the slot for this level and every slot above it,
          // because this cell hides them only when this level or a higher one is active.
          for (Object lCoverageId : coverageIdsPerLevel[i]) {
            // Every id in a level set has a cache entry, because both are added together below and
            // cleared together in reinitialize.
            ILcdShape[] lCoveragesOnALevel = coverageCache.get(lCoverageId);
            for (int j = aLevel; j < lCoveragesOnALevel.length; j++) {
              if (lCoveragesOnALevel[j] != null) {
                lCoveragesOnALevel[j] = constructiveGeometry.difference(
                    new ILcdShape[]{lCoveragesOnALevel[j], lMyCoverage});
              }
            }
          }
        }

        // The cell is registered only after the subtractions, so it is never subtracted from
        // itself.
        coverageIdsPerLevel[aLevel].add(coverageId);
        coveragesPerLevel[aLevel].add(lMyCoverage);
        coverageCache.put(coverageId, lUpdatedCoverages);
      }
    }
  }

  /**
   * Finds the level that is active at the given scale.
   */
  private int findActiveLevel(double aScale) {
    // Returns the level just before the first one whose converted scale, taken from 1/denominator,
    // exceeds aScale. It returns -1 when the first level already does, and the last level when
    // none does.
    for (int i = 0; i < scaleDenominators.length; i++) {
      if (MapScaleConverter.mapScale2InternalScale(1.0 / (scaleDenominators[i]), -1, null) > aScale) {
        return i - 1;
      }
    }
    return scaleDenominators.length - 1;
  }

  /**
   * The corners are added in the order (x,y), (x+w,y), (x+w,y+h), (x,y+h). Example: bounds at
   * (2,3) with size 4×1 give (2,3), (6,3), (6,4), (2,4).
   */
  static ILcdPolygon boundsToPolygon(ILcdBounds aBounds) {
    TLcdXYPolygon polygon = new TLcdXYPolygon();
    polygon.insert2DPoint(0, aBounds.getLocation().getX(), aBounds.getLocation().getY());
    polygon.insert2DPoint(1, aBounds.getLocation().getX() + aBounds.getWidth(), aBounds.getLocation().getY());
    polygon.insert2DPoint(2, aBounds.getLocation().getX() + aBounds.getWidth(), aBounds.getLocation().getY() + aBounds.getHeight());
    polygon.insert2DPoint(3, aBounds.getLocation().getX(), aBounds.getLocation().getY() + aBounds.getHeight());
    return polygon;
  }

  /**
   * Interface to be implemented by a class that can provide coverages to cell objects.
   *
   * @param <T> The cell object type.
   */
  public interface CoverageProvider<T extends ILcdBounded> {

    /**
     * Identifier of the given cell, used for caching.
     */
    public Object getCoverageId(T aCell);

    /**
     * Calculate the geometry coverage of the given cell object.
     */
    public ILcdShape getCoverage(T aCell);
  }

  /**
   * The bounds are null for cells outside the scale range, and for cells whose visible area does
   * not meet the view.
   */
  public static class ObjectInfo<T> {
    private int level;
    private T object;
    private ILcdBounds bounds;
    private boolean visible;
    private boolean withinScaleRange;

    private ObjectInfo(ILcdBounds aBounds, int aLevel, T aObject, boolean aVisible, boolean aWithinScaleRange) {
      bounds = aBounds;
      level = aLevel;
      object = aObject;
      visible = aVisible;
      withinScaleRange = aWithinScaleRange;
    }

    /**
     * Visible bounds of the object.
     */
    public ILcdBounds getBounds() {
      return bounds;
    }

    /**
     * Level the object belongs.
     */
    public int getLevel() {
      return level;
    }

    /**
     * Original object.
     */
    public T getObject() {
      return object;
    }

    /**
     * Indicates that the object has a visible area.
     */
    public boolean isVisible() {
      return visible;
    }

    /**
     * Indicates that the object is in the active scale range.
     */
    public boolean isWithinScaleRange() {
      return withinScaleRange;
    }
  }

}
