package selveria.cfmu.map.model.airspace;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.IWrapper;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

/**
 * Base class for IAirSpace wrapper implementation.
 */
public class AirSpaceWrapper implements IWrapper, IAirSpace {

	private static final long serialVersionUID = -4924175675094476013L;

	/**
	 * An airspace.
	 */
	private IAirSpace airSpace;

	/**
	 * Constructor.
	 * 
	 * @param aAirSpace abstract airspace
	 */
	protected AirSpaceWrapper(IAirSpace aAirSpace) {
		// The constructor goes through setAirSpace so that a null airspace is rejected the same
		// way as in later calls.
		setAirSpace(aAirSpace);
	}

	/**
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (obj instanceof AirSpaceWrapper == false)
			return false;

		AirSpaceWrapper airSpaceWrapper = (AirSpaceWrapper) obj;

		// The other wrapper's field is read directly. Equality means the wrapped airspaces are
		// equal, and a subclass instance can be equal to a base wrapper.
		return airSpace.equals(airSpaceWrapper.airSpace);
	}

	/**
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		// Derived only from the wrapped airspace, which keeps it consistent with equals.
		return 17 * airSpace.hashCode();
	}

	/**
	 * Gets the airSpace.
	 * 
	 * @return Returns a IAirSpace
	 */
	protected IAirSpace getAirSpace() {
		return airSpace;
	}

	/**
	 * Sets the aAirSpace.
	 * 
	 * @param aAirSpace The aAirSpace to set
	 */
	protected void setAirSpace(IAirSpace aAirSpace) {
		if (aAirSpace == null) {
			// Because null is rejected here, every delegating method below can call the wrapped
			// airspace without a null check.
			throw new NullPointerException("Cannot wrap null airspace");
		} else
			airSpace = aAirSpace;
	}

	// WRAP :

	/**
	 * @see IAirSpace#refersTo(IUniqueIdentifier) }
	 */
	public boolean refersTo(IUniqueIdentifier aRefered) {
		return airSpace.refersTo(aRefered);
	}

	/**
	 * @see IAirSpace#getMinAltitude() }
	 */
	public int getMinAltitude() {
		return airSpace.getMinAltitude();
	}

	/**
	 * @see IAirSpace#getMaxAltitude() }
	 */
	public int getMaxAltitude() {
		return airSpace.getMaxAltitude();
	}

	/**
	 * @see selveria.cfmu.map.model.airspace.IAirSpace#isValidForFL(int) }
	 */
	public boolean isValidForFL(int aFL) {
		return airSpace.isValidForFL(aFL);
	}

	// //////////////////////////////////////////////////////////////////////////
	// DATE :

	/**
	 * @see ITemporal#getBoundsMinDate() }
	 */
	public DateTime getBoundsMinDate() {
		return airSpace.getBoundsMinDate();
	}

	/**
	 * @see ITemporal#getBoundsMaxDate() }
	 */
	public DateTime getBoundsMaxDate() {
		return airSpace.getBoundsMaxDate();
	}

	/**
	 * @see selveria.cfmu.map.model.ITemporal#hasDifference(Object) }
	 */
	public boolean hasDifference(Object aSource) {
		return airSpace.hasDifference(aSource);
	}

	/**
	 * @see selveria.cfmu.map.model.ITemporal#isValidForDate(DateTime) }
	 */
	public boolean isValidForDate(DateTime aDate) {
		return airSpace.isValidForDate(aDate);
	}

	/**
	 * @see selveria.cfmu.map.model.ITemporal#getBusinessId() }
	 */
	public String getBusinessId() {
		return airSpace.getBusinessId();
	}

	// //////////////////////////////////////////////////////////////////////////
	// ILC :

	/**
	 * @see com.luciad.shape.ILcdBounded#getBounds() }
	 */
	public ILcdBounds getBounds() {
		return airSpace.getBounds();
	}

	/**
	 * @see com.luciad.shape.ILcdPointFocused#getFocusPoint() }
	 */
	public ILcdPoint getFocusPoint() {
		return airSpace.getFocusPoint();
	}

	/**
	 * @see com.luciad.shape.ILcdShape#contains2D(ILcdPoint) }
	 */
	public boolean contains2D(ILcdPoint aPoint) {
		return airSpace.contains2D(aPoint);
	}

