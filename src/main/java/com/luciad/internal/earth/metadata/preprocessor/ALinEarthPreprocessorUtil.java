package com.luciad.internal.earth.metadata.preprocessor;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.internal.earth.util.TLinEarthTileRange;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.shape.ILcdBounds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility for handling interaction with the preprocessor task.
 */
public abstract class ALinEarthPreprocessorUtil {

  private ILcdEarthTileSet iTileSet;

  /**
   * Cached per asset and cleared whenever the tile set changes, since the ranges depend on it.
   */
  private Map<ILcdEarthAsset, List<? extends TLinEarthTileRange>> iTileRangeCache;

  protected ALinEarthPreprocessorUtil() {
    this(null);
  }

  protected ALinEarthPreprocessorUtil(ILcdEarthTileSet aTileSet) {
    iTileSet = aTileSet;
    iTileRangeCache = new LinkedHashMap<ILcdEarthAsset, List<? extends TLinEarthTileRange>>();
  }

  public ILcdEarthTileSet getTileSet() {
    return iTileSet;
  }

  public void setTileSet(ILcdEarthTileSet aTileSet) {
    iTileSet = aTileSet;
    iTileRangeCache.clear();
  }

  protected abstract int computeMaximumLevel(ILcdEarthAsset aAsset);

  /**
   * Returns a TLinEarthTileRange describing which tiles are needed to cover the given bounds at a particular level.
   *
   * @param aBounds bounds to do tiling analysis for
   * @param aLevel  Level to do the analysis at
   * @return A TLinEarthTileRange.
   */
  private TLinEarthTileRange tileRangeForLevel(ILcdBounds aBounds, int aLevel) {
    // create tiling at given level
    return TLinEarthTileSetUtil.getTileRange(aBounds, getTileSet(), aLevel, true);
  }

  /**
   * Utility method which converts a ILcdEarthAsset to a list of TLinEarthTileRange objects
   * which describes which tiles are required to cover that asset.
   *
   * @param aAsset The ILcdEarthAsset to convert
   * @return A list of TLinEarthTileRange objects that covers the asset, one per non-empty level.
   */
  public List<? extends TLinEarthTileRange> getTileRanges(ILcdEarthAsset aAsset) {
    List<? extends TLinEarthTileRange> tileRanges = iTileRangeCache.get(aAsset);
    if (tileRanges == null) {
      ILcdBounds bounds = aAsset.getBounds();
      int maxLevel = computeMaximumLevel(aAsset);
      tileRanges = tileRangesForLevels(bounds, maxLevel);
      iTileRangeCache.put(aAsset, tileRanges);
    }
    // The cached list is wrapped so callers cannot alter the entry shared by later calls.
    return Collections.unmodifiableList(tileRanges);
  }

  public List<? extends TLinEarthTileRange> getTileRanges(ILcdBounds aBounds) {
    // Bounds are tiled at every level from 0 to the last one, and nothing is cached for them.
    return Collections.unmodifiableList(tileRangesForLevels(aBounds, iTileSet.getLevelCount() - 1));
  }

  private List<? extends TLinEarthTileRange> tileRangesForLevels(ILcdBounds aBounds, int aMaxLevel) {
    List<TLinEarthTileRange> tileRanges = new ArrayList<TLinEarthTileRange>();
    // Levels whose range is empty are left out, so the result may be shorter than aMaxLevel + 1
    // and may be empty.
    for (int i = 0; i <= aMaxLevel; i++) {
      TLinEarthTileRange tileRange = tileRangeForLevel(aBounds, i);
      if (!tileRange.isEmpty()) {
        tileRanges.add(tileRange);
      }
    }
    return tileRanges;
  }

  /**
   * Convert a set of assets into a list of TLinEarthTileRanges.
   */
  private List<? extends TLinEarthTileRange> tileRangesForAssets(Set<? extends ILcdEarthAsset> aAssets) {
    List<TLinEarthTileRange> tileRangeList = new ArrayList<TLinEarthTileRange>();
    for (ILcdEarthAsset asset : aAssets) {
      tileRangeList.addAll(getTileRanges(asset));
    }
    return tileRangeList;
  }

