/*
 * Raw LRU storage behind TileIndex whose removal hook casts each removed key to Identifiable and
 * passes it, with its value, to the owning index's removal listener.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.internal.util.LruCache;
import com.luciad.shape.Identifiable;

class TileIndexStorage extends LruCache {

    final TileIndex owner;

    TileIndexStorage( TileIndex tileIndex, int aCapacity ) {
        super( aCapacity );
        this.owner = tileIndex;
    }

    protected void notifyRemoved( Identifiable id, Object o ) {
        owner.listener.onRemoved( id, o );
    }

    @Override
    protected void entryRemoved( Object aKey, Object aValue ) {
        notifyRemoved( (Identifiable) aKey, aValue );
    }
}
