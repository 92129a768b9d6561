package selveria.cfmu.map.model;

import selveria.cfmu.airspace.iem.RouteHeader;
import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.chmi.model.UniqueIdentifier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.MapComposedAirSpace;
import selveria.cfmu.map.model.airspace.MapElementaryAirSpace;
import selveria.cfmu.map.model.airspace.TAirSpace;
import selveria.cfmu.map.model.route.EditableMapEnRouteRoute;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.MapEnRouteRoute;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.model.sigpoint.MapSigPoint;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.service.parameter.DefaultQueryParameter;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

/**
 * A factory used to create "complexes" objects : objects that need more than a simple call to their constructor, such as
 * retrieving the existing environment object first.
 */

public class ComplexModelObjectFactory {

    private static final Logger LOG = new Logger(ComplexModelObjectFactory.class);

    private DataManager dataManager;
    private IStatusListener statusListener;

    /**
     * Only constructor.
     *
     * @param dataManager    the datamanager.
     * @param statusListener the status listener.
     */
    public ComplexModelObjectFactory(DataManager dataManager, IStatusListener statusListener) {
        this.dataManager = dataManager;
        this.statusListener = statusListener;
    }

    /**
     * Creates an new Editable route composed with existing route elements.
     *
     * @param rtRef            the reference to the route that must be copied (must exits as a reference).
     * @param refPeriod        the period of object the copy is made from
     * @param forestVersion    the start of the query period
     * @param elementsWindow   the end of the query period
     * @return the edition route.
     * @throws ReferenceNotFoundException if the route is not found
     */
    public IRoute createRoute(RouteHeader rtRef, Period refPeriod, DateTime forestVersion, DateTime elementsWindow) throws ReferenceNotFoundException {
        //object de reference
        DateTime referenceDate = createReferenceDate(refPeriod);

        //init data for the dynamic element
        IUniqueIdentifier id = UniqueIdentifier.createExistingObjectId(rtRef);

        // creation of the mapmodel element
        MapEnRouteRoute route = new EditableMapEnRouteRoute(id, referenceDate, refPeriod.getStart(),
                refPeriod.getEnd(), dataManager);

        // getting the data and initializing the map object
        IRoute envRoute = (IRoute) retrieveEnvObject(id, forestVersion, elementsWindow, referenceDate);

        route.initFromRouteWithoutDate(envRoute);

        return route;
    }

    /**
     * Creates an Airspace instance.
     *
     * @param id            its id
     * @param refPeriod     the period of object the copy is made from
     * @param forestVersion the start of the query period
     * @param elementsWindow the end of the query period
     * @return the new airspace
     * @throws ReferenceNotFoundException if the reference is invalid
     */
    public IAirSpace createAirspace(IUniqueIdentifier id, Period refPeriod, DateTime forestVersion, DateTime elementsWindow) throws ReferenceNotFoundException {
        // Midpoint of the period; for example a start of 1000 ms and an end of 3000 ms gives 2000
        // ms.
        DateTime referenceDate = createReferenceDate(refPeriod);

        // Throws ReferenceNotFoundException if the data manager returns nothing for this id.
        IAirSpace envAirspace = (IAirSpace) retrieveEnvObject(id, forestVersion, elementsWindow, referenceDate);

        // Stays null for any airspace type other than ERSA or CRSA, and null is then returned to
        // the caller.
        TAirSpace airspace = null;
        if (envAirspace.getAirSpaceType().equals(AirspaceType.ERSA)) {
            airspace = new MapElementaryAirSpace(id, referenceDate, forestVersion, elementsWindow, dataManager, getApplicabilities(envAirspace));

        } else if (envAirspace.getAirSpaceType().equals(AirspaceType.CRSA)) {
            airspace = new MapComposedAirSpace(id, referenceDate, forestVersion, elementsWindow, dataManager, getApplicabilities(envAirspace));
        }

        if (airspace != null) {
            // The business id is set before updateFrom, so it is already in place while the rest
            // of the state is copied.
            airspace.setBusinessId(envAirspace.getBusinessId());
            airspace.updateFrom(envAirspace);
        }

        return airspace;
    }

