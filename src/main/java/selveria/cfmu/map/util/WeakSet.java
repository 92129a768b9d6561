/*
 * Backs a set with a WeakHashMap whose keys are the elements and whose values are all
 * Boolean.TRUE, so each set operation maps directly onto the key side of that map and uses its
 * equals-based lookup.
 */
package selveria.cfmu.map.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * A set that does not keep its elements alive: an element that is no longer used elsewhere drops
 * out of the set.
 */
public class WeakSet<E> extends AbstractSet<E> {

    private final WeakHashMap<E, Boolean> elements = new WeakHashMap<E, Boolean>();

    @Override
    public boolean add(E aElement) {
        // A previous mapping means the element was already present, so add returns false and the
        // set is unchanged.
        return elements.put(aElement, Boolean.TRUE) == null;
    }

    @Override
    public boolean remove(Object aElement) {
        return elements.remove(aElement) != null;
    }

    @Override
    public boolean contains(Object aElement) {
        return elements.containsKey(aElement);
    }

    @Override
    public void clear() {
        elements.clear();
    }

    @Override
    public Iterator<E> iterator() {
        return elements.keySet().iterator();
    }

    @Override
    public int size() {
        return elements.size();
    }
}
