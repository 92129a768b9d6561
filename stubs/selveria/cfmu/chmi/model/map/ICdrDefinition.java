package selveria.cfmu.chmi.model.map;

import selveria.cfmu.cua.domain.AltitudeRange;
import selveria.cfmu.cua.domain.WeeklyDayTimeTable;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;

/**
 * Stand-in for the air-traffic host's ICdrDefinition: only the members the map plug-in calls.
 */
public interface ICdrDefinition {

    CdrCategory getCategory();

    FlightLevelSeries getFlSeriesId();

    AltitudeRange getFlRange();

    WeeklyDayTimeTable[] getApplicabilities();
}
