package selveria.cfmu.map.model.airspace;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.map.model.IComposedObject;
import selveria.cfmu.map.model.ShapeList;

/**
 * Composition extension of ShapeList for Airspace composing object.
 */
public class AirSpaceList extends ShapeList implements IComposedObject, ITyped {

	private static final long serialVersionUID = -1972136188210574457L;

	/**
	 * The airspace type.
	 */
	protected Enum airSpaceType;

	/**
	 * The min alt computed from the min alt of the composing elements.
	 */
	protected int boundsMinAlt;

	/**
	 * The max alt computed from the max alt of the composing elements.
	 */
	protected int boundsMaxAlt;

	/**
	 * The allowed array of IAirSpaceElement elements.
	 */
	protected transient IAirSpaceElement[] airSpaceElement;

	/**
	 * Tell if airspace contains elementary airspace blocks or not : TRUE =>
	 * ISpaceBlock, FALSE => IAirSpaceBlock.
	 */
	private boolean isElementary = true;

	
	/**
	 * Default constructor.
	 */
	protected AirSpaceList() {
		this(null);
	}

	/**
	 * Constructs a new AirSpaceList instance of the specified type.
	 * 
	 * @param aAirSpaceType The airspace type.
	 */
	protected AirSpaceList(AirspaceType aAirSpaceType) {
		// Both constructors leave the type unset until a caller supplies one, so equals, hashCode
		// and toString throw NullPointerException while the type is still null.
		airSpaceType = aAirSpaceType;
	}

	/**
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (obj instanceof AirSpaceList == false)
			return false;

		AirSpaceList airSpaceList = (AirSpaceList) obj;

		// The type is compared first and dereferenced directly, so a list with a null type cannot
		// be compared with equals.
		return airSpaceType.equals(airSpaceList.airSpaceType)
				&& super.equals(airSpaceList)
				&& boundsMinAlt == airSpaceList.boundsMinAlt
				&& boundsMaxAlt == airSpaceList.boundsMaxAlt
				&& isElementary == airSpaceList.isElementary;
	}

	/**
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		int result = 17;

		// Each field is folded in with multiplier 17. For example, with a super hash of 0, a type
		// hash of 1, and altitudes 0 and 100: 17, then 289, then 4914, then 83538, then 1420246.
		result = result * 17 + super.hashCode();
		result = result * 17 + airSpaceType.hashCode();
		result = result * 17 + boundsMinAlt;
		result = result * 17 + boundsMaxAlt;

		// per default isElementary is true ...
		if (isElementary)
			result = result * 17 + boundsMinAlt;

		// For an elementary list the minimum altitude is folded in a second time, so lists that
		// differ only in isElementary usually get different hashes.
		return result;
	}

	/**
	 * Gets the airSpaceType.
	 * 
	 * @return Returns a Enum
	 */
	public Enum getAirSpaceType() {
		return airSpaceType;
	}

	/**
	 * @see Object#toString() }
	 */
	public String toString() {
		return " Type [" + airSpaceType.toString() + "]";
	}

	/**
	 * @see IComposedObject#refersTo(IUniqueIdentifier) }
	 */
	public boolean refersTo(IUniqueIdentifier aId) {
		if (airSpaceElement != null) {
			for (int i = 0; i < airSpaceElement.length; i++) {
				// Scans only the array kept by setAirSpaceElements. Elements are never null here
				// because setAirSpaceElements rejects null entries.
				if (airSpaceElement[i].getSystemId().equals(aId))
					return true;
			}
		}
		return false;
	}

	/**
	 * Return the airspace block at the specified index.
	 * 
	 * @param aElementIndex The index to get elem
	 * @return The airspace element found.
	 */
	public IAirSpaceElement getAirSpaceElement(int aElementIndex) {
		return (IAirSpaceElement) super.getShape(aElementIndex);
	}

	/**
	 * @see IAirSpace#getMaxAltitude()
	 */
	public int getMaxAltitude() {
		return boundsMaxAlt;
	}

