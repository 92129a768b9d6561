package com.luciad.model;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.Buffer3;

import java.io.Serializable;
import java.util.Properties;

/**
 * A model reference describes the reference of the points of a {@link Model}, and can be stored
 * to and restored from a set of properties.
 *
 * @see Model
 * @see ILcdModelEncoder
 * @see ILcdModelDecoder
 */
public interface ILcdModelReference extends Buffer3, Serializable {

  /**
   * Makes an appropriate point for a model with this reference.
   *
   * @return the appropriate point for a model with this reference.
   */
  public ILcdPoint makeModelPoint();

  /**
   * Loads this reference from a set of properties.
   *
   * @param aKeyPrefix the key prefix of the properties that describe this
   *                   <code>ILcdModelReference</code>.
   * @param aProperties the properties that contain the content for this
   *                   <code>ILcdModelReference</code>.
   */
  public void loadProperties(String aKeyPrefix, Properties aProperties) throws IllegalArgumentException;

  /**
   * Writes this <code>ILcdModelReference</code> as a set of properties.
   *
   * @param aKeyPrefix The prefix used in the property keys when writing the properties.
   * @param aProperties The properties that this <code>ILcdModelReference</code> is saved to.
   */
  public void writePropertiesSFCT(String aKeyPrefix, Properties aProperties) throws IllegalArgumentException;

}
