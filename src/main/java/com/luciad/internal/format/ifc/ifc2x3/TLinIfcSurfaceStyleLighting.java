/*
 * Holds four RGB colour values for lighting a surface, each in a null-initialised field with its
 * own getter and setter. Because it implements the surface-style-element-select interface, it can
 * be placed in a surface style's element set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcSurfaceStyleLighting extends ALinIfc implements ILinIfcSurfaceStyleElementSelect
{
    /**
     * All four fields share one colour type, so a colour stored in the wrong field still compiles
     * and only the field name tells them apart. No field is derived from another, so setting one
     * leaves the other three untouched.
     */
    private TLinIfcColourRgb diffuseTransmissionColour;
    private TLinIfcColourRgb diffuseReflectionColour;
    private TLinIfcColourRgb transmissionColour;
    private TLinIfcColourRgb reflectanceColour;

    public TLinIfcColourRgb getDiffuseTransmissionColour()
    {
        return diffuseTransmissionColour;
    }

    public void setDiffuseTransmissionColour(TLinIfcColourRgb diffuseTransmissionColour)
    {
        this.diffuseTransmissionColour = diffuseTransmissionColour;
    }

    public TLinIfcColourRgb getDiffuseReflectionColour()
    {
        return diffuseReflectionColour;
    }

    public void setDiffuseReflectionColour(TLinIfcColourRgb diffuseReflectionColour)
    {
        this.diffuseReflectionColour = diffuseReflectionColour;
    }

    public TLinIfcColourRgb getTransmissionColour()
    {
        return transmissionColour;
    }

    public void setTransmissionColour(TLinIfcColourRgb transmissionColour)
    {
        this.transmissionColour = transmissionColour;
    }

    public TLinIfcColourRgb getReflectanceColour()
    {
        return reflectanceColour;
    }

    public void setReflectanceColour(TLinIfcColourRgb reflectanceColour)
    {
        this.reflectanceColour = reflectanceColour;
    }



    @Override
    public void accept(ILcdModelVisitor aVisitor)
    {
        aVisitor.visitIfcSurfaceStyleLighting(this);
    }
}