	/**
	 * Return the airspace block max altitude at the specified index.
	 * 
	 * @param aIndex The index to get elem
	 * @return The airspace block max altitude.
	 */
	public int getAirSpaceElementMaxAlt(int aIndex)
			throws IndexOutOfBoundsException {
		return getAirSpaceElement(aIndex).getMaxAltitude();
	}

	/**
	 * @see IAirSpace#getMinAltitude()
	 */
	public int getMinAltitude() {
		return boundsMinAlt;
	}

	/**
	 * Return the airspace block min altitude at the specified index.
	 * 
	 * @param aIndex The index to get elem
	 * @return The airspace block min altitude.
	 */
	public int getAirSpaceElementMinAlt(int aIndex)
			throws IndexOutOfBoundsException {
		return getAirSpaceElement(aIndex).getMinAltitude();
	}

	/**
	 * Returns the id of the shape with the specified index.
	 * 
	 * @param aIndex The index to retrieve
	 * @return The requested id if not null exception otherwise
	 */
	public IUniqueIdentifier getAirSpaceElementId(int aIndex) {
		return getAirSpaceElement(aIndex).getSystemId();
	}

	/**
	 * @see IAirSpace#getAirSpaceElementCount() }
	 */
	public int getAirSpaceElementCount() {
		return super.getShapeCount();
	}

	/**
	 * Set the composing elements of the AirSpace.
	 * 
	 * @param aAirSpaceElements AirSpace elements to add in Sector
	 * @return Whether the bounds of the shape have changed
	 */
	public boolean setAirSpaceElement(IAirSpaceBlock[] aAirSpaceElements) {
		// The flag is set before the shared setter runs, so it has already changed even when the
		// setter throws on an empty or null array.
		isElementary = false;
		return setAirSpaceElements(aAirSpaceElements);
	}

	/**
	 * Set the composing elements of the AirSpace.
	 * 
	 * @param aAirSpaceElements AirSpace elements to add in Sector
	 * @return Whether the bounds of the shape have changed
	 */
	public boolean setAirSpaceElement(ISpaceBlock[] aAirSpaceElements) {
		isElementary = true;
		return setAirSpaceElements(aAirSpaceElements);
	}

	/**
	 * Set the composing elements of the AirSpace.
	 * 
	 * @param aAirSpaceElements AirSpace elements to add in Sector
	 * @return Whether the bounds of the shape have changed
	 * @throws IllegalArgumentException if the array of shapes contains null
	 *             value(s) or is null or empty.
	 */
	private boolean setAirSpaceElements(IAirSpaceElement[] aAirSpaceElements) {
		if (aAirSpaceElements == null || aAirSpaceElements.length == 0) {
			throw new IllegalArgumentException("AS [" + this
					+ "] : Empty or null array of composing elements not allowed.");
		}

		for (int i = 0; i < aAirSpaceElements.length; i++) {
			if (aAirSpaceElements[i] == null) {
				throw new IllegalArgumentException("AS [" + this
						+ "] : Null found at index [" + i
						+ "] for composing elements.");
			}
		}

		airSpaceElement = aAirSpaceElements;
		// The array is stored as given, without a copy, so changes the caller later makes to it
		// reach this list without updating the bounds.
		boolean boundsChanged = super.setShape(aAirSpaceElements);

		// Bounds are recomputed only after the array is stored, because invalidateBounds reads the
		// field. The array is always non-empty here, so both bounds end up as real element
		// altitudes and never stay at MAX_VALUE or MIN_VALUE.
		invalidateBounds();

		return boundsChanged;
	}

	/**
	 * Invalidates min max altitude (due to any update operation).
	 * 
	 */
	protected final void invalidateBounds() {
		// The starting values are the identities for min and max. For elements spanning 50 to 100
		// and 80 to 200, the bounds become 50 and 200.
		boundsMinAlt = Integer.MAX_VALUE;
		boundsMaxAlt = Integer.MIN_VALUE;

		// for each element ...
		for (int index = 0; index < airSpaceElement.length; index++) {
			// retrieve it ...
            IAirSpaceElement elem = airSpaceElement[index];

			// compute min and max altitude ...
			// altitude min ...
			boundsMinAlt = Math.min(elem.getMinAltitude(), boundsMinAlt);

			// altitude max ...
			boundsMaxAlt = Math.max(elem.getMaxAltitude(), boundsMaxAlt);
		}
	}

