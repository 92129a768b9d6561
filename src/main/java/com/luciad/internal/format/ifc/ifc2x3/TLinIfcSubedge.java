/*
 * Describes an edge that keeps a reference to a parent edge; because the parent is typed as the
 * base edge class, it may itself be another subedge.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcSubedge extends TLinIfcEdge
{
    private TLinIfcEdge parentEdge;

    public TLinIfcEdge getParentEdge()
    {
        return parentEdge;
    }

    public void setParentEdge(TLinIfcEdge parentEdge)
    {
        this.parentEdge = parentEdge;
    }



    @Override
    public void accept(ILcdModelVisitor aVisitor)
    {
        aVisitor.visitIfcSubedge(this);
    }
}
