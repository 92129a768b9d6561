package selveria.cfmu.map.model.route;

import selveria.cfmu.chmi.util.DayOfWeekHelper;
import selveria.cfmu.chmi.util.TimeOfDayHelper;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.id.MapUniqueIdentifier;
import selveria.cfmu.map.model.weeklyapplicability.DefaultWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

import java.util.ArrayList;
import java.util.List;

/**
 * Direct route.
 * 
 */
public class VVDCTRoute extends Route {

	private static final long serialVersionUID = 5227622466994393252L;

	/** The default cdr open interval. */
	private static final List<OpenInterval> DEFAULT_OPEN_INTERVAL = new ArrayList<OpenInterval>();

	static {
		// With no intervals given, one open interval from 0 to 999 is used, so a DCT route is open
		// at all levels.
		DEFAULT_OPEN_INTERVAL.add(new OpenInterval(true, 0, 999));
	}

	/**
	 * Constructor.
	 * 
	 * @param aFromPoint the from point.
	 * @param aToPoint the to point.
	 * @param aMinDate the min date.
	 * @param aMaxDate the max date.
	 * @param aOpenIntervalList open interval list.
	 */
	public VVDCTRoute(
			final IPoint aFromPoint,
			final IPoint aToPoint,
			final DateTime aMinDate,
			final DateTime aMaxDate,
			final List<OpenInterval> aOpenIntervalList) {
		// Every DCT route gets the same identifier and name, so identity between DCT routes does
		// not come from the identifier.
		super(
				new MapUniqueIdentifier(EnvObjectType.ROUTE, "DCT"),
				"DCT",
				MapRouteType.DCT,
				new IPoint[] {
					aFromPoint, aToPoint
				},
				computeCdrCategories(aOpenIntervalList != null
						? aOpenIntervalList
						: DEFAULT_OPEN_INTERVAL),
				computeIntData(aOpenIntervalList != null
						? aOpenIntervalList
						: DEFAULT_OPEN_INTERVAL),
				computeFlightLevelSeries(aOpenIntervalList != null
						? aOpenIntervalList
						: DEFAULT_OPEN_INTERVAL),
				computeWeeklyApplicability(aOpenIntervalList != null
						? aOpenIntervalList
								: DEFAULT_OPEN_INTERVAL,
								aMinDate,
								extendMaxDate(aMaxDate)),
								0,
								aMinDate,
								extendMaxDate(aMaxDate));
	}

	/**
	 * Compute the cdr category array from the input list of open intervals.
	 * 
	 * @param aOpenIntervalList list of open intervals.
	 * @return cdr category array.
	 */
	private static CdrCategory[] computeCdrCategories(final List<OpenInterval> aOpenIntervalList) {
		final List<CdrCategory> categories = new ArrayList<CdrCategory>();
		for (final OpenInterval open_interval : aOpenIntervalList) {
			// Open intervals map to CDR category ZERO, closed ones to NOT_AVAILABLE.
			categories.add(open_interval.isOpen() ? CdrCategory.ZERO : CdrCategory.NOT_AVAILABLE);
		}
		return categories.toArray(new CdrCategory[categories.size()]);
	}

	/**
	 * Compute the integer data array from the input list of open intervals. Note that an open interval's upper bound comes before its lower bound in the array.
	 * 
	 * @param aOpenIntervalList list of open intervals.
	 * @return corresponding integer data array.
	 */
	private static int[] computeIntData(final List<OpenInterval> aOpenIntervalList) {
		final List<Integer> integerData = new ArrayList<Integer>();
		for (final OpenInterval open_interval : aOpenIntervalList) {
			// Each interval gives four ints: upper, lower, 0 and 2. The default interval gives
			// {999, 0, 0, 2}.
			integerData.add(open_interval.getUpper());
			integerData.add(open_interval.getLower());
			integerData.add(0);
			integerData.add(2);
		}

		final int[] intData = new int[integerData.size()];
		for (int i = 0; i < integerData.size(); i++) {
			intData[i] = integerData.get(i);
		}
		return intData;
	}

	/**
	 * Compute the flight level series array from the input list of open intervals.
	 * 
	 * @param aOpenIntervalList list of open intervals.
	 * @return corresponding flight level series array.
	 */
	private static FlightLevelSeries[] computeFlightLevelSeries(final List<OpenInterval> aOpenIntervalList) {
		final List<FlightLevelSeries> flightlevelseries = new ArrayList<FlightLevelSeries>();
		for (int i = 0; i < aOpenIntervalList.size(); i++) {
			flightlevelseries.add(FlightLevelSeries.BLANK);
		}
		return flightlevelseries.toArray(new FlightLevelSeries[flightlevelseries.size()]);
	}

	/**
	 * Compute the weekly applicability array from the input list of open intervals and min/max dates.
	 * 
	 * @param aOpenIntervalList list of open intervals.
	 * @param aMinDate the min date.
	 * @param aMaxDate the max date.
	 * @return corresponding weekly applicability array.
	 */
	private static WeeklyApplicability[] computeWeeklyApplicability(
			final List<OpenInterval> aOpenIntervalList,
			final DateTime aMinDate,
			final DateTime aMaxDate) {
		final List<WeeklyApplicability> weeklyapplicability = new ArrayList<WeeklyApplicability>();
		for (int i = 0; i < aOpenIntervalList.size(); i++) {
			// Each interval applies all week and all day across the route's own date span, so only
			// the level band differs between intervals.
			weeklyapplicability.add(new DefaultWeeklyApplicability(aMinDate, aMaxDate, DayOfWeekHelper.ALL, TimeOfDayHelper.MIN, TimeOfDayHelper.MAX));
		}
		return weeklyapplicability.toArray(new WeeklyApplicability[weeklyapplicability.size()]);
	}

	/**
	 * Extends the max date of the DCT route by 1 minute.
	 * 
	 * @param aMaxDate input max date.
	 * @return extended max date by 1 minute.
	 */
	private static DateTime extendMaxDate(final DateTime aMaxDate) {
		// The max date is a required, non-null argument. Adding 60000 ms moves it one minute
		// later; it is applied to both the applicability and the route max date.
		return DateHelper.createDateTime(aMaxDate.getTime() + 60000l);
	}
}
