/*
 * Lazily built octree node over a PointCloudStore; the root has a null coordinate, no contents,
 * the store's whole bounds, and only those root cells for which a tile loads as children. A
 * non-root node loads its tile once to learn which octants hold child data and whether data
 * exists, guarded by lock and the volatile resolved flag. Contents are held behind a weak
 * reference so they can be reclaimed and reloaded, and getChildren skips sparse levels by
 * descending until enough tiles are gathered. Subclasses supply loading, the payload type, sizing
 * and child creation.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.format.tiled3d.tile.TileSource;
import com.luciad.internal.format.tiled3d.tile.TiledItem;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.transformation.TLcdDefaultModelModelTransformation;
import com.luciad.util.TLcdNoBoundsException;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

@SuppressWarnings("unchecked")
public abstract class PointCloudTile<T> implements TiledObject<T> {

  /**
   * Budget at which getChildren stops descending through sparse levels.
   */
  static final int MAX_POINTS = 300_000;

  /**
   * The root is built with a null cell and a null parent, and uses the byte-array variant.
   */
  public static PointCloudTile<?> createRoot(PointCloudStore store) {
    return createByteTile(store, null, null);
  }

  public static PointCloudTile<ILinPointCloud> createPointRoot(PointCloudStore store) {
    return createPointTile(store, null, null);
  }

  static PointCloudTile<ILinPointCloud> createPointTile(PointCloudStore store, TileIndex cell, TiledObject<ILinPointCloud> parent) {
    return new PointCloudPointTile((store), cell, parent);
  }

  static PointCloudTile<byte[]> createByteTile(PointCloudStore store, TileIndex cell, TiledObject<byte[]> parent) {
    return new PointCloudByteTile(store, cell, parent);
  }

  private final PointCloudStore store;
  private final TileIndex coordinate;
  /**
   * Not final because getChildren re-parents descendants that it lifts past skipped levels.
   */
  private TiledObject<T> parent;
  /**
   * Direct children, built once by createChildren and dropped after getChildren has settled the
   * final list.
   */
  private List<PointCloudTile<T>> cachedChildren = null;
  private List<PointCloudTile<T>> children = null;

  /**
   * Weak, so cached contents can be collected and then rebuilt by getContents through loadSelf.
   */
  private WeakReference<List<TiledItem<T>>> cachedEntries = null;
  private final Object lock = new Object();
  private volatile boolean resolved = false; //this flag resolves first access and resolves data
  private volatile boolean hasData = false;  //this flag indicates whether we found actual data
  /**
   * Starts with every octant and is narrowed by loadSelf to the loaded tile's modes, or to none if
   * no tile is found.
   */
  private volatile EnumSet<Octant> enabledModes = EnumSet.allOf(Octant.class);

  PointCloudTile(PointCloudStore store, TileIndex coordinate, TiledObject<T> parent) {
    this.store = store;
    this.coordinate = coordinate;
    this.parent = parent;

  }

  protected abstract Optional<PointTile> loadTile(TileIndex coordinate);

  protected abstract T payloadOf(PointTile tile);

  protected abstract PointCloudTile<T> createChild(PointCloudStore store, TileIndex cell);

  protected abstract long sizeOf(PointTile pointTile);

  public PointCloudStore getStore() {
    return store;
  }

  @Override
  public TiledObject<T> getParent() {
    return parent;
  }

  @Override
  public List<PointCloudTile<T>> getChildren() {
    // Example: with 2 direct children, the loop replaces the list by all of their children, then
    // by the level below that, stopping once there are at least 64 tiles, the summed counts reach
    // MAX_POINTS, or any tile is a leaf. A node with 4 or more children, or none, keeps its direct
    // children unchanged.
    if (children == null) {
      List<PointCloudTile<T>> children = createChildren();

      // if there are only a few children: descend further levels until there are enough tiles or points,
      // or until a leaf is reached
      if (!children.isEmpty() && children.size() < 4) {
        while (children.size() < 64 && countPoints(children) < MAX_POINTS && children.stream().noneMatch(PointCloudTile::isLeaf)) {
          children = children.stream()
                             .flatMap(c -> c.createChildren().stream())
                             .collect(Collectors.toList());
        }
        // Descendants lifted past skipped levels now report this node as their parent.
        children.forEach(tile -> tile.parent = this);

        this.children = children;
      } else {
        this.children = children;
      }

      // The direct list is no longer needed once the final list is chosen.
      this.cachedChildren = null;
    }
    return children;
  }

  private List<PointCloudTile<T>> createChildren() {
    if (cachedChildren == null) {
      cachedChildren = childCoordinates().stream().map(c -> createChild(store, c)).collect(Collectors.toList());
    }
    return cachedChildren;
  }

  private List<TileIndex> childCoordinates() {
    // For the root, each root cell is loaded in full just to test whether data exists there.
    if (coordinate == null) {
      return TLinOctreeUtil.rootCells().stream()
                               .filter(c -> loadTile(c).isPresent())
                               .collect(Collectors.toList());
    }
    // Needed so that enabledModes holds the loaded tile's octants rather than the all-octant
    // default.
    ensureLoaded();
    return TLinOctreeUtil.childCells(coordinate).entrySet().stream()
                             .filter(e -> enabledModes.contains(e.getKey())).map(Map.Entry::getValue).collect(Collectors.toList());
  }

  /**
   * Summing forces every child's contents to load; the value summed is getTimestamp of each
   * contained item.
   */
  private long countPoints(List<PointCloudTile<T>> children) {
    return children.stream().map(TiledObject::getContents).flatMap(Collection::stream).mapToLong(TiledItem::getTimestamp).sum();
  }

  @Override
  public boolean hasContent() {
    ensureLoaded();
    return hasData;
  }

  /**
   * The check and rebuild of the weak cache run under lock so that concurrent callers load the
   * tile only once while it stays reachable; a missing tile yields an empty list.
   */
  @Override
  public List<TiledItem<T>> getContents() {
    if (coordinate == null) {
      return Collections.emptyList();
    } else {
      synchronized (this.lock) {
        List<TiledItem<T>> cachedEntries = this.cachedEntries == null ? null : this.cachedEntries.get();
        if (cachedEntries == null) {
          cachedEntries = loadSelf()
              //map the result in the cached entries weak reference
              .map(t -> Collections.singletonList(new TiledItem<>(payloadOf(t), sizeOf(t))))
              //or create an empty result
              .orElse(Collections.emptyList());
          this.cachedEntries = new WeakReference<>(cachedEntries);
        }
        return cachedEntries;
      }
    }
  }

  /**
   * The tile is loaded on every call, but only the first resolution sets enabledModes and hasData;
   * for the root nothing loads, so it is marked resolved with hasData left false.
   */
  private Optional<PointTile> loadSelf() {
    synchronized (lock) {
      Optional<PointTile> pointTile = Optional.empty();
      if (coordinate != null) {
        pointTile = loadTile(coordinate);
        if (!resolved) {
          if (pointTile.isPresent()) {
            enabledModes = pointTile.get().getModes();
            hasData = true;
          } else {
            // Fails with an AssertionError only when assertions are enabled; otherwise the node
            // gets no octants and so no children.
            assert false;
            enabledModes = EnumSet.noneOf(Octant.class);
          }
        }
      }
      resolved = true;
      return pointTile;
    }
  }

  /**
   * Double-checked locking on the volatile resolved flag keeps later calls from taking the lock.
   */
  private void ensureLoaded() {
    if (!resolved) {
      synchronized (lock) {
        if (!resolved) {
          loadSelf();
        }
      }
    }
  }

  @Override
  public ILcdBounds getBounds2(ILcdModelReference ref) {
    return transformBounds(getTileBounds(), ref);
  }

  /**
   * The input bounds are treated as geodetic; a bounds object from a fresh model point of the
   * target reference receives the result, and a TLcdNoBoundsException becomes unchecked.
   */
  private static ILcdBounds transformBounds(ILcdBounds boundsInGeoRef, ILcdModelReference targetModel) {
    TLcdDefaultModelModelTransformation transformer = new TLcdDefaultModelModelTransformation(new TLcdGeodeticReference(), targetModel);

    ILcd3DEditableBounds targetBounds = targetModel.makeModelPoint().getBounds().cloneAs3DEditableBounds();
    try {
      transformer.sourceBounds2destinationSFCT(boundsInGeoRef, targetBounds);
    } catch (TLcdNoBoundsException e) {
      throw new RuntimeException(e);
    }
    return targetBounds;
  }

  /**
   * Before getChildren has run this reflects only the direct children, whose list is then cached
   * for reuse.
   */
  @Override
  public boolean isLeaf() {
    if (children != null) {
      return children.isEmpty();
    } else {
      return createChildren().isEmpty();
    }
  }

  @Override
  public ILcdBounds getBounds() {
    //this bounds implementation always returns the bounds in geocentric reference
    return getBounds2(new TLcdGeocentricReference());
  }

  /**
   * Intersecting with the store bounds trims border cells to the extent that holds data.
   */
  public ILcdBounds getTileBounds() {
    if (coordinate == null) {
      return store.getBounds();
    }
    ILcd3DEditableBounds result = store.getBounds().cloneAs3DEditableBounds();
    result.setTo3DIntersection(TLinOctreeUtil.cellBounds(coordinate));
    return result;
  }

  @Override
  public TileSource getRefinementType() {
    return TileSource.LOCAL_FILES;
  }

  @Override
  public String toString() {
    if (coordinate == null) {
      return String.format("PointCloudStore Root Tile [%s]", getBounds());
    }
    return String.format("PointCloudStore Tile; coordinate [%s]; bounds [%s]; parent [%s]", coordinate, getBounds(), parent);
  }

  public TileIndex getCoordinate() {
    return coordinate;
  }

  /**
   * ensureLoaded comes first so that the empty-modes flag reflects the loaded tile and not the
   * default set.
   */
  @Override
  public double getGeometricError() {
    ensureLoaded();
    return TLinOctreeUtil.estimateResolution(enabledModes.isEmpty(), coordinate, store);
  }
}
