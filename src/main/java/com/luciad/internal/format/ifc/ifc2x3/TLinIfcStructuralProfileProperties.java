/*
 * Holds the structural section values of a profile as typed measure objects, on top of the general
 * profile values it inherits, and sends visitors to a callback for this type. Each value sits in
 * its own private field that starts as null. Each field is read and written only through a plain
 * getter and setter pair, with no validation, conversion or link between fields, so any subset may
 * be filled in any order. Code that fills one of these objects and code that later reads it share
 * nothing but these fields.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcStructuralProfileProperties  extends TLinIfcGeneralProfileProperties
{

    /**
     * The four moment-of-inertia fields share one measure type, so the compiler will not catch a
     * value stored in the wrong one of them; only the field name tells them apart.
     */
    private TLinIfcMomentOfInertiaMeasure torsionalConstantX;
    private TLinIfcMomentOfInertiaMeasure momentOfInertiaYZ;
    private TLinIfcMomentOfInertiaMeasure momentOfInertiaY;
    private TLinIfcMomentOfInertiaMeasure momentOfInertiaZ;

    /**
     * The fields below mix warping, length, area and section-modulus measures, and each is
     * independent; a null here means the value was never set, not that it is zero.
     */
    private TLinIfcWarpingConstantMeasure warpingConstant;
    private TLinIfcLengthMeasure shearCentreZ;
    private TLinIfcLengthMeasure shearCentreY;
    private TLinIfcAreaMeasure shearDeformationAreaZ;
    private TLinIfcAreaMeasure shearDeformationAreaY;
    /**
     * Maximum and minimum section moduli are kept as two separate fields per axis, and nothing
     * here checks that the maximum is at least the minimum.
     */
    private TLinIfcSectionModulusMeasure maximumSectionModulusY;
    private TLinIfcSectionModulusMeasure minimumSectionModulusY;
    private TLinIfcSectionModulusMeasure maximumSectionModulusZ;
    private TLinIfcSectionModulusMeasure minimumSectionModulusZ;

    private TLinIfcSectionModulusMeasure torsionalSectionModulus;
    private TLinIfcLengthMeasure centreOfGravityInX;
    private TLinIfcLengthMeasure centreOfGravityInY;

    /**
     * Returns the stored reference as it is, so null comes back when the setter was never called
     * or was given null.
     */
    public TLinIfcMomentOfInertiaMeasure getTorsionalConstantX()
    {
        return torsionalConstantX;
    }

    /**
     * Stores the given reference without copying it, so a caller that later changes the same
     * measure object also changes what this profile reports.
     */
    public void setTorsionalConstantX(TLinIfcMomentOfInertiaMeasure torsionalConstantX)
    {
        this.torsionalConstantX = torsionalConstantX;
    }

    public TLinIfcMomentOfInertiaMeasure getMomentOfInertiaYZ()
    {
        return momentOfInertiaYZ;
    }

    public void setMomentOfInertiaYZ(TLinIfcMomentOfInertiaMeasure momentOfInertiaYZ)
    {
        this.momentOfInertiaYZ = momentOfInertiaYZ;
    }

    public TLinIfcMomentOfInertiaMeasure getMomentOfInertiaY()
    {
        return momentOfInertiaY;
    }

    public void setMomentOfInertiaY(TLinIfcMomentOfInertiaMeasure momentOfInertiaY)
    {
        this.momentOfInertiaY = momentOfInertiaY;
    }

    public TLinIfcMomentOfInertiaMeasure getMomentOfInertiaZ()
    {
        return momentOfInertiaZ;
    }

    public void setMomentOfInertiaZ(TLinIfcMomentOfInertiaMeasure momentOfInertiaZ)
    {
        this.momentOfInertiaZ = momentOfInertiaZ;
    }

    public TLinIfcWarpingConstantMeasure getWarpingConstant()
    {
        return warpingConstant;
    }

    public void setWarpingConstant(TLinIfcWarpingConstantMeasure warpingConstant)
    {
        this.warpingConstant = warpingConstant;
    }

    public TLinIfcLengthMeasure getShearCentreZ()
    {
        return shearCentreZ;
    }

    public void setShearCentreZ(TLinIfcLengthMeasure shearCentreZ)
    {
        this.shearCentreZ = shearCentreZ;
    }

    public TLinIfcLengthMeasure getShearCentreY()
    {
        return shearCentreY;
    }

    public void setShearCentreY(TLinIfcLengthMeasure shearCentreY)
    {
        this.shearCentreY = shearCentreY;
    }

    public TLinIfcAreaMeasure getShearDeformationAreaZ()
    {
        return shearDeformationAreaZ;
    }

    public void setShearDeformationAreaZ(TLinIfcAreaMeasure shearDeformationAreaZ)
    {
        this.shearDeformationAreaZ = shearDeformationAreaZ;
    }

    public TLinIfcAreaMeasure getShearDeformationAreaY()
    {
        return shearDeformationAreaY;
    }

    public void setShearDeformationAreaY(TLinIfcAreaMeasure shearDeformationAreaY)
    {
        this.shearDeformationAreaY = shearDeformationAreaY;
    }

    public TLinIfcSectionModulusMeasure getMaximumSectionModulusY()
    {
        return maximumSectionModulusY;
    }

    public void setMaximumSectionModulusY(TLinIfcSectionModulusMeasure maximumSectionModulusY)
    {
        this.maximumSectionModulusY = maximumSectionModulusY;
    }

    public TLinIfcSectionModulusMeasure getMinimumSectionModulusY()
    {
        return minimumSectionModulusY;
    }

    public void setMinimumSectionModulusY(TLinIfcSectionModulusMeasure minimumSectionModulusY)
    {
        this.minimumSectionModulusY = minimumSectionModulusY;
    }

    public TLinIfcSectionModulusMeasure getMaximumSectionModulusZ()
    {
        return maximumSectionModulusZ;
    }

    public void setMaximumSectionModulusZ(TLinIfcSectionModulusMeasure maximumSectionModulusZ)
    {
        this.maximumSectionModulusZ = maximumSectionModulusZ;
    }

    public TLinIfcSectionModulusMeasure getMinimumSectionModulusZ()
    {
        return minimumSectionModulusZ;
    }

    public void setMinimumSectionModulusZ(TLinIfcSectionModulusMeasure minimumSectionModulusZ)
    {
        this.minimumSectionModulusZ = minimumSectionModulusZ;
    }

    public TLinIfcSectionModulusMeasure getTorsionalSectionModulus()
    {
        return torsionalSectionModulus;
    }

    public void setTorsionalSectionModulus(TLinIfcSectionModulusMeasure torsionalSectionModulus)
    {
        this.torsionalSectionModulus = torsionalSectionModulus;
    }

    public TLinIfcLengthMeasure getCentreOfGravityInX()
    {
        return centreOfGravityInX;
    }

    public void setCentreOfGravityInX(TLinIfcLengthMeasure centreOfGravityInX)
    {
        this.centreOfGravityInX = centreOfGravityInX;
    }

    public TLinIfcLengthMeasure getCentreOfGravityInY()
    {
        return centreOfGravityInY;
    }

    public void setCentreOfGravityInY(TLinIfcLengthMeasure centreOfGravityInY)
    {
        this.centreOfGravityInY = centreOfGravityInY;
    }



    /**
     * Double dispatch calls the visitor method for this exact type, and the visitor then reads the
     * values through the getters. A subclass that overrides this, as the steel profile type does,
     * is routed to its own visitor method instead.
     */
    @Override
    public void accept(ILcdModelVisitor aVisitor)
    {
        aVisitor.visitIfcStructuralProfileProperties(this);
    }
}
