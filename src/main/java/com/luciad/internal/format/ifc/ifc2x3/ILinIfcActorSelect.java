/*
 * Marks actor select values, reachable through this type only by passing an ILcdModelVisitor to
 * accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public interface ILinIfcActorSelect {
    void accept(ILcdModelVisitor visitor);
}
