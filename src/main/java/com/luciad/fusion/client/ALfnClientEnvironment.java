package com.luciad.fusion.client;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.internal.fusion.client.TLinClientEnvironment;

import java.io.IOException;

/**
 * <p>Fusion client environment. This object is required by other Fusion client
 * APIs like the {@link TLfnClientFactory}.
 */
@SuppressWarnings({"unused", "EmptyMethod"})
public abstract class ALfnClientEnvironment {

  /**
   * Creates a new client environment
   *
   * @param aEnvironment the core environment
   * @return the client environment
   */
  public static ALfnClientEnvironment newInstance(ALfnEnvironment aEnvironment) {
    // Returns the internal implementation type; TLfnClientFactory casts its environment to
    // TLinClientEnvironment, so environments used with it must come from this method.
    return new TLinClientEnvironment(aEnvironment);
  }

  /**
   * Returns the core environment which is used by this client environment.
   *
   * @return the core environment
   */
  public abstract ALfnEnvironment getEnvironment();

  /**
   * Configures a given LuciadLightspeed data model with required settings for
   * fusion.
   *
   * @param aDataModel the LuciadLightspeed data model to configure.
   */
  public abstract void configureDataModel(TLcdDataModel aDataModel);

  /**
   * Returns the maximum number of threads to use when retrieving tiles.
   *
   * @return the maximum number of threads to use when retrieving tiles.
   */
  public abstract int getGetTileThreadCount();

  /**
   * Sets the maximum number of threads to use when retrieving tiles.
   *
   * @param aCount maximum number of threads to use when retrieving tiles.
   */
  public abstract void setGetTileThreadCount(int aCount);

  /**
   * Returns the maximum number of threads used when storing tiles.
   *
   * @return the maximum number of threads used when storing tiles.
   */
  public abstract int getPutTileThreadCount();

  /**
   * Sets the maximum number of threads used when storing tiles.
   *
   * @param aCount the maximum number of threads used when storing tiles.
   */
  public abstract void setPutTileThreadCount(int aCount);

  /**
   * Closes this client environment.
   * @throws IOException when an IO error occurs
   * @throws InterruptedException when interrupted while closing
   */
  public abstract void close() throws IOException, InterruptedException;
}
