package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcResourceObjectSelect.
 * Interface type for IfcResourceObjectSelect
 */
public interface ILinIfcResourceObjectSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