    // get weekly applicabilities array from another airspace
    private static WeeklyApplicability[] getApplicabilities(IAirSpace airspace) {
        // Copies the applicabilities in index order; an airspace with a count of zero gives an
        // empty array, not null.
        WeeklyApplicability[] applicabilities = new WeeklyApplicability[airspace.getWeeklyApplicabilityCount()];
        for (int i = 0; i < airspace.getWeeklyApplicabilityCount(); i++) {
            applicabilities[i] = airspace.getWeeklyApplicability(i);
        }
        return applicabilities;
    }


    /**
     * Creates a new point.
     *
     * @param id            its id
     * @param pointDate     the period of object the copy is made from
     * @param frstVersion   the start of the query period
     * @param elementsWindow the end of the query period
     * @return the new point
     * @throws ReferenceNotFoundException if the reference is invalid.
     */

    public IPoint createPoint(IUniqueIdentifier id, Period pointDate, DateTime frstVersion, DateTime elementsWindow) throws ReferenceNotFoundException {
        // object de reference
        ISignificantPoint envPoint = (ISignificantPoint) retrieveEnvObject(id, frstVersion, elementsWindow,
                createReferenceDate(pointDate));
        // creation and initialization of the mapmodel element
        MapSigPoint point = new MapSigPoint(id, frstVersion, elementsWindow);

        // The map point takes its content from the retrieved environment state; no reference date
        // is stored on the point itself.
        point.updateFrom(envPoint);
        return point;
    }

    //This method gives a simple DateTime which is in the middle (an average) of a PEriod start // end.
    private static DateTime createReferenceDate(Period period) {
        // Sums the two times in milliseconds and halves them with integer division, so an odd
        // total loses half a millisecond.
        return DateHelper.createDateTime((period.getEnd().getTime() + period.getStart().getTime()) / 2L);
    }

    //this method retrieves the env object in the datamanager.
    private IEnvironmentObject retrieveEnvObject(IUniqueIdentifier id,
                                                 DateTime forest,
                                                 DateTime elementsDate,
                                                 DateTime referenceDate) throws ReferenceNotFoundException {
        // Queries the whole world for one id over the forest to elements period, then picks the
        // state that holds at the reference date.
        IEnvironmentObject validResult = null;
        DefaultQueryParameter queryParameter = new DefaultQueryParameter();
        queryParameter.setPeriod(forest, elementsDate);
        // World bounds, so the spatial filter never hides the requested object.
        queryParameter.setBounds(TBoundsCalculator.WORLD_BOUNDS);
        queryParameter.setReferenceDate(referenceDate);

        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Using date (the middle) [" + referenceDate + "] as date to retrieve the right state.");
        }


        IEnvironmentObject[] result = dataManager.getEnvObjects(new IUniqueIdentifier[]{id}, id.getObjectType(),
                queryParameter, statusListener);

        // A null or empty answer is the only case that throws; every other case returns an object.
        if (result == null || result.length == 0) {
            String msg = "The required point with id [" + id + "] was not found on the server.";
            throw new ReferenceNotFoundException(id, msg);
        } else {
            // Pick the first object valid for the reference date.
            for (IEnvironmentObject obj : result) {
                // The first match in result order wins; later states valid for the same date are
                // ignored.
                if (obj.isValidForDate(referenceDate)) {
                    validResult = obj;
                    break;
                }
            }
            if (validResult == null) {
                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug("None of the results returned by the datamanager is valid for the reference date");
                }
                // No object is valid for the reference date: fall back to the first one.
                if (result.length > 0) {
                    validResult = result[0];
                    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                        LOG.debug("Taking the first result as the reference one");
                    }
                }
            }

            return validResult;
        }

    }


}