  /**
   * Convert an arbitrary set of bounds into a list of TLinEarthTileRanges.
   */
  private List<? extends TLinEarthTileRange> tileRangesForBoundsSet(Set<? extends ILcdBounds> aBoundsSet) {
    List<TLinEarthTileRange> tileRangeList = new ArrayList<TLinEarthTileRange>();
    for (ILcdBounds bounds : aBoundsSet) {
      tileRangeList.addAll(getTileRanges(bounds));
    }
    return tileRangeList;
  }

  /**
   * Returns the number of unique tiles represented by a set of assets.
   *
   * @param aAssets The set of assets to process.
   * @return A long value that tells how many unique tiles are touched if the asset was to be tiled according
   *         to iTileSet.
   */
  public long getNumTiles(Set<? extends ILcdEarthAsset> aAssets) {
    // An empty area list means no area restriction in countUniqueTiles.
    List<TLinEarthTileRange> areas = Collections.emptyList();
    return countUniqueTiles(tileRangesForAssets(aAssets), areas);
  }

  /**
   * Returns the number of unique tiles represented by a set of assets that intersect a set of areas.
   * @param aAssets the set of assets to process.
   * @param aAreas the areas which all assets need to intersect.
   * @return the number of tiles that intersect a set of assets, but are bounded by a set of areas.
   */
  public long getNumTiles(Set<? extends ILcdEarthAsset> aAssets, Set<? extends ILcdEarthAsset> aAreas) {
    return countUniqueTiles(tileRangesForAssets(aAssets), tileRangesForAssets(aAreas));
  }

  /**
   *  Returns the number of unique tiles represented by an ILcdEarthAsset collection, which intersect with a
   *  number of bounds.
   *
   *@param aAssets The set of assets to process.
   *@param aAreas The set of bounds that the returned tile count should intersect.
   *  @return A long value that tells how many unique tiles are touched if the asset was to be tiled according
   * to the tile set, and intersected with aAreas.
   */
  public long getNumTilesInBounds(Set<? extends ILcdEarthAsset> aAssets, Set<? extends ILcdBounds> aAreas) {
    return countUniqueTiles(tileRangesForAssets(aAssets), tileRangesForBoundsSet(aAreas));
  }

  /**
   * Returns the number of unique tile constructed from a tiling of specified bounds sets,
   * thereby taking into account that bounds may intersect.
   *
   * @param aTileRangeList tile ranges
   * @param aAreaList tile ranges defining areas which the tiles should intersect
   * @return A long value that tells how many unique tiles are touched if the asset was to be tiled according
   *         to the tile set, and intersected with aAreaList (may be null).
   */
  private long countUniqueTiles(List<? extends TLinEarthTileRange> aTileRangeList,
                                List<? extends TLinEarthTileRange> aAreaList) {
    int levelCount = iTileSet.getLevelCount();

    //Place intersected tiles in lists per level
    List<List<TLinEarthTileRange>> tilesRangesPerLevel = new ArrayList<List<TLinEarthTileRange>>(levelCount);
    for (int i = 0; i < levelCount; i++) {
      tilesRangesPerLevel.add(new ArrayList<TLinEarthTileRange>());
    }

    for (TLinEarthTileRange tileRange : aTileRangeList) {
      // getLevel() is used as an index, so every range must have a level below the tile set's
      // level count.
      tilesRangesPerLevel.get(tileRange.getLevel()).add(tileRange);
    }

    //Place area tiles in lists per level
    List<List<TLinEarthTileRange>> areasPerLevel = new ArrayList<List<TLinEarthTileRange>>(levelCount);
    // A null entry per level means unrestricted; a non-null but empty entry means that level has
    // no area and contributes no tiles.
    if (aAreaList == null || aAreaList.isEmpty()) {
      for (int i = 0; i < levelCount; i++) {
        areasPerLevel.add(null);
      }
    }
    else {
      for (int i = 0; i < levelCount; i++) {
        areasPerLevel.add(new ArrayList<TLinEarthTileRange>());
      }

      for (TLinEarthTileRange area : aAreaList) {
        areasPerLevel.get(area.getLevel()).add(area);
      }
    }

    long numUniqueTiles = 0;
    for (int i = 0; i < levelCount; i++) {
      // Levels with areas given elsewhere but none here are skipped entirely, counting zero.
      if (areasPerLevel.get(i) == null || !areasPerLevel.get(i).isEmpty()) {
        numUniqueTiles += countTilesInRanges(tilesRangesPerLevel.get(i), areasPerLevel.get(i));
      }
    }
    return numUniqueTiles;
  }

