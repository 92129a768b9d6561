/*
 * Turns one geometric representation item of type T into a ParametricObject, given a
 * TLcdIFCContext; only code in this package can implement or call it.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.bim.geometry.parametric.ParametricObject;

interface ILcdIFCGeometricHandler<T extends ALinIfcGeometricRepresentationItem> {

  ParametricObject handle( T geometry, TLcdIFCContext context );

}
