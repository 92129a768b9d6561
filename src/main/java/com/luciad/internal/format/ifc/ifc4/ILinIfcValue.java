/*
 * A value usable wherever an applied or metric value select is expected.
 */
package com.luciad.internal.format.ifc.ifc4;

public interface ILinIfcValue extends ILinIfcAppliedValueSelect, ILinIfcMetricValueSelect {

    @Override
    void accept(ILcdModelVisitor visitor);

}
