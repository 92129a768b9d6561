/*
 * Orders airspaces by business id with String.compareTo, so the order is case-sensitive and a null
 * id throws.
 */
package selveria.cfmu.map.view.aup.tree;

import selveria.cfmu.map.model.airspace.IAirSpace;

import java.util.Comparator;

public class AupAirspaceComparator implements Comparator<IAirSpace> {

    public AupAirspaceComparator() {}

    @Override
    public int compare(IAirSpace airspace1, IAirSpace airspace2) {
        return airspace1.getBusinessId().compareTo(airspace2.getBusinessId());
    }

}
