package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.geometry.parametric.ParametricObject;

/**
 * @exclude
 * Implemented by geometric handlers.
 * @param <T> Proxy representation of the geometric representation item.
 */
interface ILcdIFCGeometricHandler<T extends ALinIfcGeometricRepresentationItem> {

  /**
   * Creates geometry for the specified proxy.
   *
   * @param aProxy         the IFC proxy.
   * @param inIFCContext   IFC context
   *
   * @return The 3D representation.
   */
  ParametricObject handle( T aProxy, TLcdIFCContext inIFCContext );

}
