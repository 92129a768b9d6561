/*
 * Holds one element of an airspace profile: its airspace uid, its entry and exit times, and
 * whether it is monitored. All fields are set once in the constructor and have no setters.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.IAirspaceProfileElement;
import selveria.cfmu.cua.domain.DateTime;

/**
 * The component <CODE>DefaultAirspaceProfileElement</CODE> contains one
 * element of an Airspace profile.
 * 
 */
class DefaultAirspaceProfileElement implements IAirspaceProfileElement
{

    private IUniqueIdentifier uid;

    private DateTime entryDate;

    private DateTime exitDate;

    /**
     * The flight trajectory visitor lists only the elements with this flag set as active
     * airspaces, while it resolves every element, monitored or not, as an intersected airspace.
     */
    private boolean monitored;

    public DefaultAirspaceProfileElement(IUniqueIdentifier uid, DateTime entryDate, DateTime exitDate, boolean monitored)
    {
        this.uid = uid;
        this.entryDate = entryDate;
        this.exitDate = exitDate;
        this.monitored = monitored;
    }

    @Override
    public boolean isMonitored()
    {
        return monitored;
    }

    @Override
    public IUniqueIdentifier getUId()
    {
        return uid;
    }

    @Override
    public DateTime getEntryDateTime()
    {
        return entryDate;
    }

    @Override
    public DateTime getExitDateTime()
    {
        return exitDate;
    }
}
