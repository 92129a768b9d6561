/*
 * Wraps an en-route route model so that its points can be edited by unique identifier and its
 * changes are reported to property listeners. Identifiers given to insert, move, initialize or
 * initFromRoute are turned into points through the data manager. Every lookup uses one query
 * parameter, built in the constructor from the reference date and the validity period. The type,
 * business id and point list setters call the inherited setter first and then notify listeners
 * registered under the matching property name. Listener support is created on the first
 * registration, and notifications sent before that are skipped.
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
import selveria.cfmu.cua.domain.env.rt.EnRouteState;
import selveria.cfmu.cua.domain.env.rt.RoutePointRef;
import selveria.cfmu.frame.model.IEditable;
import selveria.cfmu.frame.model.IPropertyListener;
import selveria.cfmu.frame.model.PropertyEventSupport;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.service.parameter.DefaultQueryParameter;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

public class MapEnRouteRoute extends EnRouteRoute implements IMapRoute, IEditable {


    ////////////////////////////////////////////////////////////////////////////
    // Class fields
    ////////////////////////////////////////////////////////////////////////////
    /** Serial UID for object Serialization */
    private static final long serialVersionUID = -727781928873466643L;

    /** the logger for the map */
    private static final Logger LOG = new Logger(MapEnRouteRoute.class);


    ////////////////////////////////////////////////////////////////////////////
    // Instance fields
    ////////////////////////////////////////////////////////////////////////////
    protected DataManager dataManager;
    /**
     * Null until addPropertyListener first runs; firePropertyChange and removePropertyListener
     * both check for null and do nothing while it is null.
     */
    private PropertyEventSupport propertyEventSupport;
    /**
     * Every point lookup uses this one parameter, so all points are resolved for the same period
     * and reference date.
     */
    private DefaultQueryParameter queryParameter;


    public MapEnRouteRoute (final IUniqueIdentifier uid, final DateTime aReferenceDate,
            final DateTime aMinDate, final DateTime aMaxDate,
            final DataManager aDataManager)
    {

        // The reference date is not passed to the superclass; it is kept only in the query
        // parameter used for lookups.
        super(uid, aMinDate, aMaxDate);
        dataManager = aDataManager;
        queryParameter = new DefaultQueryParameter();
        queryParameter.setPeriod(aMinDate, aMaxDate);
        queryParameter.setReferenceDate(aReferenceDate);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Interface IEditable
    ////////////////////////////////////////////////////////////////////////////
    /**
     * {@inheritDoc}
     */
    public void addPropertyListener(final String propertyName,
            final IPropertyListener listener)
    {
        if (propertyEventSupport == null) {
            // listeners are needed
            propertyEventSupport = new PropertyEventSupport();
        }
        propertyEventSupport.addPropertyListener(propertyName, listener);
    }


    /**
     * {@inheritDoc}
     */
    public void removePropertyListener(final String propertyName, final IPropertyListener listener) {
        if (propertyEventSupport != null) {
            // remove the listener from support
            propertyEventSupport.removePropertyListener(propertyName, listener);
        }         
    }

    ////////////////////////////////////////////////////////////////////////////
    // Non IEditable overridden methods
    ////////////////////////////////////////////////////////////////////////////    
    /**
     * Calls super and then fires a property change
     * @pre {@value} != null
     */
    public void setType(final RouteType aType) throws IllegalArgumentException {
        // A null type is rejected before the superclass is called, so the stored type stays
        // unchanged and no event is fired.
        if (aType != null) {
            super.setType(aType);
            // Listeners registered under typePN receive the new type as the event topic.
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
        // The event topic is the new business id, which may be null here; initFromRoute passes an
        // empty string instead of null.
        firePropertyChange(aBid, "businessIdPN");
    }

    /**
     * {@inheritDoc}
     */
    public void insert2DPoint(final int aIndex, final IUniqueIdentifier aId)
    throws IndexOutOfBoundsException, ReferenceNotFoundException {
        // The point is resolved before the inherited insert runs, so an unknown identifier raises
        // ReferenceNotFoundException before the point list is touched.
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
        // Removal by index needs no data manager lookup and passes straight to the inherited
        // remove2DPoint.
        remove2DPoint(aIndex);
    }

    /**
     * {@inheritDoc}
     */
    public void initFromRoute(IRoute otherRoute, EnRouteState state) throws ReferenceNotFoundException {

        // A missing business id on the source route becomes an empty string, so the topic passed
        // to listeners is non-null.
        if (otherRoute.getBusinessId() != null) {
            setBusinessId(otherRoute.getBusinessId());
        } else {
            setBusinessId("");
        }
        
        // Each reference in the state's complete track becomes an existing-object identifier in
        // track order, so the rebuilt point list matches the track one to one.
        RoutePointRef[] points = state.getCompleteTrack();
        IUniqueIdentifier[] uId = new IUniqueIdentifier[points.length];
        for (int i = 0; i < points.length; i++) {
            uId[i] = UniqueIdentifier.createExistingObjectId(points[i].getUid());
        }
        // A lookup failure is thrown to the caller; the old points stay and type and CDR data are
        // then not updated.
        setPoints(retrievePoints(uId));

        // A null type on the source route makes setType throw after the business id and points
        // have already been replaced.
        setType(otherRoute.getType());
        // The segment CDR data is refreshed last, after the points and the type are in place.
        updateSegmentCdrData();
    }
    
    /**
     * {@inheritDoc}
     */
    public void initialize(final IUniqueIdentifier[] aIds,
            final IRouteTrackPortion[] aUpPortions,
            final IRouteTrackPortion[] aDownPortions)
    throws IllegalArgumentException, ReferenceNotFoundException {

        // A null id array keeps the current points, but the route portions below are still
        // applied.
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
     * {@inheritDoc} calls super method and fires a property change
     */
    @Override
    protected boolean setPoints(final IPoint[] aPoints) {
        // Listeners are notified whether or not the bounds changed, and the topic is null, so they
        // have to read the new points from the route itself.
        final boolean boundsChanged = super.setPoints(aPoints);
        firePropertyChange(null, IRoutePN.POINTS_PN);
        return boundsChanged;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Private methods
    ////////////////////////////////////////////////////////////////////////////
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

        // Looks up one object of the id's own object type; a null or empty result, or an object
        // that is not a point, becomes a ReferenceNotFoundException carrying the id.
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
    protected IPoint[] retrievePoints(final IUniqueIdentifier[] aId)
    throws ReferenceNotFoundException
    {
        // Any runtime failure in this block, such as a null id array, a null or empty result array
        // or an object that is not a point, is logged and rethrown as a ReferenceNotFoundException
        // with no identifier, so the caller gets only the message text.
        try {
            IPoint[] points = new IPoint[aId.length];

            for (int i=0;i<aId.length;i++) {
                IUniqueIdentifier identifier = aId[i];
                // Each id gets its own data manager call in input order, so n ids cost n calls and
                // points[i] belongs to aId[i].
                IEnvironmentObject[] envObjects = dataManager.getEnvObjects(new IUniqueIdentifier[] {identifier}, identifier.getObjectType(), queryParameter);
                points[i] = (IPoint)envObjects[0];
            }
            return points;
        } catch (RuntimeException ex) {
            LOG.fail(ex.getMessage());
            throw new ReferenceNotFoundException(null, "While trying to retrieve[?]: ["+ex.getMessage()+"] ");
        }
    }

    protected  boolean idsAreEqual(IUniqueIdentifier aId1, IUniqueIdentifier aId2) {
        // Two identifiers count as equal when their internal ids are equal by equals; no other
        // part of the identifier is compared.
        return aId1.getInternalId().equals(aId2.getInternalId());
    }

}
