/*
 * Builds plain Trajectory objects for alternate-route and route-catalog profiles. It visits every
 * profile in a proxy, keys each one by the profile's own id, and dates every point with the
 * profile-wide date.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.BasicPointProfileElement;
import selveria.cfmu.chmi.model.map.BasicProfile;
import selveria.cfmu.chmi.model.map.IAirspaceProfile;
import selveria.cfmu.chmi.model.map.IPointProfile;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.model.map.IRegulationProfile;
import selveria.cfmu.chmi.model.map.IRestrictionProfile;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.id.MapUniqueIdentifier;
import selveria.cfmu.map.model.route.IRoute;

import java.awt.Color;

public class CreateSimpleTrajectoriesVisitor extends AbstractCreateTrajectoriesVisitor
{
    public CreateSimpleTrajectoriesVisitor(FlightObjectProvider profileObjectProvider)
    {
        super(profileObjectProvider);
    }

    /**
     * @see selveria.cfmu.chmi.model.map.IProfileVisitor#visit(IProfileListProxy)
     */
    @Override
    public void visit(IProfileListProxy profileListProxy)
    {
        // Each profile is visited in proxy order, and its accept call dispatches back into this
        // visitor.
        for (int i = 0; i < profileListProxy.getProfileCount(); i++)
        {
            profileListProxy.getProfileAt(i).accept(this);
        }
    }

    @Override
    protected void visit(BasicProfile profile, IPointProfile pointProfile, IAirspaceProfile airspaceProfile,
                         IRestrictionProfile restrictionProfile, IRegulationProfile regulationProfile,
                         PreferenceKey<Color> colorPropertyName, PreferenceKey<String> descriptionPropertyName,
                         String length, int cprPointIndex)
    {

        TrajectoryType objectType = null;

        // Only these two ids are accepted, compared without regard to case. Any other id is logged
        // and skipped.
        if ("chmi.atfm.flights.general.alternateRouteDescription".equalsIgnoreCase(descriptionPropertyName.getId()))
        {
            objectType = TrajectoryType.ALTERNATE_ROUTE;
        }
        else if ("chmi.atfm.flights.general.routeCatalogDescription"
            .equalsIgnoreCase(descriptionPropertyName.getId()))
        {
            objectType = TrajectoryType.ROUTE_CATALOG;
        }
        else
        {
            // The log message contains the PreferenceKey itself rather than its getId() value.
            LOG.error("Cannot create a FlightTrajectory object for the description property name " +
                      descriptionPropertyName + ".");
            return;
        }

        IPoint[] points = getPoints(pointProfile, profile.getDate());

        // The profile id is used directly as the business id and as the identifier key, with no
        // ADEP or time suffix.
        String businessId = profile.getId();

        IUniqueIdentifier uniqueIdentifier = new MapUniqueIdentifier(TrajectoryType.getParentEnum(), objectType,
                                                                     businessId);

        IRoute[] routes = getRoutes(pointProfile, profile.getDate(), points, restrictionProfile);

        TrajectoryDescription description = TrajectoryDescriptionFactory
                                                .createTrajectoryDescription(descriptionPropertyName);

        // The RFL comes from casting the profile to SimpleTrajectoryProfile, so any other profile
        // kind fails here with a ClassCastException.
        Trajectory trajectory = new Trajectory(profile.getDate(), points, businessId, uniqueIdentifier,
                                               ((SimpleTrajectoryProfile) profile).getRfl(), routes, description,
                                               objectType, colorPropertyName, descriptionPropertyName);

        trajectoryMapping.get(profile).add(trajectory);
    }
    
    @Override
    protected DateTime getDateTime(BasicPointProfileElement pointProfileElement, DateTime globalDate) {
    	// Every point gets the profile-wide date, whatever the individual element holds.
    	return globalDate;
    }

}
