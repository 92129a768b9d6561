/*
 * Adds a directrix curve, start and end parameters and a reference surface to the inherited
 * swept-area values. Each is a plain null-initialised field with a getter and setter, and visitors
 * are sent to visitIfcSurfaceCurveSweptAreaSolid.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcSurfaceCurveSweptAreaSolid extends ALinIfcSweptAreaSolid
{
    private ALinIfcCurve directrix;
    /**
     * The start and end parameters are set independently; nothing here requires both to be present
     * or the start to lie below the end.
     */
    private TLinIfcParameterValue startParam;
    private TLinIfcParameterValue endParam;
    private ALinIfcSurface referenceSurface;

    public ALinIfcCurve getDirectrix()
    {
        return directrix;
    }

    public void setDirectrix(ALinIfcCurve directrix)
    {
        this.directrix = directrix;
    }

    public TLinIfcParameterValue getStartParam()
    {
        return startParam;
    }

    public void setStartParam(TLinIfcParameterValue startParam)
    {
        this.startParam = startParam;
    }

    public TLinIfcParameterValue getEndParam()
    {
        return endParam;
    }

    public void setEndParam(TLinIfcParameterValue endParam)
    {
        this.endParam = endParam;
    }

    public ALinIfcSurface getReferenceSurface()
    {
        return referenceSurface;
    }

    public void setReferenceSurface(ALinIfcSurface referenceSurface)
    {
        this.referenceSurface = referenceSurface;
    }



    @Override
    public void accept(ILcdModelVisitor aVisitor)
    {
        aVisitor.visitIfcSurfaceCurveSweptAreaSolid(this);
    }
}
