/*
 * Pairs a surface-side enum with a set of surface style elements, and can be used wherever the
 * presentation-style-select interface is expected.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcSurfaceStyle extends ALinIfcPresentationStyle implements ILinIfcPresentationStyleSelect
{
    private ELinIfcSurfaceSide side;
    /**
     * Elements are typed by an interface, so lighting, refraction and any other implementing class
     * can sit in the same set.
     */
    private Set<ILinIfcSurfaceStyleElementSelect> styles;

    public ELinIfcSurfaceSide getSide()
    {
        return side;
    }

    public void setSide(ELinIfcSurfaceSide side)
    {
        this.side = side;
    }

    public Set<ILinIfcSurfaceStyleElementSelect> getStyles()
    {
        return styles;
    }

    public void setStyles(Set<ILinIfcSurfaceStyleElementSelect> styles)
    {
        this.styles = styles;
    }



    @Override
    public void accept(ILcdModelVisitor aVisitor)
    {
        aVisitor.visitIfcSurfaceStyle(this);
    }
}
