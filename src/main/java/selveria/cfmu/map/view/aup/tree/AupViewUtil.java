/*
 * Cuts an AUP's routes or airspaces down to those that the route or airspace layer under layered
 * index 13 reports inside a view-pixel rectangle of the main map, using the layer's
 * applyOnInteract callback. Both methods follow the same steps and return a new ArrayList, which
 * AupView can then sort.
 */
package selveria.cfmu.map.view.aup.tree;

import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.aup.Aup;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.view.Map;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class AupViewUtil {

    public static Collection<IRoute> getVisibleRoutes(final Aup aup, Rectangle bounds, Map map) {
        final List<IRoute> newList = new ArrayList<IRoute>();
        // If the layer is missing, the result is an empty list, so the tree shows no objects of
        // that kind.
        ILcdGXYLayer layer = map.getLayered(13).getGXYLayer(EnvObjectType.ROUTE);
        if (layer != null) {
            layer.applyOnInteract(new ILcdFunction() {
                @Override
                public boolean applyOn(Object object) throws IllegalArgumentException {
                    IRoute route = (IRoute) object;
                    if (aup.getRoutes().contains(route)) {
                        newList.add((IRoute) object);
                    }
                    // Returning true keeps the callback running over the remaining objects; only
                    // objects that are both in the layer's area and in the AUP's collection are
                    // kept.
                    return true;
                }
            }, bounds, true, map.getMainMap());
        }
        return newList;
    }

    public static Collection<IAirSpace> getVisibleAirspaces(final Aup aup, Rectangle bounds, Map map) {
        final List<IAirSpace> newList = new ArrayList<IAirSpace>();
        ILcdGXYLayer layer = map.getLayered(13).getGXYLayer(EnvObjectType.AIRSPACE);
        if (layer != null) {
            layer.applyOnInteract(new ILcdFunction() {
                @Override
                public boolean applyOn(Object object) throws IllegalArgumentException {
                    IAirSpace airSpace = (IAirSpace) object;
                    if (aup.getAirspaces().contains(airSpace)) {
                        newList.add(airSpace);
                    }
                    return true;
                }
            }, bounds, true, map.getMainMap());
        }
        return newList;
    }
}
