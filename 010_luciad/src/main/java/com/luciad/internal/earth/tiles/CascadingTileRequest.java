package com.luciad.internal.earth.tiles;

import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.reference.ILcdGeoReference;

import java.lang.ref.WeakReference;

/**
 * 
 * A tile request which asks its producer for the tiles above the requested tile, one level at a time,
 * starting one level above the requested one. It stops as soon as a tile is produced, when a request fails
 * with an exception, or when the request at level 0 has failed.<br>
 * For internal use only.
 */
public class CascadingTileRequest implements TileInitializer {

    protected final int level;
    protected final long tileX;
    protected final long tileY;
    protected final WeakReference<TileSet> producer;
    protected final WeakReference<TileSetCoverage> layer;
    protected final ILcdGeoReference reference;
    protected final TileDescriptor options;
    protected final ExecutionMode format;
    protected final TileListener listener;
    protected final Object userObject;

    private boolean cancelled;
    private boolean pending;
    private int currentLevel;

    public CascadingTileRequest(int level, long tileX, long tileY, TileSet producer,
                                TileSetCoverage layer, ILcdGeoReference reference,
                                TileDescriptor options, ExecutionMode format, TileListener listener, Object userObject) {
        this.level = level;
        this.tileX = tileX;
        this.tileY = tileY;
        this.producer = new WeakReference<TileSet>(producer);
        this.layer = new WeakReference<TileSetCoverage>(layer);
        this.reference = reference;
        this.options = options;
        this.listener = listener;
        this.format = format;
        this.userObject = userObject;
    }

    @Override
    public void initialize() {
        // Tiles are searched from one level above the requested one. A request at level 0 has no
        // parent, so it fails at once with a null message and exception.
        currentLevel = level - 1;
        if (currentLevel < 0) {
            listener.tileFailed(level, tileX, tileY, layer.get(), reference, options, userObject, null, null);
        } else {
            // Set before the request because a producer that calls back synchronously reaches
            // tileFailed, which resets pending.
            pending = true;
            requestTile(producer.get(), layer.get(), currentLevel);
        }
    }

    @Override
    public void cancel() {
        boolean pending;
        int currentLevel;
        // The state is copied under the lock and the producer is called outside it. A second
        // cancel returns early, so cancelTile runs at most once from here.
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            pending = this.pending;
            currentLevel = this.currentLevel;
            this.pending = false;
        }

        if (pending) {
            TileSet currentProducer = producer.get();
            TileSetCoverage currentLayer = layer.get();
            // If the producer or layer has been collected there is nothing left to cancel.
            if (currentProducer != null && currentLayer != null) {
                cancelTile(currentProducer, currentLayer, currentLevel);
            }
        }
    }

    @Override
    public void tileReady(Tile tile, Object userObject) {
        listener.tileReady(tile, userObject);
    }

    @Override
    public void tileFailed(int level, long tileX, long tileY, TileSetCoverage layer, ILcdGeoReference reference,
                           TileDescriptor options, Object userObject, String message, Exception exception) {

        // The weak references are read once so the same producer and layer are used for the whole
        // step.
        TileSetCoverage currentLayer = this.layer.get();
        TileSet currentProducer = producer.get();
        int current;
        boolean finished;
        synchronized (this) {
            pending = false;
            // Each failure moves the search one level up. A failure at level 0 leaves currentLevel
            // at -1.
            currentLevel--;
            current = currentLevel;

            // If the producer or layer has been collected, the cascade stops without notifying the
            // listener.
            if (currentProducer == null || currentLayer == null) {
                return;
            } else {
                // An exception ends the cascade even when ancestor levels remain. A cancelled
                // cascade still reports its final failure, but stops quietly otherwise.
                finished = (current < 0 || exception != null);
                if (cancelled && !finished) {
                    return;
                }
            }
        }

        if (finished) {
            // The failure is reported for the originally requested tile, not for the ancestor that
            // failed last.
            listener.tileFailed(this.level, this.tileX, this.tileY, currentLayer, this.reference, this.options, this.userObject, message, exception);
        } else {
            requestTile(currentProducer, currentLayer, current);
            // cancel() may run while requestTile is in progress. It then sees pending false and
            // skips cancelTile, so the new request is cancelled here instead.
            boolean wasCancelled;
            synchronized (this) {
                wasCancelled = cancelled;
                pending = !cancelled;
            }
            if (wasCancelled) {
                cancelTile(currentProducer, layer, current);
            }
        }
    }

    /**
     * Creates a tile request for the given level to the tile set producer.<br>
     * The tiles upon which this request is based always cover this area, hence <code>level</code>
     * will always be less or equal to the level of this request.
     * @param producer the producer to request the tile from.
     * @param layer the corresponding layer.
     * @param level the level at which the tile should be cascaded.
     */
    protected void requestTile(TileSet producer, TileSetCoverage layer, int level) {
        // Ancestor coordinates are the requested ones divided by 2^(level difference). For
        // example, level 5, tileX 13 asked at level 3 gives 13 / 4 = 3. The shift is on an int, so
        // the difference must stay below 31.
        producer.produceTile(layer, level, tileX / (1 << (this.level - level)), tileY / (1 << (this.level - level)), reference, options, format, this, userObject);
    }

    /**
     * Cancels the current task of producing a tile at this level.
     * @param producer the current producer to cancel the tile at.
     * @param layer the corresponding layer.
     * @param level the level at which the tile should be cascaded.
     */
    protected void cancelTile(TileSet producer, TileSetCoverage layer, int level) {
        // Uses the same coordinate derivation as requestTile so the cancel addresses the tile that
        // was requested.
        producer.cancelTile(level, tileX / (1 << (this.level - level)), tileY / (1 << (this.level - level)), layer, reference, options, this, userObject);
    }
}
