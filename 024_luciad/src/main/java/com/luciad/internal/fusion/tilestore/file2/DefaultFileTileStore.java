/*
 * File tile store whose resource-store behaviour comes entirely from NoOpResourceStore, with no
 * members of its own.
 */
package com.luciad.internal.fusion.tilestore.file2;

import com.luciad.fusion.tilestore.descriptor.TileSetModel;
import com.luciad.internal.fusion.tilestore.resource.NoOpResourceStore;

public final class DefaultFileTileStore extends NoOpResourceStore<FileTileStoreAccessor, TileSetModel> implements FileTileStore {
}
