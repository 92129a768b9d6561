/*
 * An advanced boundary-representation solid with no fields of its own; it only dispatches to
 * visitIfcAdvancedBrep.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcAdvancedBrep extends ALinIfcManifoldSolidBrep {
    @Override
    public void accept(ILcdModelVisitor aModelVisitor) {
        aModelVisitor.visitIfcAdvancedBrep(this);
    }
}
