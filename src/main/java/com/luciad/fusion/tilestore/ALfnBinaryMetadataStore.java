package com.luciad.fusion.tilestore;

import com.luciad.util.ILcdFunction;

import java.io.Closeable;
import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Provider of a backing store for theme, coverage, and asset metadata.
 * <p/>
 * The store holds binary representations of themes, coverages, and assets, each under a unique
 * identifier.
 */
public abstract class ALfnBinaryMetadataStore implements Closeable {

  /**
   * Iterates over all identifiers of all elements in this store.
   *
   * @param aFunction A function to process each identifier.
   * @throws IOException          when an element could not be retrieved.
   * @throws TLfnServiceException when some other error occurred.
   */
  public abstract void getIds(ILcdFunction aFunction)
      throws IOException, TLfnServiceException;

  /**
   * Returns whether this store contains an element with the given identifier.
   *
   * @param aId The identifier for which to check existence.
   * @return {@code true} if and only if an element with the given identifier is present in this
   *         store.
   */
  public abstract boolean containsId(String aId)
      throws IOException, TLfnServiceException;

  /**
   * Returns the number of elements in this store.
   *
   * @return The number of elements in this store.
   * @throws IOException          when an element could not be retrieved.
   * @throws TLfnServiceException when some other error occurred.
   */
  public abstract int getMetadataCount() throws IOException, TLfnServiceException;

  /**
   * Retrieves an element from the store through a {@code WritableByteChannel}, based on a unique
   * identifier.
   *
   * @param aId   A unique identifier for the element to retrieve.
   * @param aSink The sink to write the element to.
   * @return {@code true} whenever a binary representation was found for the given identifier,
   *         {@code false} otherwise.
   * @throws IOException          when an element could not be retrieved.
   * @throws TLfnServiceException when some other error occurred.
   */
  public abstract boolean getMetadata(String aId, WritableByteChannel aSink)
      throws IOException, TLfnServiceException;

  /**
   * Puts an element in the store through a {@code ReadableByteChannel}, based on a unique identifier.
   *
   * @param aId     A unique identifier for the binary metadata.
   * @param aSource The source to read the element from.
   * @throws IOException          when an element could not be stored.
   * @throws TLfnServiceException when some other error occurred.
   */
  public abstract void putMetadata(String aId, ReadableByteChannel aSource)
      throws IOException, TLfnServiceException;

  /**
   * Deletes an element in the store with the requested identifier, and returns whether the store
   * contained an element with the requested identifier.
   *
   * @param aId The unique identifier to remove from the store.
   * @return {@code true} whenever this store contained an element with the requested identifier,
   *         {@code false} otherwise.
   * @throws IOException          when this store could not be manipulated.
   * @throws TLfnServiceException when some other error occurred.
   */
  public abstract boolean deleteMetadata(String aId)
      throws IOException, TLfnServiceException;

}
