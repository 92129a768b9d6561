package selveria.cfmu.map.model;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZFloatPoint;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.util.LonLatParser;

/**
 * Wraps a point at a fixed altitude; when the source point is an IPoint, identity, type and
 * validity questions are delegated to it, otherwise defaults are returned.
 */
public class XYZIPoint extends TLcdXYZFloatPoint implements IPoint {
	private static final long serialVersionUID = 1L;

	private IPoint fPoint;

	/**
	 * Constructor
	 */
	public XYZIPoint(){
		fPoint = null;
	}

	/**
	 * Constructor from {@link ILcdPoint} and altitude
	 * @param aPoint
	 * @param aAltitude
	 */
	public XYZIPoint(ILcdPoint aPoint, double aAltitude) {
		super(aPoint.getX(), aPoint.getY(), aAltitude);
		// A plain ILcdPoint carries no identity, so fPoint stays null and every delegating getter
		// falls back.
		fPoint = aPoint instanceof IPoint ? (IPoint)aPoint : null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IUniqueIdentifier getSystemId() {
		return fPoint != null ? fPoint.getSystemId() : null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override

	public String getBusinessId() {
		// Without a wrapped IPoint the formatted longitude and latitude serve as the business id,
		// so this never returns null for that reason.
		return (fPoint != null) ? fPoint.getBusinessId() : LonLatParser.formatLonLat(this.getX(), this.getY()); // if no business id, try to get a smart geographic description of the position.
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Enum<?> getType() {
		return (fPoint != null) ? fPoint.getType() : null;
	}

	public boolean hasDifference(Object aSource)
	{
		// With nothing wrapped the point is always reported as different and always valid.
		return this.fPoint == null ? true : this.fPoint.hasDifference(aSource);
	}

	@Override
	public boolean isValidForDate(DateTime aDate)
	{
		return this.fPoint == null ? true : this.fPoint.isValidForDate(aDate);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Falls back to the plain point description when there is no system id.
		IUniqueIdentifier systemId = getSystemId();
		return systemId != null ? "" + systemId.getInternalId() : super.toString();
	}
}
