/*
 * Adds no fields to the draughting callout it extends; its only behaviour is sending visitors to
 * visitIfcStructuredDimensionCallout.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcStructuredDimensionCallout extends TLinIfcDraughtingCallout
{


    @Override
    public void accept(ILcdModelVisitor aVisitor)
    {
        aVisitor.visitIfcStructuredDimensionCallout(this);
    }
}
