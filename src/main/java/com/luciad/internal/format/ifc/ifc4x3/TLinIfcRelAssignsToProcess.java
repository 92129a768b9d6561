/*
 * Links an assignment relationship to a process selection value and a quantity held as a measure
 * with unit. Both fields start null and their setters replace them whole, with no check. accept
 * forwards to the process-specific visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelAssignsToProcess extends ALinIfcRelAssigns {

    private ILinIfcProcessSelect relatingProcess;
    private TLinIfcMeasureWithUnit quantityInProcess;

    public ILinIfcProcessSelect getRelatingProcess() {
        return relatingProcess;
    }

    public void setRelatingProcess(ILinIfcProcessSelect relatingProcess) {
        this.relatingProcess = relatingProcess;
    }

    public TLinIfcMeasureWithUnit getQuantityInProcess() {
        return quantityInProcess;
    }

    public void setQuantityInProcess(TLinIfcMeasureWithUnit quantityInProcess) {
        this.quantityInProcess = quantityInProcess;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelAssignsToProcess(this);
    }

}
