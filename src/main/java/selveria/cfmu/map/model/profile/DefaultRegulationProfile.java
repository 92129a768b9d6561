package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.map.IRegulationProfile;
import selveria.cfmu.chmi.model.map.IRegulationProfileElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps regulation profile elements in an ArrayList, in the order they were added. Remove drops
 * the first equal element.
 */
class DefaultRegulationProfile implements IRegulationProfile {
    /**
     * Filled only through add, so getElementAt can cast each entry back safely.
     */
    private List regulationProfileElements = new ArrayList();

    public void add(IRegulationProfileElement profileElement) {
        regulationProfileElements.add(profileElement);
    }

    public void remove(IRegulationProfileElement profileElement) {
        regulationProfileElements.remove(profileElement);
    }

    public int getElementCount() {
        return regulationProfileElements.size();
    }

    public IRegulationProfileElement getElementAt(int index) {
        // An index outside 0 to getElementCount() - 1 makes the ArrayList throw
        // IndexOutOfBoundsException.
        return (IRegulationProfileElement) regulationProfileElements.get(index);
    }
}
