/*
 * Keeps one shared set of hidden objects and accepts every object that is not in it, so a layer
 * using this filter leaves those objects out. Routes, airspaces and single objects all go into the
 * same set. The set is created on the first add; before that, every object is accepted and every
 * membership query reports false.
 */
package selveria.cfmu.map.view.aup;

import com.luciad.util.ILcdFilter;

import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.route.IRoute;

import java.util.Collection;
import java.util.HashSet;

public class AupFilter implements ILcdFilter {

    private static final long serialVersionUID = -6824000677880689045L;

    /**
     * Null until the first add call; remove and clear do nothing while it is null.
     */
    private Collection<Object> objects;

    @Override
	public boolean accept(Object object) {
        if (objects == null) return true;
        return !objects.contains(object);
    }

    public boolean contains(Object object) {
        if (objects == null) return false;
        return objects.contains(object);
    }

    public boolean containsAllRoutes(Collection<IRoute> col) {
        // An empty collection reports false even though containsAll would return true for it, so
        // an empty group never counts as fully hidden.
        if (objects == null || col.isEmpty()) return false;
        return objects.containsAll(col);
    }

    public boolean containsAllAirspaces(Collection<IAirSpace> col) {
        if (objects == null || col.isEmpty()) return false;
        return objects.containsAll(col);
    }

    public void addObject(Object obj) {
        if (objects == null) objects = new HashSet<Object>();
        objects.add(obj);
    }

    public void addRoutes(Collection<IRoute> col) {
        if (objects == null) objects = new HashSet<Object>();
        objects.addAll(col);
    }

    public void addAirspaces(Collection<IAirSpace> col) {
        if (objects == null) objects = new HashSet<Object>();
        objects.addAll(col);
    }

    public void removeObject(Object obj) {
        if (objects != null) objects.remove(obj);
    }

    public void removeRoutes(Collection<IRoute> col) {
        if (objects != null) objects.removeAll(col);
    }

    public void removeAirspaces(Collection<IAirSpace> col) {
        if (objects != null) objects.removeAll(col);
    }

    public void clear() {
        if (objects != null) objects.clear();
    }

}
