/*
 * Makes a flight trajectory the map's main flight and, unless the caller says otherwise, moves the
 * selected time range to the flight's span.
 */
package selveria.cfmu.map.controller.action;

import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.view.Map;

/**
 * Action that set the main flight
 */
public class SetMasterFlightAction implements IBusinessAction {

    private Map map;
    
    
    public SetMasterFlightAction(Map aMap) {
        map = aMap;
    }
    
    /**
     * @see Object#toString()
     */
    public String toString() {
        return getName();
    }
    
    /**
     * @see IBusinessAction#getName()
     */
    public String getName(){ 
      return "Set Main"; //$NON-NLS-1$
    }
    
    /**
     * @see IBusinessAction#perform(Object[])
     */
    public Object perform(Object[] arguments) {
        final boolean setTimeRange;

        // A missing or empty argument list is ignored, as is a first argument that is not a
        // FlightTrajectory; the method always returns null.
        if (arguments == null || arguments.length == 0) {
            return null;
        }

        if (arguments[0] instanceof FlightTrajectory) {
            FlightTrajectory flight = (FlightTrajectory) arguments[0];
            map.getMapContext().setMainFlight(flight);
            
            // The time range is updated for a single argument, or when a second argument is
            // Boolean false. For example, {flight, Boolean.TRUE}, or any three arguments, only
            // change the main flight. A second argument that is not a Boolean throws
            // ClassCastException.
            if (arguments.length == 1 || (arguments.length == 2 && !((Boolean)arguments[1]).booleanValue())) {
                setTimeRange = true;
            } else {
                setTimeRange = false;
            }
             
            if (setTimeRange) {
                // Selects the span from the flight's begin date to its end date, passing the begin
                // date again as the third value.
                map.setSelectedTimeRange(flight.getBeginDate(), flight.getEndDate(), flight.getBeginDate());
            }
        }
        return null;
    }
}
