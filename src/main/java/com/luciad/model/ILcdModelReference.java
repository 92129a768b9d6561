package com.luciad.model;

import com.luciad.shape.ILcdPoint;

import java.io.Serializable;
import java.util.Properties;

/**
 * This interface specifies a model reference, which defines how a model is
 * geo-referenced.
 * Two instances of ILcdModelReference can be compared using the
 * equals methods, to check if their geo-referencing information is the same.
 *
 */
public interface ILcdModelReference
    extends Serializable {

  /**
   * This method loads the specified <code>Properties</code> into this
   * model reference. At least the properties written by the method
   * <code>writePropertiesSFCT</code> will be at the disposal of this method.
   * @param aPrefix   the prefix that will be used for the property search.
   * @param aProperties the object containing the necessary properties.
   * @throws IllegalArgumentException if the required properties cannot be
   *                                  found in <code>aProperties</code>.
   * @see #writePropertiesSFCT(String,Properties)
   */
  public void loadProperties(String aPrefix,
                             Properties aProperties)
      throws IllegalArgumentException;

  /**
   * This method writes the properties that define the model reference
   * into the specified <code>aProperties</code> object. This method
   * must write enough information, so the object returned by its complementary
   * method <code>loadProperties</code> can determine its internal
   * state.
   * @param aPrefix     the prefix that will be used when adding properties to
   *                    <code>aProperties</code>.
   * @param aProperties the object that will contain the resulting properties.
   * @throws IllegalArgumentException if the properties cannot be written.
   * @see #loadProperties(String, Properties)
   */
  public void writePropertiesSFCT(String aPrefix,
                                  Properties aProperties)
      throws IllegalArgumentException;

  /**
   * This method creates a point that adheres to the type and geo-referencing
   * of this model.
   * @return a point that adheres to the type and geo-referencing of
   *         this model.
   */
  public ILcdPoint makeModelPoint();

  /**
   * Creates a deep copy of this ILcdModelReference.
   * @return a deep copy of this ILcdModelReference.
   */
  public Object clone();

}
