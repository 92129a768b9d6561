package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;

/**
 * Stand-in for the air-traffic host's IRegulationDelayStates: only the members the map plug-in calls.
 */
public interface IRegulationDelayStates {
    String getRegulationId();

    void setRegulationId(String aId);

    States getStates(StateType stateType);

    void setStates(StateType stateType, States aStates);

    long getTotalDelay();

    void setTotalDelay(long aTotalDelay);

    IUniqueIdentifier getUniqueIdentifier();

    String getTVolId();

    void setTVolId(String aId);

    ReferenceLocationCategory getReferenceLocationCategory();

    void setReferenceLocationCategory(ReferenceLocationCategory aRefLocCat);

    DateTime getCanceledDateTime();

    void setCanceledDateTime(DateTime aCanceledDateTime);

    void setVisible(StateType stateType, boolean aVisible);

    boolean isVisible(StateType stateType);
}
