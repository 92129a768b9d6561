/*
 * Keeps basic point profile elements in an ArrayList, in the order they were added. Add appends an
 * element. Remove drops the first equal element. Count and indexed access read the list directly.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.map.BasicPointProfileElement;
import selveria.cfmu.chmi.model.map.IPointProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Standard default implementation of point profile using a basic ArrayList
 * implementation.
 */
class DefaultPointProfile implements IPointProfile {
    /**
     * Raw list that receives elements only through add, so getElementAt can cast each entry back
     * safely.
     */
    private List pointProfileElements = new ArrayList();

    public void add(BasicPointProfileElement profileElement) {
        pointProfileElements.add(profileElement);

    }

    public void remove(BasicPointProfileElement profileElement) {
        pointProfileElements.remove(profileElement);        
    }

    public int getElementCount() {
        return pointProfileElements.size();
    }

    public BasicPointProfileElement getElementAt(int index) {
        // An index outside 0 to getElementCount() - 1 makes the ArrayList throw
        // IndexOutOfBoundsException.
        return (BasicPointProfileElement) pointProfileElements.get(index);
    }
}
