/*
 * Point action with no fields of its own; only the visitor callback differs from its parent.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcStructuralPointAction </p>
 *
 */
public class TLinIfcStructuralPointAction extends ALinIfcStructuralAction {

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        visitor.visitIfcStructuralPointAction(this);
    }

}
