/*
 * Hides and shows routes and airspaces on the map through one AupFilter. Hiding adds items to the
 * filter's set and showing removes them. The filter is installed on the route and airspace layers
 * the first time each layer is fetched. After each change a "filter" property change is fired on
 * the affected layer so its view reacts. The isShowing queries read the same set, and an item
 * counts as showing unless it is in it.
 */
package selveria.cfmu.map.view.aup;

import com.luciad.view.gxy.TLcdGXYLayer;

import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.aup.Aup;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.view.Map;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import java.beans.PropertyChangeEvent;
import java.util.Collection;

public class AupVisibilityManager {

    private Map map;

    private AupFilter aupFilter = new AupFilter();

    private TLcdGXYLayer routeLayer;

    private TLcdGXYLayer airspaceLayer;

    public AupVisibilityManager(Map map) {
        this.map = map;
    }

    private Layered getLayered() {
        return map.getLayered(13);
    }

    private TLcdGXYLayer getRouteLayer() {
        // The filter is installed only here, on first access; callers check hasRouteLayer first so
        // the cast and setFilter never run on a missing layer.
        if (routeLayer == null) {
            routeLayer = (TLcdGXYLayer) getLayered().getGXYLayer(EnvObjectType.ROUTE);
            routeLayer.setFilter(aupFilter);
        }
        return routeLayer;
    }

    private TLcdGXYLayer getAirspaceLayer() {
        if (airspaceLayer == null) {
            airspaceLayer = (TLcdGXYLayer) getLayered().getGXYLayer(EnvObjectType.AIRSPACE);
            airspaceLayer.setFilter(aupFilter);
        }
        return airspaceLayer;
    }

    /**
     * Looks the layer up each time instead of using the cached field, so a layer that appears
     * later is still found.
     */
    private boolean hasRouteLayer() {
        return getLayered().getGXYLayer(EnvObjectType.ROUTE) != null;
    }

    private boolean hasAirspaceLayer() {
        return getLayered().getGXYLayer(EnvObjectType.AIRSPACE) != null;
    }

    private AupFilter getFilter() {
        return aupFilter;
    }

    public boolean isShowing(Object object) {
        return !getFilter().contains(object);
    }

    public boolean isShowingRoutes(Collection col) {
        // An empty collection always reports showing, because containsAllRoutes returns false for
        // it.
        return !getFilter().containsAllRoutes(col);
    }

    public boolean isShowingAirspaces(Collection col) {
        return !getFilter().containsAllAirspaces(col);
    }

    public boolean isShowingAup(Aup aup) {
        // An AUP counts as shown only when neither group is fully hidden; for example, hiding just
        // its routes makes this false while its airspaces stay visible.
        return isShowingAirspaces(aup.getAirspaces()) && isShowingRoutes(aup.getRoutes());
    }

    public void showAup(Aup aup) {
        // Empty groups are skipped, so no layer event fires for them.
        if (!aup.getRoutes().isEmpty()) showRoutes(aup.getRoutes());
        if (!aup.getAirspaces().isEmpty()) showAirspaces(aup.getAirspaces());
    }

    public void hideAup(Aup aup) {
        if (!aup.getRoutes().isEmpty()) hideRoutes(aup.getRoutes());
        if (!aup.getAirspaces().isEmpty()) hideAirspaces(aup.getAirspaces());
    }

    public void showRoutes(Collection<IRoute> routes) {
        getFilter().removeRoutes(routes);
        // The event carries null old and new values; it only signals that the filter's contents
        // changed, and the filter set changes even when no layer exists.
        if (hasRouteLayer()) getRouteLayer().firePropertyChangeEvent(new PropertyChangeEvent(getRouteLayer(), "filter", null, null));
    }

    public void showAirspaces(Collection<IAirSpace> airspaces) {
        getFilter().removeAirspaces(airspaces);
        if (hasAirspaceLayer()) getAirspaceLayer().firePropertyChangeEvent(new PropertyChangeEvent(getAirspaceLayer(), "filter", null, null));
    }

    public void hideRoutes(Collection<IRoute> routes) {
        getFilter().addRoutes(routes);
        if (hasRouteLayer()) getRouteLayer().firePropertyChangeEvent(new PropertyChangeEvent(getRouteLayer(), "filter", null, null));
    }

    public void hideAirspaces(Collection<IAirSpace> airspaces) {
        getFilter().addAirspaces(airspaces);
        if (hasAirspaceLayer()) getAirspaceLayer().firePropertyChangeEvent(new PropertyChangeEvent(getAirspaceLayer(), "filter", null, null));
    }

    public void showObject(Object object) {
        getFilter().removeObject(object);
        // A single object may be a route or an airspace, so both layers are notified.
        if (hasRouteLayer()) getRouteLayer().firePropertyChangeEvent(new PropertyChangeEvent(getRouteLayer(), "filter", null, null));
        if (hasAirspaceLayer()) getAirspaceLayer().firePropertyChangeEvent(new PropertyChangeEvent(getAirspaceLayer(), "filter", null, null));
    }

    public void hideObject(Object object) {
        getFilter().addObject(object);
        if (hasRouteLayer()) getRouteLayer().firePropertyChangeEvent(new PropertyChangeEvent(getRouteLayer(), "filter", null, null));
        if (hasAirspaceLayer()) getAirspaceLayer().firePropertyChangeEvent(new PropertyChangeEvent(getAirspaceLayer(), "filter", null, null));
    }

}
