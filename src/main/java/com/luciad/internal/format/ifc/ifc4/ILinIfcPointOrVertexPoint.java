package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcPointOrVertexPoint.
 * Interface type for IfcPointOrVertexPoint
 */
public interface ILinIfcPointOrVertexPoint {

    /**
     * Lets a visitor handle the point or vertex point held here.
     */
    void accept(ILcdModelVisitor visitor);

}
