/*
 * Holds a single axis placement for a swept surface of revolution, read and written through one
 * accessor pair, and sends visitors to its own callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcSurfaceOfRevolution extends ALinIfcSweptSurface
{
    private TLinIfcAxis1Placement axisPosition;

    public TLinIfcAxis1Placement getAxisPosition()
    {
        return axisPosition;
    }

    public void setAxisPosition(TLinIfcAxis1Placement axisPosition)
    {
        this.axisPosition = axisPosition;
    }



    @Override
    public void accept(ILcdModelVisitor aVisitor)
    {
        aVisitor.visitIfcSurfaceOfRevolution(this);
    }
}
