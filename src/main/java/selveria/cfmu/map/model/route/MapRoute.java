/*
 * Wraps a route model so that its points and route portions can be edited by unique identifier and
 * each change is reported to property listeners. Identifiers given to insert, move, initialize or
 * initFromRoute are resolved to points through the data manager. The lookups use a query parameter
 * built at construction from the reference date and the validity period. The type, business id,
 * point list and route portion setters call the inherited setter first and then notify listeners
 * under the matching property name. Listener support is created on the first registration, and
 * notifications sent before that are skipped.
 */
package selveria.cfmu.map.model.route;

import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.chmi.model.UniqueIdentifier;
import selveria.cfmu.chmi.model.map.IMapRoute;
import selveria.cfmu.chmi.model.map.IRouteTrackPortion;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.rt.RoutePointRef;
import selveria.cfmu.cua.domain.env.rt.RouteState;
import selveria.cfmu.frame.model.IEditable;
import selveria.cfmu.frame.model.IPropertyListener;
import selveria.cfmu.frame.model.PropertyEventSupport;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.service.parameter.DefaultQueryParameter;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

public class MapRoute extends Route implements IMapRoute, IEditable
{
    
    /** Serial UID for object Serialization */
    private static final long serialVersionUID = -6945898801039754269L;
    
    /** the logger for the map */
    private static final Logger LOG = new Logger(MapRoute.class);
    
    private DataManager dataManager;
	/**
	 * Null until addPropertyListener first runs; firePropertyChange and removePropertyListener
	 * both do nothing while it is null.
	 */
	private PropertyEventSupport propertyEventSupport;
	/**
	 * Shared by every lookup so that all points are resolved for the same period and reference
	 * date.
	 */
	private DefaultQueryParameter queryParameter;
    
    public MapRoute(final IUniqueIdentifier uid, final DateTime aReferenceDate,
                    final DateTime aMinDate, final DateTime aMaxDate,
                    final DataManager aDataManager)
    {
        
        // Only the period reaches the superclass; the reference date is kept in the query
        // parameter alone.
        super(uid, aMinDate, aMaxDate);
        dataManager = aDataManager;
        queryParameter = new DefaultQueryParameter();
        queryParameter.setPeriod(aMinDate, aMaxDate);
        queryParameter.setReferenceDate(aReferenceDate);
    }
    
	public void addPropertyListener(final String propertyName,
                                    final IPropertyListener listener)
    {
        if (propertyEventSupport == null) {
            // listeners are needed
            propertyEventSupport = new PropertyEventSupport();
        }
        propertyEventSupport.addPropertyListener(propertyName, listener);
    }
    
	
    public void removePropertyListener(final String propertyName, final IPropertyListener listener) {
        if (propertyEventSupport != null) {
            // remove the listener from support
            propertyEventSupport.removePropertyListener(propertyName, listener);
        }
    }
    
    /**
     * Calls super and then fires a property change
     * @pre {@value} != null
     */
    public void setType(final RouteType aType) throws IllegalArgumentException {
        // A null type is rejected before the superclass is called, so the stored type stays and no
        // event is fired.
        if (aType != null) {
            super.setType(aType);
            firePropertyChange(aType, "typePN");
        } else {
            throw new IllegalArgumentException("The given type ["+aType+"] is not valid.");
        }
    }
    
    /**
     * {@inheritDoc}  Calls super and fires a property change
     */
    @Override
    public void setBusinessId(final String aBid) {
        super.setBusinessId(aBid);
        // The event topic is the new business id; initFromRoute passes an empty string in place of
        // null.
        firePropertyChange(aBid, "businessIdPN");
    }
    
    /**
     * {@inheritDoc}
     */
    public void insert2DPoint(final int aIndex, final IUniqueIdentifier aId)
    throws IndexOutOfBoundsException, ReferenceNotFoundException {
        // The point is resolved before the inherited insert runs, so an unknown identifier throws
        // before the point list is touched.
        insert2DPoint(aIndex, retrievePoint(aId));
    }
    
    /**
     * {@inheritDoc}
     */
    public void move2DPoint(final int aIndex, final IUniqueIdentifier aId)
    throws IndexOutOfBoundsException, ReferenceNotFoundException {
        move2DPoint(aIndex, retrievePoint(aId));
    }
    
    /**
     * {@inheritDoc}
     */
    public void removePointAt(final int aIndex) throws IndexOutOfBoundsException {
        // Removal by index needs no data manager lookup and passes straight to remove2DPoint.
        remove2DPoint(aIndex);
    }
    
