/*
 * Adds no state to its parent connection type; its only behaviour is routing visitors to
 * visitIfcStructuralSurfaceConnection.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcStructuralSurfaceConnection extends ALinIfcStructuralConnection
{


    @Override
    public void accept(ILcdModelVisitor aVisitor)
    {
        aVisitor.visitIfcStructuralSurfaceConnection(this);
    }
}
