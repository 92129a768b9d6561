package selveria.cfmu.map.model.route;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.map.model.IDateConstrained;
import selveria.cfmu.map.model.IEnvironmentPolypoint;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

import java.util.List;

public interface IRoute extends IEnvironmentObject, IDateConstrained, IEnvironmentPolypoint {

    /**
     * Implementations may split one availability into several bands when CDR updates only partly
     * cover it.
     */
    List<RouteSegmentAvailability> getRouteSegmentAvailability(int segmentIndex, boolean downStream, DateTime date, int lower, int upper);

    int getCdrDefinitionCount(int segmentIndex, boolean downStream);

    CdrCategory getCdrCategory(int segmentIndex, boolean downStream, int cdrDefinitionIndex);

    /**
     * Tells if the cdrDefinitionIndex-th CDR is opened or not for the considered
     * date and the given segment for the upstream or downstream part, using
     * OpenInterval as a tuple OpenInterval(bool is_open, int lower_fl, int upper_fl)
     */
    OpenInterval[] isOpened(int segmentIndex, boolean downStream, int cdrDefinitionIndex, DateTime date);

    WeeklyApplicability getApplicability(int segmentIndex, boolean downStream, int cdrDefinitionIndex);

    short getLowerFL(int segmentIndex, boolean downStream, int cdrDefinitionIndex);

    short getUpperFL(int segmentIndex, boolean downStream, int cdrDefinitionIndex);

    FlightLevelSeries getFLSeries(int segmentIndex, boolean downStream, int cdrDefinitionIndex);

    /**
     * Returns index of a route point corresponding to the passed in one.
     *
     * @param point the point to look for.
     * @return the index of the matching point or -1 if it could not be found.
     */
    public int indexOf(IUniqueIdentifier point);

    boolean isTerminalProcedure();

    IUniqueIdentifier getInitialApproachFix();

    /**
     * Uses the same downStream flag as the segment methods to pick the upstream or downstream part
     * of the route.
     */
    int getRPCount(boolean downStream);

    CdrCategory[] getCategories();

    int[] getIntData();

    FlightLevelSeries[] getFLSeries();

    WeeklyApplicability[] getWeeklyApplicabilities();

}