    /**
     * {@inheritDoc}
     */
    public void initialize(final IUniqueIdentifier[] aIds,
                           final IRouteTrackPortion[] aUpPortions,
                           final IRouteTrackPortion[] aDownPortions)
    throws IllegalArgumentException, ReferenceNotFoundException {
        
        // A null id array keeps the current points, but the portions are still set below, which
        // fires routePortionsPN.
        if (aIds != null) {
            
            // The id string is built only when debug logging is on; for ids A and B it reads "A /
            // B / ".
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                StringBuffer idsBuffer = new StringBuffer();
                
                for (int i=0; i<aIds.length; i++) {
                    idsBuffer.append(aIds[i].toString());
                    idsBuffer.append(" / ");
                }
                LOG.debug(" initialize : ID's ["+idsBuffer+"]");
            }
            setPoints(retrievePoints(aIds));
        }
        setRoutePortions(aUpPortions, aDownPortions);
    }
    
    /**
     * {@inheritDoc}
     */
    public void initFromRoute(IRoute otherRoute, RouteState state) throws ReferenceNotFoundException {
        
        // A missing business id on the source route becomes an empty string, so listeners get a
        // non-null topic.
        if (otherRoute.getBusinessId() != null) {
            setBusinessId(otherRoute.getBusinessId());
        } else {
            setBusinessId("");
        }
        
        // Each track reference becomes an existing-object identifier in track order, so points
        // match the track one to one.
        RoutePointRef[] points = state.getCompleteTrack();
        IUniqueIdentifier[] uId = new IUniqueIdentifier[points.length];
        for (int i = 0; i < points.length; i++) {
            uId[i] = UniqueIdentifier.createExistingObjectId(points[i].getUid());
        }
        // A failed lookup is thrown to the caller; type and CDR data are then not updated.
        setPoints(retrievePoints(uId));
        
        // A null source type makes setType throw after the business id and points have already
        // been replaced.
        setType(otherRoute.getType());
        // The segment CDR data is refreshed last, once the points and the type are in place.
        updateSegmentCdrData();
    }
    
    /**
     * {@inheritDoc} calls super method and fires a property change
     */
    @Override
    protected boolean setPoints(final IPoint[] aPoints) {
        // Listeners are notified with a null topic whether or not the bounds changed, so they have
        // to read the points back from the route.
        final boolean boundsChanged = super.setPoints(aPoints);
        firePropertyChange(null, IRoutePN.POINTS_PN);
        return boundsChanged;
    }
    
    private void firePropertyChange(final Object aTopic, final String aPN) {
        // With no listener ever registered there is no support object and the event is dropped.
        if (propertyEventSupport != null) {
            propertyEventSupport.firePropertyChange(this, aTopic, aPN);
        }
    }
    
    /**
     * Retrieves a point to the DataManager
     * @param aId the id
     * @return a point
     * @throw ReferenceNotFoundException no point with this Id could be found
     */
    
    private IPoint retrievePoint(final IUniqueIdentifier aId) throws ReferenceNotFoundException {
        
        // Looks up one object of the id's own type; a null or empty result, or an object that is
        // not a point, becomes a ReferenceNotFoundException carrying the id.
        IEnvironmentObject[] envObjects = dataManager.getEnvObjects(new IUniqueIdentifier[] {aId}, aId.getObjectType(), queryParameter);
        if (envObjects == null || envObjects.length == 0 || !(envObjects[0] instanceof IPoint)) {
            throw new ReferenceNotFoundException(aId, "Could not retrieve["+aId+"]");
        } else {
            return (IPoint) envObjects[0];
        }
    }
    
    /**
     * Retrieves the corresponding points link to their ID
     * @param aId the id list
     * @return the corresponding points
     * @throws ReferenceNotFoundException a reference on a point was not found
     * @see IPoint
     * @see DataManager
     */
    private IPoint[] retrievePoints(final IUniqueIdentifier[] aId)
    throws ReferenceNotFoundException
    {
        // Any runtime failure here, such as a null id array, a null or empty result or an object
        // that is not a point, is logged and rethrown as a ReferenceNotFoundException without an
        // identifier.
        try {
            IPoint[] points = new IPoint[aId.length];
            
            for (int i=0;i<aId.length;i++) {
                IUniqueIdentifier identifier = aId[i];
                // One data manager call per id in input order, so points[i] belongs to aId[i].
                IEnvironmentObject[] envObjects = dataManager.getEnvObjects(new IUniqueIdentifier[] {identifier}, identifier.getObjectType(), queryParameter);
                points[i] = (IPoint)envObjects[0];
            }
            return points;
        } catch (RuntimeException ex) {
            LOG.fail(ex.getMessage());
            throw new ReferenceNotFoundException(null, "While trying to retrieve[?]: ["+ex.getMessage()+"] ");
        }
    }
    
    /**
     * {@inheritDoc} calls super and fires a PN change
     */
    @Override
    protected void setRoutePortions(final IRouteTrackPortion[] aUpPortions,
                                    final IRouteTrackPortion[] aDownPortions)
    throws IllegalArgumentException, ReferenceNotFoundException
    {
        // Listeners on routePortionsPN are notified only after the inherited setter returns; if it
        // throws, no event is sent.
        super.setRoutePortions(aUpPortions, aDownPortions);
        firePropertyChange(this, IRoutePN.ROUTE_PORTIONS_PN);
    }
    
    @Override
    protected boolean idsAreEqual(IUniqueIdentifier aId1, IUniqueIdentifier aId2) {
        // Two identifiers count as equal when their internal ids are equal by equals.
        return aId1.getInternalId().equals(aId2.getInternalId());
    }
}
