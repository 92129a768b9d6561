package selveria.cfmu.util;

import java.awt.Component;

/**
 * This class allows to perform a given operation at component level.
 * It is used by ComponentHierarchyObserver (see class)
 */

public interface ComponentOperation {
    /**
     * method to call when an operation should be applied on a component
     * @param c component to apply the operation on
     */
    void componentAdded(Component c);
    /**
     * method to call when an operation should be reversed on a component
     * @param c component to reverse the operation on
     */
    void componentRemoved(Component c);
}
