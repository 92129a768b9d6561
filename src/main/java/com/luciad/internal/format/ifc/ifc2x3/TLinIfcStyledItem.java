/*
 * Wraps another representation item together with a set of presentation style assignments and a
 * label, and sends visitors to visitIfcStyledItem.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcStyledItem extends ALinIfcRepresentationItem
{
    /**
     * Typed as the same base class this class extends, so one styled item can wrap another styled
     * item.
     */
    private ALinIfcRepresentationItem item;
    /**
     * Being a set, it holds no two assignments its equals method treats as the same; the setter
     * keeps the caller's set by reference.
     */
    private Set<TLinIfcPresentationStyleAssignment> styles;
    private TLinIfcLabel name;

    public ALinIfcRepresentationItem getItem()
    {
        return item;
    }

    public void setItem(ALinIfcRepresentationItem item)
    {
        this.item = item;
    }

    public Set<TLinIfcPresentationStyleAssignment> getStyles()
    {
        return styles;
    }

    public void setStyles(Set<TLinIfcPresentationStyleAssignment> styles)
    {
        this.styles = styles;
    }

    public TLinIfcLabel getName()
    {
        return name;
    }

    public void setName(TLinIfcLabel name)
    {
        this.name = name;
    }



    @Override
    public void accept(ILcdModelVisitor aVisitor)
    {
        aVisitor.visitIfcStyledItem(this);
    }
}
