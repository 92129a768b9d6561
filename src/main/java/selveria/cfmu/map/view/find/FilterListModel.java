package selveria.cfmu.map.view.find;

import javax.swing.ListModel;

/**
 * An extension to the {@link ListModel} that supports the addition/removal of
 * filters.
 */
public interface FilterListModel extends ListModel {

    /**
     * Support for filters. Add a filter.
     *
     * @param aFilter The filter to add
     */
    public void addFilter(MutableFilter aFilter);

    /**
     * Support for filters. Remove the given filter
     *
     * @param aFilter The filter to remove.
     */
    public void removeFilter(MutableFilter aFilter);
}
