/*
 * Wraps an environment object as a significant point and attaches the monitoring context the map
 * layer reads back: an identifier with its type, a monitor id, a server destination, a routing
 * context, a dataset and a reference location category. All values are set once in the constructor
 * and returned unchanged. getStates and hasState are not computed here but forwarded to the
 * TypeStates given at construction, so the point acts as a TypeStates by delegation. Subclasses
 * layer their own fields and equality on this shared context.
 */
package selveria.cfmu.map.model.atfm.sigpoint;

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
import selveria.cfmu.map.model.monitor.MonitorMapObject;
import selveria.cfmu.map.model.sigpoint.ASignificantPointWrapper;
import selveria.cfmu.map.model.sigpoint.SigPoint;

public abstract class AtfcmMonitorSigPoint extends ASignificantPointWrapper implements TypeStates,
        ReferenceLocationObject, MonitorMapObject {
    private static final long serialVersionUID = -311390040021703296L;

    /**
     * Receives every state query from this class; the constructor stores it unchecked, so a null
     * only fails later, with a NullPointerException when states are first asked for.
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
    public AtfcmMonitorSigPoint(TypeStates states, IEnvironmentObject pt,
                                ReferenceLocationCategory referenceLocationCategory, int idType, String id,
                                String monitorId, AtfcmServerDestination serverDestination, RoutingContext routingContext,
                                Dataset dataset) {
        // Any IEnvironmentObject compiles here, but the cast throws ClassCastException at runtime
        // unless pt is a SigPoint, so callers must hand in that concrete type.
        super((SigPoint) pt);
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
