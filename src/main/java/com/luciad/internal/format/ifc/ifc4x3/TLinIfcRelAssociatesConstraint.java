/*
 * Pairs a constraint reference with a label held in the intent field. The two fields are
 * independent: either may stay null while the other is set. accept dispatches to the
 * constraint-specific visit method of the visitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelAssociatesConstraint extends ALinIfcRelAssociates {

    private TLinIfcLabel intent;
    private ALinIfcConstraint relatingConstraint;

    public TLinIfcLabel getIntent() {
        return intent;
    }

    public void setIntent(TLinIfcLabel intent) {
        this.intent = intent;
    }

    public ALinIfcConstraint getRelatingConstraint() {
        return relatingConstraint;
    }

    public void setRelatingConstraint(ALinIfcConstraint relatingConstraint) {
        this.relatingConstraint = relatingConstraint;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelAssociatesConstraint(this);
    }

}
