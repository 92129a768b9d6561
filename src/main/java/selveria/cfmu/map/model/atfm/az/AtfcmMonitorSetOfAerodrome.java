/*
 * Wraps an environment object as a set of aerodromes and attaches the monitoring context the map
 * layer reads back: an identifier with its type, a monitor id, a server destination, a routing
 * context, a dataset and a reference location category. Every value is fixed in the constructor
 * and each getter returns it unchanged. State questions are not answered here. They are forwarded
 * to the TypeStates passed in, so the object is a TypeStates that delegates to another one.
 * Subclasses add their own fields and equality rules on top of this shared context.
 */
package selveria.cfmu.map.model.atfm.az;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.States;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.atfm.ReferenceLocationObject;
import selveria.cfmu.map.model.az.SetOfAerodrome;
import selveria.cfmu.map.model.az.SetOfAerodromeWrapper;
import selveria.cfmu.map.model.monitor.MonitorMapObject;

public abstract class AtfcmMonitorSetOfAerodrome extends SetOfAerodromeWrapper implements TypeStates,
        ReferenceLocationObject, MonitorMapObject {
    private static final long serialVersionUID = 7360419474738196789L;

    /**
     * Target of every getStates and hasState call; nothing checks it for null, so a null here only
     * shows up as a NullPointerException on the first state query.
     */
    private TypeStates states;

    private ReferenceLocationCategory referenceLocationCategory;

    private int idType;

    private String id;

    private String monitorId;

    private AtfcmServerDestination serverDestination;

    private RoutingContext routingContext;

    private Dataset dataset;


    /**
     * Constructor
     */
    public AtfcmMonitorSetOfAerodrome(TypeStates states, IEnvironmentObject az,
                                      ReferenceLocationCategory referenceLocationCategory, int idType, String id,
                                      String monitorId, AtfcmServerDestination serverDestination,
                                      RoutingContext routingContext, Dataset dataset) {
        // The parameter type accepts any IEnvironmentObject, but this cast throws
        // ClassCastException at runtime unless az really is a SetOfAerodrome, so callers must pass
        // that concrete type.
        super((SetOfAerodrome) az);
        this.states = states;
        this.referenceLocationCategory = referenceLocationCategory;
        this.idType = idType;
        this.id = id;
        this.monitorId = monitorId;
        this.serverDestination = serverDestination;
        this.routingContext = routingContext;
        this.dataset = dataset;
    }


    @Override
    public int getIdType() {
        return idType;
    }


    @Override
    public String getId() {
        return id;
    }


    @Override
    public String getMonitorId() {
        return monitorId;
    }


    @Override
    public AtfcmServerDestination getServerDestination() {
        return serverDestination;
    }


    @Override
    public RoutingContext getRoutingContext() {
        return routingContext;
    }


    @Override
    public Dataset getDataset() {
        return dataset;
    }


    @Override
    public ReferenceLocationCategory getReferenceLocationCategory() {
        return referenceLocationCategory;
    }


    /**
     * @see selveria.cfmu.chmi.model.map.TypeStates#getStates(selveria.cfmu.chmi.model.map.StateType)
     */
    @Override
    public States getStates(StateType stateType) {
        return states.getStates(stateType);
    }


    @Override
    public boolean hasState(DateTime date) {
        return states.hasState(date);
    }

}
