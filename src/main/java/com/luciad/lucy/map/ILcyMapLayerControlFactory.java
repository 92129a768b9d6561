package com.luciad.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;

/**
 * Used to create layer controls for map components.
 */
public interface ILcyMapLayerControlFactory {
  /**
   * Associates a Lucy environment with this layer control factory.
   *
   * @param aLucyEnv the Lucy environment.
   */
  public void setLucyEnv(ILcyLucyEnv aLucyEnv);

  /**
   * Create a map layer control.
   *
   * @param aMapComponent a map component
   * @return an instance of a class that implements the map layer control interface
   */
  public ILcyMapLayerControl createMapLayerControl(ILcyMapComponent aMapComponent);

  /**
   * Retrieves the Lucy environment associated with this layer control factory.
   *
   * @return the Lucy environment associated with this layer control factory.
   */
  public ILcyLucyEnv getLucyEnv();

  /**
   * Returns the source name of this layer control factory.
   *
   * @return source name of this layer control factory.
   */
  public String getConfigSourceName();

  /**
   * Sets the source name of this layer control factory.
   *
   * @param aConfigSourceName the new source name of this layer control factory.
   */
  public void setConfigSourceName(String aConfigSourceName);
}
