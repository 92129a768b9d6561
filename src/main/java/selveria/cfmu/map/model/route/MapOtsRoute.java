/*
 * Wraps an OTS route model so that its points can be edited by unique identifier and its changes
 * are reported to property listeners. Point identifiers are resolved through the data manager with
 * a query parameter fixed at construction from the reference date and the validity period.
 * initFromOtsRoute copies the business id, takes the last route info of an OTS state and turns its
 * complete track into identifiers. It hands these, with the state's direction, to initialize.
 * initialize resolves the points before it stores the direction and the points, then notifies
 * listeners under the points property name. Listener support exists only after the first listener
 * is registered.
 */
package selveria.cfmu.map.model.route;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.chmi.model.UniqueIdentifier;
import selveria.cfmu.chmi.model.map.IMapOtsRoute;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.OtsDirection;
import selveria.cfmu.cua.domain.env.rt.OtsRouteInfo;
import selveria.cfmu.cua.domain.env.rt.OtsRouteState;
import selveria.cfmu.frame.model.IEditable;
import selveria.cfmu.frame.model.IPropertyListener;
import selveria.cfmu.frame.model.PropertyEventSupport;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.service.parameter.DefaultQueryParameter;
import selveria.cfmu.map.util.Logger;

public class MapOtsRoute  extends OtsRoute implements IMapOtsRoute, IEditable
{
    
    /** Serial UID for object Serialization */
    private static final long serialVersionUID = -347086927911628982L;
    
    /** the logger for the map */
    private static final Logger LOG = new Logger(MapOtsRoute.class);
    
    private DataManager dataManager;
	/**
	 * Null until addPropertyListener first runs; firePropertyChange and removePropertyListener do
	 * nothing while it is null.
	 */
	private PropertyEventSupport propertyEventSupport;
	/**
	 * Every lookup uses this one parameter, so all points come from the same period and reference
	 * date.
	 */
	private DefaultQueryParameter queryParameter;
    
    public MapOtsRoute(final IUniqueIdentifier uid, final DateTime referenceDate,
                       final DateTime minDate , final DateTime maxDate,
                       final DataManager dataManager)
    {
        // The reference date goes to the superclass as well as into the query parameter.
        super(uid, referenceDate, minDate, maxDate);
        this.dataManager = dataManager;
        this.queryParameter = new DefaultQueryParameter();
        this.queryParameter.setPeriod(minDate, maxDate);
        this.queryParameter.setReferenceDate(referenceDate);
    }
    
	public void addPropertyListener(final String propertyName,
                                    final IPropertyListener listener)
    {
        if (this.propertyEventSupport == null) {
            // listeners are needed
            this.propertyEventSupport = new PropertyEventSupport();
        }
        this.propertyEventSupport.addPropertyListener(propertyName, listener);
    }
    
	
    public void removePropertyListener(final String propertyName, final IPropertyListener listener) {
        if (this.propertyEventSupport != null) {
            // remove the listener from support
            this.propertyEventSupport.removePropertyListener(propertyName, listener);
        }
    }
    
    /**
     * {@inheritDoc}  Calls super to set business id and then fires a property change
     */
    @Override
    public void setBusinessId(final String bId) {
        super.setBusinessId(bId);
        // Listeners on businessIdPN get the new id as topic; initFromOtsRoute passes an empty
        // string where the source id is null.
        firePropertyChange(bId, "businessIdPN");
    }
    
    /**
     * {@inheritDoc}
     */
    public void insert2DPoint(final int index, final IUniqueIdentifier id)
            throws IndexOutOfBoundsException, ReferenceNotFoundException
    {
        // The id is resolved first, so an unknown identifier throws ReferenceNotFoundException
        // before the inherited insert runs.
        insert2DPoint(index, retrievePoint(id));
    }
    
    /**
     * {@inheritDoc}
     */
    public void move2DPoint(final int index, final IUniqueIdentifier id)
    throws IndexOutOfBoundsException, ReferenceNotFoundException
    {
        move2DPoint(index, retrievePoint(id));
    }
    
    /**
     * 
     * {@inheritDoc}
     */
    public void removePointAt(final int index) throws IndexOutOfBoundsException {
        // Removal by index needs no lookup and passes straight to the inherited remove2DPoint.
        remove2DPoint(index);
    }
    
