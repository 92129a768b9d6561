package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.internal.bim.geometry.model.ParametricObject;

/**
 * One handler per geometric item type T, which turns that item into a parametric object.
 */
interface ILcdIFCGeometricHandler<T extends ALinIfcGeometricRepresentationItem>{

  /** Converts a geometric representation into its corresponding parametric object representation. */
  public ParametricObject handle(T aGeometricRepresentationItem, TLcdIFCContext aContext);
}