  /**
   * Counts the number of tiles for a list of tilerange.
   * @param aTileRangeList a list of tileranges
   * @param aAreaList List of TLinEarthTileRange or null. If not null it describes the areas that the
   *                  returned tile count should be limited to.
   * @return the number of tiles
   */
  private long countTilesInRanges(List<? extends TLinEarthTileRange> aTileRangeList, List<? extends TLinEarthTileRange> aAreaList) {
    if (aAreaList != null && !aAreaList.isEmpty()) {
      //Need to count tile intersections

      Set<TLinEarthTileRange> isectList = new LinkedHashSet<TLinEarthTileRange>();
      for (TLinEarthTileRange tileRange : aTileRangeList) {
        // Each range is clipped to the areas first, then the clipped pieces are counted again with
        // no areas so overlaps among them are removed.
        isectList.addAll(intersectWithAll(tileRange, aAreaList));
      }
      return countTilesInRanges(new ArrayList<TLinEarthTileRange>(isectList), null);
    }
    else if (aTileRangeList.size() == 0) {
      return 0;
    }
    else if (aTileRangeList.size() == 1) {
      // A single range needs no overlap removal.
      return aTileRangeList.get(0).getTileCount();
    }
    else {
      // Several ranges may overlap, so they are split into disjoint pieces before summing to avoid
      // counting a tile twice.
      return sumTileCounts(makeDisjoint(aTileRangeList));
    }
  }

  /**
   * Method to simply sum the tilecounts of a collection of tileranges.
   * WARNING: be sure to use DISJOINT tile ranges in this method
   * @param aTileRanges list of tileranges
   * @return  the total number of tiles in the given tile ranges
   * @see #makeDisjoint(java.util.Collection)
   */
  private long sumTileCounts(Collection<? extends TLinEarthTileRange> aTileRanges) {
    long numIsectTiles = 0;
    for (TLinEarthTileRange tileRange : aTileRanges) {
      numIsectTiles += tileRange.getTileCount();
    }
    return numIsectTiles;
  }

  /**
   * Utility method to intersect a TileRange with a collection of TileRanges.
   * Note that a singleton set is returned when the constraint collection consists of only one element
   * and that an EMPTY SET is returned when the intersection is empty (non-overlapping).
   *
   * @param aTileRange    The tile range to be intersected
   * @param aConstraints  A collection of tile ranges with which to perform intersection
   * @return          The given tile range intersected with all constraints
   */
  private Set<? extends TLinEarthTileRange> intersectWithAll(TLinEarthTileRange aTileRange, Collection<? extends TLinEarthTileRange> aConstraints) {

    if (aConstraints.size() == 1) {
      // With one constraint the intersection is returned even when empty; empty ranges only add
      // zero tiles.
      return Collections.singleton(aTileRange.getIntersection(aConstraints.iterator().next()));
    }

    Set<TLinEarthTileRange> intersections = new LinkedHashSet<TLinEarthTileRange>();
    for (TLinEarthTileRange tileRange : aConstraints) {
      TLinEarthTileRange isect = aTileRange.getIntersection(tileRange);
      // Intersections with different constraints may overlap each other, hence the makeDisjoint
      // call below.
      if (!isect.isEmpty()) { // no need to count empty intersections
        intersections.add(isect);
      }
    }

    return makeDisjoint(intersections);
  }

