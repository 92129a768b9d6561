/*
 * Holds an action request's predefined type, status label and long description, and dispatches to
 * visitIfcActionRequest when a model visitor visits it.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcActionRequest extends ALinIfcControl {
    private ELinIfcActionRequestTypeEnum predefinedType;
    private TLinIfcLabel status;
    private TLinIfcText longDescription;

    public ELinIfcActionRequestTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    public void setPredefinedType(ELinIfcActionRequestTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    public TLinIfcLabel getStatus() {
        return this.status;
    }

    public void setStatus(TLinIfcLabel status) {
        this.status = status;
    }

    public TLinIfcText getLongDescription() {
        return this.longDescription;
    }

    public void setLongDescription(TLinIfcText longDescription) {
        this.longDescription = longDescription;
    }

    /**
     * Double dispatch: the visitor's overload is chosen by this concrete type, not by the
     * ALinIfcControl base.
     */
    @Override
    public void accept(ILcdModelVisitor aModelVisitor) {
        aModelVisitor.visitIfcActionRequest(this);
    }
}
