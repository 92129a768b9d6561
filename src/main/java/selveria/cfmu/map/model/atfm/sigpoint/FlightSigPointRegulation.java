/*
 * Wraps a significant point with a regulation id, a reference location category and a to-confirm
 * flag, all fixed at construction, so the point can be treated as a FlightRegulation.
 */
package selveria.cfmu.map.model.atfm.sigpoint;

import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.atfm.FlightRegulation;
import selveria.cfmu.map.model.sigpoint.ASignificantPointWrapper;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;

public class FlightSigPointRegulation extends ASignificantPointWrapper implements FlightRegulation {
    private static final long serialVersionUID = -913115962489208575L;

    private String regulationId;

    private ReferenceLocationCategory referenceLocationCategory;

    private boolean toConfirm;


    /**
     * Constructor
     */
    public FlightSigPointRegulation(ISignificantPoint point, String regulationId,
                                    ReferenceLocationCategory referenceLocationCategory, boolean toConfirm) {
        // The point arrives as an ISignificantPoint, so, unlike the monitored point classes, no
        // cast is performed and any implementation of that interface is accepted.
        super(point);
        this.regulationId = regulationId;
        this.referenceLocationCategory = referenceLocationCategory;
        this.toConfirm = toConfirm;
    }


    @Override
    public String getRegulationId() {
        return regulationId;
    }


    @Override
    public ReferenceLocationCategory getReferenceLocationCategory() {
        return referenceLocationCategory;
    }


    @Override
    public boolean isToConfirm() {
        return toConfirm;
    }

}
