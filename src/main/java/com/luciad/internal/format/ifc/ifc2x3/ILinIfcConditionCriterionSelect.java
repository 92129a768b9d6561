/*
 * Marks condition criterion select values, visited through accept with an ILcdModelVisitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public interface ILinIfcConditionCriterionSelect {
    void accept(ILcdModelVisitor visitor);
}
