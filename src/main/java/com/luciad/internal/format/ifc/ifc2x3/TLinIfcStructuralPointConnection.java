/*
 * Point connection adding no state to its parent; it only dispatches visitors to the
 * point-connection callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcStructuralPointConnection </p>
 *
 */
public class TLinIfcStructuralPointConnection extends ALinIfcStructuralConnection {

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        visitor.visitIfcStructuralPointConnection(this);
    }

}
