/*
 * Asset lookup that is also a resource store of file tile store accessors for TileSetModel
 * entries.
 */
package com.luciad.internal.fusion.tilestore.file2;

import com.luciad.fusion.tilestore.descriptor.AssetLookup;
import com.luciad.fusion.tilestore.descriptor.TileSetModel;
import com.luciad.internal.fusion.tilestore.resource.ResourceStore;

public interface FileTileStore extends AssetLookup, ResourceStore<FileTileStoreAccessor, TileSetModel> {
}
