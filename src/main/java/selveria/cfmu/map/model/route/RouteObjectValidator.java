package selveria.cfmu.map.model.route;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IComposedObjectValidator;
import selveria.cfmu.map.model.IEnvironmentPolypoint;
import selveria.cfmu.map.model.IModelContainer;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.StatesMap;

import java.util.Iterator;

/**
 * This class implements the behavior of updating invalid children of a
 * Air route and OTS route object.
 */

public class RouteObjectValidator implements IComposedObjectValidator {

    private static final Logger LOG = new Logger(RouteObjectValidator.class);


    /**
     * Update potential invalid children of a specific route object at a
     * defined point in time.
     * According to the type of the <code>aComposedObject</code>, invoke the correct specific method
     *
     * @param aComposedObject an invalid route object to be updated.
     * @param aDate           the time for which the invalid route is updated.
     * @param aRepository     an in-memory data repository.
     * @param aChildType      the type of the children that changed.
     * @param aOldChildren    the old children of the object.
     * @param aNewChildren    the new children of the object.
     * @return true if the route has been updated, false otherwise
     */
    @Override
    public boolean updateInvalidChildren(final Object aComposedObject,
                                         final DateTime aDate,
                                         final IModelContainer aRepository,
                                         final EnvObjectType aChildType,
                                         final StatesMap aOldChildren,
                                         final StatesMap aNewChildren) {
        // Route is dispatched directly; an OtsRoute has no points of its own here, so each of its
        // tracks is updated in turn. Any other object type is left untouched and reports false.
        if (aComposedObject instanceof Route)
            return updateInvalidChildren((Route)aComposedObject, aChildType, aOldChildren, aNewChildren, aRepository, aDate);
        else if (aComposedObject instanceof OtsRoute) {
            OtsRoute otsRoute = (OtsRoute)aComposedObject;
            Iterator routeTracks = otsRoute.getRouteTracks();
            boolean result = false;
            while (routeTracks.hasNext()) {
                OtsRouteTrack routeTrack = (OtsRouteTrack)routeTracks.next();
                // Uses |= rather than || so every track is visited even after one has already
                // reported an update; the result is true if at least one track changed.
                result |= updateInvalidChildren(routeTrack, aChildType, aOldChildren, aNewChildren, aRepository, aDate);
            }
            return result;
        } else
            return false;
    }

    /**
     * Update potentially invalid children (aerodrome/point sharing the same system id)
     * of the specified Route object.
     * The list of children is prior any evaluation of the <code>aComposedObject</code>
     * validity for the given date.
     *
     * @param aRoute      the Route Object thats being handled.
     * @param aChildType  type of the invalid children, if unknown put null
     * @param aOldChildren the old children of the object.
     * @param aNewChildren the new children of the object.
     * @param aRepository an in-memory data repository.
     * @param aDate       the time for which the invalid air route is updated.
     * @return boolean, true if the points of the object have been updated
     */
    private static boolean updateInvalidChildren(final Route aRoute,
                                                 final EnvObjectType aChildType,
                                                 final StatesMap aOldChildren,
                                                 final StatesMap aNewChildren,
                                                 final IModelContainer aRepository,
                                                 final DateTime aDate) {

        // first, update the invariant states
        IPoint[] newPointStatesFromStatesMap = getNewPointStatesFromStatesMap(aRoute, aChildType, aOldChildren, aNewChildren, aRepository);
        // A non-null array means at least one aerodrome or point state was swapped; untouched
        // slots are still null and are filled from the current points before setting, so setPoints
        // never receives a gap.
        boolean updated = false;
        if (newPointStatesFromStatesMap != null) {
            // can still contain some null values...
            for (int i = 0; i < newPointStatesFromStatesMap.length; i++) {
                // Slots stay null when the child type matched neither map, or when an aerodrome
                // change only touched the first and last indices.
                if (newPointStatesFromStatesMap[i] == null)
                    newPointStatesFromStatesMap[i] = aRoute.getIPoint(i);
            }
            // The time-dependent pass below reads the points just set; its result is combined
            // with this one.
            updated = aRoute.setPoints(newPointStatesFromStatesMap);
        }
        // next, update the time-dependent states
        IPoint[] newPointStatesFromModel = getNewPointStatesFromModel(aRoute, aDate, aRepository);
        // This pass runs after the state-map pass on purpose: it checks validity of the points as
        // they are after the replacement, not the stale ones.
        if (newPointStatesFromModel != null) {
            boolean containsNull = false;
            for (int i = 0; i < newPointStatesFromModel.length; i++) {
                if (newPointStatesFromModel[i] == null)
                    containsNull = true;
            }
            // All-or-nothing: if any invalid point has no valid state at aDate, the whole array is
            // dropped so the route keeps its previous points rather than getting a null entry.
            if (!containsNull)
                return aRoute.setPoints(newPointStatesFromModel) || updated;
            else if (LOG.isEnabledFor(LoggerLevel.DEBUG))
                LOG.debug("One of the child points/aerodromes of route [" + aRoute.getBusinessId() + "] is null, not setting them!");
        }
        // Also reached when every point was valid at aDate; the result of the state-map pass
        // above is then reported.
        return updated;
    }

