package com.luciad.format.gml3.model.base;

/**
 * A GML object (<code>gml:AbstractGMLType</code>): an object of a GML document that the document
 * identifies by its <code>gml:id</code>.
 */
public interface ILcdGML3AbstractGML {

  /**
   * The <code>gml:id</code> of the object, or null when the document gives it none.
   */
  String getId();
}
