/*
 * Combines filters with a logical and: accept asks each added filter in turn and stops at the
 * first one that rejects.
 */
package selveria.cfmu.map.util;

import com.luciad.util.ILcdFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A filter that accepts an object only when all the filters added to it accept it; with no filter
 * it accepts everything.
 */
public class ComposedFilter implements ILcdFilter {

    /**
     * The copy-on-write list lets filters be added or removed while accept is iterating; the loop
     * keeps going over the list as it was when it started.
     */
    private final List<ILcdFilter> filters = new CopyOnWriteArrayList<ILcdFilter>();

    public void addFilter(ILcdFilter aFilter) {
        filters.add(aFilter);
    }

    public void removeFilter(ILcdFilter aFilter) {
        filters.remove(aFilter);
    }

    public void clear() {
        filters.clear();
    }

    public boolean accept(Object aObject) {
        for (ILcdFilter filter : filters) {
            if (!filter.accept(aObject)) {
                return false;
            }
        }
        return true;
    }
}
