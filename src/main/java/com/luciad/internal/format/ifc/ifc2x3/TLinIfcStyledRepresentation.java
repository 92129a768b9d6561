/*
 * Carries no state beyond its style-model parent and only routes visitors to
 * visitIfcStyledRepresentation.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcStyledRepresentation extends ALinIfcStyleModel
{


    @Override
    public void accept(ILcdModelVisitor aVisitor)
    {
        aVisitor.visitIfcStyledRepresentation(this);
    }
}
