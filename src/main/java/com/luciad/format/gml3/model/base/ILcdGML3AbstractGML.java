package com.luciad.format.gml3.model.base;

/**
 * A GML 3 object (gml:AbstractGMLType): an object with an identifier, names, a description and
 * metadata properties.
 */
public interface ILcdGML3AbstractGML {

  /**
   * The identifier of the object (its gml:id), or null when it has none.
   */
  String getId();
}
