package com.luciad.format.gml;

/**
 * Enables access to some of the properties of a GML schema.
 */
public interface ILcdGMLSchema {

  /**
   * Returns the property classes described by this schema.
   *
   * @return an array of property classes
   */
  public Class[] getPropertyClasses();

  /**
   * Returns the property names described by this schema.
   *
   * @return an array of property names
   */
  public String[] getPropertyNames();

  /**
   * Returns the GML geometry types described by this schema.
   *
   * @return an array of GML geometry types
   */
  public String[] getGMLGeometryTypes();

  /**
   * Returns the GML feature type described by this schema.
   *
   * @return a GML feature type
   */
  public String getGMLFeatureType();
}
