/*
 * Contract for a spatially indexed, serializable collection of domain objects whose overall bounds
 * are exposed through ILcdBounded.
 */
package com.luciad.internal.model;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Collection of domain objects, stored in an R-tree data structure.
 */
public interface BoundedElementCollection2 extends ILcdBounded, Serializable {

  void addElement(Object aDomainObject);

  boolean removeElement(Object aDomainObject);

  void removeAllElements();

  boolean updateElement( Object aDomainObject );

  boolean contains(Object aDomainObject);

  Enumeration elements();

  /**
   * Applies aApplicable to the elements that interact with aBounds2D, filtered by the size and
   * enclosure limits given, and returns a count.
   */
  int applyOnInteract2DBounds(ILcdBounds aBounds2D, boolean aAllInside, ILcdFunction aApplicable, double aMinimalWorldX, double aMinimalWorldY, double aNotEnclosingWidth, double aNotEnclosingHeight, boolean aChooseAllElements);

}