	public void initialize(final IUniqueIdentifier[] ids, final OtsDirection direction) throws IllegalArgumentException, ReferenceNotFoundException {
        // Points are resolved before anything is stored, so a failed lookup changes neither the
        // direction nor the points; a null id array also ends in ReferenceNotFoundException,
        // because retrievePoints catches the resulting runtime failure.
        final IPoint[] points = retrievePoints(ids);
        super.setDirection(direction);
        setPoints(points);
        // The points event carries the route itself as its topic.
        firePropertyChange(this, IRoutePN.POINTS_PN);
    }
	
	private void firePropertyChange(Object topic, String PN) {
        if (this.propertyEventSupport != null) {
            this.propertyEventSupport.firePropertyChange(this, topic, PN);
        }
    }
    
    /**
     * Retrieves a point to the DataManager
     * @param id the id
     * @return a point
     * @throw ReferenceNotFoundException no point with this Id could be found
     */
    
    private IPoint retrievePoint(final IUniqueIdentifier id) throws ReferenceNotFoundException {
        // Looks up one object of the id's own type; a null or empty result, or an object that is
        // not a point, becomes a ReferenceNotFoundException carrying the id.
        IEnvironmentObject[] envObjects = this.dataManager.getEnvObjects(new IUniqueIdentifier[] {id}, id.getObjectType(), queryParameter);
        if (envObjects == null || envObjects.length == 0 || !(envObjects[0] instanceof IPoint)) {
            throw new ReferenceNotFoundException(id, "Could not retrieve["+id+"]");
        } else {
            return (IPoint)envObjects[0];
        }
    }
    
    /**
     * Retrieves the corresponding points link to their ID
     * @param id the id list
     * @return the corresponding points
     * @throws ReferenceNotFoundException a reference on a point was not found
     * @see IPoint
     * @see DataManager
     */
    private IPoint[] retrievePoints(final IUniqueIdentifier[] id)
    throws ReferenceNotFoundException
    {
        // Runtime failures in this block, for example a null or empty result or an object that is
        // not a point, are logged and rethrown as a ReferenceNotFoundException with no identifier.
        try {
            IPoint[] points = new IPoint[id.length];
            
            for (int i=0;i<id.length;i++) {
                IUniqueIdentifier identifier = id[i];
                // One data manager call per id, in input order, so points[i] belongs to id[i].
                IEnvironmentObject[] envObjects = this.dataManager.getEnvObjects(new IUniqueIdentifier[] {identifier}, identifier.getObjectType(), queryParameter);
                points[i] = (IPoint)envObjects[0];
            }
            return points;
        } catch (RuntimeException ex) {
            LOG.fail(ex.getMessage());
            throw new ReferenceNotFoundException(null, "While trying to retrieve[?]: ["+ex.getMessage()+"] ");
        }
    }
    
    protected boolean idsAreEqual(IUniqueIdentifier id1, IUniqueIdentifier id2) {
        // Only the internal ids are compared, using equals.
        return id1.getInternalId().equals(id2.getInternalId());
    }
    
    /**
     * Returns the system id of the point at the given index.
     *
     * @see IUniqueIdentifier
     */
    public IUniqueIdentifier getPointId(final int index)
            throws IndexOutOfBoundsException
    {
        // Reads the system id from the point stored at that index.
        return getIPoint(index).getSystemId();
    }

    public void initFromOtsRoute(selveria.cfmu.cua.domain.env.rt.OtsRoute otsRoute, OtsRouteState otsState) throws ReferenceNotFoundException {
        if (otsRoute.getBid() != null) {
            setBusinessId(otsRoute.getBid());
        } else {
            setBusinessId("");
        }

        // The last route info of the state is used; with an empty info array the index becomes -1
        // and the array access throws.
        int infoNumber = otsState.getOtsRouteInfo().length - 1;
        OtsRouteInfo otsRouteInfo = otsState.getOtsRouteInfo()[infoNumber];

        // Without route info or a complete track, the business id set above is the only change.
        if (otsRouteInfo != null && otsRouteInfo.getCompleteRouteTrack() != null) {
            final IUniqueIdentifier uId[] = new IUniqueIdentifier[otsRouteInfo.getCompleteRouteTrack().length];
            for (int i = 0; i < otsRouteInfo.getCompleteRouteTrack().length; i++) {
                // Track references become existing-object identifiers in track order, so the
                // points keep the track's sequence.
                uId[i] = UniqueIdentifier.createExistingObjectId(otsRouteInfo.getCompleteRouteTrack()[i].getUid());
            }

            // Lookup failures keep the previous points and direction and are thrown to the caller.
            this.initialize(uId, otsState.getOtsDirection());
        }
    }
}
