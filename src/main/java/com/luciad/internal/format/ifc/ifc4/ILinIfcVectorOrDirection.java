package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcVectorOrDirection.
 * Interface type for IfcVectorOrDirection
 */
public interface ILinIfcVectorOrDirection {

    /**
     * Lets a visitor handle the vector or direction held here.
     */
    void accept(ILcdModelVisitor visitor);

}
