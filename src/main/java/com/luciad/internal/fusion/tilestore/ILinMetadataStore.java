package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.util.ILcdFunction;

import java.io.Closeable;
import java.io.IOException;

/**
 * <p>Interface for low-level metadata stores.</p>
 *
 * @param <T> the metadata type
 */
public interface ILinMetadataStore<T extends ALfnResourceMetadata>
    extends Closeable {

  /**
   * Looks up the IDs of the metadata entries in the metadata store whose modification times are at least aSinceTime.
   *
   * @param aFilter     the function used for the matching IDs.
   * @param aSinceTime  the modification time since the modifications occurred.
   * @throws IOException in case of I/O errors.
   * @throws TLfnServiceException in case of service errors.
   */
  long getIdsModifiedSince(ILcdFunction aFilter, long aSinceTime) throws IOException, TLfnServiceException;

  /**
   * Returns whether a resource with the given ID is present in this metadata store.
   *
   * @param aID     the resource identifier.
   * @return true if the metadata store contains the given ID.
   * @throws IOException in case of I/O errors.
   * @throws TLfnServiceException in case of service errors.
   */
  boolean containsId(String aID) throws IOException, TLfnServiceException;

  /**
   * Returns the number of metadata entries in the store.
   *
   * @return the metadata count.
   * @throws IOException in case of I/O errors.
   * @throws TLfnServiceException in case of service errors.
   */
  int getMetadataCount() throws IOException, TLfnServiceException;

  /**
   * Returns the metadata for the tile store resource with the given id from the store.
   *
   * @param aID the identifier of the resource.
   * @return  the metadata with given id.
   * @throws IOException in case of I/O errors.
   * @throws TLfnServiceException in case of service errors.
   */
  T getMetadata(String aID) throws IOException, TLfnServiceException;

  /**
   * Sets the metadata for a tile store resource in the store.
   *
   * @param aMetadata the metadata to store.
   * @return the stored metadata.
   * @throws IOException in case of I/O errors.
   * @throws TLfnServiceException in case of service errors.
   */
  T putMetadata(T aMetadata) throws IOException, TLfnServiceException;

  /**
   * Removes the metadata with the given id from the store.
   *
   * @param aID the identifier of the resource.
   * @return whether the metadata was deleted from the store.
   * @throws IOException in case of I/O errors.
   * @throws TLfnServiceException in case of service errors.
   */
  boolean deleteMetadata(String aID) throws IOException, TLfnServiceException;
}