  /**
   * Utility method that takes as input a set of tileranges and returns a new set of tileranges NOT STRICTLY OVERLAPPING.
   *
   * @param aTileRanges        The collection of tile ranges to make disjoint.
   * @return                   A new collection of tile ranges which do not overlap
   */
  private Set<? extends TLinEarthTileRange> makeDisjoint(Collection<? extends TLinEarthTileRange> aTileRanges) {
    LinkedList<TLinEarthTileRange> remainingList = new LinkedList<TLinEarthTileRange>(aTileRanges);
    Set<TLinEarthTileRange> union = new LinkedHashSet<TLinEarthTileRange>();
    // Each range keeps only the parts not covered by any range after it, so the last copy of a
    // shared area is the one that survives. For ranges A then B overlapping, A minus B plus all of
    // B covers the union once.
    while (!remainingList.isEmpty()) {
      TLinEarthTileRange tileRange = remainingList.remove();
      //initialize the diff set with the first element of the remaining list
      Set<TLinEarthTileRange> currDiffs = Collections.singleton(tileRange);
      for (TLinEarthTileRange currRemaining : remainingList) {
        Set<TLinEarthTileRange> nextDiffs = new LinkedHashSet<TLinEarthTileRange>();
        for (TLinEarthTileRange currDiff : currDiffs) {
          nextDiffs.addAll(subtractRange(currDiff, currRemaining));
        }
        currDiffs = nextDiffs;
      }
      union.addAll(currDiffs);
    }
    return union;
  }


  /**
   * Returns a set of tile ranges that represent the part of the first range that is not covered by the second range.
   *
   * @param aTileRange1 the range to subtract from
   * @param aTileRange2 the range to subtract
   * @return    The ranges which represent the difference, empty if the first range is fully covered
   */
  private Collection<? extends TLinEarthTileRange> subtractRange(TLinEarthTileRange aTileRange1, TLinEarthTileRange aTileRange2) {
    if (aTileRange1.isEmpty()) {
      return Collections.emptyList();
    }
    else if (aTileRange2.getLevel() != aTileRange1.getLevel() ||
             aTileRange2.getStartX() >= aTileRange1.getEndX() ||
             aTileRange2.getStartY() >= aTileRange1.getEndY() ||
             aTileRange2.getEndX() <= aTileRange1.getStartX() ||
             aTileRange2.getEndY() <= aTileRange1.getStartY() ||
             aTileRange2.isEmpty()) {
      // Ranges on different levels or only touching at an edge do not overlap, since the end
      // coordinates are exclusive.
      return Collections.singletonList(aTileRange1);      //no overlap

    }
    else if (aTileRange2.getStartX() <= aTileRange1.getStartX() &&
             aTileRange2.getStartY() <= aTileRange1.getStartY() &&
             aTileRange2.getEndX() >= aTileRange1.getEndX() &&
             aTileRange2.getEndY() >= aTileRange1.getEndY()) {
      return Collections.emptyList();     //total overlap
    }
    else {
      //Overlap
      List<TLinEarthTileRange> ret = new ArrayList<TLinEarthTileRange>(4);
      // The left and right strips span the full height of the first range; the bottom and top
      // strips are clipped to the overlap columns so no tile lands in two pieces.
      if (aTileRange1.getStartX() < aTileRange2.getStartX()) {
        //Square on left
        ret.add(new TLinEarthTileRange(aTileRange1.getLevel(), aTileRange1.getStartX(), aTileRange1.getStartY(),
                                       aTileRange2.getStartX(), aTileRange1.getEndY()));
      }
      if (aTileRange1.getStartY() < aTileRange2.getStartY()) {
        //middle bottom
        ret.add(new TLinEarthTileRange(aTileRange1.getLevel(), Math.max(aTileRange2.getStartX(), aTileRange1.getStartX()), aTileRange1.getStartY(),
                                       Math.min(aTileRange2.getEndX(), aTileRange1.getEndX()), aTileRange2.getStartY()));
      }
      if (aTileRange1.getEndX() > aTileRange2.getEndX()) {
        //Square on the right
        ret.add(new TLinEarthTileRange(aTileRange1.getLevel(), aTileRange2.getEndX(), aTileRange1.getStartY(),
                                       aTileRange1.getEndX(), aTileRange1.getEndY()));
      }
      if (aTileRange1.getEndY() > aTileRange2.getEndY()) {
        //middle top
        ret.add(new TLinEarthTileRange(aTileRange1.getLevel(), Math.max(aTileRange2.getStartX(), aTileRange1.getStartX()),
                                       aTileRange2.getEndY(),
                                       Math.min(aTileRange2.getEndX(), aTileRange1.getEndX()),
                                       aTileRange1.getEndY()));
      }
      return ret;
    }
  }
}
