/*
 * Collector used by listCoverageNames. For each handle passed to d, it returns the handle's bil()
 * string through the overridable toLabel.
 */
package com.luciad.fusion.tilestore;

class TileStoreCollector
extends com.luciad.internal.fusion.tilestore.h {
    final TileStore store;

    TileStoreCollector(TileStore store) {
        this.store = store;
    }

    protected String toLabel(com.luciad.fusion.tilestore.a.h handle) {
        return handle.bil();
    }

    @Override
    protected Object d(com.luciad.fusion.tilestore.a.h handle) {
        return this.toLabel(handle);
    }
}
