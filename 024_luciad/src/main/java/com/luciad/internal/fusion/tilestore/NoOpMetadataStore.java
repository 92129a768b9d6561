/*
 * Provides a MetadataStorage that always appears empty. Visiting reports no names, lookups report
 * absence, the count is zero and close does nothing, while put and delete end in an
 * UnsupportedOperationException that names the operation and its argument. A single eagerly
 * created instance is shared through getInstance, and the private constructor prevents others.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.MetadataStorage;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.util.Visitor;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * {@link MetadataStorage} implementation that does nothing. It can be used if the persistence layer does not support
 * storage of metadata.
 */
public class NoOpMetadataStore extends MetadataStorage {
  private static final NoOpMetadataStore INSTANCE = new NoOpMetadataStore();

  public static NoOpMetadataStore getInstance() {
    return INSTANCE;
  }

  private NoOpMetadataStore() {
  }

  @Override
  public void visitMetadataNames(Visitor aConsumer) throws IOException, TileStoreException {
  }

  @Override
  public boolean containsMetadata(String aName) throws IOException, TileStoreException {
    return false;
  }

  @Override
  public int getMetadataCount() throws IOException, TileStoreException {
    return 0;
  }

  /**
   * Returning false tells the caller that nothing was found; the channel is never written to.
   */
  @Override
  public boolean getMetadata(String aName, WritableByteChannel aWritableChannel) throws IOException, TileStoreException {
    return false;
  }

  @Override
  public void putMetadata(String aName, ReadableByteChannel aReadableChannel) throws IOException, TileStoreException {
    throw unsupported("putMetadata(" + aName + ")");
  }

  @Override
  public boolean deleteMetadata(String aName) throws IOException, TileStoreException {
    throw unsupported("deleteMetadata(" + aName + ")");
  }

  @Override
  public void close() throws IOException {
  }

  /**
   * The message combines the simple class name with the operation text supplied by the caller.
   */
  private RuntimeException unsupported(String aOperation) {
    throw new UnsupportedOperationException(getClass().getSimpleName() + " does not support operation " + aOperation);
  }
}
