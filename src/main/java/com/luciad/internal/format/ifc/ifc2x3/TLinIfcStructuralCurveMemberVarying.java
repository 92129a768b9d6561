/*
 * Adds no fields to the curve member it extends; only visitor dispatch changes.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 *  <p>IfcStructuralCurveMemberVarying </p>
 *
 */
public class TLinIfcStructuralCurveMemberVarying extends TLinIfcStructuralCurveMember {

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        // Overrides the parent's curve-member callback.
        visitor.visitIfcStructuralCurveMemberVarying(this);
    }

}
