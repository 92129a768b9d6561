package com.luciad.internal.earth.tiles;

import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.reference.ILcdGeoReference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Queue containing {@link TileRequest} entries. Entries hash on their layer and tile coordinates
 * and compare on all their components (including the listener and user object).
 * Entries created from a layer and tile coordinates and entries created from a tile are kept
 * in separate tables.
 * <br>
 * Tiles can be added to this queue using one of these:
 * <ul>
 *     <li>{@link #addLayerEntry(com.luciad.earth.tile2.TileSetCoverage, int, long, long, com.luciad.reference.GeoReference, com.luciad.earth.tile2.TileDescriptor, com.luciad.earth.tile2.TileListener, Object)}</li>
 *     <li>{@link #addRequestEntry(com.luciad.earth.tile2.Tile, com.luciad.earth.tile2.TileListener, Object)}</li>
 * </ul>
 * <br>
 * An entry removes itself from the queue when its listener is notified.
 * <br>
 * For internal use only.
 * <br>
 */
public class TileRequestQueue<E> {

    /**
     * Lookup table used for checking whether a tile request entry has already been added to the queue.
     * Due to the hashCode/equals implementation of {@link TileRequest} it will only contain one entry
     * with a certain tile and listener.
     */
    private final HashMap<TileRequest<E>, TileRequest<E>> layerEntries;
    /**
     * Lookup table for the entries created from a tile.
     */
    private final HashMap<TileRequest<E>, TileRequest<E>> requestEntries;
    /**
     * Entries get only a weak reference to this queue, so pending entries do not keep the queue
     * reachable.
     */
    private final WeakReference<TileRequestQueue<E>> self = new WeakReference<TileRequestQueue<E>>(
            this
    );

    public TileRequestQueue() {
        this.layerEntries = new HashMap<TileRequest<E>, TileRequest<E>>();
        this.requestEntries = new HashMap<TileRequest<E>, TileRequest<E>>();
    }

    public synchronized TileRequest<E> addLayerEntry(TileSetCoverage layer, int level, long tileX, long tileY,
                                                     ILcdGeoReference geo, TileDescriptor layout,
                                                     TileListener listener, Object userObject) {
        return putEntry(newLayerEntry(layer, level, tileX, tileY, geo, layout, listener, userObject), layerEntries);
    }

    public synchronized TileRequest<E> addRequestEntry(Tile tile, TileListener listener, Object userObject) {
        return putEntry(newRequestEntry(tile, listener, userObject), requestEntries);
    }

    /**
     * An equal entry already present is replaced and reported through onDiscarded before onAdded
     * runs for the new one.
     */
    private TileRequest<E> putEntry(TileRequest<E> entry, HashMap<TileRequest<E>, TileRequest<E>> table) {
        TileRequest<E> old = table.put(entry, entry);
        if (old != null) {
            onDiscarded(old);
        }
        onAdded(entry);
        return entry;
    }

    public synchronized TileRequest<E> addLayerEntryIfAbsent(TileSetCoverage layer, int level, long tileX, long tileY,
                                                             ILcdGeoReference geo, TileDescriptor layout,
                                                             TileListener listener, Object userObject) {
        return putIfAbsent(newLayerEntry(layer, level, tileX, tileY, geo, layout, listener, userObject), layerEntries);
    }

    public synchronized TileRequest<E> addRequestEntryIfAbsent(Tile tile, TileListener listener, Object userObject) {
        return putIfAbsent(newRequestEntry(tile, listener, userObject), requestEntries);
    }

    /**
     * Returns null and fires no callback when an equal entry is already present, so callers cannot
     * tell that entry from a failure.
     */
    private TileRequest<E> putIfAbsent(TileRequest<E> entry, HashMap<TileRequest<E>, TileRequest<E>> table) {
        if (!table.containsKey(entry)) {
            TileRequest<E> old = table.put(entry, entry);
            if (old == null) {
                onAdded(entry);
                return entry;
            }
        }
        return null;
    }

    public synchronized Collection<TileRequest<E>> removeMatching(int level, long tileX, long tileY,
                                                                  TileSetCoverage layer, ILcdGeoReference geo,
                                                                  TileDescriptor layout, TileListener listener, Object userObject) {

        // The lookup is built with the strict flag. Because option compatibility is checked flag
        // by flag, it can be equal to more than one stored entry.
        TileRequest<E> lookup = newLookupEntry(layer, level, tileX, tileY, geo, layout, listener, userObject);

        TileRequest<E> lookupLayerEntry = layerEntries.remove(lookup);
        TileRequest<E> lookupEntry = requestEntries.remove(lookup);
        // A second removal checks whether the lookup matches more than one entry in a table.
        TileRequest<E> lookupLayerEntry2 = lookupLayerEntry != null ? layerEntries.remove(lookup) : null;
        TileRequest<E> lookupEntry2 = lookupEntry != null ? requestEntries.remove(lookup) : null;

        // When each table gave at most one match, every entry gets its own onDiscarded. Otherwise
        // all matches are collected and reported once through onRemoved.
        if (lookupLayerEntry2 == null && lookupEntry2 == null) {
            if (lookupLayerEntry != null && lookupEntry != null) {
                onDiscarded(lookupLayerEntry);
                onDiscarded(lookupEntry);
                return Arrays.asList(lookupLayerEntry, lookupEntry);
            } else if (lookupLayerEntry != null) {
                onDiscarded(lookupLayerEntry);
                return Collections.singletonList(lookupLayerEntry);
            } else if (lookupEntry != null) {
                onDiscarded(lookupEntry);
                return Collections.singletonList(lookupEntry);
            } else {
                return Collections.emptyList();
            }

        } else {
            ArrayList<TileRequest<E>> result = new ArrayList<TileRequest<E>>();
            if (lookupLayerEntry != null) {
                result.add(lookupLayerEntry);
            }
            if (lookupLayerEntry2 != null) {
                result.add(lookupLayerEntry2);
            }
            if (lookupEntry != null) {
                result.add(lookupEntry);
            }
            if (lookupEntry2 != null) {
                result.add(lookupEntry2);
            }
            TileRequest<E> entry;
            // Keeps removing until no stored entry equals the lookup, draining every compatible
            // entry.
            while ((entry = layerEntries.remove(lookup)) != null) {
                result.add(entry);
            }
            while ((entry = requestEntries.remove(lookup)) != null) {
                result.add(entry);
            }
            onRemoved(result);
            return result;
        }
    }

    public synchronized Collection<TileRequest<E>> removeAll() {
        // Copies values before clearing so the returned list outlives the tables.
        ArrayList<TileRequest<E>> entries = new ArrayList<TileRequest<E>>(layerEntries.values());
        entries.addAll(requestEntries.values());
        layerEntries.clear();
        requestEntries.clear();
        onRemoved(entries);
        return entries;
    }

    private TileRequest<E> newLayerEntry(TileSetCoverage layer, int level, long tileX, long tileY,
                                         ILcdGeoReference reference, TileDescriptor options,
                                         TileListener listener, Object userObject) {

        return new TileRequest<E>(self, layer, level, tileX, tileY, reference, options, listener, userObject, false);
    }

    private TileRequest<E> newRequestEntry(Tile tile, TileListener listener, Object userObject) {
        return new TileRequest<E>(self, tile, listener, userObject);
    }

    private TileRequest<E> newLookupEntry(TileSetCoverage layer, int level, long tileX, long tileY,
                                          ILcdGeoReference reference, TileDescriptor options,
                                          TileListener listener, Object userObject) {
        return new TileRequest<E>(self, layer, level, tileX, tileY, reference, options, listener, userObject, true);
    }

    /**
     * Entries built from layer and coordinates report isLookup true and live in layerEntries.
     * Entries built from a tile live in requestEntries.
     */
    final synchronized void restoreEntry(TileRequest<E> entry) {
        if (entry.isLookup()) {
            removeEntry(entry, layerEntries);
        } else {
            removeEntry(entry, requestEntries);
        }
    }

    /**
     * Called each time a tile is added to the queue (in any way using one of the add* methods)
     */
    protected void onAdded(TileRequest<E> entry) {
    }

    /**
     * Called when an entry is replaced by an equal entry being added, or when it is the only
     * matching entry of its table removed by {@link #removeMatching}.
     */
    protected void onDiscarded(TileRequest<E> entry) {
    }

    /**
     * Called when an entry removes itself from the queue after its listener was notified.
     */
    protected void onEvicted(TileRequest<E> entry) {
    }

    /**
     * Called when tiles are explicitly removed from the queue using one of the remove methods.
     */
    protected void onRemoved(List<TileRequest<E>> result) {
    }

    private void removeEntry(TileRequest<E> entry, HashMap<TileRequest<E>, TileRequest<E>> table) {
        // remove() takes out any equal entry, which may be a different instance from the one
        // finishing.
        TileRequest<E> old = table.remove(entry);
        if (old != null) {
            if (old != entry) {
                // A different but equal entry is put back, so a finishing request evicts only
                // itself.
                table.put(old, old);
            } else {
                onEvicted(old);
            }
        }
    }
}
