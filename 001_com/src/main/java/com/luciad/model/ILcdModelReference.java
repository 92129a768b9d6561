package com.luciad.model;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdCloneable;

import java.io.Serializable;
import java.util.Properties;

/**
 * The reference of a {@link com.luciad.model.ILcdModel ILcdModel}.
 *
 * @see com.luciad.model.ILcdModel ILcdModel
 */
public interface ILcdModelReference extends ILcdCloneable, Serializable {

  /**
   * Initializes this model reference from the given properties object.
   *
   * @param aName  the prefix of the properties to be loaded.
   * @param aProperties the properties object.
   * @throws IllegalArgumentException if a necessary parameter is missing, or a parameter format
   *                                  is illegal.
   */
  public void loadProperties(String aName, Properties aProperties) throws IllegalArgumentException;

  /**
   * Creates a point in this model reference.
   *
   * @return a new point.
   */
  public ILcdPoint makeModelPoint();
}
