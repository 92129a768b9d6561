/*
 * An advanced boundary-representation solid that also carries a set of closed shells as voids.
 * Visiting it calls visitIfcAdvancedBrepWithVoids instead of the parent's method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcAdvancedBrepWithVoids extends TLinIfcAdvancedBrep {
    private Set<TLinIfcClosedShell> voids;

    public Set<TLinIfcClosedShell> getVoids() {
        return this.voids;
    }

    public void setVoids(Set<TLinIfcClosedShell> voids) {
        this.voids = voids;
    }

    @Override
    public void accept(ILcdModelVisitor aModelVisitor) {
        aModelVisitor.visitIfcAdvancedBrepWithVoids(this);
    }
}
