/*
 * Point reaction adding no fields; accept hands this object to the visitor's point-reaction
 * callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcStructuralPointReaction </p>
 *
 */
public class TLinIfcStructuralPointReaction extends ALinIfcStructuralReaction {

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        visitor.visitIfcStructuralPointReaction(this);
    }

}
