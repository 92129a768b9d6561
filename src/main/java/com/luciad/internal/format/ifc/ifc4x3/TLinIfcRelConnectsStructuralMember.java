/*
 * Connects a structural member to a structural connection and records what applies at that link.
 * That covers a boundary condition, additional connection conditions, a supported length and a 3D
 * axis placement for the condition coordinate system. All six fields are independent references
 * with plain accessors, and none is checked or derived from another. The eccentricity subclass
 * builds on these fields and overrides accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelConnectsStructuralMember extends ALinIfcRelConnects {

    private ALinIfcStructuralMember relatingStructuralMember;
    private ALinIfcStructuralConnection relatedStructuralConnection;
    private ALinIfcBoundaryCondition appliedCondition;
    /**
     * Holds a single condition object despite the plural name; it is not a collection.
     */
    private ALinIfcStructuralConnectionCondition additionalConditions;
    /**
     * Stored as a measure object, so any unit handling belongs to that type, and the setter checks
     * neither sign nor range.
     */
    private TLinIfcLengthMeasure supportedLength;
    private TLinIfcAxis2Placement3D conditionCoordinateSystem;

    public ALinIfcStructuralMember getRelatingStructuralMember() {
        return relatingStructuralMember;
    }

    public void setRelatingStructuralMember(ALinIfcStructuralMember relatingStructuralMember) {
        this.relatingStructuralMember = relatingStructuralMember;
    }

    public ALinIfcStructuralConnection getRelatedStructuralConnection() {
        return relatedStructuralConnection;
    }

    public void setRelatedStructuralConnection(ALinIfcStructuralConnection relatedStructuralConnection) {
        this.relatedStructuralConnection = relatedStructuralConnection;
    }

    public ALinIfcBoundaryCondition getAppliedCondition() {
        return appliedCondition;
    }

    public void setAppliedCondition(ALinIfcBoundaryCondition appliedCondition) {
        this.appliedCondition = appliedCondition;
    }

    public ALinIfcStructuralConnectionCondition getAdditionalConditions() {
        return additionalConditions;
    }

    public void setAdditionalConditions(ALinIfcStructuralConnectionCondition additionalConditions) {
        this.additionalConditions = additionalConditions;
    }

    public TLinIfcLengthMeasure getSupportedLength() {
        return supportedLength;
    }

    public void setSupportedLength(TLinIfcLengthMeasure supportedLength) {
        this.supportedLength = supportedLength;
    }

    public TLinIfcAxis2Placement3D getConditionCoordinateSystem() {
        return conditionCoordinateSystem;
    }

    public void setConditionCoordinateSystem(TLinIfcAxis2Placement3D conditionCoordinateSystem) {
        this.conditionCoordinateSystem = conditionCoordinateSystem;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelConnectsStructuralMember(this);
    }

}
