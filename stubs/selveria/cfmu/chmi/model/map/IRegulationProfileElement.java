package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;

/**
 * Stand-in for the air-traffic host's IRegulationProfileElement: only the members the map plug-in calls.
 */
public interface IRegulationProfileElement {
    String getRegulationId();

    IUniqueIdentifier getRegulationLocationUId();

    ReferenceLocationCategory getReferenceLocationCategory();

    boolean isToConfirm();
}
