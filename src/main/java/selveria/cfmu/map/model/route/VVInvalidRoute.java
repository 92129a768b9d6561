/*
 * Builds a two-point route of type INVALID under the fixed "UNKNOWN" identifier, keeping the
 * caller's name and date range. It passes the Route constructor two parallel entries: each has a
 * ZERO category, a blank flight level series and a weekly applicability covering the whole date
 * range on all days and times.
 */
package selveria.cfmu.map.model.route;

import selveria.cfmu.chmi.util.DayOfWeekHelper;
import selveria.cfmu.chmi.util.TimeOfDayHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.id.MapUniqueIdentifier;
import selveria.cfmu.map.model.weeklyapplicability.DefaultWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

/**
 * Invalid route.
 * 
 */
public class VVInvalidRoute extends Route {

	private static final long serialVersionUID = -1393260571234573560L;

	/**
	 * Constructor.
	 * 
	 * @param aBid name.
	 * @param aFromPoint the from point.
	 * @param aToPoint the to point.
	 * @param aMinDate the min date.
	 * @param aMaxDate the max date.
	 */
	public VVInvalidRoute(
			final String aBid,
			final IPoint aFromPoint,
			final IPoint aToPoint,
			final DateTime aMinDate,
			final DateTime aMaxDate) {
		// The int array holds four values per entry, in the order VVDCTRoute.computeIntData uses
		// (upper first, then lower), so two entries need eight ints. Both entries run from 999
		// down to 0; they differ only in their last two values. Unlike VVDCTRoute, the max date is
		// passed on without extension.
		super(
				new MapUniqueIdentifier(EnvObjectType.ROUTE, "UNKNOWN"),
				aBid,
				MapRouteType.INVALID,
				new IPoint[] {
					aFromPoint, aToPoint
				},
				new CdrCategory[] {
					CdrCategory.ZERO, CdrCategory.ZERO
				},
				new int[] {
					999, 0, 0, 2,
					999, 0, 1, -2
				},
				new FlightLevelSeries[] {
					FlightLevelSeries.BLANK, FlightLevelSeries.BLANK
				},
				new WeeklyApplicability[] {
					new DefaultWeeklyApplicability(aMinDate, aMaxDate, DayOfWeekHelper.ALL, TimeOfDayHelper.MIN, TimeOfDayHelper.MAX),
					new DefaultWeeklyApplicability(aMinDate, aMaxDate, DayOfWeekHelper.ALL, TimeOfDayHelper.MIN, TimeOfDayHelper.MAX)
				},
				1,
				aMinDate,
				aMaxDate);
	}
}
