/*
 * Stores an extrusion direction and a depth for a swept surface, with plain accessors and dispatch
 * to visitIfcSurfaceOfLinearExtrusion.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcSurfaceOfLinearExtrusion extends ALinIfcSweptSurface
{
    private TLinIfcDirection extrudedDirection;
    /**
     * A plain length measure, so no sign check happens here; a null depth means it was never set.
     */
    private TLinIfcLengthMeasure depth;

    public TLinIfcDirection getExtrudedDirection()
    {
        return extrudedDirection;
    }

    public void setExtrudedDirection(TLinIfcDirection extrudedDirection)
    {
        this.extrudedDirection = extrudedDirection;
    }

    public TLinIfcLengthMeasure getDepth()
    {
        return depth;
    }

    public void setDepth(TLinIfcLengthMeasure depth)
    {
        this.depth = depth;
    }



    @Override
    public void accept(ILcdModelVisitor aVisitor)
    {
        aVisitor.visitIfcSurfaceOfLinearExtrusion(this);
    }
}