	/**
	 * @see com.luciad.shape.ILcdShape#contains2D(double, double) }
	 */
	public boolean contains2D(double aX, double aY) {
		return airSpace.contains2D(aX, aY);
	}

	/**
	 * @see com.luciad.shape.ILcdShape#contains3D(ILcdPoint) }
	 */
	public boolean contains3D(ILcdPoint aPoint) {
		return airSpace.contains3D(aPoint);
	}

	/**
	 * @see com.luciad.shape.ILcdShape#contains3D(double, double, double) }
	 */
	public boolean contains3D(double aX, double aY, double aZ) {
		return airSpace.contains3D(aX, aY, aZ);
	}

	// //////////////////////////////////////////////////////////////////////////
	// CLONEABLE

	/**
	 * Creates a shallow copy of this wrapper.
	 * 
	 * @return the copy, or null if cloning is not supported
	 * @see Cloneable
	 */
	public Object clone() {
		try {
			// Object.clone throws CloneNotSupportedException unless the runtime class implements
			// Cloneable, and in that case this method returns null instead of a copy.
			AirSpaceWrapper atom = (AirSpaceWrapper) super.clone();

			// the wrapped airspace is shared, not copied
			atom.airSpace = airSpace;
			// The copy refers to the same airspace instance as the original, so changes made
			// through either wrapper are seen by both.
			return atom;
		} catch (CloneNotSupportedException cex) {
			// Callers must handle a null result when the class is not Cloneable.
			return null;
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// ILcdShapeList

	/**
	 * @see com.luciad.shape.ILcdShapeList#getShapeCount() }
	 */
	public int getShapeCount() {
		return airSpace.getShapeCount();
	}

	/**
	 * @see com.luciad.shape.ILcdShapeList#getShape(int) }
	 */
	public ILcdShape getShape(final int aIndex)
			throws IndexOutOfBoundsException {
		return airSpace.getShape(aIndex);
	}

	// //////////////////////////////////////////////////////////////////////////
	// IAirSpace

	/**
	 * @see IWrapper#getType() }
	 */
    @Override
    public Enum getType() {
		return airSpace.getType();
	}

	/**
	 * @see IWrapper#getSystemId() }
	 */
    @Override
    public IUniqueIdentifier getSystemId() {
		return airSpace.getSystemId();
	}

	/**
	 * @see IAirSpace#getAirSpaceType() }
	 */
	public Enum getAirSpaceType() {
		return airSpace.getAirSpaceType();
	}

	/**
	 * @see IAirSpace#getAirSpaceElementCount() }
	 */
	public int getAirSpaceElementCount() {
		return airSpace.getAirSpaceElementCount();
	}

	/**
	 * @see IAirSpace#getAirSpaceElement(int) }
	 */
	public IAirSpaceElement getAirSpaceElement(int aIndex) {
		return airSpace.getAirSpaceElement(aIndex);
	}

	/**
	 * @see IAirSpace#getDelay() }
	 */
	public int getDelay() {
		return airSpace.getDelay();
	}

	/**
	 * @see IAirSpace#getCapacity() }
	 */
	public int getCapacity() {
		return airSpace.getCapacity();
	}

	/**
	 * @see IAirSpace#isElementaryAirSpace() }
	 */
	public boolean isElementaryAirSpace() {
		return airSpace.isElementaryAirSpace();
	}

	/**
	 * @see IAirSpace#isTestAirspace() }
	 */
	public boolean isTestAirspace() {
		return airSpace.isTestAirspace();
	}

	// //////////////////////////////////////////////////////////////////////////
	// IWrapper

	/**
	 * {@inheritDoc}.
	 * @see IWrapper#getWrappedObject() }
	 */
    @Override
    public Object getWrappedObject() {
		// Returns the wrapped instance itself, so changes made to it affect this wrapper too.
		return airSpace;
	}

	/**
	 * @see selveria.cfmu.map.model.IWrapper#getWeeklyApplicability(int) }
	 */
	public WeeklyApplicability getWeeklyApplicability(int index) {
		return airSpace.getWeeklyApplicability(index);
	}

	/**
	 * @see IWrapper#getWeeklyApplicabilityCount() }
	 */
	public int getWeeklyApplicabilityCount() {
		return airSpace.getWeeklyApplicabilityCount();
	}
}
