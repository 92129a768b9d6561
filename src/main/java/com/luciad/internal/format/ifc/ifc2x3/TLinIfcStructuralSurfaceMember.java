/*
 * Gives a structural member a predefined surface type and a thickness, both starting as null and
 * set independently, and sends visitors to visitIfcStructuralSurfaceMember.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcStructuralSurfaceMember extends ALinIfcStructuralMember
{
    private ELinIfcStructuralSurfaceTypeEnum predefinedType;
    /**
     * The setter stores whatever reference it receives, including null, and applies no check of
     * its own to the positive-length value.
     */
    private TLinIfcPositiveLengthMeasure thickness;

    public ELinIfcStructuralSurfaceTypeEnum getPredefinedType()
    {
        return predefinedType;
    }

    public void setPredefinedType(ELinIfcStructuralSurfaceTypeEnum predefinedType)
    {
        this.predefinedType = predefinedType;
    }

    public TLinIfcPositiveLengthMeasure getThickness()
    {
        return thickness;
    }

    public void setThickness(TLinIfcPositiveLengthMeasure thickness)
    {
        this.thickness = thickness;
    }



    @Override
    public void accept(ILcdModelVisitor aVisitor)
    {
        aVisitor.visitIfcStructuralSurfaceMember(this);
    }
}
