package com.luciad.fusion.tilestore;

import com.luciad.fusion.tilestore.descriptor.TileSetModel;

/**
 * An in-progress operation on a Tile Store.
 */
public abstract class AbstractTileStoreJob extends TileSourceBase<TileSetModel> {

}
