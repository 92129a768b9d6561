/*
 * Extends the surface member with a list of further thicknesses and a shape aspect for where they
 * apply, alongside the single inherited thickness, and sends visitors to its own callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcStructuralSurfaceMemberVarying extends TLinIfcStructuralSurfaceMember
{
    /**
     * The list is held by reference in whatever order the caller built it; nothing ties its length
     * to the shape aspect or to the inherited thickness.
     */
    private List<TLinIfcPositiveLengthMeasure> subsequentThickness;
    private TLinIfcShapeAspect varyingThicknessLocation;

    public List<TLinIfcPositiveLengthMeasure> getSubsequentThickness()
    {
        return subsequentThickness;
    }

    public void setSubsequentThickness(List<TLinIfcPositiveLengthMeasure> subsequentThickness)
    {
        this.subsequentThickness = subsequentThickness;
    }

    public TLinIfcShapeAspect getVaryingThicknessLocation()
    {
        return varyingThicknessLocation;
    }

    public void setVaryingThicknessLocation(TLinIfcShapeAspect varyingThicknessLocation)
    {
        this.varyingThicknessLocation = varyingThicknessLocation;
    }



    @Override
    public void accept(ILcdModelVisitor aVisitor)
    {
        aVisitor.visitIfcStructuralSurfaceMemberVarying(this);
    }
}
