/*
 * Marks CSG select values, which callers handle by passing an ILcdModelVisitor to accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public interface ILinIfcCsgSelect {
    void accept(ILcdModelVisitor visitor);
}
