package com.luciad.fusion.tilestore;

import com.luciad.util.PropertyBundle;

import java.io.Closeable;
import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Backend methods that should be implemented by the storage of a new Tile Store implementation
 */
public abstract class TileStoreBackend implements Closeable {

  /**
   * Concrete subclasses must also implement close from Closeable.
   */
  public abstract void storeMetadata(PropertyBundle aBundle) throws IOException, TileStoreException;

  /**
   * Returns if the Tile Store has a resource with a given resource name.
   *
   * @param aResourceName Internal name of the resource.
   * @return True if there is a resource with the given name, false otherwise.
   */
  public abstract boolean hasResource(String aResourceName) throws IOException, TileStoreException;

  /**
   * Returns the number of resources in the Tile Store.
   */
  public abstract int getResourceCount() throws IOException, TileStoreException;

  /**
   * Writes the contents of a resource into the given channel.
   * The caller is responsible for closing the channel.
   *
   * @param aResourceName Internal name of the resource.
   * @param aWriteChannel Destination channel
   * @return True if the resource was present and succesfully read.
   */
  public abstract boolean readResource(String aResourceName, WritableByteChannel aWriteChannel) throws IOException, TileStoreException;

  /**
   * Writes the contents of a source channel into the resource.
   * The caller is responsible for closing the channel.
   *
   * @param aResourceName Internal name of the resource.
   * @param aSourceChannel Provides the channel for reading the resource contents.
   */
  public abstract void writeResource(String aResourceName, ReadableByteChannel aSourceChannel) throws IOException, TileStoreException;

  /**
   * Removes the given resource from the Tile Store.
   *
   * @param aResourceName Internal name of the resource.
   * @return True if the resource was present and succesfully deleted.
   */
  public abstract boolean deleteResource(String aResourceName) throws IOException, TileStoreException;
}
