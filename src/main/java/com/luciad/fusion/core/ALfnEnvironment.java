package com.luciad.fusion.core;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.internal.fusion.core.TLinEnvironment;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * A Fusion environment provides resources that can be shared between multiple objects in a Fusion
 * API client application.
 * <p/>
 * The environment is not a central orchestrating component, used for tracking all objects in an
 * application. It just provides shared resources, like a thread pool, a configuration repository,
 * resource caches, etc. A Fusion API client application can have multiple environments.
 */
public abstract class ALfnEnvironment {

  /**
   * Creates a new environment.
   *
   * @return a new environment.
   */
  public static ALfnEnvironment newInstance() {
    // Every call returns a separate environment; nothing here shares state between two of them.
    return new TLinEnvironment();
  }

  /**
   * Protected so only subclasses can instantiate; clients go through newInstance.
   */
  protected ALfnEnvironment() {
  }

  /**
   * Configures the given data model.
   *
   * @param aDataModel The data model to configure.
   */
  public abstract void configureDataModel(TLcdDataModel aDataModel);

  /**
   * Adds the specified tile data codec for the given data type.
   *
   * @param aTileDataCodec The tile data codec to add.
   * @param aDataType      The data type the tile data codec is for.
   */
  public abstract void addTileDataCodec(ILcdEarthTileDataCodec aTileDataCodec, ELfnDataType aDataType);

  /**
   * Removes the specified tile data codec registered for the given data type.
   *
   * @param aTileDataCodec The tile data codec to remove.
   * @param aDataType      The data type the tile data codec is for.
   * @return {@code true} if the specified tile data codec was previously registered for
   * the given data type.
   */
  public abstract boolean removeTileDataCodec(ILcdEarthTileDataCodec aTileDataCodec, ELfnDataType aDataType);

  /**
   * Returns a collection of all tile data codecs that are registered for the given data type.
   *
   * @param aDataType The data type.
   * @return A collection of all tile data codecs registered for the given data type.
   * @see #addTileDataCodec(ILcdEarthTileDataCodec, ELfnDataType)
   */
  public abstract Collection<ILcdEarthTileDataCodec> getTileDataCodecs(ELfnDataType aDataType);

  /**
   * Closes all service objects created within this environment.
   *
   * @throws IOException          when the environment could not be closed properly.
   * @throws InterruptedException when the calling thread was interrupted while waiting for pending
   *                              callbacks and asynchronous method calls to complete.
   */
  public abstract void close() throws IOException, InterruptedException;

  /**
   * Returns the number of threads of this environment used for delivering callbacks.
   *
   * @return the number of threads used by this environment to deliver callbacks.
   */
  public abstract int getCallbackThreadCount();

  /**
   * Sets the number of threads of this environment used for delivering callbacks.
   *
   * @param aCallbackThreadCount The number of threads used to deliver callbacks
   */
  public abstract void setCallbackThreadCount(int aCallbackThreadCount);

  /**
   * Adds a path prefix for the given scheme.
   *
   * @param aScheme     The scheme for which the prefix has to be registered.
   * @param aPathPrefix The prefix for registered scheme.
   */
  public abstract void addPathPrefix(String aScheme, String aPathPrefix);

  /**
   * Removes the prefixes of the specified schemes.
   *
   * @param aSchemes The schemes to remove.
   * @return {@code true} if there were prefixes for the specified schemes, {@code false} otherwise
   */
  public abstract boolean removePathPrefixes(String... aSchemes);

  /**
   * Returns all registered prefixes.
   *
   * @return A map which contains all registered schemes with their prefixes.
   */
  public abstract Map<String, String> getPathPrefixes();
}
