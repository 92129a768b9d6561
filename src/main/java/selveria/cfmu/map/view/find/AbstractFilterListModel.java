package selveria.cfmu.map.view.find;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * An extension of {@link AbstractListModel}, that adds filter functionality.
 * When a filter changes, this list model will update its elements, notifying
 * its listeners when there is an update.
 */
public abstract class AbstractFilterListModel extends AbstractListModel implements FilterListModel {

    private static final long serialVersionUID = -913586142353858737L;

    /**
     * The logger.
     */
    protected static final Logger LOG = new Logger(AbstractFilterListModel.class);

    /**
     * The list with elements.
     */
    private List listElements;

    /**
     * Guards access to filters.
     */
    private final Object filtersLock = new Object();

    /**
     * The filters list.
     */
    private ArrayList filtersList;

    /**
     * The filter propery change listener.
     */
    private FilterPropertyChangeListener filterPropertyChangeListener;

    /**
     * Create a new filtered list model.
     */
    public AbstractFilterListModel() {
        listElements = new ArrayList();

        filtersList = new ArrayList();

        filterPropertyChangeListener = new FilterPropertyChangeListener();
    }

    /**
     * Gets the element at the specified index.
     *
     * @param aIndex The index
     * @return The element
     */
    public Object getElementAt(int aIndex) {
        return listElements.get(aIndex);
    }

    /**
     * Gets the size of the model.
     *
     * @return The size of the model.
     */
    public int getSize() {
        return listElements.size();
    }

    /**
     * Adds a filter.
     *
     * @param aFilter The filter to add.
     */
    public void addFilter(MutableFilter aFilter) {
        // Only the filter list is guarded by the lock. listElements itself is not synchronized, so
        // additions and reads of elements must be kept on one thread by the caller.
        synchronized (filtersLock) {
            filtersList.add(aFilter);
        }
        // The listener is attached only after the filter is in the list, so an update triggered by
        // the filter already sees it as active.
        aFilter.addPropertyChangeListener(filterPropertyChangeListener);
        // Adding a filter changes which elements pass, so the subclass is asked to rebuild the
        // contents straight away.
        updateDueToFilterChange();
    }

    /**
     * Removes a filter.
     *
     * @param aFilter The filter to remove.
     */
    public void removeFilter(MutableFilter aFilter) {
        synchronized (filtersLock) {
            filtersList.remove(aFilter);
        }
        aFilter.removePropertyChangeListener(filterPropertyChangeListener);
        // Removing a filter widens what passes, so the contents are rebuilt here as well.
        updateDueToFilterChange();
    }

    /**
     * Utility method for subclasses to add elements to this list model.
     * Elements are checked first with the active filters before they are added.
     *
     * @param aList The collection to add
     *
     * @return int The nr of elements that were added.
     */
    protected int addElements(Collection aList) {

        // Records the size before any element is appended, so the new interval runs from the old
        // size to the new size minus one. Example: 3 elements before and 5 accepted gives
        // fireIntervalAdded(3, 7), 8 elements in all, and a return of 5.
        int lastListSize = getSize();

        Iterator it = aList.iterator();

        Object element;

        while (it.hasNext()) {
            element = it.next();

            // An element is kept only when every active filter accepts it. With no filters
            // registered, every element is added.
            if (checkFiltersFor(element)) {
                listElements.add(element);
            }
        }

        int currentListSize = getSize();

        // Notify any listeners that an interval has been added.
        if (lastListSize != currentListSize) {
            fireIntervalAdded(this, lastListSize, currentListSize - 1);
        }

        return currentListSize - lastListSize;
    }

    /**
     * Utility method for subclasses to remove all elements from this list
     * model.
     */
    protected void removeAllElements() {
        int listSize = getSize();

        // Clamped at 0 so that an empty list still fires a removal of (0, 0) rather than (0, -1).
        // Listeners therefore get an event even when nothing was removed.
        int max = Math.max(listSize - 1, 0);

        listElements.clear();

        fireIntervalRemoved(this, 0, max);
    }

    /**
     * This method must be implemented by the subclass. In effect it allows the
     * subclass to change the nr. of elements in this list model. The subclass
     * can do that by utilising the {@link #addElements(Collection)} and
     * {@link #removeAllElements()} methods.
     */
    protected abstract void updateDueToFilterChange();

    /**
     * Check if the given object will be accepted by all filters. The filters
     * will be called using the AND principle (all the filters)
     *
     * @param aObject The object to check
     *
     * @return true if all filters accept the object
     */
    private boolean checkFiltersFor(Object aObject) {
        // Held for the whole loop, so a concurrent addFilter or removeFilter cannot change the
        // list while it is being iterated.
        synchronized (filtersLock) {
            Iterator it = filtersList.iterator();
            MutableFilter filter = null;

            for (; it.hasNext();) {
                filter = (MutableFilter) it.next();

                if (!filter.accept(aObject)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * An inner class that implements a property change listener. If one of
     * the filters changes, the method updateDueToFilterChange() is called
     * which <b>must</b> be implemented by the subclass.
     */
    private class FilterPropertyChangeListener implements PropertyChangeListener {

        /**
         * If the filter changes, triggers an update of the list.
         *
         * @param aPropertyChangeEvent The property change event
         */
        public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {

            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("One of the filters changed, triggering update of " +
                    "list ...");
            }

            // Runs on whatever thread the filter fires from. In FindPanel the text filter fires
            // from a java.util.Timer thread rather than the Swing event thread.
            updateDueToFilterChange();
        }
    }
}