	/**
	 * Returns the airspace type.
	 */
    @Override
    public Enum getType()
	{
		return getAirSpaceType();
	}

	/**
	 * Insert a IAirSpaceElement.
	 * 
	 * @param aIndex The index to insert
	 * @param aAirSpaceElem The element to insert
	 */
	protected void insertAirSpaceElement(int aIndex,
			IAirSpaceElement aAirSpaceElem) {
        IAirSpaceElement[] newAirSpace = null;

		if (airSpaceElement != null) {
			newAirSpace = new IAirSpaceElement[airSpaceElement.length + 1];

			// update array of airspace element ...
			System.arraycopy(airSpaceElement, 0, newAirSpace, 0, aIndex);
			// The new element goes to aIndex and later elements shift up by one. aIndex must be
			// between 0 and the current length, otherwise arraycopy throws.
			newAirSpace[aIndex] = aAirSpaceElem;
			System.arraycopy(airSpaceElement, aIndex, newAirSpace, aIndex + 1,
					airSpaceElement.length - aIndex);
		} else // new element is the first one
		{
			newAirSpace = new IAirSpaceElement[] { aAirSpaceElem };
		}

		// Passing through setAirSpaceElements refreshes the shapes and the altitude bounds
		// together with the array.
		setAirSpaceElements(newAirSpace);
	}

	/**
	 * Tells if the airspace is valid for the flight level in argument.
	 * 
	 * @param aFL The flight level to test
	 * @return Whether the airspace is valid for this FL
	 */
	public boolean isValidForFL(int aFL) {
		// The range is half-open: the minimum altitude counts as inside and the maximum does not.
		// For bounds 50 to 200, FL 50 is valid and FL 200 is not.
		return aFL >= boundsMinAlt && aFL < boundsMaxAlt;
	}

	/**
	 * Move a IAirSpaceElement.
	 * 
	 * @param aIndex The index to move
	 * @param aAirSpaceElem The element to move
	 * @throws IndexOutOfBoundsException when bad array
	 */
	protected void moveAirSpaceElement(int aIndex,
			IAirSpaceElement aAirSpaceElem) throws IndexOutOfBoundsException {
		// The existing array is changed in place before the setter runs again, so the bounds are
		// recomputed for the new element.
		airSpaceElement[aIndex] = aAirSpaceElem;

		// update array of airspace element ...
		setAirSpaceElements(airSpaceElement);
	}

	/**
	 * Remove a IAirSpaceElement on a given index.
	 * 
	 * @param aIndex The index to remove
	 * @throws IndexOutOfBoundsException when bad array
	 */
	protected void removeAirSpaceElementAt(int aIndex)
			throws IndexOutOfBoundsException {
        IAirSpaceElement[] newAirspace = null;

		if (airSpaceElement != null) {
			if (airSpaceElement.length == 1) {
				// new array of airspace element is an empty one ...
				setAirSpaceElements(new IAirSpaceElement[0]);
			} else {
				// update array of airspace element ...
				newAirspace = new IAirSpaceElement[airSpaceElement.length - 1];
				// The elements before aIndex are kept and the ones after it shift down by one to
				// close the gap.
				System.arraycopy(airSpaceElement, 0, newAirspace, 0, aIndex);
				System.arraycopy(airSpaceElement, aIndex + 1, newAirspace,
						aIndex, newAirspace.length - aIndex);
			}
		}

		setAirSpaceElements(newAirspace);
	}

	/**
	 * Tell if airspace contains elementary airspace blocks or not : TRUE =>
	 * ISpaceBlock, FALSE => IAirSpaceBlock.
	 * 
	 * @return the isElementary
	 */
	protected boolean isElementaryAirSpace() {
		return isElementary;
	}
}
