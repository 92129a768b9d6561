package selveria.cfmu.map.model;

import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdIntegerIndexedModel;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;

import java.util.List;

/**
 * Adds state lookup by uid and date to the spatial and integer-indexed model contracts, for
 * elements whose state changes over time.
 */
public interface IEnvironmentModel<T> extends ILcd2DBoundsIndexedModel, ILcdIntegerIndexedModel, ITyped {

    /**
     * Gets all the states of the element, identified by the uid, within the time period contained in the states.
     *
     * @param uid the unique identifier of the element.
     * @return the all states.
     */
    List<T> getAllStates(IUniqueIdentifier uid);

    /**
     * Gets one of the states of the element, identified by the uid, within the time period contained in the states.
     *
     * @param uid the uid the unique identifier of the element.
     * @return the one of states.
     */
    T getOneOfStates(IUniqueIdentifier uid);

    /**
     * Gets the state of the element, identified by the uid, at the given date.
     *
     * @param uid  the unique identifier of the element.
     * @param date the date at which the state is to be retrieved.
     * @return the state at the given date; <code>null</code> if not found
     */
    T getState(IUniqueIdentifier uid, DateTime date);
}
