package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;

/**
 * Stand-in for the air-traffic host's ILocationLoadStates: only the members the map plug-in calls.
 */
public interface ILocationLoadStates {
    States getStates(StateType stateType);

    void setStates(StateType stateType, States aStates);

    IUniqueIdentifier getUniqueIdentifier();

    String getTVolId();

    void setTVolId(String aId);

    ReferenceLocationCategory getReferenceLocationCategory();

    void setReferenceLocationCategory(ReferenceLocationCategory aRefLocCat);

    void setVisible(StateType stateType, boolean aVisible);

    boolean isVisible(StateType stateType);
}
