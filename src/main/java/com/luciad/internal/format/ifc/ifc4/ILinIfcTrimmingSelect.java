package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcTrimmingSelect.
 * Interface type for IfcTrimmingSelect
 */
public interface ILinIfcTrimmingSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
