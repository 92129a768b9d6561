/*
 * Wraps a set of aerodromes with a regulation id, a reference location category and a to-confirm
 * flag, all fixed at construction, so the set can be handled as a FlightRegulation.
 */
package selveria.cfmu.map.model.atfm.az;

import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.atfm.FlightRegulation;
import selveria.cfmu.map.model.az.ISetOfAerodrome;
import selveria.cfmu.map.model.az.SetOfAerodromeWrapper;

public class FlightSetOfAerodromeRegulation extends SetOfAerodromeWrapper implements FlightRegulation {
    private static final long serialVersionUID = -402166502750345968L;

    private String regulationId;

    private ReferenceLocationCategory referenceLocationCategory;

    private boolean toConfirm;


    /**
     * Constructor
     */
    public FlightSetOfAerodromeRegulation(ISetOfAerodrome setOfAerodrome, String regulationId,
            ReferenceLocationCategory referenceLocationCategory, boolean toConfirm) {
        // The wrapped object is typed ISetOfAerodrome, so unlike the monitored classes no cast is
        // made and any implementation of that interface is accepted.
        super(setOfAerodrome);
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
