package com.luciad.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;

/**
 * Factory used to create concrete {@link ILcyMapComponent} objects.
 */
public abstract class ALcyMapComponentFactory {

  /**
   * Returns the environment that should be passed to the newly created components.
   * @return the environment that should be passed to the newly created components.
   */
  public abstract ILcyLucyEnv getLucyEnv();

  /**
   * Sets the environment that should be passed to the newly created components.
   * @param aLucyEnv the environment that should be passed to the newly created components.
   */
  public abstract void setLucyEnv(ILcyLucyEnv aLucyEnv);

  /**
   * Creates a new map component.
   * @return a new map component.
   */
  public abstract ILcyMapComponent createMapComponent();

}
