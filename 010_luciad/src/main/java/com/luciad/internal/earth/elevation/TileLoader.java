/*
 * Gathers the elevation tiles needed to build one requested tile. It loads an ancestor a fixed
 * number of levels up and, where the requested tile touches that ancestor's edge, the ancestor's
 * neighbours, then passes all gathered tiles to a completion task. initialize requests the main
 * tile. Its arrival triggers one batch of neighbour requests, and each later arrival or failure
 * checks whether anything is still pending. In the callbacks, loaded and pending change under this
 * object's lock, and the resulting task runs after the lock is released.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tiles.CancellableTask;
import com.luciad.internal.earth.tiles.TileBuffers;
import com.luciad.internal.earth.tile.tiles.TileIndex;
import com.luciad.internal.earth.tiles.TileInitializer;
import com.luciad.internal.earth.tiles.TileRequestData;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape2D.ViewRectangle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class TileLoader implements TileInitializer {
    /**
     * The originally requested tile. Its level and indices drive nextTask, and its user object
     * goes with every request and cancellation.
     */
    final TileRequestData key;
    final ExecutionMode listener;
    /**
     * Held weakly. Once the context is gone, initialize cancels and the callbacks return no
     * further task.
     */
    private final WeakReference<TileRequestContext> contextRef;
    /**
     * Level and indices of the ancestor, fixed at construction.
     */
    private final int level;
    private final long column;
    private final long row;
    /**
     * When set, the ancestor is skipped and loading starts at its parent, and a failed main tile
     * is retried one level up instead of reported.
     */
    private final boolean fromParent;
    /**
     * True while the main tile is outstanding; its arrival clears it and triggers the neighbour
     * batch.
     */
    private boolean started = false;
    /**
     * A null value means the tile failed or was left out on purpose, which still keeps
     * markRequested from asking for it again.
     */
    private final HashMap<TileIndex, Tile> loaded;
    private final HashSet<TileIndex> pending;
    /**
     * Set once a deferred task has been handed out, and blocks any further completion task.
     */
    private boolean done = false;
    private boolean cancelled = false;

    public TileLoader(TileRequestData key, ExecutionMode listener, WeakReference<TileRequestContext> contextRef, boolean fromParent) {
        this.key = key;
        this.listener = listener;
        this.contextRef = contextRef;
        this.fromParent = fromParent;

        TileRequestContext requestContext = this.contextRef.get();
        int maxLevel = requestContext != null ? requestContext.maxLevel : 0;
        // Example: requested level 7 with maxLevel 3 gives level 4 and shift 3, so tile column 45
        // maps to 45 >> 3 = 5. Without a context, maxLevel is 0 and the ancestor is the requested
        // tile itself.
        level = Math.max(0, this.key.getLevel() - maxLevel);
        int shift = this.key.getLevel() - level;

        this.column = this.key.getTileX() >> shift;
        this.row = this.key.getTileY() >> shift;
        this.loaded = new HashMap<TileIndex, Tile>();
        this.pending = new HashSet<TileIndex>();
    }

    @Override
    public void initialize() {
        TileRequestContext tileRequestContext = contextRef.get();
        if (tileRequestContext != null) {

            TileIndex key = new TileIndex(level, column, row);
            TileIndex sample = null;

            if (fromParent) {
                // Level 0 has no parent, so a tile is built locally and fed through nextForLoaded
                // as if it had arrived. It is added to pending first so the removal there matches.
                if (level == 0) {
                    started = true;
                    pending.add(key);
                    CancellableTask task = nextForLoaded(createTileForKey(key, tileRequestContext));
                    if (task != null) {
                        task.run();
                    }
                    return;
                }

                // Recorded with no tile so markRequested never asks for the ancestor.
                loaded.put(key, null);

                // The parent index halves column and row, e.g. (5, 3) at level 4 becomes (2, 1) at
                // level 3.
                sample = new TileIndex(level - 1, column / 2, row / 2);

            } else {
                sample = key;
            }

            CancellableTask task = renderTask(sample, tileRequestContext);
            if (task != null) {
                // Both are set before run, so any result the task reports, even during run, is
                // counted as pending and as the main tile.
                markRequested(sample);
                started = true;

                task.run();
            }

        } else {
            cancel();
        }
    }

    @Override
    public void cancel() {
        // pending is copied and cleared under the lock, and the grid cancellations happen after
        // the lock is released.
        TileIndex[] cancelled;
        synchronized (this) {
            this.cancelled = true;
            cancelled = pending.toArray(new TileIndex[pending.size()]);
            pending.clear();
        }

        TileRequestContext context = contextRef.get();
        if (context != null) {
            for (TileIndex cancelSample : cancelled) {
                context.outputGrid.cancelTile(
                        cancelSample.getLevel(),
                        cancelSample.getColumn(),
                        cancelSample.getRow(),
                        context.outputFormat,
                        context.reference,
                        CoverageLookup.ELEVATION_TILE_TYPE,
                        this,
                        key.getUserObject());
            }
        }
    }

    @Override
    public void onTileReady(Tile tile, Object source) {
        CancellableTask task;
        synchronized (this) {
            task = nextForLoaded(tile);
            // A deferred task marks the loader done so later arrivals cannot build another
            // completion task.
            if (task != null && task.isDeferred()) {
                done = true;
            }
        }

        if (task != null) {
            task.run();
        }
    }

    @Override
    public void onTileFailed(int level, long column, long row, TileSetCoverage tileSets, ILcdGeoReference reference, TileDescriptor tileSet, Object source, String error, Exception reason) {
        CancellableTask task;
        synchronized (this) {
            task = failedTask(level, column, row, error, reason);
            if (task != null && task.isDeferred()) {
                done = true;
            }
        }

        if (task != null) {
            task.run();
        }
    }

    private CancellableTask nextForLoaded(Tile loaded) {
        TileRequestContext tileRequestContext = contextRef.get();
        if (tileRequestContext == null) {
            return null;
        }

        // The key comes from the tile itself, so a locally built tile is stored under its own
        // index like a produced one.
        int level = loaded.getLevel();
        long column = loaded.getTileX();
        long row = loaded.getTileY();
        TileIndex used = new TileIndex(level, column, row);
        this.loaded.put(used, loaded);
        pending.remove(used);

        // Only the main tile's arrival moves on to neighbours, and cancellation at that point
        // stops everything.
        if (started) {

            if (cancelled) {
                return null;
            }

            started = false;

            // With no new neighbour to request, control falls through to the completion check.
            CancellableTask task = nextTask(tileRequestContext);
            if (task != null) {
                return task;
            }
        }

        return fallbackTask(tileRequestContext);
    }

    private CancellableTask failedTask(int level, long column, long row, String error, Exception reason) {
        TileRequestContext tileRequestContext = contextRef.get();
        if (tileRequestContext == null) {
            return null;
        }

        TileIndex failed = new TileIndex(level, column, row);
        this.loaded.put(failed, null);
        pending.remove(failed);

        if (started) {

            // Without fromParent, a failed main tile ends the request with a failure task.
            if (!fromParent) {
                return new TileFailureTask(key, error, reason);
            }

            if (cancelled) {
                return fallbackTask(tileRequestContext);
            }

            // A failed level-0 main tile is replaced by a locally built one. started stays true,
            // so neighbours are still requested.
            if (level == 0) {
                pending.add(failed);
                return nextForLoaded(createTileForKey(failed, tileRequestContext));
            }

            // Retry one level up; started stays true, so the parent's arrival triggers the
            // neighbour batch.
            TileIndex sample = new TileIndex(level - 1, column / 2, row / 2);
            if (markRequested(sample)) {
                return renderTask(sample, tileRequestContext);
            }
        } else {
            // A failed neighbour above level 0 is retried at its parent unless the loader is
            // cancelled; otherwise the gap stays and completion is checked.
            if (level > 0 && !cancelled) {
                TileIndex sample = new TileIndex(level - 1, column / 2, row / 2);
                if (markRequested(sample)) {
                    return renderTask(sample, tileRequestContext);
                }
            }
        }
        return fallbackTask(tileRequestContext);
    }

    /**
     * Builds a BoundedTile covering the output grid's bounds for the index. Its buffer comes from
     * TileBuffers, sized by the output format's tile width and height at that level.
     */
    private Tile createTileForKey(TileIndex index, TileRequestContext tileRequestContext) {
        ViewRectangle bounds = new ViewRectangle();
        CoverageLookup.getTileBounds(
                tileRequestContext.outputGrid,
                index.getLevel(),
                index.getColumn(),
                index.getRow(),
                bounds
        );

        SingleParameterGrid buffer = TileBuffers.getElevationTile(
                tileRequestContext.outputFormat.getTileWidth(index.getLevel()),
                tileRequestContext.outputFormat.getTileHeight(index.getLevel())
        );

        return new BoundedTile(
                bounds,
                buffer,
                index.getLevel(),
                index.getColumn(),
                index.getRow(),
                tileRequestContext.outputFormat,
                tileRequestContext.reference,
                CoverageLookup.ELEVATION_TILE_TYPE
        );
    }

    /**
     * True for BoundedTile instances, the type createTileForKey builds.
     */
    protected boolean isCachedTile(Tile tile) {
        return (tile instanceof BoundedTile);
    }

    private CancellableTask nextTask(TileRequestContext tileRequestContext) {

        int level = key.getLevel();
        long column = key.getTileX();
        long row = key.getTileY();

        long rowCount = tileRequestContext.outputGrid.getTileRowCount(level);
        long columnCount = tileRequestContext.outputGrid.getTileColumnCount(level);

        int west = 0;
        int east = 0;
        int south = 0;
        int north = 0;

        // Example: shift 3 and ancestor column 5 cover requested columns 40..47. Column 40 needs
        // the west neighbour and 47 the east one. With shift 0, every side is an edge.
        int shift = level - this.level;

        // Neighbours are only needed where the requested tile lies on an edge of its ancestor tile.
        if (column == (this.column << shift)) {
            // Column 0 gets a west neighbour only when columns wrap; rows never wrap.
            if (tileRequestContext.wrapAround || column > 0) {
                west -= 1;
            }
        }

        if (column == ((this.column + 1) << shift) - 1) {
            if (tileRequestContext.wrapAround || column < columnCount - 1) {
                east += 1;
            }
        }

        if (row == (this.row << shift)) {
            if (row > 0) {
                south -= 1;
            }
        }

        if (row == ((this.row + 1) << shift) - 1) {
            if (row < rowCount - 1) {
                north += 1;
            }
        }

        // Size of the neighbour box minus the tile itself. A tile on the west and south edges
        // gives 2 * 2 - 1 = 3, and shift 0 away from borders gives 8.
        int count = (east - west + 1) * (north - south + 1) - 1;

        if (count == 0) {
            return null;
        }

        List<TileIndex> missing = new ArrayList<TileIndex>(count);
        long cacheColumns = tileRequestContext.outputGrid.getTileColumnCount(this.level);
        tileRequestContext.outputGrid.getTileRowCount(this.level);
        for (long i = west; i <= east; i++) {
            long sampleColumn = this.column + i;
            // Out-of-range columns are wrapped by one full column count, e.g. -1 becomes
            // cacheColumns - 1.
            if (sampleColumn < 0 || sampleColumn >= cacheColumns) {
                if (sampleColumn < 0) {
                    sampleColumn += cacheColumns;
                } else {
                    sampleColumn -= cacheColumns;
                }
            }

            for (long j = south; j <= north; j++) {
                if (i == 0 && j == 0) continue;

                long sampleRow = this.row + j;
                TileIndex index = new TileIndex(this.level, sampleColumn, sampleRow);
                // Indices already loaded or pending are dropped, so nothing is requested twice.
                if (markRequested(index)) {
                    missing.add(index);
                }
            }
        }

        if (missing.isEmpty()) {
            return null;
        }

        return batchTask(missing, tileRequestContext);
    }

    /**
     * Returns true and adds the key to pending only when it is in neither loaded nor pending.
     */
    private boolean markRequested(TileIndex key) {
        if (!loaded.containsKey(key)) {
            if (pending.add(key)) {
                return true;
            }
        }
        return false;
    }

    private CancellableTask fallbackTask(TileRequestContext tileRequestContext) {
        // Completion is built only when nothing is pending and the loader is neither done nor
        // cancelled.
        if (!done && !cancelled) {
            if (pending.isEmpty()) {
                return completionTask(tileRequestContext, this.key, this.loaded);
            }
        }
        return null;
    }

    private CancellableTask renderTask(TileIndex key, TileRequestContext tileRequestContext) {
        return new TileLoadTask(this, tileRequestContext, key);
    }

    private CancellableTask batchTask(List<TileIndex> missing, TileRequestContext tileRequestContext) {
        return new TileBatchTask(this, tileRequestContext, missing);
    }

    /**
     * TileBatchTask calls this with the loader as callbacks; it forwards the request to the tile
     * set.
     */
    protected void produceTile(
            TileSet tileSet,
            TileIndex child,
            FeatureCoverage feature,
            ILcdGeoReference vertexReference,
            TileDescriptor model,
            ExecutionMode listener,
            TileListener callbacks,
            Object request
    ) {
        tileSet.produceTile(feature, child.getLevel(), child.getColumn(), child.getRow(), vertexReference, model, listener, callbacks, request);
    }

    /**
     * Builds the final task from the gathered tiles; failed or skipped indices map to null.
     */
    protected CancellableTask completionTask(
            TileRequestContext context,
            TileRequestData request,
            HashMap<TileIndex, Tile> loadedTiles
    ) {
        return new TileProduceTask(request, context, loadedTiles);
    }
}
