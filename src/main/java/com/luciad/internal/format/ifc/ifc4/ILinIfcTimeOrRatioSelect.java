package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcTimeOrRatioSelect.
 * Interface type for IfcTimeOrRatioSelect
 */
public interface ILinIfcTimeOrRatioSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
