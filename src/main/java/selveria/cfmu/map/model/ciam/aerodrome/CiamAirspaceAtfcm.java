/*
 * Shows a monitored airspace on the map with a tooltip that reports its availability and
 * allocation states. The constructor hands everything to MonitorAirspace and prepares an
 * hours-and-minutes time format. getTooltip builds HTML: the business id in bold, then an
 * Availability section and an Allocation section, each listing one line per state atom through
 * formatStateAtom. Equality depends only on the id.
 */
package selveria.cfmu.map.model.ciam.aerodrome;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.chmi.model.map.StateAtom;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.States;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.map.model.ITooltipped;
import selveria.cfmu.map.model.atfm.airspace.MonitorAirspace;
import selveria.cfmu.map.view.features.AltitudeFormatter;
import selveria.cfmu.map.view.features.MapDateTimeFormat;

/**
 * This class represents a CIAM airspace.
 */
public class CiamAirspaceAtfcm extends MonitorAirspace implements ITooltipped
{
    private static final long serialVersionUID = 1L;
    private MapDateTimeFormat dateFormat;

    /**
     * Creates a new CiamAirspaceAtfcm.
     * @param states The states of this airspace.
     * @param as The ATFM airspace reference.
     * @param idType The id type.
     * @param id The id.
     * @param monitorId The monitor id for this shape.
     * @param serverDestination The server destination.
     * @param routingContext The routing context.
     * @param dataset The dataset.
     */
    public CiamAirspaceAtfcm(
        TypeStates states, 
        IEnvironmentObject as, 
        int idType, 
        String id, 
        String monitorId,
        AtfcmServerDestination serverDestination,
        RoutingContext routingContext,
        Dataset dataset
    )
    {
        super(states, as, null, idType, id, monitorId, serverDestination, routingContext, dataset);
        // Only hours and minutes are shown, so a period spanning several days shows its start and
        // end times without their dates.
        this.dateFormat = new MapDateTimeFormat("HH:mm");
    }

    /**
     *
     * @return The tooltip of this CiamAirspaceAtfcm.
     */
    public String getTooltip()
    {
        StringBuffer buffer=new StringBuffer();
        // The tooltip is HTML, so the business id is wrapped in bold tags and sections are
        // separated by break tags.
        buffer.append("<b>"+getBusinessId()+"</b>");
        buffer.append("<br>");
        buffer.append("Availability");
        buffer.append("<br>");
        States availStates = getStates(StateType.AVAILABILITY);
        // Atoms are listed in index order as the States object holds them.
        for(int i = 0; i < availStates.getStateAtomCount(); i++)
        {
            StateAtom atom = availStates.getStateAtom(i);
            formatStateAtom(buffer, atom);
        }
        buffer.append("<br>");
        buffer.append("Allocation");
        buffer.append("<br>");
        States allocStates = getStates(StateType.ALOCATION);
        for(int i = 0; i < allocStates.getStateAtomCount(); i++)
        {
            StateAtom atom = allocStates.getStateAtom(i);
            formatStateAtom(buffer, atom);
        }
        return buffer.toString();
    }

    /**
     * Appends one line per atom in the form "[min altitude][max altitude] [start time][end time]",
     * ending with a break tag so each atom sits on its own line.
     */
    private void formatStateAtom(StringBuffer buffer, StateAtom atom)
    {
        buffer.append("[" + AltitudeFormatter.getInstance().format(Integer.valueOf(atom.getMinAltitude())) + "]");
        buffer.append("[" + AltitudeFormatter.getInstance().format(Integer.valueOf(atom.getMaxAltitude())) + "]");
        buffer.append(" ");
        buffer.append("[" + dateFormat.format(atom.getPeriod().getStart()) + "]");
        buffer.append("[" + dateFormat.format(atom.getPeriod().getEnd()) + "]");
        buffer.append("<br>");
    }

    public boolean equals(Object obj)
    {
        if(obj instanceof CiamAirspaceAtfcm)
        {
            // Only the ids are compared, so two instances with different states but the same id
            // are equal; subclasses also match through instanceof.
            return ((CiamAirspaceAtfcm)obj).getId().equals(getId());
        }
        else
        {
            return false;
        }
    }
}
