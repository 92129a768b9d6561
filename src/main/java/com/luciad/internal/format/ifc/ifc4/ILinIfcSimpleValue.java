/*
 * Narrows the value type, redeclaring the visitor hook unchanged.
 */
package com.luciad.internal.format.ifc.ifc4;

public interface ILinIfcSimpleValue extends ILinIfcValue {

    @Override
    void accept(ILcdModelVisitor visitor);

}
