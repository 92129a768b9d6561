/*
 * Holds no state beyond its parent connection; only visitor dispatch is added.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcStructuralCurveConnection </p>
 *
 */
public class TLinIfcStructuralCurveConnection extends ALinIfcStructuralConnection {

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        // Passes itself, so the visitor receives the concrete type.
        visitor.visitIfcStructuralCurveConnection(this);
    }

}
