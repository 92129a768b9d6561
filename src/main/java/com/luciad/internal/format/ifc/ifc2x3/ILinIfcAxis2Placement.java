/*
 * Groups axis placements behind a single accept method taking an ILcdModelVisitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public interface ILinIfcAxis2Placement {
    void accept(ILcdModelVisitor visitor);
}
