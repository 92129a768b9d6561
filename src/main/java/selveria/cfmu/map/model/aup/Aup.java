package selveria.cfmu.map.model.aup;

import selveria.cfmu.chmi.model.map.MonitorPaintProvider;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.route.IRoute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * AUP (Airspace Use Plan), contains Routes and Airspaces.
 */
public class Aup
{
    /**
     * The route list is exposed live through getRoutes, so callers and subclasses that clear or
     * add through it change this AUP directly.
     */
    private List<IRoute> routes = new ArrayList<IRoute>();

    /**
     * Live as well through getAirspaces; MapAup clears it in place.
     */
    private List<IAirSpace> airspaces = new ArrayList<IAirSpace>();

    /**
     * Null when the AUP brings no paint provider; AupManager then falls back to a default one.
     */
    private MonitorPaintProvider monitorPaintProvider;

    private String name;

    private Period period;

    public MonitorPaintProvider getMonitorPaintProvider()
    {
        return monitorPaintProvider;
    }

    public void setMonitorPaintProvider(MonitorPaintProvider monitorPaintProvider)
    {
        this.monitorPaintProvider = monitorPaintProvider;
    }

    /**
     * Accessor.
     * @return The live Collection of all AirSpaces of this AUP.
     */
    public Collection<IAirSpace> getAirspaces()
    {
        return airspaces;
    }

    /**
     * Accessor.
     * @return The live Collection of all Routes of this AUP.
     */
    public Collection<IRoute> getRoutes()
    {
        return routes;
    }

    /**
     * Add a route to this AUP.
     * @param route route to add to this AUP.
     */
    public void addRoute(IRoute route)
    {
        // Duplicates are not filtered; the same route can be added twice.
        routes.add(route);
    }

    public void addAirspace(IAirSpace airspace)
    {
        airspaces.add(airspace);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Accessor.
     * @return the Period of this AUP.
     */
    public Period getPeriod()
    {
        return period;
    }

    public void setPeriod(Period period)
    {
        this.period = period;
    }
}
