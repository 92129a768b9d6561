/*
 * Closeable store of asset descriptors keyed by tile id. Descriptors can be checked for, counted,
 * fetched, put and deleted, and a data stream can be written with a long argument, returning a
 * long. Every operation may throw IOException or TileStoreException.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.util.DataStream;

import java.io.Closeable;
import java.io.IOException;

public interface MetadataStore<T extends AssetDescriptor> extends Closeable {
  long writeStream(DataStream aData, long aScnr) throws IOException, TileStoreException;

  boolean containsTile(String aTileId) throws IOException, TileStoreException;

  int countTiles() throws IOException, TileStoreException;

  T getTile(String aTileId) throws IOException, TileStoreException;

  T putTile(T aTile) throws IOException, TileStoreException;

  boolean deleteTile(String aTileId) throws IOException, TileStoreException;
}
