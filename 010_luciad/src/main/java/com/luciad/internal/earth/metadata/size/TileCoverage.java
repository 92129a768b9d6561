/*
 * Approximates the number of tiles covering dataset metadata by turning each metadata's bounds
 * into one tile range per level of the level model, from 0 up to the level the subclass reports
 * through levelFor. Ranges are cached per metadata, then sumLevels groups them by level, splits
 * overlapping ranges into disjoint pieces or intersects them with a second set, and adds up the
 * areas. The level model must be set before any tile method runs, and changing it clears the cache
 * because every cached range depends on it.
 */
package com.luciad.internal.earth.metadata.size;

import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.metadata.DatasetMetadata;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.bounds.TileRange2;
import com.luciad.shape.ILcdBounds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class TileCoverage {

  private TileSet levelModel;
  /**
   * Keyed by metadata equality; tilesFor wraps the stored lists as unmodifiable before returning
   * them, so callers cannot alter the cache.
   */
  private Map<DatasetMetadata, List<? extends TileRange2>> tilesCache;

  protected TileCoverage() {
    this(null);
  }

  protected TileCoverage(TileSet model) {
    levelModel = model;
    tilesCache = new LinkedHashMap<DatasetMetadata, List<? extends TileRange2>>();
  }

  public TileSet getLevelModel() {
    return levelModel;
  }

  public void setLevelModel(TileSet model) {
    levelModel = model;
    tilesCache.clear();
  }

  protected abstract int levelFor(DatasetMetadata metadata);

  private TileRange2 tileFor(ILcdBounds inBounds, int level) {
    return CoverageLookup.getTileRange(inBounds, getLevelModel(), level, true);
  }

  public List<? extends TileRange2> tilesFor(DatasetMetadata metadata) {
    List<? extends TileRange2> tiles = tilesCache.get(metadata);
    if (tiles == null) {
      tiles = collectTiles(metadata.getBounds(), levelFor(metadata));
      tilesCache.put(metadata, tiles);
    }
    return Collections.unmodifiableList(tiles);
  }

  /**
   * Returns all the tiles intersecting the given bounds on all resolution levels.
   */
  public List<? extends TileRange2> tilesIn(ILcdBounds bounds) {
    // Not cached, since the ranges depend on arbitrary bounds rather than a metadata key, and they
    // span every level.
    int maxLevel = levelModel.getLevelCount() - 1;
    return Collections.unmodifiableList(collectTiles(bounds, maxLevel));
  }

  private List<? extends TileRange2> collectTiles(ILcdBounds inBounds, int maxLevel) {
    List<TileRange2> tiles = new ArrayList<TileRange2>();
    int level = 0;
    // The bound is inclusive, so maxLevel 2 yields ranges for levels 0, 1 and 2; empty ranges are
    // dropped and a negative maxLevel gives an empty list.
    while (level <= maxLevel) {
      TileRange2 r = tileFor(inBounds, level);
      if (!r.isEmpty()) {
        tiles.add(r);
      }
      level++;
    }
    return tiles;
  }

  private List<? extends TileRange2> tilesForAll(Set<? extends DatasetMetadata> input) {
    List<TileRange2> tiles = new ArrayList<TileRange2>();
    Iterator<? extends DatasetMetadata> it = input.iterator();
    while (it.hasNext()) {
      tiles.addAll(tilesFor(it.next()));
    }
    return tiles;
  }

  private List<? extends TileRange2> tilesInAll(Set<? extends ILcdBounds> input) {
    List<TileRange2> tiles = new ArrayList<TileRange2>();
    for (ILcdBounds bounds : input) {
      tiles.addAll(tilesIn(bounds));
    }
    return tiles;
  }

  public long estimateSize(Set<? extends DatasetMetadata> input) {
    // An empty subtraction list makes sumLevels count the plain union of the tiles on each level.
    List<? extends TileRange2> emptyList = Collections.emptyList();
    return sumLevels(tilesForAll(input), emptyList);
  }

  public long differenceSize(Set<? extends DatasetMetadata> add, Set<? extends DatasetMetadata> remove) {
    return sumLevels(tilesForAll(add), tilesForAll(remove));
  }

  public long estimateSizeWithin(Set<? extends DatasetMetadata> input, Set<? extends ILcdBounds> inside) {
    // Only the parts of input tiles that overlap tiles of the inside bounds on the same level are
    // counted; a level where inside yields no tile adds nothing.
    return sumLevels(tilesForAll(input), tilesInAll(inside));
  }

  private long sumLevels(List<? extends TileRange2> tiles, List<? extends TileRange2> minusTiles) {
    int levels = levelModel.getLevelCount();

    // Sort to-add tiles by level
    List<List<TileRange2>> toAdd = new ArrayList<List<TileRange2>>(levels);
    for (int i = 0; i < levels; i++) {
      toAdd.add(new ArrayList<TileRange2>());
    }

    for (TileRange2 r : tiles) {
      // Each range's level indexes the bucket list, so it must lie between 0 and levelCount - 1.
      toAdd.get(r.getLevel()).add(r);
    }

    // Sort to-delete tiles by level
    List<List<TileRange2>> toDelete = new ArrayList<List<TileRange2>>(levels);
    if ((minusTiles == null) || (minusTiles.isEmpty())) {
      for (int i = 0; i < levels; i++) {
        // Null buckets mark the no-subtraction mode that sumTiles checks for.
        toDelete.add(null);
      }
    } else {
      for (int i = 0; i < levels; i++) {
        toDelete.add(new ArrayList<TileRange2>());
      }

      for (TileRange2 r : minusTiles) {
        toDelete.get(r.getLevel()).add(r);
      }
    }

    long approximateSize = 0;
    for (int i = 0; i < levels; i++) {
      if (toDelete.get(i) == null || !toDelete.get(i).isEmpty()) {
        approximateSize += sumTiles(toAdd.get(i), toDelete.get(i));
      }
    }

    return approximateSize;
  }

  private long sumTiles(List<? extends TileRange2> add, List<? extends TileRange2> subtract) {
    if ((subtract == null) || subtract.isEmpty()) {
      if (add.size() == 0) {
        return 0;
      } else if (add.size() == 1) {
        // A single range cannot overlap itself, so its area is used without splitting.
        return add.get(0).getArea();
      } else {
        // Example on one level: x spans 0..4 and 2..6 with equal y become 0..2 and 2..6, so the
        // shared strip is counted once.
        return sumSizes(makeDisjoint(add));
      }
    } else {
      // Collect the intersections of the added tiles with the other tiles
      Set<TileRange2> remain = new LinkedHashSet<TileRange2>();
      for (TileRange2 r : add) {
        // Each added range contributes only the pieces it shares with the subtract ranges.
        remain.addAll(subtractAll(r, subtract));
      }
      //  Approximate by adding them (may contain duplicates on the borders!)
      return sumTiles(new ArrayList<TileRange2>(remain), null);
    }
  }

  private long sumSizes(Collection<? extends TileRange2> tiles) {
    long size = 0;
    for (TileRange2 r : tiles) {
      size += r.getArea();
    }
    return size;
  }

  private Set<? extends TileRange2> subtractAll(TileRange2 r, Collection<? extends TileRange2> tiles) {
    // With a single tile the intersection is returned even when empty; with several, empty
    // intersections are dropped and overlaps among the pieces are removed.
    if (tiles.size() == 1) {
      TileRange2 jump = tiles.iterator().next();
      return Collections.singleton(r.intersection(jump));
    } else {
      Set<TileRange2> subtracted = new LinkedHashSet<TileRange2>();
      for (TileRange2 tile : tiles) {
        TileRange2 sub = r.intersection(tile);
        if (!sub.isEmpty()) {
          subtracted.add(sub);
        }
      }
      return makeDisjoint(subtracted);
    }
  }

  private Set<? extends TileRange2> makeDisjoint(Collection<? extends TileRange2> tiles) {
    LinkedList<TileRange2> remainder = new LinkedList<TileRange2>(tiles);
    Set<TileRange2> newTiles = new LinkedHashSet<TileRange2>();
    // Each range taken from the front is cut by every range still behind it, so shared area stays
    // with the later range and the final range is kept whole.
    while (!remainder.isEmpty()) {
      Set<TileRange2> keep = Collections.singleton(remainder.remove());
      for (TileRange2 r : remainder) {
        Set<TileRange2> newKeep = new LinkedHashSet<TileRange2>();
        for (TileRange2 k : keep) {
          newKeep.addAll(subtract(k, r));
        }
        keep = newKeep;
      }
      newTiles.addAll(keep);
    }
    return newTiles;
  }

  private Collection<? extends TileRange2> subtract(TileRange2 r1, TileRange2 r2) {
    if (r1.isEmpty()) {
      return Collections.emptyList();
    } else if (r2.getLevel() != r1.getLevel() ||
               r2.getMinX() >= r1.getMaxX() || r2.getMinY() >= r1.getMaxY() ||
               r2.getMaxX() <= r1.getMinX() || r2.getMaxY() <= r1.getMinY() ||
               r2.isEmpty()) {
      return Collections.singletonList(r1);
    } else if (r2.getMinX() <= r1.getMinX() && r2.getMinY() <= r1.getMinY() &&
               r2.getMaxX() >= r1.getMaxX() && r2.getMaxY() >= r1.getMaxY()) {
      return Collections.emptyList();
    } else {
      // Left and right parts take r1's full height while bottom and top are clamped to the overlap
      // in x, so corners appear once; r1 spanning 0..10 in x and y minus r2 spanning 3..5 gives
      // left 0..3 by 0..10, bottom 3..5 by 0..3, right 5..10 by 0..10 and top 3..5 by 5..10.
      List<TileRange2> parts = new ArrayList<TileRange2>(4);
      // Add left part
      if (r1.getMinX() < r2.getMinX()) {
        parts.add(new TileRange2(
                r1.getLevel(), r1.getMinX(), r1.getMinY(),
                r2.getMinX(), r1.getMaxY()
        ));
      }
      // Add bottom part (clamp X)
      if (r1.getMinY() < r2.getMinY()) {
        parts.add(new TileRange2(
                r1.getLevel(), Math.max(r2.getMinX(), r1.getMinX()), r1.getMinY(),
                Math.min(r2.getMaxX(), r1.getMaxX()), r2.getMinY()
        ));
      }
      // Add right part
      if (r1.getMaxX() > r2.getMaxX()) {
        parts.add(new TileRange2(
                r1.getLevel(), r2.getMaxX(), r1.getMinY(),
                r1.getMaxX(), r1.getMaxY()
        ));
      }
      // Add top part (clamp X)
      if (r1.getMaxY() > r2.getMaxY()) {
        parts.add(new TileRange2(
                r1.getLevel(), Math.max(r2.getMinX(), r1.getMinX()), r2.getMaxY(),
                Math.min(r2.getMaxX(), r1.getMaxX()), r1.getMaxY()
        ));
      }
      return parts;
    }
  }

}
