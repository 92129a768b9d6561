/*
 * Holds a refraction index and a dispersion factor as real-number wrappers. Like the lighting
 * element, it can be a member of a surface style's element set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcSurfaceStyleRefraction extends ALinIfc implements ILinIfcSurfaceStyleElementSelect
{
    /**
     * Both values are independent and unchecked, and null means the value was not set.
     */
    private TLinIfcReal refractionIndex;
    private TLinIfcReal dispersionFactor;

    public TLinIfcReal getRefractionIndex()
    {
        return refractionIndex;
    }

    public void setRefractionIndex(TLinIfcReal refractionIndex)
    {
        this.refractionIndex = refractionIndex;
    }

    public TLinIfcReal getDispersionFactor()
    {
        return dispersionFactor;
    }

    public void setDispersionFactor(TLinIfcReal dispersionFactor)
    {
        this.dispersionFactor = dispersionFactor;
    }



    @Override
    public void accept(ILcdModelVisitor aVisitor)
    {
        aVisitor.visitIfcSurfaceStyleRefraction(this);
    }
}
