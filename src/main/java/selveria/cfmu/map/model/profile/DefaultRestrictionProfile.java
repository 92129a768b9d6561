/*
 * Keeps restriction profile elements in an ArrayList, in the order they were added. Remove drops
 * the first equal element.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.map.IRestrictionProfile;
import selveria.cfmu.chmi.model.map.IRestrictionProfileElement;

import java.util.ArrayList;
import java.util.List;

class DefaultRestrictionProfile implements IRestrictionProfile {
    /**
     * Filled only through add, so getElementAt can cast each entry back safely.
     */
    private List restrictionProfileElements = new ArrayList();

    public void add(IRestrictionProfileElement profileElement) {
        restrictionProfileElements.add(profileElement);
    }

    public void remove(IRestrictionProfileElement profileElement) {
        restrictionProfileElements.remove(profileElement);
        
    }

    public int getElementCount() {
        return restrictionProfileElements.size();
    }

    public IRestrictionProfileElement getElementAt(int index) {
        // An index outside 0 to getElementCount() - 1 makes the ArrayList throw
        // IndexOutOfBoundsException.
        return (IRestrictionProfileElement) restrictionProfileElements.get(index);
    }
}
