package selveria.cfmu.map.model.route;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.map.model.LonLatLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class holding information about the availabilities of a route segments.
 * 
 */
public class TAirRouteSegmentDisplayCache extends LonLatLine {

	private static final long serialVersionUID = -8876762108513577583L;

	/** Shared unmodifiable empty list, used when no availabilities are given. */
	private static final List<RouteSegmentAvailability> EMPTY_LIST = Collections.unmodifiableList(new ArrayList<RouteSegmentAvailability>(0));

	/** Flag indicating whether the segment is valid or not in the source (static) model. */
	private boolean validInModel;

	/** The actual Availabilities of this segment - in positive route direction. */
	private List<RouteSegmentAvailability> positiveAvailabilities = EMPTY_LIST;

	/** The actual Availabilities of this segment - in negative route direction. */
	private List<RouteSegmentAvailability> negativeAvailabilities = EMPTY_LIST;

	/** Flag for route segment azimuth outcome for positive direction. */
	private boolean isPositiveAzimuthOK;

	/** Flag for route segment azimuth outcome for negative direction. */
	private boolean isNegativeAzimuthOK;

	/**
	 * Until init is called both directions have empty availabilities, azimuth flags are false and
	 * the segment is not valid in the model.
	 */
	public TAirRouteSegmentDisplayCache(ILcdPoint firstPoint, ILcdPoint secondPoint) {
		super(firstPoint, secondPoint);
	}

	/**
	 * Initialize this TAirRouteSegmentDisplayCache with the availabilities and azimuth outcomes of both directions. A <code>null</code> list is replaced by an empty list.
	 * 
	 * @param positiveAvailabilities availabilities in positive route direction.
	 * @param negativeAvailabilities availabilities in negative route direction.
	 * @param isPositiveAzimuthOk azimuth outcome for positive direction.
	 * @param isNegativeAzimuthOK azimuth outcome for negative direction.
	 */
	public void init(List<RouteSegmentAvailability> positiveAvailabilities, List<RouteSegmentAvailability> negativeAvailabilities, boolean isPositiveAzimuthOk, boolean isNegativeAzimuthOK) {
		// Lists that are given are stored as they are, so later changes by the caller show through
		// these getters.
		this.positiveAvailabilities = positiveAvailabilities != null ? positiveAvailabilities : EMPTY_LIST;
		this.negativeAvailabilities = negativeAvailabilities != null ? negativeAvailabilities : EMPTY_LIST;
		this.isPositiveAzimuthOK = isPositiveAzimuthOk;
		this.isNegativeAzimuthOK = isNegativeAzimuthOK;
	}

	/**
	 * Never returns null; a missing list reads as the shared empty, unmodifiable list.
	 */
	public List<RouteSegmentAvailability> getRouteSegmentAvailabilities(boolean positiveDirection) {
		return positiveDirection ? positiveAvailabilities : negativeAvailabilities;
	}

	public boolean isAzimuthOK(boolean positiveDirection) {
		return positiveDirection ? isPositiveAzimuthOK : isNegativeAzimuthOK;
	}

	public boolean isValidInModel() {
		return validInModel;
	}

	public void setValidInModel(boolean validInModel) {
		this.validInModel = validInModel;
	}

}
