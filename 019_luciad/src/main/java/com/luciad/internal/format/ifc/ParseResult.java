/*
 * Holds what a reader produces: the parametric objects, the data objects and a topocentric
 * reference; the version readers in this package always pass null for the reference.
 */
package com.luciad.internal.format.ifc;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.bim.parametric.ParametricObjects;
import com.luciad.reference.TLcdTopocentricReference;

import java.util.Collection;

public class ParseResult {
  private final ParametricObjects parametricObjects;
  private final Collection<ILcdDataObject> dataObjects;
  private final TLcdTopocentricReference reference;

  /**
   * Values are stored as given, and the collection is not copied, so later changes to it show
   * through the getter.
   */
  public ParseResult(ParametricObjects parametricObjects, Collection<ILcdDataObject> dataObjects, TLcdTopocentricReference reference) {
    this.parametricObjects = parametricObjects;
    this.dataObjects = dataObjects;
    this.reference = reference;
  }

  public ParametricObjects getParametricObjects() {
    return parametricObjects;
  }

  public Collection<ILcdDataObject> getDataObjects() {
    return dataObjects;
  }

  public TLcdTopocentricReference getReference() {
    return reference;
  }

}
