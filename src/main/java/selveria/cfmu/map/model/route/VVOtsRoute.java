package selveria.cfmu.map.model.route;

import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.util.DayOfWeekHelper;
import selveria.cfmu.chmi.util.TimeOfDayHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.weeklyapplicability.DefaultWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

/**
 * Virtual ots route.
 * 
 */
public class VVOtsRoute extends Route {

	private static final long serialVersionUID = 6192822852823505666L;

	/**
	 * Constructor.
	 * 
	 * @param aUid uid.
	 * @param aBid name.
	 * @param aPoints array of points of the route.
	 * @param aRouteMinDate the route min date.
	 * @param aRouteMaxDate the route max date.
	 * @param aActivationMinDate the min activation date.
	 * @param aActivationMaxDate the max activation date.
	 */
	public VVOtsRoute(
			final IUniqueIdentifier aUid,
			final String aBid,
			final IPoint[] aPoints,
			final DateTime aRouteMinDate,
			final DateTime aRouteMaxDate,
			final DateTime aActivationMinDate,
			final DateTime aActivationMaxDate) {
		// The four date windows are before activation, during it, after it, and the whole route
		// span. Only the window during activation is open (ZERO); the others are NOT_AVAILABLE.
		super(
				aUid,
				aBid,
				RouteType.OTS,
				aPoints,
				new CdrCategory[] {
					CdrCategory.NOT_AVAILABLE, CdrCategory.ZERO, CdrCategory.NOT_AVAILABLE, CdrCategory.NOT_AVAILABLE
				},
				new int[] {
					999, 0, 0, aPoints.length,
					999, 0, 0, aPoints.length,
					999, 0, 0, aPoints.length,
					999, 0, Math.max(0, aPoints.length - 1), -aPoints.length
				},
				new FlightLevelSeries[] {
					FlightLevelSeries.BLANK, FlightLevelSeries.BLANK, FlightLevelSeries.BLANK, FlightLevelSeries.BLANK
				},
				new WeeklyApplicability[] {
					new DefaultWeeklyApplicability(aRouteMinDate, aActivationMinDate, DayOfWeekHelper.ALL, TimeOfDayHelper.MIN, TimeOfDayHelper.MAX),
					new DefaultWeeklyApplicability(aActivationMinDate, aActivationMaxDate, DayOfWeekHelper.ALL, TimeOfDayHelper.MIN, TimeOfDayHelper.MAX),
					new DefaultWeeklyApplicability(aActivationMaxDate, aRouteMaxDate, DayOfWeekHelper.ALL, TimeOfDayHelper.MIN, TimeOfDayHelper.MAX),
					new DefaultWeeklyApplicability(aRouteMinDate, aRouteMaxDate, DayOfWeekHelper.ALL, TimeOfDayHelper.MIN, TimeOfDayHelper.MAX)
				},
				3,
				aRouteMinDate,
				aRouteMaxDate);
	}

	/**
	 * Constructor.
	 * 
	 * @param aUid uid.
	 * @param aBid name.
	 * @param aFromPoint the from point.
	 * @param aToPoint the to point.
	 * @param aRouteMinDate the route min date.
	 * @param aRouteMaxDate the route max date.
	 */
	public VVOtsRoute(
			final IUniqueIdentifier aUid,
			final String aBid,
			final IPoint aFromPoint,
			final IPoint aToPoint,
			final DateTime aRouteMinDate,
			final DateTime aRouteMaxDate) {
		// With the activation window equal to the route span, the window before activation and the
		// one after it are both zero length.
		this(
				aUid,
				aBid,
				new IPoint[] {
					aFromPoint, aToPoint
				},
				aRouteMinDate,
				aRouteMaxDate,
				aRouteMinDate,
				aRouteMaxDate);
	}
}
