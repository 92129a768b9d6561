package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcProcessSelect.
 * Interface type for IfcProcessSelect
 */
public interface ILinIfcProcessSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