    /**
     * Update potentially invalid children (aerodrome/point sharing the same system id)
     * of the specified OtsRouteTrack object.
     * The list of children is prior any evaluation of the <code>aComposedObject</code>
     * validity for the given date.
     *
     * @param aRouteTrack  the OtsRouteTrack Object thats being handled.
     * @param aChildType  type of the invalid children, if unknown put null
     * @param aOldChildren the old children of the object.
     * @param aNewChildren the new children of the object.
     * @param aRepository an in-memory data repository.
     * @param aDate       the time for which the invalid route track is updated.
     * @return boolean, true if the points of the object have been updated
     */
    private static boolean updateInvalidChildren(final OtsRouteTrack aRouteTrack,
                                                 final EnvObjectType aChildType,
                                                 final StatesMap aOldChildren,
                                                 final StatesMap aNewChildren,
                                                 final IModelContainer aRepository,
                                                 final DateTime aDate) {

        // first, update the invariant states
        IPoint[] newPointStatesFromStatesMap = getNewPointStatesFromStatesMap(aRouteTrack, aChildType, aOldChildren, aNewChildren, aRepository);
        // Same two-pass scheme as for Route: fill gaps from the current points, then set them
        // before checking time validity.
        boolean updated = false;
        if (newPointStatesFromStatesMap != null) {
            // can still contain some null values...
            for (int i = 0; i < newPointStatesFromStatesMap.length; i++) {
                if (newPointStatesFromStatesMap[i] == null)
                    newPointStatesFromStatesMap[i] = aRouteTrack.getIPoint(i);
            }
            updated = aRouteTrack.setPoints(newPointStatesFromStatesMap);
        }
        //  next, update the time-dependent states
        IPoint[] newPointStatesFromModel = getNewPointStatesFromModel(aRouteTrack, aDate, aRepository);
        // A null entry means the repository had no state for that id at aDate; the track then
        // keeps its points and false is returned.
        if (newPointStatesFromModel != null) {
            boolean containsNull = false;
            for (int i = 0; i < newPointStatesFromModel.length; i++) {
                if (newPointStatesFromModel[i] == null)
                    containsNull = true;
            }
            if (!containsNull)
                return aRouteTrack.setPoints(newPointStatesFromModel) || updated;
            else if (LOG.isEnabledFor(LoggerLevel.DEBUG))
                LOG.debug("One of the child points/aerodromes of ots route track [" + aRouteTrack + "] is null, not setting them!");
        }
        return updated;
    }

