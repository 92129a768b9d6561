/*
 * A two-dimensional bounds-indexed model that also records each element in a StateManager under
 * the element's system id, so several states of one object can be looked up by identifier, or by
 * identifier and date. Adding or removing an element first checks canAddElement or
 * canRemoveElement, then updates the spatial index, and only then updates the state manager.
 * removeAllElements clears both stores. Elements are cast to IUnique to get their system id.
 */
package selveria.cfmu.map.model;

import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;

import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;

import java.util.List;

public class BoundsIndexedEnvironmentModel<T> extends TLcd2DBoundsIndexedModel implements IEnvironmentModel<T> {
    private static final long serialVersionUID = -2749166276489815966L;

    /**
     * Holds every element's states keyed by system id, kept in step with the spatial index by the
     * add and remove overrides.
     */
    private StateManager stateManager = new StateManager<T>();
    private Enum objectType;

    public BoundsIndexedEnvironmentModel(Enum objectType) {
        // Passes a null reference and descriptor, so toString falls back to the superclass text
        // until a descriptor is set.
        this(objectType, null, null);
    }

    public BoundsIndexedEnvironmentModel(Enum objectType,
                                         ILcdModelReference modelReference,
                                         ILcdModelDescriptor modelDescriptor) {
        this.objectType = objectType;
        setModelReference(modelReference);
        setModelDescriptor(modelDescriptor);
    }

    public void addElement(Object aObject, int aFireEventMode) {
        // A rejected element throws before either store is touched.
        if (!canAddElement(aObject)) {
            throw new IllegalArgumentException("Cannot add element [object:" + aObject + "]");
        }

        super.addElement(aObject, aFireEventMode);

        // Runs only after the superclass add returns, so an element that throws while being
        // indexed never gets a state.
        stateManager.addState(((IUnique) aObject).getSystemId(), aObject);
    }

    public void removeElement(Object aObject, int aFireEventMode) {
        if (!canRemoveElement(aObject)) {
            throw new IllegalArgumentException("Cannot remove element [object:" + aObject + "]");
        }

        super.removeElement(aObject, aFireEventMode);

        stateManager.removeState(((IUnique) aObject).getSystemId(), aObject);
    }

    public void removeAllElements(int aFireEventMode) {
        super.removeAllElements(aFireEventMode);

        // Cleared after the index is emptied, so no states remain for elements that are gone.
        stateManager.removeAllStates();
    }

    public Enum getType() {
        return objectType;
    }

    public List getAllStates(IUniqueIdentifier aID) {
        return stateManager.getAllStates(aID);
    }

    public T getOneOfStates(IUniqueIdentifier aID) {
        return (T) stateManager.getOneOfStates(aID);
    }

    public T getState(IUniqueIdentifier aID, DateTime aDate) {
        return (T) stateManager.getState(aID, aDate);
    }

    public String toString() {
        ILcdModelDescriptor modelDescriptor = getModelDescriptor();
        // Uses the descriptor's display name when one is set, otherwise the superclass text.
        if (modelDescriptor == null) {
            return super.toString();
        } else {
            return modelDescriptor.getDisplayName();
        }
    }
}
