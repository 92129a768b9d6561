/*
 * Adds two shear areas and two plastic shape factors to the inherited structural profile values,
 * each held in its own null-initialised field with a plain getter and setter.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcStructuralSteelProfileProperties extends TLinIfcStructuralProfileProperties
{
    private TLinIfcAreaMeasure shearAreaZ;
    private TLinIfcAreaMeasure shearAreaY;
    /**
     * The setters take the positive-ratio measure as given and make no range check of their own.
     */
    private TLinIfcPositiveRatioMeasure plasticShapeFactorY;
    private TLinIfcPositiveRatioMeasure plasticShapeFactorZ;

    public TLinIfcAreaMeasure getShearAreaZ()
    {
        return shearAreaZ;
    }

    public void setShearAreaZ(TLinIfcAreaMeasure shearAreaZ)
    {
        this.shearAreaZ = shearAreaZ;
    }

    public TLinIfcAreaMeasure getShearAreaY()
    {
        return shearAreaY;
    }

    public void setShearAreaY(TLinIfcAreaMeasure shearAreaY)
    {
        this.shearAreaY = shearAreaY;
    }

    public TLinIfcPositiveRatioMeasure getPlasticShapeFactorY()
    {
        return plasticShapeFactorY;
    }

    public void setPlasticShapeFactorY(TLinIfcPositiveRatioMeasure plasticShapeFactorY)
    {
        this.plasticShapeFactorY = plasticShapeFactorY;
    }

    public TLinIfcPositiveRatioMeasure getPlasticShapeFactorZ()
    {
        return plasticShapeFactorZ;
    }

    public void setPlasticShapeFactorZ(TLinIfcPositiveRatioMeasure plasticShapeFactorZ)
    {
        this.plasticShapeFactorZ = plasticShapeFactorZ;
    }



    /**
     * Overrides the parent's dispatch, so visitors get visitIfcStructuralSteelProfileProperties
     * and must read the inherited section values through the inherited getters themselves.
     */
    @Override
    public void accept(ILcdModelVisitor aVisitor)
    {
        aVisitor.visitIfcStructuralSteelProfileProperties(this);
    }
}
