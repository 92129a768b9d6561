package selveria.cfmu.map.model;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;

/**
 * Special wrapper around {@link ISignificantPoint}, so that it can be used in a 3D stark domain,
 * while ensuring non differences between the wrapped significant point and the fact that it is put in the 3D world.
 */
public class XYZISignificantPoint extends XYZIPoint implements ISignificantPoint {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as ISignificantPoint so subtype and date bounds can be read without casting fPoint;
	 * both fields refer to the same object.
	 */
	private ISignificantPoint fSignificantPoint;

	/**
	 * The int altitude is widened to double for the parent constructor, which reads X and Y from
	 * the significant point and keeps it as the delegate.
	 */
	public XYZISignificantPoint(ISignificantPoint aSignificantPoint, int aAltitude) {
		super(aSignificantPoint, aAltitude);
		fSignificantPoint = aSignificantPoint;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Enum<?> getSubtype() {
		return fSignificantPoint.getSubtype();
	}

	@Override
	public boolean isOceanicEntryExit() {
		return fSignificantPoint.isOceanicEntryExit();
	}

	@Override
	public String getName() {
		return fSignificantPoint.getName();
	}

	@Override
	public String getOldDBEPointId() {
		return fSignificantPoint.getOldDBEPointId();
	}

	@Override
	public DateTime getBoundsMaxDate() {
		return fSignificantPoint.getBoundsMaxDate();
	}

	@Override
	public DateTime getBoundsMinDate() {
		return fSignificantPoint.getBoundsMinDate();
	}
}
