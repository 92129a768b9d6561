package com.luciad.internal.format.ifc.ifc4;

/**
 * The class ILinIfcPropertySetDefinitionSelect.
 * Interface type for IfcPropertySetDefinitionSelect
 */
public interface ILinIfcPropertySetDefinitionSelect {

    /**
     * Lets a visitor handle whichever type implements this select.
     */
    void accept(ILcdModelVisitor visitor);

}
