/*
 * Connects an element chosen through a selection interface to a structural activity. The relating
 * side accepts any implementation of that interface, while the related side accepts only the
 * structural activity type.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelConnectsStructuralActivity extends ALinIfcRelConnects {

    private ILinIfcStructuralActivityAssignmentSelect relatingElement;
    private ALinIfcStructuralActivity relatedStructuralActivity;

    public ILinIfcStructuralActivityAssignmentSelect getRelatingElement() {
        return relatingElement;
    }

    public void setRelatingElement(ILinIfcStructuralActivityAssignmentSelect relatingElement) {
        this.relatingElement = relatingElement;
    }

    public ALinIfcStructuralActivity getRelatedStructuralActivity() {
        return relatedStructuralActivity;
    }

    public void setRelatedStructuralActivity(ALinIfcStructuralActivity relatedStructuralActivity) {
        this.relatedStructuralActivity = relatedStructuralActivity;
    }

    /**
     * Routes to the structural-activity visit method, so visitors can handle this relationship
     * apart from the other connections.
     */
    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelConnectsStructuralActivity(this);
    }

}