    /**
     * Gets the new point states of a specified IPolypoint object based on the states map
     *
     * @param aComposed the Object thats being validated.
     * @param aChildType  only to check whether it is of AD lateral extent or PT
     * @param aOldChildren the old children of the object.
     * @param aNewChildren the new children of the object.
     * @param aRepository an in-memory data repository.
     * @return null if there are no children to update. An array with all child invariants updated for aComposed if
     *         at least one point needs update.
     */
    static private IPoint[] getNewPointStatesFromStatesMap(final IEnvironmentPolypoint aComposed,
                                                           final EnvObjectType aChildType,
                                                           final StatesMap aOldChildren,
                                                           final StatesMap aNewChildren,
                                                           final IModelContainer aRepository){
        // Only one pair of maps is active per call: aerodrome maps when the child type is
        // AERODROME, point maps when it is POINT. A null or other type leaves all four null and
        // the method returns null.
        StatesMap oldAdMap = aChildType != null && aChildType.equals(EnvObjectType.AERODROME) ? aOldChildren : null;
        StatesMap newAdMap = aChildType != null && aChildType.equals(EnvObjectType.AERODROME) ? aNewChildren : null;
        StatesMap oldPtMap = aChildType != null && aChildType.equals(EnvObjectType.POINT) ? aOldChildren : null;
        StatesMap newPtMap = aChildType != null && aChildType.equals(EnvObjectType.POINT) ? aNewChildren : null;

        // Entries left null here are filled by the caller from the current points.
        IPoint[] newPoints = new IPoint[aComposed.getPointCount()];
        boolean hasChanged = false;
        IUniqueIdentifier pointId;

        // Aerodromes are only looked up at the first and last index; intermediate points are never
        // treated as aerodromes in this pass.
        if (oldAdMap != null && !oldAdMap.isEmpty()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG))
                LOG.debug("Checking routes : Route length [" + aComposed.getPointCount() + "] in model [" + aRepository + "] of class [" + aRepository.getClass() + "]");
            // Assumes at least one point; an empty point list would fail here on index 0.
            pointId = aComposed.getIPoint(0).getSystemId();
            if (oldAdMap.containsId(pointId)) {
                // A null state list means the aerodrome was removed; the old point is kept and it
                // is not counted as a change.
                if (newAdMap.getAllStates(pointId) != null) {
                    if (LOG.isEnabledFor(LoggerLevel.DEBUG))
                        LOG.debug("New Ad State [" + newAdMap.getAllStates(pointId).get(0) + "]");
                    // Only the first state in the new map is used for the id.
                    newPoints[0] = (IPoint) newAdMap.getAllStates(pointId).get(0);
                    hasChanged = true;
                } else {
                    if (LOG.isEnabledFor(LoggerLevel.ERROR))
                        LOG.error("Object [" + aComposed + "] uses a removed aerodrome [" + pointId + "]");
                    newPoints[0] = aComposed.getIPoint(0);
                }
            } else {
                newPoints[0] = aComposed.getIPoint(0);
            }
            // For a single-point route this is index 0 again and simply overwrites the same slot.
            pointId = aComposed.getIPoint(aComposed.getPointCount()-1).getSystemId();
            if (oldAdMap.containsId(pointId)) {
                if (newAdMap.getAllStates(pointId) != null) {
                    if (LOG.isEnabledFor(LoggerLevel.DEBUG))
                        LOG.debug("New Ad State [" + newAdMap.getAllStates(pointId).get(0) + "]");
                    newPoints[aComposed.getPointCount()-1] = (IPoint) newAdMap.getAllStates(pointId).get(0);
                    hasChanged = true;
                } else {
                    if (LOG.isEnabledFor(LoggerLevel.ERROR))
                        LOG.error("Object [" + aComposed + "] uses a removed aerodrome [" + aComposed.getIPoint(aComposed.getPointCount()-1).getSystemId() + "]");
                    newPoints[aComposed.getPointCount()-1] = aComposed.getIPoint(aComposed.getPointCount()-1);
                }
            } else {
                newPoints[aComposed.getPointCount()-1] = aComposed.getIPoint(aComposed.getPointCount()-1);
            }
        }

        // Every index is checked for points, so a point pass can overwrite what the aerodrome pass
        // set; in practice only one pass runs per call.
        if (oldPtMap != null && !oldPtMap.isEmpty()) {
            for (int i = 0; i < aComposed.getPointCount(); i++) {
                pointId = aComposed.getIPoint(i).getSystemId();
                if (oldPtMap.containsId(pointId)) {
                    if (newPtMap.getAllStates(pointId) != null) {
                        if (LOG.isEnabledFor(LoggerLevel.DEBUG))
                            LOG.debug("New Pt State [" + newPtMap.getAllStates(pointId).get(0) + "]");
                        newPoints[i] = (IPoint) newPtMap.getAllStates(pointId).get(0);
                        hasChanged = true;
                    } else {
                        if (LOG.isEnabledFor(LoggerLevel.ERROR))
                            LOG.error("Object [" + aComposed + "] uses a removed point [" + aComposed.getIPoint(i).getSystemId() + "]");
                        newPoints[i] = aComposed.getIPoint(i);
                    }
                } else {
                    newPoints[i] = aComposed.getIPoint(i);
                }
            }
        }

        // Returning null when nothing changed lets callers skip setPoints entirely.
        if (hasChanged) {
            return newPoints;
        } else {
            return null;
        }
    }

    /**
     * Gets the new point state of a specified IPolypoint object based on the model
     *
     * @param aComposedObject the Route Object thats being validated.
     * @param aDate           the time for which the invalid air route is updated.
     * @param aRepository     an in-memory data repository.
     * @return null if there are no children to update. An array with all child states updated for aComposedObject if
     *         at least one point needs update.
     */
    static private IPoint[] getNewPointStatesFromModel(final IEnvironmentPolypoint aComposedObject,
                                                       final DateTime aDate,
                                                       final IModelContainer aRepository) {

        IUniqueIdentifier pointId;
        IPoint point;
        EnvObjectType objectType;

        IPoint[] newPoints = new IPoint[aComposedObject.getPointCount()];
        boolean hasChanged = false;

        for (int i = 0; i < aComposedObject.getPointCount(); i++) {
            point = aComposedObject.getIPoint(i);
            pointId = point.getSystemId();

            // Points already valid at aDate are kept as is, the same instance.
            if (point.isValidForDate(aDate)) {
                newPoints[i] = point;
            } else {
                if (LOG.isEnabledFor(LoggerLevel.DEBUG))
                    LOG.debug("Point with ID [" + point.getBusinessId() + "] ...");

                // determine the class and search for a new IPoint
                if (point instanceof IAerodrome) {
                    // The repository model to search is chosen from the runtime class of the
                    // point, so aerodromes used as route end points are looked up among
                    // aerodromes.
                    objectType = EnvObjectType.AERODROME;
                }
                else {
                    objectType = EnvObjectType.POINT;
                }
                // Marked as changed even if the lookup below finds nothing; the caller then sees a
                // null entry and discards the whole array.
                hasChanged = true;
                // look for a valid new state
                newPoints[i] = (IPoint) aRepository.getModel(objectType).getState(pointId, aDate);
                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    if (newPoints[i] != null)
                        LOG.debug("  ... replaced by [" + newPoints[i] + " lon[" + newPoints[i].getX() + "] lat [" + newPoints[i].getY() + "]");
                    else
                        LOG.debug("  ... replaced by [" + newPoints[i] + "]");
                }
            }
        }

        if (hasChanged) {
            return newPoints;
        } else {
            return null;
        }
    }
}
